/*
 * Binds an array of category names to list rows, each inflated from category_list_adapter and
 * showing one name in its categoryName text view. A ViewHolder stored in the row's tag avoids
 * repeating the view lookup when a row is reused.
 */
package com.selmedor.tattooonmyphoto.maker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selmedor.tattooonmyphoto.R;

public class CategoryListAdapter extends ArrayAdapter<String> {
	private Context context;
	private String[] categoryItem;

	public CategoryListAdapter(Context context, int textViewResourceId,
			String[] objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		categoryItem = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder;
		// Only a fresh row is inflated and looked up; a recycled convertView already carries its
		// holder in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.category_list_adapter, null);
			holder = new ViewHolder();
			holder.categoryName = (TextView) convertView
					.findViewById(R.id.categoryName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.categoryName.setText(categoryItem[position]);
		return convertView;
	}

	private class ViewHolder {
		TextView categoryName;
	}
}
