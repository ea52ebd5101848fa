/*
 * Drives the app's saved-picture screens under Robolectric against real image files written into a
 * TattooGallery folder on the emulated external storage. The picture helper fills each file with
 * one colour at a given size, so assertBitmap can later tell which file a screen loaded. idle runs
 * the main looper's pending work after every click, so dialogs, toasts and list changes exist
 * before anything is asserted. Share tests start ShareActivity with an ImagePath extra, grid tests
 * build CreatedImageList and read its GridView adapter, pager tests feed EditPhotoPagerActivity
 * the intent the grid sent, and menu tests go from a long press through the menu dialog to the
 * delete confirmation.
 */
package com.selmedor.tattooonmyphoto.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmedor.tattooonmyphoto.R;
import com.selmedor.tattooonmyphoto.maker.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The saved pictures' jobs: the share screen after a save, the gallery grid, the pager and the
 * long-press menu.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * The folder the grid lists and the helpers write into; noPicturesToasts writes nothing into
     * it before building the grid.
     */
    private final File gallery = new File(Environment.getExternalStorageDirectory(), "TattooGallery");

    /**
     * The format follows the name, PNG for a name ending in lower-case ".png" and JPEG at quality
     * 95 for anything else, so ".JPG" and ".jpeg" also come out as JPEG.
     */
    private File picture(String name, int width, int height, int colour) throws IOException {
        // The result of mkdirs is ignored; it is false once the folder exists, which is the case
        // from the second picture on.
        gallery.mkdirs();
        File file = new File(gallery, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        // Try-with-resources closes the stream, so the file is complete before any activity reads
        // it.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** The paths of three JPEGs, red 30, green 40 and blue 50 pixels wide, in the grid's order. */
    private ArrayList<String> threePictures() throws IOException {
        ArrayList<String> paths = new ArrayList<>();
        // Added as c, b, a: the grid sorts names descending, so this order equals the grid's and
        // the whole list can be compared with items().
        paths.add(picture("c.jpeg", 30, 20, Color.RED).getAbsolutePath());
        paths.add(picture("b.JPG", 40, 20, Color.GREEN).getAbsolutePath());
        paths.add(picture("a.jpg", 50, 20, Color.BLUE).getAbsolutePath());
        return paths;
    }

    private static void idle() {
        // Runs every task already due on the paused main looper; posted work does not run until
        // asked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(Activity activity, int id) {
        // performClick calls the listener at once; the idle that follows runs whatever the
        // listener posted.
        activity.findViewById(id).performClick();
        idle();
    }

    private static void assertBitmap(Bitmap bitmap, int width, int height, int colour) {
        assertEquals(width, bitmap.getWidth());
        assertEquals(height, bitmap.getHeight());
        // Only the centre pixel is sampled; for a 40 by 20 picture that is (20, 10).
        int pixel = bitmap.getPixel(width / 2, height / 2);
        for (int shift = 0; shift < 24; shift += 8) { // red, green and blue, within JPEG's loss
            // Shifts 0, 8 and 16 pick blue, green and red, and alpha is never compared; for
            // Color.GREEN, 0xFF00FF00, the expected channels are 0, 255 and 0, each within 12.
            assertEquals(colour >> shift & 0xFF, pixel >> shift & 0xFF, 12);
        }
    }

    private static Intent sent(Activity activity) {
        // getNextStartedActivity consumes the start, so a second call sees the next one; the share
        // must come wrapped in a chooser whose EXTRA_INTENT is the ACTION_SEND.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    // The share screen.

    private static ActivityController<ShareActivity> share(File picture) {
        // The picture reaches ShareActivity only through the ImagePath extra; setup() runs it
        // through create, start and resume to visible.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("ImagePath", picture.getPath());
        return Robolectric.buildActivity(ShareActivity.class, intent).setup();
    }

    private static Bitmap background(ShareActivity activity) {
        // The shown picture is read back from the background of ll_shareDrawing, which must be a
        // BitmapDrawable or the cast fails.
        return ((BitmapDrawable) activity.findViewById(R.id.ll_shareDrawing).getBackground()).getBitmap();
    }

    @Test
    public void shareShowsThePictureClampedToTheScreenAndSharesAJpeg() throws IOException {
        // 1000 wide but only 60 high: the expected width is the screen's while the height stays
        // 60, so the picture is cut to the screen width, not scaled.
        File picture = picture("wide.JPEG", 1000, 60, Color.RED);
        ShareActivity activity = share(picture).get();
        idle();
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        assertBitmap(background(activity), screen.widthPixels, 60, Color.RED);
        View drawing = activity.findViewById(R.id.ll_shareDrawing);
        // A positive height proves the drawing area was laid out, not merely given a background.
        assertTrue("drawing area height " + drawing.getHeight(), drawing.isShown() && drawing.getHeight() > 0);

        tap(activity, R.id.share_btn);
        Intent send = sent(activity);
        // The type is compared as the exact string "image/JPEG".
        assertEquals("image/JPEG", send.getType());
        assertEquals(activity.getString(R.string.share_subject_text), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getString(R.string.mail_body_for_share), send.getStringExtra(Intent.EXTRA_TEXT));
        // The stream is a file Uri of the very same file, not a media-store content Uri.
        assertEquals(Uri.fromFile(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void saveToastsOpensTheListAndKeepsThePicture() throws IOException {
        File saved = picture("saved.JPEG", 20, 20, Color.RED);
        ActivityController<ShareActivity> controller = share(saved);
        ShareActivity activity = controller.get();
        tap(activity, R.id.save_btn);
        assertEquals(activity.getString(R.string.toast_successfully_saved), ShadowToast.getTextOfLatestToast());
        // The first save also starts CreatedImageList, the grid of saved pictures.
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreatedImageList.class.getName(), list.getComponent().getClassName());

        // Saving the same picture again gives the already-present toast instead.
        tap(activity, R.id.save_btn);
        assertEquals(activity.getString(R.string.toast_alredy_present_in_SD_card), ShadowToast.getTextOfLatestToast());
        // After a save, taking the activity down to destroy must leave the file in place, unlike
        // the unsaved case in the next test.
        controller.pause().stop().destroy();
        assertTrue(saved.exists());
    }

    @Test
    public void editGoesBackAndLeavingUnsavedDeletesThePictureAndItsEntry() throws IOException {
        File unsaved = picture("unsaved.JPEG", 20, 20, Color.RED);
        ActivityController<ShareActivity> controller = share(unsaved);
        tap(controller.get(), R.id.edit_btn);
        // Edit only finishes the activity; the file is checked only after destroy.
        assertTrue(controller.get().isFinishing());

        controller.pause().stop().destroy();
        assertFalse(unsaved.exists());
        // The first delete recorded on the app's content resolver must be the media-store entry:
        // the external Files table, selected by the file's canonical path.
        ShadowContentResolver.DeleteStatement entry =
                shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getDeleteStatements().get(0);
        assertEquals(MediaStore.Files.getContentUri("external"), entry.getUri());
        assertEquals(unsaved.getCanonicalPath(), entry.getSelectionArgs()[0]);
    }

    // The grid of saved pictures.

    private static GridView gallery() {
        CreatedImageList activity = Robolectric.buildActivity(CreatedImageList.class).setup().get();
        // Lets the grid's loading and any toast finish before the grid is handed back.
        idle();
        // The activity is reachable later through the grid's context, as
        // getMoreOpensTheStoreAndBackFinishes does.
        return activity.findViewById(R.id.gvAllImage);
    }

    private static List<Object> items(GridView grid) {
        // Goes through the adapter, not the children, so items off the screen count too; a null
        // adapter would throw here, which is why noPicturesToasts checks the adapter directly.
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            items.add(grid.getAdapter().getItem(i));
        }
        return items;
    }

    /** The grid's view of a picture, as the user sees it on the screen. */
    private static View item(GridView grid, int position) {
        // getChildAt indexes the children on the screen, so it matches the position only while the
        // grid is scrolled to the top.
        View item = grid.getChildAt(position);
        assertNotNull("item " + position + " is not on the screen; grid height " + grid.getHeight(), item);
        return item;
    }

    @Test
    public void gridListsOnlyTheJpegsNamesDescending() throws IOException {
        List<String> pictures = threePictures();
        // A PNG and a text file sit beside the JPEGs; the grid must leave both out while keeping
        // JPEGs of any extension case.
        picture("z.png", 10, 10, Color.RED);
        new File(gallery, "y.txt").createNewFile();
        assertEquals(pictures, items(gallery()));
    }

    @Test
    public void noPicturesToasts() {
        GridView grid = gallery();
        // With no pictures the grid toasts and sets no adapter at all, rather than an empty one.
        assertEquals(grid.getContext().getString(R.string.txt_img_msg), ShadowToast.getTextOfLatestToast());
        assertNull(grid.getAdapter());
    }

    @Test
    public void getMoreOpensTheStoreAndBackFinishes() {
        Activity activity = (Activity) gallery().getContext();
        tap(activity, R.id.ivGetMore);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store search is for the publisher named by Utility.DEV_NAME.
        assertEquals(Uri.parse("market://search?q=pub:" + Utility.DEV_NAME), store.getData());
        tap(activity, R.id.backBtn);
        assertTrue(activity.isFinishing());
    }

    // The pager.

    private static Activity pager(Intent intent) {
        return Robolectric.buildActivity(EditPhotoPagerActivity.class, intent).setup().get();
    }

    private static Bitmap shown(Activity pager) {
        ViewGroup content = pager.findViewById(android.R.id.content);
        // The pager's first content child must be an ImageView holding the current picture as a
        // BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) content.getChildAt(0)).getDrawable()).getBitmap();
    }

    /** A fast finger drag of (dx, dy) over 30 ms, as the window delivers it. */
    private static void swipe(Activity activity, float dx, float dy) {
        long down = SystemClock.uptimeMillis();
        // Four events 10 ms apart: down at (160, 200), two moves, and up at (160 + dx, 200 + dy);
        // with dx -150 the x values are 160, 110, 60 and 10.
        for (int step = 0; step <= 3; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step < 3 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            MotionEvent event = MotionEvent.obtain(down, down + 10 * step, action, 160 + dx * step / 3, 200 + dy * step / 3, 0);
            // Dispatching through the activity sends the events down the window's view tree as a
            // real touch would.
            activity.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    @Test
    public void tapOpensThePagerWhichSwipesToTheNeighbours() throws IOException {
        List<String> pictures = threePictures();
        GridView grid = gallery();
        // Tapping position 1 must pass the whole list as ImageArray and 1 as pos.
        grid.performItemClick(item(grid, 1), 1, 1);
        Intent open = shadowOf((Activity) grid.getContext()).getNextStartedActivity();
        assertEquals(EditPhotoPagerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(pictures, open.getSerializableExtra("ImageArray"));
        assertEquals(1, open.getIntExtra("pos", -1));

        // The pager is built from the very intent the grid sent.
        Activity pager = pager(open);
        assertBitmap(shown(pager), 40, 20, Color.GREEN);
        // A left swipe (negative dx) goes forward from green to blue; the two right swipes after
        // it go back past green to red.
        swipe(pager, -150, 0);
        assertBitmap(shown(pager), 50, 20, Color.BLUE);
        swipe(pager, 150, 0);
        swipe(pager, 150, 0);
        assertBitmap(shown(pager), 30, 20, Color.RED);
    }

    @Test
    public void swipesPastTheEndsOrUpDownKeepThePicture() throws IOException {
        // An intent built by hand, starting at the first picture, red.
        Activity pager = pager(new Intent().putExtra("ImageArray", threePictures()).putExtra("pos", 0));
        // A right swipe at the first picture and a mostly upward drag (dx -20, dy -150) must both
        // leave red.
        swipe(pager, 150, 0);
        swipe(pager, -20, -150);
        assertBitmap(shown(pager), 30, 20, Color.RED);
        // From red, two left swipes reach blue and the third hits the end, so blue stays.
        for (int i = 0; i < 3; i++) {
            swipe(pager, -150, 0);
        }
        assertBitmap(shown(pager), 50, 20, Color.BLUE);
    }

    // The long-press menu.

    /** Long-presses a picture and taps a row of the menu, letting its ripple finish. */
    private static Dialog longPressAndTap(GridView grid, int position, int row) {
        item(grid, position).performLongClick();
        idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(row).performClick();
        // idleFor moves the paused clock a second on, so work the tap delayed also runs; plain
        // idle() runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Tapping any menu row must close the menu.
        assertFalse(menu.isShowing());
        return menu;
    }

    private static AlertDialog askToDelete(GridView grid, int position) {
        longPressAndTap(grid, position, R.id.rlDeleteImage);
        // The delete confirmation is whatever AlertDialog was shown last.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void deleteAsksThenDeletesRescansAndDropsThePicture() throws IOException {
        List<String> pictures = threePictures();
        GridView grid = gallery();
        AlertDialog ask = askToDelete(grid, 1);
        String question = ((TextView) ask.findViewById(R.id.tv_file_name)).getText().toString();
        // The question must end with the file's name at position 1 and a question mark.
        assertTrue(question, question.endsWith("b.JPG?"));

        ask.findViewById(R.id.btn_delete).performClick();
        assertFalse(ask.isShowing());
        assertFalse(new File(pictures.get(1)).exists());
        assertEquals(grid.getContext().getString(R.string.toast_image_is_delete), ShadowToast.getTextOfLatestToast());
        // The folder itself, not just the file, must be among the paths handed to the media
        // scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(gallery.getAbsolutePath()));
        // Only the deleted picture leaves the grid; the other two keep their order.
        assertEquals(List.of(pictures.get(0), pictures.get(2)), items(grid));
    }

    @Test
    public void cancelKeepsThePictureAndOneAlreadyGoneToastsButIsDropped() throws IOException {
        List<String> pictures = threePictures();
        GridView grid = gallery();
        AlertDialog ask = askToDelete(grid, 0);
        // Cancel must close the dialog and change neither the file nor the grid.
        ask.findViewById(R.id.btn_cancel).performClick();
        assertFalse(ask.isShowing());
        assertTrue(new File(pictures.get(0)).exists());
        assertEquals(pictures, items(grid));

        // The file is removed behind the grid's back, so the delete that follows finds nothing to
        // delete.
        new File(pictures.get(0)).delete();
        askToDelete(grid, 0).findViewById(R.id.btn_delete).performClick();
        assertEquals(grid.getContext().getString(R.string.toast_Image_is_not_delete), ShadowToast.getTextOfLatestToast());
        // Even though that delete fails and toasts, the picture is still dropped from the grid.
        assertEquals(pictures.subList(1, 3), items(grid));
    }

    @Test
    public void shareSendsTheFile() throws IOException {
        List<String> pictures = threePictures();
        GridView grid = gallery();
        // Position 2 is a.jpg, the last of the three.
        longPressAndTap(grid, 2, R.id.rlShareImage);
        Intent send = sent((Activity) grid.getContext());
        assertEquals(Uri.fromFile(new File(pictures.get(2))), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
