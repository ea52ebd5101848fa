/*
 * Starts TattoActivity anew for every test and drives its sticker layer, editPhoto, with raw touch
 * events, reading the results from view transforms and from pixels drawn into bitmaps. addTattoo
 * taps the first tattoo in the list and returns the static TattoActivity.eraseTattoo, the current
 * sticker, so every check after it depends on which sticker that field points to. Every stroke
 * goes to the layer's ViewGroup, so the same gesture moves, transforms or erases depending on
 * which buttons were toggled before it.
 */
package com.selmedor.tattooonmyphoto.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;

import com.selmedor.tattooonmyphoto.R;
import com.selmedor.tattooonmyphoto.maker.dragListener.StickerImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The sticker jobs, from the app's start: move, scale, rotate, select, opacity, erase, undo and redo.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerTest {

    private TattoActivity activity;

    @Before
    public void start() {
        // After setup the views are laid out and have sizes, which centreX, centreY and pixel
        // depend on.
        activity = Robolectric.buildActivity(TattoActivity.class).setup().visible().get();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private StickerImageView addTattoo() {
        tap(R.id.openPlayList);
        ListView tattoos = (ListView) activity.findViewById(R.id.tatooListView);
        // getChildAt(0) is row 0 only while the list is scrolled to the top.
        tattoos.performItemClick(tattoos.getChildAt(0), 0, 0);
        idle();
        // Adding a tattoo makes it the current sticker, held in this static field.
        return TattoActivity.eraseTattoo;
    }

    private ViewGroup layer() {
        return (ViewGroup) activity.findViewById(R.id.editPhoto);
    }

    /** A finger down at the first point, moved through the others, and up at the last. */
    private void stroke(float... points) {
        long time = SystemClock.uptimeMillis();
        // With n points the events are a down at point 0, moves at points 1 to n-1 and an up
        // repeated at the last; two points give down, move and up at the end point.
        int last = points.length / 2 - 1;
        for (int i = 0; i <= last + 1; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i > last ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            int p = Math.min(i, last) * 2;
            MotionEvent event = MotionEvent.obtain(time, time + 10 * i, action, points[p], points[p + 1], 0);
            layer().dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    private static int pixel(View view, int x, int y) {
        // The bitmap starts fully transparent, so an alpha of 0 means nothing of the view was
        // drawn there.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    /** Alpha of the tattoo at its centre. */
    private static int centreAlpha(StickerImageView sticker) {
        View tattoo = sticker.getErasedView();
        return Color.alpha(pixel(tattoo, tattoo.getWidth() / 2, tattoo.getHeight() / 2));
    }

    private float centreX() {
        return layer().getWidth() / 2f;
    }

    private float centreY() {
        return layer().getHeight() / 2f;
    }

    private void tapUndoRedo(int index) {
        ((ViewGroup) activity.findViewById(R.id.bottomBar)).getChildAt(index).performClick();
        idle();
    }

    @Test
    public void touchMovesSelectsScalesAndRotates() {
        StickerImageView older = addTattoo();
        // The older sticker gets opacity 100, so selecting it again can be seen on the opacity
        // bar.
        older.getErasedView().setOpacity(100);
        StickerImageView newer = addTattoo();
        assertSame(newer, TattoActivity.eraseTattoo);

        // The newer sticker is on top, so a drag from the centre moves it by (70, 130).
        stroke(centreX(), centreY(), centreX() + 70, centreY() + 130);
        assertEquals(70, newer.getTranslationX(), 0.5);
        assertEquals(130, newer.getTranslationY(), 0.5);

        // A tap with no movement at the centre, now free of the newer sticker, selects the older
        // one and brings it to the top child, index 1.
        stroke(centreX(), centreY(), centreX(), centreY());
        assertSame(older, TattoActivity.eraseTattoo);
        assertSame(older, layer().getChildAt(1));
        assertEquals(100, ((SeekBar) activity.findViewById(R.id.opacitybar)).getProgress());
        // The border and handle show on the current sticker only.
        View tattoo = older.getMainView();
        int handle = Color.rgb(0x1E, 0x88, 0xE5);
        // Sampled at the bottom right corner of the main view, in each sticker's own coordinates.
        assertEquals(handle, pixel(older, tattoo.getRight(), tattoo.getBottom()));
        assertNotEquals(handle, pixel(newer, tattoo.getRight(), tattoo.getBottom()));

        // Dragging the handle twice as far from the centre, a quarter turn on, doubles and turns it.
        float handleX = older.getLeft() + tattoo.getRight(), handleY = older.getTop() + tattoo.getBottom();
        float dx = handleX - centreX(), dy = handleY - centreY();
        // Turning (dx, dy) a quarter turn gives (-dy, dx), and doubling it gives the target; a
        // handle 50 right and 40 below the centre is dragged to 80 left and 100 below, for scale 2
        // and rotation 90 with no translation.
        stroke(handleX, handleY, centreX() - 2 * dy, centreY() + 2 * dx);
        assertEquals(2, older.getScaleX(), 0.05);
        assertEquals(90, older.getRotation(), 1);
        assertEquals(0, older.getTranslationX(), 0.5);
    }

    @Test
    public void opacityBarFadesTheCurrentTattoo() {
        StickerImageView sticker = addTattoo();
        tap(R.id.opacitybtn);
        SeekBar bar = (SeekBar) activity.findViewById(R.id.opacitybar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // A maximum of 255 makes the progress equal to the tattoo's alpha, so 100 gives a centre
        // alpha near 100.
        assertEquals(255, bar.getMax());
        bar.setProgress(100);
        assertEquals(100, sticker.getErasedView().getAlphavalue());
        assertEquals(100, centreAlpha(sticker), 2);

        // A second tap must switch the button back to the ic_opacity icon.
        tap(R.id.opacitybtn);
        assertEquals(R.drawable.ic_opacity,
                shadowOf(((ImageButton) activity.findViewById(R.id.opacitybtn)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void eraseStrokeClearsOnlyThePixelsUnderIt() {
        StickerImageView sticker = addTattoo();
        tap(R.id.eraseBtn);
        SeekBar bar = (SeekBar) activity.findViewById(R.id.erasebar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.setProgress(10);

        // A 60-pixel horizontal stroke through the centre of the layer.
        stroke(centreX() - 30, centreY(), centreX() + 30, centreY());
        View tattoo = sticker.getErasedView();
        assertEquals(0, centreAlpha(sticker));
        // 20 pixels wide: 8 above the stroke the tattoo is cleared, 15 above it is whole.
        assertEquals(0, Color.alpha(pixel(tattoo, tattoo.getWidth() / 2, tattoo.getHeight() / 2 - 8)));
        assertEquals(255, Color.alpha(pixel(tattoo, tattoo.getWidth() / 2, tattoo.getHeight() / 2 - 15)));
        // Erasing must not move the sticker.
        assertEquals(0, sticker.getTranslationX(), 0);

        // Erase off: the finger moves the sticker again.
        tap(R.id.eraseBtn);
        stroke(centreX(), centreY() + 20, centreX() + 40, centreY() + 20);
        assertEquals(40, sticker.getTranslationX(), 0.5);
    }

    @Test
    public void undoAndRedoStepThroughStrokes() {
        StickerImageView sticker = addTattoo();
        // An undo with nothing to undo leaves the tattoo whole.
        tapUndoRedo(0);
        assertEquals(255, centreAlpha(sticker));

        tap(R.id.eraseBtn);
        stroke(centreX() - 10, centreY(), centreX() + 10, centreY());
        // Undo brings the erased centre back and redo clears it again.
        tapUndoRedo(0);
        assertEquals(255, centreAlpha(sticker));
        tapUndoRedo(1);
        assertEquals(0, centreAlpha(sticker));

        // A new stroke after undo drops what could be redone.
        tapUndoRedo(0);
        // A new stroke 30 above the centre after the undo; the redo that follows must then do
        // nothing, so the centre stays opaque.
        stroke(centreX() - 10, centreY() - 30, centreX() + 10, centreY() - 30);
        tapUndoRedo(1);
        assertEquals(255, centreAlpha(sticker));
    }
}
