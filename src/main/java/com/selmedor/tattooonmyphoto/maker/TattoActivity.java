/*
 * Lets the user place tattoo images from bundled drawable arrays over a base photo, change the
 * opacity of one of them or erase parts of it, and save the composed layout as a JPEG that is then
 * passed to a share screen. onCreate binds the views, starts loading an interstitial ad and fills
 * the category list. A category tap rebuilds the tattoo list, and a tattoo tap decodes a drawable
 * and adds it as a new sticker to the frame, the static list and eraseTattoo. The erase and
 * opacity buttons choose which seek bar shows and set currentEditMode, which each bar's listener
 * checks before it touches eraseTattoo. Saving captures frmMain and opens ShareActivity either at
 * once or from the ad's close callback, while the camera and gallery replace the base photo
 * through decodeUri.
 */
package com.selmedor.tattooonmyphoto.maker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.selmedor.tattooonmyphoto.R;
import com.selmedor.tattooonmyphoto.maker.adapter.CategoryListAdapter;
import com.selmedor.tattooonmyphoto.maker.adapter.TatooListAdapter;
import com.selmedor.tattooonmyphoto.maker.constant.Constant;
import com.selmedor.tattooonmyphoto.maker.dragListener.ShortingFrameLayoutForSticker;
import com.selmedor.tattooonmyphoto.maker.dragListener.StickerImageView;
import com.selmedor.tattooonmyphoto.maker.dragListener.StickerView;
import com.selmedor.tattooonmyphoto.maker.utils.Utility;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.rey.material.widget.ImageButton;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Serves as its own click and list listener: onClick tells the buttons apart by view id, and
 * onItemClick tells the two lists apart by the parent's id.
 */
public class TattoActivity extends Activity implements OnClickListener, OnItemClickListener {

    /**
     * Chooses which seek bar listener may act: the erase button sets BRUSH_SIZE and the opacity
     * button sets ALPHA. The field starts as null, so neither bar changes a sticker until one of
     * those buttons has been tapped.
     */
    private enum EditMode {
        BRUSH_SIZE, ALPHA
    }

    /**
     * Last value reported by the erase bar, kept whatever the current mode is.
     */
    public static int eraseProgress;
    /**
     * Holds every sticker added by setTatooImage and is recreated in each onCreate. Erase,
     * opacity, undo, redo and delete only act while it is non-empty.
     */
    public static ArrayList<StickerImageView> _ViewsArray = null;
    /**
     * Target of the erase, opacity, undo and redo actions, and of the control hiding done before a
     * save; setTatooImage points it at each new sticker.
     */
    public static StickerImageView eraseTattoo;
    /**
     * Toggle states of the erase and opacity buttons, which decide the next tap's icon and action.
     * removeView starts true and this class only reads it, when deciding whether to hide the
     * sticker controls before a save.
     */
    public static boolean eraseEnableDisable = false, opcityEnableDisable = false, removeView = true;
    /**
     * Written both by the opacity button and by messages sent to handler.
     */
    public static SeekBar opacitybar;
    protected int setCurrentProgress;
    StickerView stickerView;
    private ListView categoryListView, tatooListView;
    private ImageView photo;
    private String[] categoryName;
    /**
     * Appended to the external storage root for saved images, and also to getFilesDir() for a
     * second, internal folder.
     */
    private String tattooFolderName, newFolder = "/TattooGallery";
    private File file;
    private Bitmap tattooBitmap, bmp;
    private ShortingFrameLayoutForSticker tattoframe;
    /**
     * Request codes that onActivityResult switches on to tell a camera shot from a gallery pick.
     */
    private final int REQUEST_CAMERA = 2, REQUEST_GALLERY = 3;
    private Uri picUri;
    private String mCurrentPhotoPath;
    private InterstitialAd interstitial;
    /**
     * Read by the ad's close listener; only 101 has an effect.
     */
    private int pendingAction;
    private ImageButton eraseBtn, opacitybtn;
    private SeekBar erasebar;
    private RelativeLayout frmMain, tatooList;

    /**
     * Passed to each new StickerImageView. A message's arg1 becomes the opacity bar's progress,
     * and when that value changes while the mode is ALPHA, the bar's listener applies it as the
     * sticker's opacity.
     */
    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            opacitybar.setProgress(msg.arg1);

        }

    };

    /**
     * Null until the erase or opacity button first switches its mode on.
     */
    private EditMode currentEditMode;
    /**
     * Starts at -1 and is raised before the limit check, so taps take the values 0 to 19 and 20
     * stickers fit; the 21st tap reaches 20 and only shows the limit toast. Confirming delete-all
     * sets it back to -1.
     */
    private int tatooTotal = -1;
    /**
     * tatooOpen follows whether the tattoo list panel is shown. settingTab starts false and this
     * class only reads it.
     */
    private boolean tatooOpen = false, settingTab = false;
    private String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
    /**
     * Set by saveImage before the ad or share screen can open, and sent by loadShareActivity as
     * the "ImagePath" extra.
     */
    private String savedMediaBitmapPath;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera file path so a camera result that arrives after the activity was
        // recreated can still find the photo.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
        }
        // Each name must match a branch in onItemClick exactly, because a tapped row's text
        // becomes tattooFolderName and picks the drawable array.
        categoryName = new String[]{"Angel", "Art", "Biker",
                "Butterfly", "Cheeta", "Cherry", "Cross", "Dragon", "DragonFly",
                "Eagle", "Fairfly", "Flowers", "Heart", "Lion", "Scorpio",
                "Skull", "Snake", "Spider"};
        // The field is static, so this replaces any list left by an earlier instance of the
        // activity.
        _ViewsArray = new ArrayList<StickerImageView>();
        // The title feature must be requested before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tatto_activity);
        // bindView must run before init and addListener, which use the views it looks up.
        loadAd();
        bindView();
        init();
        addListener();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera app may be open while this activity is destroyed; its result needs the path.
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
    }

    /**
     * Routes the save, tattoo list, delete and camera/gallery buttons to onClick; the erase and
     * opacity buttons get their click listener in addListener.
     */
    private void bindView() {
        /* Image Save */
        findViewById(R.id.btnSave).setOnClickListener(this);
        /* OpenPlayList */
        findViewById(R.id.openPlayList).setOnClickListener(this);
        /* Delete */
        findViewById(R.id.deleteBtn).setOnClickListener(this);
        /* Camera/Gallery */
        findViewById(R.id.removeBtn).setOnClickListener(this);

        // Panel that holds the tattoo list; its visibility is toggled with tatooOpen.
        tatooList = (RelativeLayout) findViewById(R.id.tatooList);
        /* Category */
        categoryListView = (ListView) findViewById(R.id.categoryListView);
        /* Tatoo */
        tatooListView = (ListView) findViewById(R.id.tatooListView);
        /* Opacity */
        opacitybtn = (ImageButton) findViewById(R.id.opacitybtn);
        opacitybar = (SeekBar) findViewById(R.id.opacitybar);
        erasebar = (SeekBar) findViewById(R.id.erasebar);
        /* Erase */
        eraseBtn = (ImageButton) findViewById(R.id.eraseBtn);

        photo = (ImageView) findViewById(R.id.image);
        tattoframe = (ShortingFrameLayoutForSticker) findViewById(R.id.editPhoto);
        frmMain = (RelativeLayout) findViewById(R.id.tatooLayout);
    }

    /**
     * The base photo comes from Constant.getBitmap(). Both bars stay hidden until the erase or
     * opacity button shows one.
     */
    private void init() {
        categoryListView.setAdapter(new CategoryListAdapter(this, R.layout.category_list_adapter, categoryName));
        photo.setImageBitmap(Constant.getBitmap());
        // Before Honeycomb the thumb offset is 0; from Honeycomb on it is 3 pixels.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            opacitybar.setThumbOffset(0);
            erasebar.setThumbOffset(0);
        } else {
            opacitybar.setThumbOffset(3);
            erasebar.setThumbOffset(3);
        }
        opcityEnableDisable = false;
        opacitybar.setVisibility(View.INVISIBLE);
        erasebar.setVisibility(View.INVISIBLE);
    }

    /**
     * The ad is requested once per onCreate. The listener only handles the ad closing, through
     * pendingAction.
     */
    private void loadAd() {
        // Create the interstitial.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.admob_inter));

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Only pendingAction 101, set just before showing the ad after a save, leads
                // anywhere; closing the ad in any other state does nothing.
                switch (pendingAction) {
                    case 101:
                        loadShareActivity();
                        break;
                }
            }
        });
    }

    /**
     * Hooks up the two lists, the erase and opacity buttons, and both seek bars.
     */
    @SuppressLint("NewApi")
    public void addListener() {
        categoryListView.setOnItemClickListener(this);
        tatooListView.setOnItemClickListener(this);
        opacitybtn.setOnClickListener(this);
        eraseBtn.setOnClickListener(this);

        opacitybar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                // The bar changes opacity only in ALPHA mode, so the bar is inert after a mode
                // switch to BRUSH_SIZE. Erase mode on the erased view is turned off first, and
                // Math.min keeps the value at or below 255.
                if (currentEditMode == EditMode.ALPHA) {
                    eraseTattoo.getErasedView().setEraseMode(false);
                    eraseTattoo.getErasedView().setOpacity(Math.min(255, progress));
                }
            }
        });

        erasebar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                // Stored before the mode check, so eraseProgress follows the bar even when the
                // erase mode is off.
                eraseProgress = progress;
                // Brush width is 5 for progress 0 to 5 and twice the progress from 6 on: 3 gives
                // 5, 6 gives 12 and the maximum of 50 gives 100.
                if (currentEditMode == EditMode.BRUSH_SIZE) {
                    if (eraseProgress < 6) {
                        eraseTattoo.getErasedView().updateStrokeWidth(5);
                    } else {
                        eraseTattoo.getErasedView().updateStrokeWidth(eraseProgress * 2);
                    }
                }

            }
        });

    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(final View view) {
        // Every branch except the opacity and erase buttons first resets both toggles, their icons
        // and both bars.
        switch (view.getId()) {
            case R.id.btnSave:
                eraseBtn.setImageResource(R.drawable.ic_eraser);
                opacitybtn.setImageResource(R.drawable.ic_opacity);
                erasebar.setVisibility(View.INVISIBLE);
                opacitybar.setVisibility(View.INVISIBLE);
                eraseEnableDisable = false;
                opcityEnableDisable = false;
                // Saving also closes the tattoo list.
                if (tatooList.isShown()) {
                    tatooList.setVisibility(View.GONE);
                }
                try {
                    // Only the sticker in eraseTattoo has its controls hidden before frmMain is
                    // captured.
                    if (_ViewsArray != null && _ViewsArray.size() > 0) {
                        if (removeView) {
                            eraseTattoo.setControlItemsHidden(true);
                        }
                    }
                    // An IOException from saveImage is only printed; the user sees nothing.
                    saveImage();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.openPlayList:
                eraseBtn.setImageResource(R.drawable.ic_eraser);
                opacitybtn.setImageResource(R.drawable.ic_opacity);
                erasebar.setVisibility(View.INVISIBLE);
                opacitybar.setVisibility(View.INVISIBLE);
                // Opening the list always starts on the Angel category, whichever category was
                // last chosen.
                if (!tatooOpen) {
                    tatooOpen = true;
                    tattooFolderName = "Angel";
                    getAssets();
                    try {

                        // The adapter gets Utility.angel together with the folder name, and
                        // onItemClick later picks the drawable array from tattooFolderName. If the
                        // adapter throws, the error is ignored and the list keeps its old adapter.
                        TatooListAdapter tatoolistadapter = new TatooListAdapter(this, Utility.angel, tattooFolderName);
                        tatooListView.setAdapter(tatoolistadapter);

                    } catch (Exception e) {

                    }
                    tatooList.setVisibility(View.VISIBLE);
                    eraseEnableDisable = false;
                    opcityEnableDisable = false;
                } else {
                    // A second tap closes the panel.
                    tatooOpen = false;
                    tatooList.setVisibility(View.GONE);
                }
                break;

            case R.id.removeBtn:
                eraseBtn.setImageResource(R.drawable.ic_eraser);
                eraseEnableDisable = false;
                opacitybtn.setImageResource(R.drawable.ic_opacity);
                opcityEnableDisable = false;
                erasebar.setVisibility(View.INVISIBLE);
                opacitybar.setVisibility(View.INVISIBLE);
                // The dialog starts either the gallery or the camera, and onActivityResult handles
                // the result.
                galleryCameraDailog();
                break;

            case R.id.deleteBtn:
                eraseBtn.setImageResource(R.drawable.ic_eraser);
                opacitybtn.setImageResource(R.drawable.ic_opacity);
                erasebar.setVisibility(View.INVISIBLE);
                opacitybar.setVisibility(View.INVISIBLE);
                eraseEnableDisable = false;
                opcityEnableDisable = false;
                // A confirmation dialog appears only while stickers exist; with none, a toast is
                // shown instead.
                if (_ViewsArray.size() > 0) {
                    deleteAllTattoosDialog();
                } else {
                    Toast.makeText(this, getString(R.string.toast_no_selected_tatto_for_delete), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.opacitybtn:
                if (_ViewsArray != null && _ViewsArray.size() > 0) {
                    eraseBtn.setImageResource(R.drawable.ic_eraser);
                    eraseEnableDisable = false;
                    opacitybar.setVisibility(View.VISIBLE);
                    erasebar.setVisibility(View.INVISIBLE);
                    // The bar is loaded with the main view's current alpha on every tap, whether
                    // the toggle turns on or off.
                    opacitybar.setProgress(eraseTattoo.getMainView().getAlphavalue());
                    if (!opcityEnableDisable) {
                        opacitybtn.setImageResource(R.drawable.ic_opacity_press);
                        opcityEnableDisable = true;

                        eraseTattoo.getErasedView().setEraseMode(false);
                        // ALPHA lets the opacity bar's listener act, and a max of 255 matches the
                        // cap used in that listener.
                        currentEditMode = EditMode.ALPHA;
                        opacitybar.setMax(255);

                    } else {
                        opcityEnableDisable = false;
                        opacitybtn.setImageResource(R.drawable.ic_opacity);
                    }
                } else {
                    Toast.makeText(this, getString(R.string.toast_no_selected_tatto_for_erase), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.eraseBtn:
                if (_ViewsArray != null && _ViewsArray.size() > 0) {
                    erasebar.setVisibility(View.VISIBLE);
                    opacitybar.setVisibility(View.INVISIBLE);
                    opcityEnableDisable = false;
                    opacitybtn.setImageResource(R.drawable.ic_opacity);
                    if (!eraseEnableDisable) {
                        eraseEnableDisable = true;
                        eraseBtn.setImageResource(R.drawable.ic_eraser_press);

                        // Erase mode goes on and zoom goes off, so touches erase the sticker
                        // instead of moving or scaling it.
                        eraseTattoo.getErasedView().setEraseMode(true);
                        eraseTattoo.getErasedView().setZoom(false);
                        currentEditMode = EditMode.BRUSH_SIZE;
                        // With the mode already BRUSH_SIZE, setting progress 5 fires the listener
                        // when the value changes, giving a brush width of 5. The bar's max is then
                        // 50.
                        erasebar.setProgress(5);
                        erasebar.setMax(50);

                    } else {
                        // Toggling off turns zoom back on and redraws the sticker. currentEditMode
                        // stays BRUSH_SIZE.
                        eraseEnableDisable = false;
                        eraseBtn.setImageResource(R.drawable.ic_eraser);
                        eraseTattoo.getErasedView().setEraseMode(false);
                        eraseTattoo.getErasedView().setZoom(true);
                        eraseTattoo.invalidate();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.toast_no_selected_tatto_for_erase), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Asks for any image type through a chooser. From Honeycomb on it asks for local content only.
     */
    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        }
        // onActivityResult uses REQUEST_GALLERY to tell a gallery pick from a camera shot.
        startActivityForResult(Intent.createChooser(intent, "Select Image"), REQUEST_GALLERY);
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

        // Both lists report here; the parent's id tells a category tap from a tattoo tap.
        switch (parent.getId()) {
            case R.id.categoryListView:

                getAssets();
                // The tapped row's text becomes the folder name that the tattoo list branch
                // compares against.
                tattooFolderName = categoryListView.getItemAtPosition(position).toString();
                try {

                    TatooListAdapter tatoolistadapter = new TatooListAdapter(this, Utility.angel, tattooFolderName);
                    tatooListView.setAdapter(tatoolistadapter);

                } catch (Exception e) {
                }

                break;

            case R.id.tatooListView:

                // The folder name selects the drawable array and position indexes into it, so the
                // tattoo list must not show more rows than that array holds.
                if (tattooFolderName.equals("Angel")) {
                    bmp = BitmapFactory.decodeResource(getResources(), Utility.angel[position]);
                } else if (tattooFolderName.equals("Art")) {
                    bmp = BitmapFactory.decodeResource(getResources(), Utility.art[position]);
                } else if (tattooFolderName.equals("Biker")) {
                    bmp = BitmapFactory.decodeResource(getResources(), Utility.Biker[position]);
                } else if (tattooFolderName.equals("Butterfly")) {
                    bmp = BitmapFactory.decodeResource(getResources(), Utility.Butterfly[position]);
                } else if (tattooFolderName.equals("Cheeta")) {
                    bmp = BitmapFactory.decodeResource(getResources(), Utility.Cheeta[position]);
                } else if (tattooFolderName.equals("Cherry")) {
                    bmp = BitmapFactory.decodeResource(getResources(), Utility.Cherry[position]);
                } else if (tattooFolderName.equals("Cross")) {
                    bmp = BitmapFactory.decodeResource(getResources(), Utility.Cross[position]);
                } else if (tattooFolderName.equals("Dragon")) {
                    bmp = BitmapFactory.decodeResource(getResources(), Utility.Dragon[position]);
                } else if (tattooFolderName.equals("DragonFly")) {
                    bmp = BitmapFactory.decodeResource(getResources(), Utility.DragonFly[position]);
                } else if (tattooFolderName.equals("Eagle")) {
                    bmp = BitmapFactory.decodeResource(getResources(), Utility.Eagle[position]);
                } else if (tattooFolderName.equals("Fairfly")) {
                    bmp = BitmapFactory.decodeResource(getResources(), Utility.Fairfly[position]);
                } else if (tattooFolderName.equals("Flowers")) {
                    bmp = BitmapFactory.decodeResource(getResources(), Utility.Flowers[position]);
                } else if (tattooFolderName.equals("Heart")) {
                    bmp = BitmapFactory.decodeResource(getResources(), Utility.Heart[position]);
                } else if (tattooFolderName.equals("Lion")) {
                    bmp = BitmapFactory.decodeResource(getResources(), Utility.Lion[position]);
                } else if (tattooFolderName.equals("Scorpio")) {
                    bmp = BitmapFactory.decodeResource(getResources(), Utility.Scorpio[position]);
                } else if (tattooFolderName.equals("Skull")) {
                    bmp = BitmapFactory.decodeResource(getResources(), Utility.Skull[position]);
                } else if (tattooFolderName.equals("Snake")) {
                    bmp = BitmapFactory.decodeResource(getResources(), Utility.Snake[position]);
                } else if (tattooFolderName.equals("Spider")) {
                    bmp = BitmapFactory.decodeResource(getResources(), Utility.Spider[position]);
                } else if (tattooFolderName.equals("Tatto")) {
                    bmp = BitmapFactory.decodeResource(getResources(), Utility.Tatto[position]);
                }

                // A decoded bitmap counts toward the limit of 20 before it is checked.
                if (bmp != null) {
                    tatooTotal++;
                    if (tatooTotal < 20) {
                        setTatooImage(bmp);

                        // After a successful add the panel closes so the new sticker is in view.
                        tatooOpen = false;
                        tatooList.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(this, getString(R.string.toast_you_accessed_tattoo_limit), Toast.LENGTH_LONG).show();
                    }
                }

                break;

            default:
                break;
        }
    }

    /**
     * Back finishes the activity only when the panel is closed and settingTab is false; with the
     * panel open, Back just closes it.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The code goes on past finish() and returns super's result.
            if (!tatooOpen && !settingTab) {
                finish();
            }
            if (tatooOpen) {
                tatooOpen = false;
                tatooList.setVisibility(View.GONE);
                // Consumed, so the key's release does not go on to finish the activity.
                return true;
            }
            if (settingTab) {
                tatooOpen = false;
                tatooList.setVisibility(View.GONE);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Acts only on eraseTattoo's erased view, and only while at least one sticker exists.
     */
    public void onRedoClick(final View v) {
        if (_ViewsArray != null && _ViewsArray.size() > 0) {
            eraseTattoo.getErasedView().onClickRedo();
        } else {
            Toast.makeText(this, getString(R.string.toast_no_selected_tatto_for_redo), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same rule as redo: only eraseTattoo's erased view is undone, and only while stickers exist.
     */
    public void onUndoClick(final View v) {
        if (_ViewsArray != null && _ViewsArray.size() > 0) {
            eraseTattoo.getErasedView().onClickUndo();
        } else {
            Toast.makeText(this, getString(R.string.toast_no_selected_tatto_for_undo), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens tattooFolderName/strName from the app's assets and returns null if the open or read
     * throws an IOException.
     */
    private Bitmap getBitmapFromAsset(final String strName) {
        final AssetManager assetManager = getAssets();
        Bitmap bitmap = null;
        try {
            final InputStream istr = assetManager.open(tattooFolderName + "/" + strName);
            bitmap = BitmapFactory.decodeStream(istr);
        } catch (final IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * True only for the MEDIA_MOUNTED state, so storage mounted read-only also returns false and
     * saving does nothing.
     */
    public static boolean isSdPresent() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Builds the confirmation from the custom_dialog layout, reusing its title and file name text
     * views for the title and message.
     */
    private void deleteAllTattoosDialog() {

        View dialogView = LayoutInflater.from(TattoActivity.this).inflate(R.layout.custom_dialog, null);

        // Final, so the button listeners below can dismiss it.
        final AlertDialog deleteDialog = new AlertDialog.Builder(this).create();
        deleteDialog.setView(dialogView);

        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_title);
        TextView tvMessage = (TextView) dialogView.findViewById(R.id.tv_file_name);

        tvTitle.setText(getString(R.string.dialog_remove_title));
        tvMessage.setText(getString(R.string.dialog_remove_message));

        com.rey.material.widget.Button no = (com.rey.material.widget.Button) dialogView.findViewById(R.id.btn_cancel);
        com.rey.material.widget.Button yes = (com.rey.material.widget.Button) dialogView.findViewById(R.id.btn_delete);

        no.setText(getString(R.string.btn_cancel));
        yes.setText(getString(R.string.btn_ok));

        // Confirming removes every sticker and resets the limit counter.
        yes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
                deleteAllTattoos();
                // Lets the user add 20 stickers again after a full clear.
                tatooTotal = -1;
                if (settingTab) {
                    tatooOpen = false;
                    tatooList.setVisibility(View.GONE);
                }
            }
        });

        no.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
            }
        });

        deleteDialog.show();
    }

    /**
     * removeAllViews clears every child of the frame, and the list is emptied only in the same
     * step, so the two are cleared together.
     */
    public void deleteAllTattoos() {

        if (_ViewsArray.size() > 0) {
            // Runs only while the list is non-empty.
            tattoframe.removeAllViews();
            _ViewsArray.clear();
        }
    }

    /**
     * Each call makes a new sticker with the application context and the shared handler, adds it
     * to the frame and the list, and makes it eraseTattoo. A null bitmap adds nothing.
     */
    @SuppressLint("NewApi")
    public void setTatooImage(final Bitmap tattooImg) {
        tattooBitmap = tattooImg;
        try {
            if (tattooBitmap != null) {

                // From here on, erase, opacity, undo and redo act on the new sticker.
                eraseTattoo = new StickerImageView(getApplicationContext(), handler);
                tattoframe.addView(eraseTattoo);
                _ViewsArray.add(eraseTattoo);
                // The bitmap is set after the sticker is in the frame and the list.
                eraseTattoo.setPickedBitmap(tattooBitmap);
            }
        } catch (final OutOfMemoryError e) {
            Toast.makeText(this, "Out of memory.initializing tattoos..", Toast.LENGTH_SHORT).show();
            tattoframe.removeAllViews();
        } catch (final Exception e) {
        }
    }

    /**
     * Cancelled or failed results are ignored.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // The camera result relies on mCurrentPhotoPath set by createImageFile, not on the
        // returned data.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA:

                    // The new photo file is announced to the media scanner before it is decoded.
                    galleryAddPic();
                    try {
                        // decodeUri runs twice, so Constant and the photo view each get their own
                        // bitmap. A missing file is only printed.
                        Constant.insertImage(decodeUri(mCurrentPhotoPath));
                        photo.setImageBitmap(decodeUri(mCurrentPhotoPath));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;

                case REQUEST_GALLERY:
                    try {

                        // A gallery result without data leaves the photo unchanged.
                        if (data != null) {
                            picUri = data.getData();
                            // The content Uri is turned into a file path for decodeUri; any
                            // exception along the way is only printed.
                            final String imgPath = Utility.getPath(this, picUri);
                            Constant.insertImage(decodeUri(imgPath));
                            photo.setImageBitmap(decodeUri(imgPath));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }

            // Request code 1 reads a byte array stored under "picture" in the extras and adds to
            // tatooTotal.
            if (requestCode == 1) {
                final Bundle fromCameraResultObject = data.getExtras();
                if (fromCameraResultObject != null) {
                    tatooTotal++;
                    final byte[] myByteArray = fromCameraResultObject.getByteArray("picture");
                    BitmapFactory.decodeByteArray(myByteArray, 0, myByteArray.length);

                }
            }
        }
    }

    /**
     * Writes the capture of frmMain to a timestamped JPEG in the external folder, records its
     * path, then opens the share screen either through the ad or directly.
     */
    @SuppressLint("SimpleDateFormat")
    public void saveImage() throws IOException {

        // Without mounted storage, the method returns without any message.
        if (isSdPresent()) {

            file = new File(Environment.getExternalStorageDirectory() + newFolder);
            if (!file.exists()) {
                file.mkdirs();
            }
            String extStorageDirectory = Environment.getExternalStorageDirectory() + newFolder;

            // The name is the current time as yyyyMMdd_HHmmss followed by ".9.JPEG", so two saves
            // in the same second use the same name.
            final File newFile = new File(extStorageDirectory + "/" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".9.JPEG");

            try {
                final FileOutputStream stream = new FileOutputStream(newFile);
                // The drawing cache has to be enabled and built before getDrawingCache returns the
                // layout's pixels.
                frmMain.setDrawingCacheEnabled(true);
                frmMain.buildDrawingCache();
                // The cache is copied into a new bitmap before it is turned off.
                Bitmap bmp = Bitmap.createBitmap(frmMain.getDrawingCache());
                frmMain.setDrawingCacheEnabled(false);

                // Stored as JPEG at quality 80.
                bmp.compress(Bitmap.CompressFormat.JPEG, 80, stream);

                // A scan adds the file to the media store so galleries can list it; the completion
                // callback does nothing.
                MediaScannerConnection.scanFile(this, new String[]{newFile.getAbsolutePath()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(final String path, final Uri uri) {
                            }
                        });

                // The stream is closed after compress has written the image.
                stream.close();

                if (settingTab) {
                    tatooOpen = false;
                    tatooList.setVisibility(View.GONE);
                }

                // Stored before the ad or share screen opens, because loadShareActivity reads this
                // field.
                savedMediaBitmapPath = newFile.getPath();

                // pendingAction 101 tells onAdClosed to open the share screen once the ad closes;
                // when no ad is loaded, the share screen opens at once instead.
                pendingAction = 101;
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                } else {
                    loadShareActivity();
                }

                // Creates the internal copy of the folder; a failure shows a toast and does not
                // stop the save.
                try {
                    File file = new File(getFilesDir() + newFolder);
                    if (!file.exists()) {
                        file.mkdir();
                    }
                } catch (Exception e) {
                    Toast.makeText(this, getString(R.string.toast_desire_folder_not_found), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            } catch (final FileNotFoundException e) {
                Toast.makeText(this, getString(R.string.toast_error), Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Opens ShareActivity with the saved path as the "ImagePath" extra.
     */
    private void loadShareActivity() {
        Intent intent = new Intent(TattoActivity.this, ShareActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // CLEAR_TOP removes activities above an existing ShareActivity instance in the task
        // instead of stacking a new one on them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("ImagePath", savedMediaBitmapPath);
        // Zero transitions around startActivity, together with NO_ANIMATION, keep the switch from
        // animating.
        overridePendingTransition(0, 0);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Decodes the file at a power-of-two sample size based on the screen's shorter side, then
     * rotates it by its Exif orientation. A missing file throws FileNotFoundException from the
     * first open.
     */
    @SuppressLint("NewApi")
    private Bitmap decodeUri(final String selectedImage) throws FileNotFoundException {
        int rotate = 0, orientation;
        WindowManager wm = (WindowManager) TattoActivity.this.getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width, height;
        Bitmap bitmap = null;
        Point size = new Point();
        // Uses the full real size on API 17 and later, getSize from API 13, and the older width
        // and height getters before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealSize(size);
            } else
                display.getSize(size);
            width = size.x;
            height = size.y;
        } else {
            width = display.getWidth();
            height = display.getHeight();
        }
        // This first pass sets inJustDecodeBounds, so it only fills outWidth and outHeight and
        // loads no pixels.
        final File f = new File(selectedImage);
        final BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        FileInputStream fis = new FileInputStream(f);
        BitmapFactory.decodeStream(fis, null, o);

        // An IOException while reading the file returns null, because the full decode also
        // happens inside this try. Exif that can't be read leaves the image unrotated.
        try {
            fis.close();
            try {
                ExifInterface exif = new ExifInterface(selectedImage);
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            } catch (IOException e) {
                orientation = ExifInterface.ORIENTATION_NORMAL;
            }
            // Only the three rotate tags change the angle; flips, normal and undefined values
            // leave rotate at 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }
            // The target is the shorter side of the screen, so it is the same in portrait and
            // landscape.
            final int REQUIRED_SIZE;
            if (width < height) {
                REQUIRED_SIZE = width;
            } else {
                REQUIRED_SIZE = height;
            }

            // The loop halves while both halves stay at or above the target. A 4000x3000 photo on
            // a 1080x1920 screen has a target of 1080: 2000x1500 passes, then 1000 falls below, so
            // scale ends at 2.
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            // Scale only doubles, so it is always a power of two.
            while (true) {
                if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // The second pass reads pixels at 1/scale of each side, about 2000x1500 in the example
            // above.
            o2.inSampleSize = scale;
            fis = new FileInputStream(f);
            bitmap = BitmapFactory.decodeStream(fis, null, o2);
            fis.close();

            // The rotated copy replaces the decoded bitmap, which is recycled, so only one of the
            // two is returned.
            if (rotate != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotate);
                Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                        true);
                // Recycled only after createBitmap has made the copy.
                bitmap.recycle();
                return rotatedBitmap;
            }

        } catch (IOException e) {
        }
        return bitmap;
    }

    /**
     * Shows the choice between the image library and the camera; each button starts its action and
     * then dismisses the dialog.
     */
    public void galleryCameraDailog() {

        final Dialog dialog = new Dialog(this, R.style.dialog);
        // The title feature must be requested on the dialog's window before setContentView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.gallery_camera_dialog);
        dialog.show();
        com.rey.material.widget.Button btngallery = (com.rey.material.widget.Button) dialog.findViewById(R.id.btngallery);
        com.rey.material.widget.Button btncamera = (com.rey.material.widget.Button) dialog.findViewById(R.id.btncamera);

        btngallery.setText(getResources().getString(R.string.image_library));
        btncamera.setText(getResources().getString(R.string.take_photo));

        // The gallery result returns with REQUEST_GALLERY.
        btngallery.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                openGallery();
                dialog.dismiss();
            }
        });

        // An IOException while creating the photo file is only printed, and the dialog still
        // closes.
        btncamera.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    openCamera();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });

    }

    /**
     * Starts the camera only when some app can handle the capture intent. The output file is
     * created first, so its path is saved in mCurrentPhotoPath before the camera runs.
     */
    private void openCamera() throws IOException {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without a camera app, nothing happens and the user gets no message.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = createImageFile();
            if (photoFile != null) {
                // The camera is told to write its full image to this file, which onActivityResult
                // then decodes by path.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(takePictureIntent, REQUEST_CAMERA);
            }
        }
    }

    /**
     * Creates an empty file in the public DCIM folder, named "Photo_" plus a yyyyMMdd_HHmmss
     * timestamp, and stores its absolute path.
     */
    @SuppressLint("SimpleDateFormat")
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "Photo_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // createTempFile puts generated characters between the prefix and ".jpg", so two shots in
        // the same second still get different names.
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Asks the media scanner to add the camera file so it shows up in galleries; any exception
     * here is only printed.
     */
    private void galleryAddPic() {
        try {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // Without a stored path, the photo view falls back to the bitmap held in Constant.
            if (mCurrentPhotoPath != null) {
                File f = new File(mCurrentPhotoPath);
                Uri contentUri = Uri.fromFile(f);
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);
            } else {
                photo.setImageBitmap(Constant.getBitmap());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
