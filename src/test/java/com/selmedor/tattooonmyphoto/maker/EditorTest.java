/*
 * Drives a real TattoActivity under Robolectric through taps, list picks, dialog buttons and
 * activity results, then checks what the screen shows. Each test starts a fresh activity with the
 * static photo cleared. The helpers idle the main looper after every action, so posted work has
 * run before the asserts. Files the editor reads are made by jpeg with a known size and EXIF
 * orientation.
 */
package com.selmedor.tattooonmyphoto.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.selmedor.tattooonmyphoto.R;
import com.selmedor.tattooonmyphoto.maker.constant.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The editor's jobs, from the app's start: photo, catalogue, add, delete all, save and back.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * Kept so the camera test can recreate the activity.
     */
    private ActivityController<TattoActivity> controller;
    private TattoActivity activity;

    @Before
    public void start() {
        // Static state can outlive one test's activity, so the stored photo is cleared before the
        // editor is built.
        Constant.insertImage(null);
        // setup creates, starts and resumes the activity; visible attaches its window, so views
        // are laid out and have sizes.
        controller = Robolectric.buildActivity(TattoActivity.class).setup().visible();
        activity = controller.get();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        // Idling runs what the click posted, such as handler messages and dialog shows, before the
        // test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ListView list(int id) {
        return (ListView) activity.findViewById(id);
    }

    private void pick(ListView list, int position) {
        // The child index equals the position only while the list is at its top; a position not
        // laid out passes a null view, and the click still reaches the item listener.
        list.performItemClick(list.getChildAt(position), position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void addTattoo() {
        tap(R.id.openPlayList);
        // Picks the first tattoo of whichever category is selected, which is the first category at
        // start.
        pick(list(R.id.tatooListView), 0);
    }

    private ViewGroup layer() {
        return (ViewGroup) activity.findViewById(R.id.editPhoto);
    }

    private int stickers() {
        // Every child of the layer is counted as a sticker.
        return layer().getChildCount();
    }

    private Bitmap photo() {
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.image)).getDrawable();
        // Null when the image view holds no drawable.
        return drawable == null ? null : drawable.getBitmap();
    }

    private static File jpeg(File file, int width, int height, int orientation) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        // saveAttributes rewrites the file with the new tag, so the pixels keep the width and
        // height given while the tag asks for a turn.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return file;
    }

    private Dialog openPhotoDialog() {
        // The latest shown dialog is taken to be the one with the gallery and camera buttons.
        tap(R.id.removeBtn);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void startShowsPhotoAreaWithPanelAndBarsHidden() {
        assertNotNull(activity.findViewById(R.id.image));
        assertNotNull(activity.findViewById(R.id.editPhoto));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tatooLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tatooList).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.opacitybar).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.erasebar).getVisibility());
    }

    @Test
    public void galleryPickShowsThePhotoTurnedUpright() throws IOException {
        openPhotoDialog().findViewById(R.id.btngallery).performClick();
        ShadowActivity.IntentForResult pickRequest = shadowOf(activity).getNextStartedActivityForResult();
        // 3 is the request code the result must come back under.
        assertEquals(3, pickRequest.requestCode);
        // The started intent wraps the pick in EXTRA_INTENT, as a chooser does; the result is sent
        // back for the outer intent.
        Intent pick = pickRequest.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File picture = jpeg(new File(activity.getCacheDir(), "pick.jpg"), 80, 40, ExifInterface.ORIENTATION_ROTATE_90);
        shadowOf(activity).receiveResult(pickRequest.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // A 90-degree turn swaps the sides: the 80 by 40 file shows as 40 by 80, and the bitmap
        // stored in Constant is the turned one too.
        assertEquals(40, photo().getWidth());
        assertEquals(80, photo().getHeight());
        assertEquals(40, Constant.getBitmap().getWidth());
    }

    @Test
    public void galleryUriWithoutPathLeavesThePhoto() {
        openPhotoDialog().findViewById(R.id.btngallery).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // No provider serves this authority here, so no path can be found and the photo area stays
        // empty.
        Uri noPath = Uri.parse("content://com.selmedor.nothing/images/1");
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(noPath));
        assertNull(photo());
    }

    @Test
    public void cameraResultShowsTheFileItNamed() throws IOException {
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).mkdirs();
        // A resolvable camera activity, so the capture intent has somewhere to go.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // Registered under MediaStore.AUTHORITY, so the platform's calls to the media provider
        // reach MediaScan.
        Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);

        openPhotoDialog().findViewById(R.id.btncamera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is told to write into the public DCIM folder.
        assertTrue(output.getPath().startsWith(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()));

        jpeg(new File(output.getPath()), 60, 30, ExifInterface.ORIENTATION_NORMAL);
        // The result carries no data Intent, so the picture can only be found through the Uri the
        // editor named.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(60, photo().getWidth());
        assertEquals(30, photo().getHeight());

        // The editor may be destroyed and made again while the camera app is open.
        openPhotoDialog().findViewById(R.id.btncamera).performClick();
        capture = shadowOf(activity).getNextStartedActivityForResult();
        output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(new File(output.getPath()), 40, 20, ExifInterface.ORIENTATION_NORMAL);
        activity = controller.recreate().get();
        // The result is sent by request code to the new instance, since the old one is gone.
        shadowOf(activity).callOnActivityResult(capture.requestCode, Activity.RESULT_OK, null);
        // A width of 40 shows the newer file was read, not the 60-wide one from before, so the
        // recreated editor still had the output Uri.
        assertEquals(40, photo().getWidth());
    }

    /**
     * The device's media provider as far as the platform asks it, when it turns the camera's file
     * Uri into a media Uri: the scanned file's Uri.
     */
    public static class MediaScan extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The other methods answer nothing: no rows, no type, no insert and no change.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void catalogueTogglesAndShowsEachCategorysTattoos() {
        tap(R.id.openPlayList);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tatooList).getVisibility());
        // There are 18 categories, and the tattoo list first shows the first category's drawables.
        assertEquals(18, list(R.id.categoryListView).getCount());
        assertEquals(R.drawable.angel_1, list(R.id.tatooListView).getItemAtPosition(0));

        // Position 15 is Skull, and its second tattoo is at index 1.
        pick(list(R.id.categoryListView), 15);
        assertEquals("Skull", list(R.id.categoryListView).getItemAtPosition(15));
        assertEquals(R.drawable.skull_2, list(R.id.tatooListView).getItemAtPosition(1));

        // A second tap on the same button hides the panel again.
        tap(R.id.openPlayList);
        assertEquals(View.GONE, activity.findViewById(R.id.tatooList).getVisibility());
    }

    @Test
    public void tattooTapAddsAStickerUntilTheLimit() {
        addTattoo();
        assertEquals(1, stickers());
        // The new sticker is the selected one, the one eraseTattoo points at.
        assertSame(layer().getChildAt(0), TattoActivity.eraseTattoo);
        // Adding a tattoo also closes the panel.
        assertEquals(View.GONE, activity.findViewById(R.id.tatooList).getVisibility());

        for (int i = 1; i < 20; i++) {
            addTattoo();
        }
        assertEquals(20, stickers());
        // The 21st add is refused with a toast, and the count stays at 20.
        addTattoo();
        assertEquals(20, stickers());
        assertEquals(activity.getString(R.string.toast_you_accessed_tattoo_limit), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void toolsWithoutATattooToast() {
        tap(R.id.deleteBtn);
        assertEquals(activity.getString(R.string.toast_no_selected_tatto_for_delete), ShadowToast.getTextOfLatestToast());
        tap(R.id.opacitybtn);
        assertEquals(activity.getString(R.string.toast_no_selected_tatto_for_erase), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.opacitybar).getVisibility());
        // Opacity and erase show the same text, so the old toast is cleared to prove the erase tap
        // made its own.
        ShadowToast.reset();
        tap(R.id.eraseBtn);
        assertEquals(activity.getString(R.string.toast_no_selected_tatto_for_erase), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.erasebar).getVisibility());
        // The undo and redo handlers are called directly, with a null view.
        activity.onUndoClick(null);
        assertEquals(activity.getString(R.string.toast_no_selected_tatto_for_undo), ShadowToast.getTextOfLatestToast());
        activity.onRedoClick(null);
        assertEquals(activity.getString(R.string.toast_no_selected_tatto_for_redo), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteAllAsksFirstAndResetsTheLimit() {
        addTattoo();
        tap(R.id.deleteBtn);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.findViewById(R.id.btn_cancel).performClick();
        // Cancel only closes the dialog; the sticker stays.
        assertFalse(ask.isShowing());
        assertEquals(1, stickers());

        for (int i = 1; i < 20; i++) {
            addTattoo();
        }
        tap(R.id.deleteBtn);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_delete).performClick();
        // After all twenty are deleted, one more add succeeds, so the count that sets the limit
        // was reset along with the stickers.
        assertEquals(0, stickers());
        addTattoo();
        assertEquals(1, stickers());
    }

    @Test
    public void saveWritesTheEditedPhotoAndOpensShare() {
        // External storage is reported as mounted, so the save path is writable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        addTattoo();
        tap(R.id.btnSave);

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("ImagePath"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "TattooGallery"), saved.getParentFile());
        // Eight digits, an underscore, six digits, then ".9.JPEG".
        assertTrue(saved.getName().matches("\\d{8}_\\d{6}\\.9\\.JPEG"));

        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        View layout = activity.findViewById(R.id.tatooLayout);
        // The saved image is a capture of tatooLayout, so it is exactly as wide.
        assertEquals(layout.getWidth(), jpeg.getWidth());
        // The sticker sits in the middle of the white photo area: its yellow shows there, and its
        // handle, at the corner, was hidden before the capture.
        int x = jpeg.getWidth() / 2, y = jpeg.getHeight() / 2;
        int middle = jpeg.getPixel(x, y);
        assertTrue(Color.red(middle) > 200 && Color.blue(middle) < 80);
        // OR-ing 0x0F into each colour channel hides JPEG noise in the low four bits: 0xFFF4F9F2
        // becomes 0xFFFFFFFF, Color.WHITE, but any channel under 0xF0 fails.
        assertEquals(Color.WHITE, jpeg.getPixel(x + 48, y + 48) | 0x0F0F0F);
    }

    @Test
    public void backClosesThePanelThenTheScreen() {
        tap(R.id.openPlayList);
        // The first back only closes the panel.
        pressBack();
        assertEquals(View.GONE, activity.findViewById(R.id.tatooList).getVisibility());
        assertFalse(activity.isFinishing());
        pressBack();
        assertTrue(activity.isFinishing());
    }

    private void pressBack() {
        // Both down and up are sent, as in a real key press, because the back action happens on
        // the up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
