/*
 * Feeds the fetch dialog's list with one row per order at a single table, showing its message,
 * employee and wait time. It reads the list it was given at each call, and row ids come from the
 * orders themselves.
 */
package com.renvero.wlmobile.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvero.wlmobile.R;
import com.renvero.wlmobile.model.ModelOrder;

import java.util.ArrayList;

/**
 * A row per order of one table: message, employee and wait time, which changes on every redraw.
 */
public class OrderByTableAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<ModelOrder> orders;

	public OrderByTableAdapter(Context context, ArrayList<ModelOrder> orders) {
		this.context = context;
		this.orders = orders;
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public ModelOrder getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Unlike position ids, the order id stays with its order however the list is reordered.
		return orders.get(position).getOrderId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates order_by_table_row only when there is no recycled row to reuse.
			convertView = LayoutInflater.from(context).inflate(R.layout.order_by_table_row, null);
		}
		// Each field is set again on every bind, so a recycled row never keeps another order's
		// text.
		ModelOrder order = getItem(position);
		((TextView) convertView.findViewById(R.id.tvMessage)).setText(order.getMessage());
		((TextView) convertView.findViewById(R.id.tvEmployee)).setText(order.getEmployeeName());
		((TextView) convertView.findViewById(R.id.tvTime)).setText(order.getWaitTime());
		return convertView;
	}
}
