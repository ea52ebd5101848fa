/*
 * Maps each position of the given path list to an ImageView thumbnail, reusing recycled views.
 * Each file is decoded twice, first for its bounds only, then at a power-of-two sample size fitted
 * to thumbnailSize. Nothing is cached, so every getView reads the file again.
 */
package com.selmedor.tattooonmyphoto.maker;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * One thumbnail a saved picture, in the order of the list it is given; it keeps that list, so it
 * follows the caller's changes once notifyDataSetChanged is called.
 */
public class AllImageAdapter extends BaseAdapter {

	private static final int THUMBNAIL_DP = 100;

	private final Context context;
	private final ArrayList<String> imagePaths;
	private final int thumbnailSize;

	public AllImageAdapter(Context context, ArrayList<String> imagePaths) {
		this.context = context;
		this.imagePaths = imagePaths;
		// 100 dp in pixels, e.g. 200 at density 2.
		thumbnailSize = (int) (THUMBNAIL_DP * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public int getCount() {
		return imagePaths.size();
	}

	@Override
	public Object getItem(int position) {
		return imagePaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views can be cast because this adapter makes no other kind.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, thumbnailSize));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		String path = imagePaths.get(position);
		// Decoded small: the sample size is the largest power of two that keeps both sides at
		// least a thumbnail wide.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// For example, a 4000 by 3000 picture with a 200-pixel thumbnail: halves of 2000 and 1500
		// pass, then 1000 and 750, then 500 and 375, but 250 and 187 fail, so the sample size is 8
		// and the bitmap decodes at 500 by 375.
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= thumbnailSize
				&& options.outHeight / (sampleSize * 2) >= thumbnailSize) {
			sampleSize *= 2;
		}
		// Fresh options, since the first set asks for bounds only and would return no bitmap.
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		imageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
		return imageView;
	}
}
