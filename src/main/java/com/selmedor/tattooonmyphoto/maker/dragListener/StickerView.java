/*
 * Tracks the gesture in the parent's coordinates, which stay fixed while the view itself moves,
 * scales and rotates. ACTION_DOWN chooses between scaling and moving and records start values.
 * Each ACTION_MOVE then sets either the translation, or the scale and rotation relative to those
 * start values about the view's centre.
 */
package com.selmedor.tattooonmyphoto.maker.dragListener;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame around one sticker's main view, with a border and a handle at its bottom right corner.
 * One finger on the sticker moves it; dragging the handle scales and rotates it about its centre.
 */
public abstract class StickerView extends FrameLayout {

	private static final float HANDLE_RADIUS_DP = 12;

	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float handleRadius;
	private boolean controlItemsHidden;
	private boolean scaling;
	/** The finger's last point, in the parent's coordinates. */
	private float lastX, lastY;
	private double startDistance, startAngle;
	private float startScale, startRotation;

	public StickerView(Context context) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		handleRadius = HANDLE_RADIUS_DP * density;
		// The padding leaves room for the handle around the main view.
		int padding = (int) handleRadius;
		setPadding(padding, padding, padding, padding);
		setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2 * density);
		borderPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
		handlePaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
	}

	public abstract View getMainView();

	public void setControlItemsHidden(boolean hidden) {
		controlItemsHidden = hidden;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!controlItemsHidden) {
			View main = getMainView();
			canvas.drawRect(main.getLeft(), main.getTop(), main.getRight(), main.getBottom(), borderPaint);
			canvas.drawCircle(main.getRight(), main.getBottom(), handleRadius, handlePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float[] point = {event.getX(), event.getY()};
		// getMatrix holds this view's translation, scale and rotation, so mapping the local point
		// and adding the layout position gives the point in the parent's coordinates.
		getMatrix().mapPoints(point);
		point[0] += getLeft();
		point[1] += getTop();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				View main = getMainView();
				// The hit test uses the untransformed local point: a touch within two handle radii
				// of the main view's corner, 24 dp, starts scaling and rotating.
				scaling = Math.hypot(event.getX() - main.getRight(), event.getY() - main.getBottom()) <= 2 * handleRadius;
				startDistance = distanceToCentre(point);
				startAngle = angleToCentre(point);
				startScale = getScaleX();
				startRotation = getRotation();
				bringToFront();
				break;
			case MotionEvent.ACTION_MOVE:
				if (scaling) {
					// Ratio of distances from the centre: a touch that started 100 pixels out and
					// is now 150 out gives 1.5 times the start scale.
					float scale = (float) (startScale * distanceToCentre(point) / startDistance);
					setScaleX(scale);
					setScaleY(scale);
					// atan2 jumps between 180 and -180 degrees, which only shifts the rotation by
					// 360 and draws the same: going from 170 to -170 adds -340, the same as +20.
					setRotation((float) (startRotation + angleToCentre(point) - startAngle));
				} else {
					// Deltas are in the parent's coordinates, the space translation is measured
					// in, so the sticker follows the finger at any scale or rotation.
					setTranslationX(getTranslationX() + point[0] - lastX);
					setTranslationY(getTranslationY() + point[1] - lastY);
				}
				break;
		}
		lastX = point[0];
		lastY = point[1];
		return true;
	}

	private double distanceToCentre(float[] point) {
		return Math.hypot(point[0] - centreX(), point[1] - centreY());
	}

	private double angleToCentre(float[] point) {
		return Math.toDegrees(Math.atan2(point[1] - centreY(), point[0] - centreX()));
	}

	private float centreX() {
		// Scale and rotation leave the pivot in place, and the pivot is the centre by default, so
		// layout position plus translation plus pivot is the centre in the parent.
		return getLeft() + getTranslationX() + getPivotX();
	}

	private float centreY() {
		return getTop() + getTranslationY() + getPivotY();
	}
}
