/*
 * Puts an EraseView inside the StickerView frame as its main view. On a touch-down or a new bitmap
 * it calls select, which writes the static TattoActivity.eraseTattoo and walks
 * TattoActivity._ViewsArray.
 */
package com.selmedor.tattooonmyphoto.maker.dragListener;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import com.selmedor.tattooonmyphoto.maker.TattoActivity;

/**
 * The sticker that shows one tattoo. Touching it, or picking its bitmap, makes it the current
 * sticker: the others hide their controls, and its alpha goes to the handler as Message.arg1.
 */
public class StickerImageView extends StickerView {

	private final Handler handler;
	private final EraseView eraseView;

	public StickerImageView(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		eraseView = new EraseView(context);
		addView(eraseView);
	}

	public void setPickedBitmap(Bitmap bitmap) {
		eraseView.setPickedBitmap(bitmap);
		select();
	}

	@Override
	public EraseView getMainView() {
		return eraseView;
	}

	public EraseView getErasedView() {
		return eraseView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			select();
		}
		// Selection happens first, then StickerView moves or scales the sticker.
		return super.onTouchEvent(event);
	}

	private void select() {
		TattoActivity.eraseTattoo = this;
		for (StickerImageView sticker : TattoActivity._ViewsArray) {
			// A sticker not yet in _ViewsArray is skipped, so its controls keep their state, which
			// is shown at first.
			sticker.setControlItemsHidden(sticker != this);
		}
		Message message = handler.obtainMessage();
		// Alpha from 0 to 255, as Paint keeps it.
		message.arg1 = eraseView.getAlphavalue();
		handler.sendMessage(message);
	}
}
