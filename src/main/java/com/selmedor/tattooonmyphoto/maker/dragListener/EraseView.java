/*
 * Draws a mutable copy of the current state at its own pixel size with the chosen alpha, and in
 * erase mode clears pixels along the finger with a CLEAR-mode stroke. Undo and redo fetch a state
 * from BitmapUndoRedoManager and make a fresh copy to draw on. Opacity lives only in bitmapPaint,
 * so undo and redo leave it as it is.
 */
package com.selmedor.tattooonmyphoto.maker.dragListener;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import com.selmedor.tattooonmyphoto.maker.utils.BitmapUndoRedoManager;

/**
 * Shows a sticker's tattoo at its opacity. In erase mode with zoom off, a finger stroke clears the
 * tattoo's pixels along its path; otherwise touches go on to the sticker, which moves and scales.
 * Each finished stroke is a state that undo and redo step through.
 */
public class EraseView extends View {

	private final BitmapUndoRedoManager undoRedoManager = new BitmapUndoRedoManager();
	private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap bitmap;
	private Canvas bitmapCanvas;
	private boolean eraseMode, zoom;
	private float lastX, lastY;

	public EraseView(Context context) {
		super(context);
		// CLEAR makes covered pixels fully transparent; with round caps, the single point drawn on
		// ACTION_DOWN clears a dot as wide as the stroke, 5 pixels until updateStrokeWidth is
		// called.
		erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		erasePaint.setStyle(Paint.Style.STROKE);
		erasePaint.setStrokeCap(Paint.Cap.ROUND);
		erasePaint.setStrokeJoin(Paint.Join.ROUND);
		erasePaint.setStrokeWidth(5);
	}

	/**
	 * The picked bitmap is the first state.
	 */
	void setPickedBitmap(Bitmap picked) {
		showState(picked);
		// Must follow showState, which sets the bitmap saved here; before that call the field
		// still holds the previous image or null.
		undoRedoManager.saveState(bitmap);
	}

	/**
	 * Edits go to a mutable copy, so a state kept by the undo manager stays as it was.
	 */
	private void showState(Bitmap state) {
		bitmap = state.copy(Bitmap.Config.ARGB_8888, true);
		bitmapCanvas = new Canvas(bitmap);
		// A layout pass is needed because the new state may differ in size, and onMeasure reads
		// it.
		requestLayout();
		invalidate();
	}

	public void setEraseMode(boolean eraseMode) {
		this.eraseMode = eraseMode;
	}

	public void setZoom(boolean zoom) {
		this.zoom = zoom;
	}

	public void updateStrokeWidth(int width) {
		erasePaint.setStrokeWidth(width);
	}

	public void setOpacity(int alpha) {
		bitmapPaint.setAlpha(alpha);
		invalidate();
	}

	public int getAlphavalue() {
		return bitmapPaint.getAlpha();
	}

	public void onClickUndo() {
		if (undoRedoManager.isUndo()) {
			showState(undoRedoManager.getUndo());
		}
	}

	public void onClickRedo() {
		if (undoRedoManager.isRedo()) {
			showState(undoRedoManager.getRedo());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's specs are ignored: the view is exactly the bitmap's size, or 0 by 0 before
		// one is set.
		if (bitmap == null) {
			setMeasuredDimension(0, 0);
		} else {
			setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the touch to the parent sticker, which then moves or scales.
		if (!eraseMode || zoom || bitmap == null) {
			return false;
		}
		// Local coordinates are bitmap pixels, since onDraw puts the bitmap at 0,0; the framework
		// undoes the parent's scale and rotation before the event arrives.
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// lastX and lastY are set after every event, so the first ACTION_MOVE draws from
				// this down point.
				bitmapCanvas.drawPoint(x, y, erasePaint);
				break;
			case MotionEvent.ACTION_MOVE:
				bitmapCanvas.drawLine(lastX, lastY, x, y, erasePaint);
				break;
			case MotionEvent.ACTION_UP:
				undoRedoManager.saveState(bitmap);
				break;
		}
		lastX = x;
		lastY = y;
		invalidate();
		return true;
	}
}
