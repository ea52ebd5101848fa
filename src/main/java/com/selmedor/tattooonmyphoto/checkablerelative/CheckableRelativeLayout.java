/*
 * Only forwards the inflation constructor; all touch handling, ripple drawing and listener calls
 * are RippleView's, unchanged.
 */
package com.selmedor.tattooonmyphoto.checkablerelative;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A row of the saved pictures' long-press dialog: a RippleView that tells its listener once the
 * ripple of a tap ends.
 */
public class CheckableRelativeLayout extends RippleView {

	public CheckableRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
