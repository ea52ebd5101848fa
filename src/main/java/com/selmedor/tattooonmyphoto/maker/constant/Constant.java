/*
 * One static Bitmap slot shared by the whole process: insertImage replaces it, even with null, and
 * getBitmap returns the last one stored, or null at first.
 */
package com.selmedor.tattooonmyphoto.maker.constant;

import android.graphics.Bitmap;

/**
 * Holds the current photo, so the editor shows it again when it is created anew.
 */
public class Constant {

    private static Bitmap bitmap;

    public static void insertImage(Bitmap image) {
        bitmap = image;
    }

    public static Bitmap getBitmap() {
        return bitmap;
    }
}
