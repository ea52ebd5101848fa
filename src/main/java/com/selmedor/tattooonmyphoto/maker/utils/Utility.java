/*
 * Holds static values read by several screens, a drawable array for each tattoo category, and
 * getPath, which turns a picked image Uri into a file path.
 */
package com.selmedor.tattooonmyphoto.maker.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.selmedor.tattooonmyphoto.R;

/**
 * Every member is static and, apart from DEV_NAME, not final, so any screen can reassign these
 * fields; the boolean flag starts false.
 */
public class Utility {

	/**
	 * Publisher name that the saved pictures screen searches the market for.
	 */
	public static final String DEV_NAME = "Selmedor";

	/**
	 * Whether the saved pictures screen is opened from the main page; the share screen clears it
	 * before it opens that screen.
	 */
	public static boolean opengalleryfrommainpage;

	/**
	 * Tattoo drawables of each category, in the order the tattoo list shows them.
	 */
	public static Integer[] angel = { R.drawable.angel_1, R.drawable.angel_2 };
	public static Integer[] art = { R.drawable.art_1, R.drawable.art_2 };
	public static Integer[] Biker = { R.drawable.biker_1, R.drawable.biker_2 };
	public static Integer[] Butterfly = { R.drawable.butterfly_1, R.drawable.butterfly_2 };
	public static Integer[] Cheeta = { R.drawable.cheeta_1, R.drawable.cheeta_2 };
	public static Integer[] Cherry = { R.drawable.cherry_1, R.drawable.cherry_2 };
	public static Integer[] Cross = { R.drawable.cross_1, R.drawable.cross_2 };
	public static Integer[] Dragon = { R.drawable.dragon_1, R.drawable.dragon_2 };
	public static Integer[] DragonFly = { R.drawable.dragonfly_1, R.drawable.dragonfly_2 };
	public static Integer[] Eagle = { R.drawable.eagle_1, R.drawable.eagle_2 };
	public static Integer[] Fairfly = { R.drawable.fairfly_1, R.drawable.fairfly_2 };
	public static Integer[] Flowers = { R.drawable.flowers_1, R.drawable.flowers_2 };
	public static Integer[] Heart = { R.drawable.heart_1, R.drawable.heart_2 };
	public static Integer[] Lion = { R.drawable.lion_1, R.drawable.lion_2 };
	public static Integer[] Scorpio = { R.drawable.scorpio_1, R.drawable.scorpio_2 };
	public static Integer[] Skull = { R.drawable.skull_1, R.drawable.skull_2 };
	public static Integer[] Snake = { R.drawable.snake_1, R.drawable.snake_2 };
	public static Integer[] Spider = { R.drawable.spider_1, R.drawable.spider_2 };
	public static Integer[] Tatto = { R.drawable.tatto_1, R.drawable.tatto_2 };

	/**
	 * The file path behind a file: Uri, or the MediaStore DATA column of a content: Uri; null when
	 * there is none.
	 */
	public static String getPath(Context context, Uri uri) {
		// The scheme check ignores case; a Uri with no scheme matches neither branch and gives
		// null.
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			String[] projection = { MediaStore.Images.Media.DATA };
			// A null cursor, as when no provider answers for the Uri, also ends in null.
			Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
			if (cursor != null) {
				try {
					int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					// getColumnIndex gives -1 when the result has no DATA column, and moveToFirst
					// fails on an empty result; both fall through to null.
					if (column >= 0 && cursor.moveToFirst()) {
						// The stored value can itself be null, and it is returned as it is.
						return cursor.getString(column);
					}
				} finally {
					// Runs on the return from inside the try too, so once a cursor is opened it is
					// closed on every path.
					cursor.close();
				}
			}
		}
		return null;
	}
}
