/*
 * Feeds a list view with one row per ordered menu item, showing its name, count and formatted
 * price. It reads the list it was given at each call rather than keeping its own copy.
 */
package com.renvero.wlmobile.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvero.wlmobile.R;
import com.renvero.wlmobile.model.ModelMenuOrderItem;

import java.util.ArrayList;

/**
 * A row per menu item: name, count and price.
 */
public class MenuItemsAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<ModelMenuOrderItem> items;

	public MenuItemsAdapter(Context context, ArrayList<ModelMenuOrderItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public ModelMenuOrderItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an item's id shifts when rows before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates menu_item_row only when there is no recycled row; every field is then
		// overwritten, so a reused row keeps no stale text.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.menu_item_row, null);
		}
		// The price is in hundredths and goes through Utils.priceToView for display, not shown
		// raw.
		ModelMenuOrderItem item = getItem(position);
		((TextView) convertView.findViewById(R.id.tvName)).setText(item.getName());
		((TextView) convertView.findViewById(R.id.tvCount)).setText(Integer.toString(item.getCount()));
		((TextView) convertView.findViewById(R.id.tvPrice)).setText(Utils.priceToView(item.getPrice()));
		return convertView;
	}
}
