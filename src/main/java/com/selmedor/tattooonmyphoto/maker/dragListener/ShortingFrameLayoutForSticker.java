/*
 * Adds only the inflation constructor to FrameLayout; any reordering of its children comes from a
 * child's own bringToFront call, which StickerView makes on ACTION_DOWN.
 */
package com.selmedor.tattooonmyphoto.maker.dragListener;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The layer over the photo that holds the stickers. A touched sticker is brought to the end of
 * its children, so the sticker last touched is drawn above the others.
 */
public class ShortingFrameLayoutForSticker extends FrameLayout {

	public ShortingFrameLayoutForSticker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
