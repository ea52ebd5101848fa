package com.selmedor.tattooonmyphoto.maker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * This class is custom button to set colour on click on disable
 * 
 */
public class SAutoBgButton extends Button {
	/**
	 * Each background drawable passed to setBackgroundDrawable below is wrapped, so pressed and
	 * disabled looks come from one image rather than separate state images.
	 */
	public SAutoBgButton(Context context) {
		super(context);
	}

	public SAutoBgButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SAutoBgButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setBackgroundDrawable(Drawable d) {
		// replace the background drawable
		// with a custom drawable
		super.setBackgroundDrawable(new SAutoBgButtonBackgroundDrawable(d));
	}

	protected class SAutoBgButtonBackgroundDrawable extends LayerDrawable {
		protected ColorFilter _pressedFilter = new LightingColorFilter(
				Color.LTGRAY, 1);
		protected int _disabledAlpha = 100;

		public SAutoBgButtonBackgroundDrawable(Drawable d) {
			super(new Drawable[] { d });
		}

		/**
		 * Returning true makes the view pass its state changes down, so onStateChange runs on
		 * press and enable changes.
		 */
		@Override
		public boolean isStateful() {
			return true;
		}

		@Override
		protected boolean onStateChange(int[] states) {
			boolean enabled = false;
			boolean pressed = false;

			for (int state : states) {
				if (state == android.R.attr.state_enabled)
					enabled = true;
				else if (state == android.R.attr.state_pressed)
					pressed = true;
			}

			// mutate() comes first so that changing the filter and alpha does not alter shared
			// constant state used by other drawables from the same resource.
			mutate();
			// When pressed and enabled, the layer is tinted by a lighting filter that multiplies
			// by LTGRAY and adds 1. When disabled, the filter is cleared and the layer is drawn at
			// alpha 100 of 255; when enabled, at full alpha.
			if (enabled && pressed) {
				setColorFilter(_pressedFilter);
				setAlpha(255);
			} else if (!enabled) {
				setColorFilter(null);
				setAlpha(_disabledAlpha);
			} else {
				setColorFilter(null);
				setAlpha(255);
			}

			invalidateSelf();

			return super.onStateChange(states);
		}
	}
}
