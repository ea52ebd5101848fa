/*
 * Lists the JPEG images in the TattooGallery folder on external storage in a grid, sorted by path
 * in descending order, and lets the user open, share or delete them. onCreate builds the list
 * once: init creates the list and an adapter that share it, getAllImage fills the list, the
 * comparator sorts it, and then the grid gets the adapter. A tap hands the whole path list and the
 * tapped index to EditPhotoPagerActivity. A long press opens an action dialog whose delete choice
 * leads to a confirmation dialog that removes the file and its list entry. onActivityResult
 * rebuilds the list from disk.
 */
package com.selmedor.tattooonmyphoto.maker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.selmedor.tattooonmyphoto.R;
import com.selmedor.tattooonmyphoto.checkablerelative.CheckableRelativeLayout;
import com.selmedor.tattooonmyphoto.checkablerelative.RippleView;
import com.selmedor.tattooonmyphoto.maker.utils.Utility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import mediascanner.MediaScanner;

public class CreatedImageList extends Activity implements OnClickListener {

	private InterstitialAd interstitial;
	private GridView gvAllImage;

	public static final String FOLDER_PATH = Environment.getExternalStorageDirectory() + File.separator + "TattooGallery";
	/**
	 * Path relative to the external storage root; getAllImage joins it to that root to find the
	 * folder.
	 */
	public static String FOLDER_NAME = "TattooGallery/";
	/**
	 * Absolute image paths in the order the grid shows them; the adapter holds this same list, so
	 * edits appear after notifyDataSetChanged.
	 */
	ArrayList<String> allImageList;
	private AllImageAdapter allImageAdapter;
	private int id;

	// Sorts paths in descending order
	static Comparator<String> comparator = new Comparator<String>() {
		@Override
		public int compare(String lhs, String rhs) {
			// Swapping the arguments reverses natural String order, so .../TattooGallery/b.jpg
			// sorts before .../TattooGallery/a.jpg; with one folder this is descending file-name
			// order.
			return rhs.compareTo(lhs);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_all_image);

		// The order matters: bindView sets gvAllImage before addListener uses it, and init must
		// create the list before getAllImage adds to it.
		loadAd();
		bindView();
		init();
		addListener();
		getAllImage();
		Collections.sort(allImageList, comparator);
		// With no images the adapter is never attached to the grid and only a toast is shown.
		if (allImageList.size() > 0) {
			gvAllImage.setAdapter(allImageAdapter);
			allImageAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.txt_img_msg), Toast.LENGTH_SHORT).show();
		}
	}

	private void bindView() {
		gvAllImage = (GridView) findViewById(R.id.gvAllImage);

		findViewById(R.id.backBtn).setOnClickListener(this);
		findViewById(R.id.ivGetMore).setOnClickListener(this);
	}

	private void loadAd() {
		NativeExpressAdView nAd = (NativeExpressAdView) findViewById(R.id.adViewN);
		AdRequest adRequest = new AdRequest.Builder().build();
		nAd.loadAd(adRequest);
	}

	private void addListener() {
		gvAllImage.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				finish();
				Intent i = new Intent(CreatedImageList.this, EditPhotoPagerActivity.class);
				// The full sorted list plus the index lets the pager open at the tapped image.
				i.putExtra("ImageArray", allImageList);
				i.putExtra("pos", position);
				startActivityForResult(i, 1234);
			}
		});

		gvAllImage.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
										   int position, long arg3) {
				actionDialog(position);
				// Returning true consumes the long press, so the item click does not also fire.
				return true;
			}
		});
	}

	private void init() {
		allImageList = new ArrayList<String>();
		allImageAdapter = new AllImageAdapter(CreatedImageList.this, allImageList);
	}

	/**
	 * Appends to allImageList without clearing it, so a caller that refills the list must clear it
	 * first, as onActivityResult does. A missing folder is created and yields no entries; a null
	 * from listFiles leaves the list unchanged.
	 */
	private void getAllImage() {
		File galleryFolder = new File(Environment.getExternalStorageDirectory(), FOLDER_NAME);
		if (!galleryFolder.exists()) {
			galleryFolder.mkdirs();
		} else {
			File[] files = galleryFolder.listFiles();
			if (files == null) {
				return;
			}
			for (File file : files) {
				if (isImageFile(file)) allImageList.add(file.getAbsolutePath());
			}
		}
	}

	@SuppressLint("DefaultLocale")
	private boolean isImageFile(File file) {
		// Case-insensitive suffix test: photo.JPG and a.jpeg match, b.png does not.
		return (file.getName().toLowerCase().endsWith(".jpg") || file.getName().toLowerCase().endsWith(".jpeg"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Runs for any request and result code, so the grid picks up whatever changed on disk in
		// the meantime; the sort keeps the indexes consistent with onCreate.
		allImageList.clear();
		getAllImage();
		Collections.sort(allImageList, comparator);
		allImageAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.backBtn:
				finish();
				break;

			case R.id.ivGetMore:
				loadGetMore();
				break;
		}
	}

	private void loadGetMore() {
		Intent intentG = new Intent(Intent.ACTION_VIEW);
		intentG.setData(Uri.parse("market://search?q=pub:" + Utility.DEV_NAME));
		startActivity(intentG);
	}


	/**
	 * The dialog is shown before its views are looked up. Both listeners capture position, which
	 * indexes allImageList as currently sorted.
	 */
	private void actionDialog(final int position) {
		final Dialog builder = new Dialog(this, R.style.dialog);
		builder.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		builder.setContentView(R.layout.stickydilog);
		builder.show();
		CheckableRelativeLayout crDeleteImg = (CheckableRelativeLayout) builder.findViewById(R.id.rlDeleteImage);
		crDeleteImg.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

			@Override
			public void onComplete(RippleView rippleView) {
				// Deletion goes through a separate confirmation dialog; this action dialog closes
				// right after opening it.
				mCustomDelteDialog(new File(allImageList.get(position)), position);
				builder.dismiss();
			}
		});

		CheckableRelativeLayout crShareImg = (CheckableRelativeLayout) builder.findViewById(R.id.rlShareImage);
		crShareImg.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

			@Override
			public void onComplete(RippleView rippleView) {
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				File file = new File(allImageList.get(position));
				intent.setType("image/*");
				intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.share_subject_text));
				intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(file));
				intent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.share_extra_text));
				CreatedImageList.this.startActivity(Intent.createChooser(intent, "Share image..."));
				builder.dismiss();
			}
		});
	}

	private void mCustomDelteDialog(final File mDeleteFile, final int position) {
		@SuppressLint("InflateParams") final View deleteView = LayoutInflater.from(CreatedImageList.this).inflate(R.layout.custom_dialog, null);
		final AlertDialog deleteDialog = new AlertDialog.Builder(this).create();
		deleteDialog.setView(deleteView);
		TextView tvFileName = (TextView) deleteView.findViewById(R.id.tv_file_name);
		TextView tvTitle = (TextView) deleteView.findViewById(R.id.tv_title);
		tvTitle.setText(getString(R.string.alert_delete_title));
		tvFileName.setText(getString(R.string.delete_dialog_text) + " " + mDeleteFile.getName() + "?");

		Button btnOk = (com.rey.material.widget.Button) deleteView.findViewById(R.id.btn_delete);
		Button btnCancle = (com.rey.material.widget.Button) deleteView.findViewById(R.id.btn_cancel);

		btnOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// On API 11 and up, MediaScanner is asked to scan the parent folder after the
				// delete attempt, whether or not it succeeded.
				boolean isDelete = mDeleteFile.delete();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					new MediaScanner(CreatedImageList.this).startScan(mDeleteFile.getParentFile());
				}
				if (isDelete) {
					Toast.makeText(CreatedImageList.this, getString(R.string.toast_image_is_delete), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(CreatedImageList.this, getString(R.string.toast_Image_is_not_delete), Toast.LENGTH_LONG).show();
				}
				// The index refers to the sorted list shown by the grid, so list and grid stay
				// aligned after removal. A file still on disk stays in the grid.
				if (!mDeleteFile.exists()) {
					allImageList.remove(position);
					allImageAdapter.notifyDataSetChanged();
				}
				deleteDialog.dismiss();
			}
		});
		btnCancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				deleteDialog.dismiss();
			}
		});

		// Listeners are attached before the dialog is shown; only the delete button touches the
		// file or the list.
		deleteDialog.show();
	}

}
