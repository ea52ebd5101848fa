/*
 * Chooses the tattoo resource-ID array for a category by matching the category name against
 * Utility's arrays. It falls back to the array passed in when no name matches. The list size and
 * each row's image come from that chosen array. getBitmapFromAsset reads files from an asset
 * folder named after the category and keeps decoded bitmaps in a map keyed by position.
 */
package com.selmedor.tattooonmyphoto.maker.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selmedor.tattooonmyphoto.R;
import com.selmedor.tattooonmyphoto.maker.utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * This adapter shows tattoo images for one category. Rows display drawable resource IDs from
 * tatooDrawables, while getBitmapFromAsset decodes and caches asset files separately.
 */
public class TatooListAdapter extends BaseAdapter {

	private Integer[] tatooDrawables;
	private Context context;
	private String categoryFolder;
	/**
	 * Static, so all instances share one map, but each constructor call replaces it with an empty
	 * map, dropping bitmaps cached for an earlier category.
	 */
	private static HashMap<Integer, Bitmap> cache;

	public TatooListAdapter(Context context, Integer[] objects,
			String categoryName) {
		this.context = context;
		tatooDrawables = objects;
		categoryFolder = categoryName;

		// Names are matched exactly and case-sensitively, so callers must pass the same spellings,
		// such as "Fairfly" and "Tatto"; any other name keeps the objects argument.
		if (categoryFolder.equals("Angel")) {
			tatooDrawables = Utility.angel;
		} else if (categoryFolder.equals("Art")) {
			tatooDrawables = Utility.art;
		} else if (categoryFolder.equals("Biker")) {
			tatooDrawables = Utility.Biker;
		} else if (categoryFolder.equals("Butterfly")) {
			tatooDrawables = Utility.Butterfly;
		} else if (categoryFolder.equals("Cheeta")) {
			tatooDrawables = Utility.Cheeta;
		} else if (categoryFolder.equals("Cherry")) {
			tatooDrawables = Utility.Cherry;
		} else if (categoryFolder.equals("Cross")) {
			tatooDrawables = Utility.Cross;
		} else if (categoryFolder.equals("Dragon")) {
			tatooDrawables = Utility.Dragon;
		} else if (categoryFolder.equals("DragonFly")) {
			tatooDrawables = Utility.DragonFly;
		} else if (categoryFolder.equals("Eagle")) {
			tatooDrawables = Utility.Eagle;
		} else if (categoryFolder.equals("Fairfly")) {
			tatooDrawables = Utility.Fairfly;
		} else if (categoryFolder.equals("Flowers")) {
			tatooDrawables = Utility.Flowers;
		} else if (categoryFolder.equals("Heart")) {
			tatooDrawables = Utility.Heart;
		} else if (categoryFolder.equals("Lion")) {
			tatooDrawables = Utility.Lion;
		} else if (categoryFolder.equals("Scorpio")) {
			tatooDrawables = Utility.Scorpio;
		} else if (categoryFolder.equals("Skull")) {
			tatooDrawables = Utility.Skull;
		} else if (categoryFolder.equals("Snake")) {
			tatooDrawables = Utility.Snake;
		} else if (categoryFolder.equals("Spider")) {
			tatooDrawables = Utility.Spider;
		} else if (categoryFolder.equals("Tatto")) {
			tatooDrawables = Utility.Tatto;
		}

		cache = new HashMap<Integer, Bitmap>();
	}

	/**
	 * Reads the asset at categoryFolder + "/" + position, for example "Angel/3", with no file
	 * extension. A null result from decodeStream is also stored, so a later call for that position
	 * returns null from the cache.
	 */
	private Bitmap getBitmapFromAsset(int position) {
		Bitmap returnValue;
		if (cache.containsKey(position)) {
			returnValue = cache.get(position);
		} else {
			AssetManager assetManager = context.getAssets();

			InputStream istr;
			try {
				istr = assetManager.open(categoryFolder + "/" + position);
				returnValue = BitmapFactory.decodeStream(istr);
				cache.put(position, returnValue);

			} catch (IOException e) {
				// An IOException is not cached, so the next call for that position tries to open
				// the asset again.
				returnValue = null;
				e.printStackTrace();
			}
		}
		return returnValue;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tatto_list_adapter, null);

			holder = new ViewHolder();
			holder.tatooImageView = (ImageView) convertView
					.findViewById(R.id.tatooImageView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// tatooDrawables holds resource IDs, and setImageResource loads the image on the UI
		// thread on every bind.
		holder.tatooImageView.setImageResource(tatooDrawables[position]);
		return convertView;
	}

	/**
	 * The count and getItem both come from the chosen array; getItem returns the Integer resource
	 * ID at that position.
	 */
	public int getCount() {
		return tatooDrawables.length;
	}

	public Object getItem(int position) {
		return tatooDrawables[position];
	}

	public long getItemId(int position) {
		return 0;
	}

	private class ViewHolder {
		ImageView tatooImageView;
	}
}
