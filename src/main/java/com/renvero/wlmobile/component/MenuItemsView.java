/*
 * LinearLayout that shows an order's menu items in a list, with price and item-count totals, taken
 * from a ResponseGetMenuOrderDetails. The constructors build nothing; content appears only when
 * init is called.
 */
package com.renvero.wlmobile.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvero.wlmobile.R;
import com.renvero.wlmobile.model.response.ResponseGetMenuOrderDetails;
import com.renvero.wlmobile.utils.MenuItemsAdapter;
import com.renvero.wlmobile.utils.Utils;

public class MenuItemsView extends LinearLayout {

	private final Context context;

	public MenuItemsView(Context context) {
		super(context);
		this.context = context;
	}

	public MenuItemsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		if (isInEditMode()) {
		}

	}

	/**
	 * Each call inflates and appends a fresh menu_items layout, so calling it twice shows the list
	 * twice.
	 */
	public void init(final ResponseGetMenuOrderDetails responseGetMenuOrderDetails) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.menu_items, null);

		ListView lvMenuItems = (ListView) view.findViewById(R.id.lvMenuItems);
		MenuItemsAdapter menuItemsAdapter = new MenuItemsAdapter(context, responseGetMenuOrderDetails.getMenuOrderItems());

		lvMenuItems.setAdapter(menuItemsAdapter);

		TextView tvPriceSummary = (TextView) view.findViewById(R.id.tvPriceSummary);
		TextView tvCountSummary = (TextView) view.findViewById(R.id.tvCountSummary);

		// The price goes through Utils.priceToView for display, while the count is shown as a
		// plain integer.
		tvPriceSummary.setText(Utils.priceToView(responseGetMenuOrderDetails.getPriceSummary()));
		tvCountSummary.setText(Integer.toString(responseGetMenuOrderDetails.getCountSummary()));

		addView(view);
	}

}
