/*
 * Keeps the touch-down point, and on performClick grows a translucent grey circle from it over the
 * children, then clears the circle and calls the listener. The click listeners run at once through
 * super.performClick, while the ripple listener runs only when the animation ends.
 */
package com.selmedor.tattooonmyphoto.checkablerelative;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that, when tapped, plays a ripple from the touch point and, when the ripple
 * ends, tells its OnRippleCompleteListener.
 */
public class RippleView extends RelativeLayout {

	/**
	 * Ripple length in milliseconds, the unit ValueAnimator.setDuration takes.
	 */
	private static final long RIPPLE_DURATION = 300;

	public interface OnRippleCompleteListener {
		void onComplete(RippleView rippleView);
	}

	private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnRippleCompleteListener onRippleCompleteListener;
	/**
	 * A radius of 0 means no circle is drawn; the animator sets it and dispatchDraw reads it.
	 */
	private float rippleX, rippleY, rippleRadius;

	public RippleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ripplePaint.setColor(Color.argb(0x60, 0x80, 0x80, 0x80));
		setClickable(true);
	}

	public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
		onRippleCompleteListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the down point is kept, so a click not caused by touch ripples from the last down
		// point, or from 0,0 before any.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			rippleX = event.getX();
			rippleY = event.getY();
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean performClick() {
		// The diagonal is the farthest any point can be from another inside the view, so the
		// circle ends covering all of it: a 300 by 400 view grows to radius 500.
		ValueAnimator ripple = ValueAnimator.ofFloat(0, (float) Math.hypot(getWidth(), getHeight()));
		ripple.setDuration(RIPPLE_DURATION);
		ripple.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				rippleRadius = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		ripple.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				rippleRadius = 0;
				invalidate();
				if (onRippleCompleteListener != null) {
					onRippleCompleteListener.onComplete(RippleView.this);
				}
			}
		});
		ripple.start();
		return super.performClick();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn after the children, so the ripple lies over them.
		super.dispatchDraw(canvas);
		if (rippleRadius > 0) {
			canvas.drawCircle(rippleX, rippleY, rippleRadius, ripplePaint);
		}
	}
}
