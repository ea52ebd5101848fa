/*
 * Shows a just-created image full-screen and lets the user share it, keep it, or go back to
 * editing. The image path arrives in the "ImagePath" intent extra. The image is decoded, clamped
 * to the screen size and set as the background of the share layout. Pressing save only sets
 * savedok. It then opens CreatedImageList, after the interstitial ad closes when one is loaded and
 * at once otherwise; pendingAction carries that request into the ad listener. When the activity is
 * destroyed while savedok is still false, the image file is deleted and its media store entry
 * removed.
 */
package com.selmedor.tattooonmyphoto.maker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selmedor.tattooonmyphoto.R;
import com.selmedor.tattooonmyphoto.maker.utils.Utility;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ShareActivity extends Activity implements OnClickListener {
	private InterstitialAd interstitial;
	private String savedImagePath;
	private File imageFile;
	/**
	 * currentapiVersion is filled in by init and read in onDestroy to choose how the media store
	 * entry is removed.
	 */
	private int currentapiVersion, savedBitmapHeight, savedBitmapWidth;
	private LinearLayout llshareDrawing;
	/**
	 * Stays false until the save button is pressed; while false, onDestroy deletes the image file.
	 */
	public Boolean savedok = false;
	/**
	 * Set to 101 by the save button so the interstitial close callback knows to open the
	 * created-image list.
	 */
	private int pendingAction;

	/**
	 * setContentView must run before loadAd and bindView because both look up views, and bindView
	 * must run before init, which sets the background on llshareDrawing.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_activity);
		loadAd();
		bindView();
		init();
		addListener();
	}

	private void bindView() {
		llshareDrawing = (LinearLayout) findViewById(R.id.ll_shareDrawing);
	}

	private void init() {
		// get Drawing path to convert it into bitmap...
		Intent intent = getIntent();
		savedImagePath = intent.getExtras().getString("ImagePath");
		imageFile = new File(savedImagePath);
		String path = imageFile.getPath();
		// Keeps only the text after the first colon, so "file:/sdcard/a.jpg" becomes
		// "/sdcard/a.jpg"; with no colon indexOf gives -1 and the whole path is kept.
		String fpath = path.substring(path.indexOf(":") + 1, path.length());

		// to get image width's height's
		BitmapFactory.Options op = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decoding only fills outWidth and outHeight without
		// allocating pixels.
		op.inJustDecodeBounds = true;
		try {
			FileInputStream boundsStream = new FileInputStream(fpath);
			BitmapFactory.decodeStream(boundsStream, null, op);
			boundsStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// to get height & width of device screen
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int deviceWidth = dm.widthPixels;
		int deviceHeight = dm.heightPixels;

		// to configure image height & width to be placed perfectly
		if (op.outHeight >= deviceHeight)
			savedBitmapHeight = deviceHeight;
		else
			savedBitmapHeight = op.outHeight;
		// Width and height are clamped separately, so the aspect ratio can change: a 2000x1500
		// image on a 1080x1920 screen becomes 1080x1500.
		if (op.outWidth >= deviceWidth)
			savedBitmapWidth = deviceWidth;
		else
			savedBitmapWidth = op.outWidth;

		// define image height & width to be placed perfectly
		op = new BitmapFactory.Options();
		op.inTempStorage = new byte[savedBitmapWidth * savedBitmapHeight];
		Bitmap nivi_bitmap = BitmapFactory.decodeFile(fpath, op);
		Bitmap bitmap1 = Bitmap.createScaledBitmap(nivi_bitmap,
				savedBitmapWidth, savedBitmapHeight, true);

		// get Drawable from bitmap & set it as the layout background
		Drawable rdDrawable = new BitmapDrawable(getResources(), bitmap1);
		llshareDrawing.setBackgroundDrawable(rdDrawable);
		currentapiVersion = android.os.Build.VERSION.SDK_INT;
	}

	private void loadAd() {
		NativeExpressAdView nAd = (NativeExpressAdView) findViewById(R.id.adViewN);
		AdRequest nRequest = new AdRequest.Builder().build();
		nAd.loadAd(nRequest);

		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.admob_inter));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
		// The listener runs after the user closes the interstitial and carries out whatever
		// pendingAction holds.
		interstitial.setAdListener(new AdListener() {
			public void onAdClosed() {
				switch (pendingAction) {
				case 101:
					loadCreatedImage();
					break;

				default:
					break;
				}
			}
		});
	}

	private void addListener() {
		findViewById(R.id.share_btn).setOnClickListener(this);
		findViewById(R.id.save_btn).setOnClickListener(this);
		findViewById(R.id.edit_btn).setOnClickListener(this);

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_btn:
			shareImage();
			break;
		case R.id.save_btn:
			SaveImage();
			// pendingAction is set before show() so the close callback can act on it; when no ad
			// is loaded, the list opens straight away.
			pendingAction = 101;
			if (interstitial != null && interstitial.isLoaded()) {
				interstitial.show();
			} else {
				loadCreatedImage();
			}
			break;
		case R.id.edit_btn:
			// Finishing returns to the previous screen; because onDestroy follows, an unsaved
			// image is deleted at that point.
			finish();
			break;
		}
	}

	/**
	 * Clears Utility.opengalleryfrommainpage before opening the list. CLEAR_TOP reuses an existing
	 * CreatedImageList instance on the back stack, and the zero transitions suppress animation.
	 */
	private void loadCreatedImage() {
		final Intent intentList = new Intent(ShareActivity.this,
				CreatedImageList.class);
		Utility.opengalleryfrommainpage = false;
		intentList.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intentList.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		overridePendingTransition(0, 0);
		startActivity(intentList);
		overridePendingTransition(0, 0);
	}

	protected void onDestroy() {
		if (!savedok) {
			try {

				if (imageFile != null) {
					File file = new File(imageFile.getPath());
					// delete image from folder
					if (file.exists()) {
						file.delete();
						// MediaStore.Files, used by deleteFileFromMediaStore, exists only from
						// HONEYCOMB on.
						if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB)
							deleteFileFromMediaStore(
									getApplicationContext()
											.getContentResolver(), file);
					}
				}

				// remove the image from the media store
				if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
					// From JELLY_BEAN_MR2 on, the path is rescanned and its resulting media store
					// entry deleted; older versions broadcast ACTION_MEDIA_MOUNTED for the whole
					// external storage to trigger a rescan.
					scanFile(imageFile.getPath(), true);
				} else
					sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_MOUNTED,
							Uri.parse("file://"
									+ Environment.getExternalStorageDirectory())));

			} catch (NullPointerException ex) {
				ex.printStackTrace();
				// On a NullPointerException, the media scanner is asked to rescan the image path
				// instead.
				Intent intentNotSave = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				intentNotSave.setData(Uri.fromFile(new File(imageFile.getPath())));
				sendBroadcast(intentNotSave);

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		super.onDestroy();
	}

	/**
	 * The image is already on disk, so saving only sets savedok, which keeps onDestroy from
	 * deleting it; a second press just shows the already-present toast.
	 */
	private void SaveImage() {
		if (!savedok) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.toast_successfully_saved),
					Toast.LENGTH_SHORT).show();
			savedok = true;
		} else
			Toast.makeText(getApplicationContext(),
					getString(R.string.toast_alredy_present_in_SD_card),
					Toast.LENGTH_SHORT).show();
	}

	private void shareImage() {
		try {
			final Intent emailIntent = new Intent(
					android.content.Intent.ACTION_SEND);
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { "someone@mail.example", "" });
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					getString(R.string.share_subject_text));
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
					getString(R.string.mail_body_for_share));
			emailIntent.putExtra(android.content.Intent.EXTRA_STREAM,
					Uri.fromFile(imageFile));
			emailIntent.setType("text/html");
			// The second setType replaces the first, so the chooser is offered an image/JPEG share
			// carrying the file URI as EXTRA_STREAM. Any failure is shown to the user as a toast.
			emailIntent.setType("image/JPEG");

			startActivity(Intent.createChooser(emailIntent, "Share"));
		} catch (Exception ex) {
			Toast.makeText(ShareActivity.this, ex.toString(), Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Scanning is asynchronous; when deleteAfterScan is true and the scan produced a URI, the
	 * callback deletes that URI from the content resolver.
	 */
	private void scanFile(String path, final boolean deleteAfterScan) {
		try {
			MediaScannerConnection.scanFile(getApplicationContext(),
					new String[] { path }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {
							if (deleteAfterScan && uri != null) {
								getApplicationContext().getContentResolver()
										.delete(uri, null, null);
							}
						}
					});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Deletes the media store rows whose DATA column equals the canonical path; if none match and
	 * the absolute path differs, for example through a symbolic link, it retries with the absolute
	 * path. An IOException from getCanonicalPath skips the deletion.
	 */
	@SuppressLint("NewApi")
	public void deleteFileFromMediaStore(final ContentResolver contentResolver,
			final File file) {
		try {
			String canonicalPath = file.getCanonicalPath();
			Uri uri = MediaStore.Files.getContentUri("external");
			int result = contentResolver.delete(uri,
					MediaStore.Files.FileColumns.DATA + "=?",
					new String[] { canonicalPath });
			if (result == 0) {
				String absolutePath = file.getAbsolutePath();
				if (!absolutePath.equals(canonicalPath)) {
					contentResolver.delete(uri,
							MediaStore.Files.FileColumns.DATA + "=?",
							new String[] { absolutePath });
				}
			}
		} catch (IOException e) {
		}
	}
}
