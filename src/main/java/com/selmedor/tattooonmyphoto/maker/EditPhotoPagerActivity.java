/*
 * Builds its only view, a black full-screen ImageView, in code, and reads the path list and start
 * index from the intent. A GestureDetector turns horizontal flings into a step of one through the
 * list. showImage is the only place position changes, and it ignores indexes outside the list, so
 * a swipe past either end does nothing.
 */
package com.selmedor.tattooonmyphoto.maker;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows one saved picture full size; a horizontal swipe shows the next or the previous one of
 * "ImageArray", starting at "pos".
 */
public class EditPhotoPagerActivity extends Activity {

	private ArrayList<String> imagePaths;
	private int position;
	private ImageView photo;
	private GestureDetector gestureDetector;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		photo = new ImageView(this);
		photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
		photo.setBackgroundColor(Color.BLACK);
		setContentView(photo);

		// Needs the "ImageArray" extra; "pos" defaults to 0.
		imagePaths = (ArrayList<String>) getIntent().getSerializableExtra("ImageArray");
		gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Mostly vertical flings return false, so they are not taken as handled.
				if (Math.abs(velocityX) <= Math.abs(velocityY)) {
					return false;
				}
				// A swipe to the left brings the next picture in, to the right the previous one.
				showImage(velocityX < 0 ? position + 1 : position - 1);
				return true;
			}
		});
		// If "pos" is outside the list, no picture is shown and position stays 0.
		showImage(getIntent().getIntExtra("pos", 0));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	private void showImage(int index) {
		if (index >= 0 && index < imagePaths.size()) {
			position = index;
			photo.setImageBitmap(BitmapFactory.decodeFile(imagePaths.get(index)));
		}
	}
}
