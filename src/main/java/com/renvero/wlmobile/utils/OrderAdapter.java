/*
 * Builds list rows from ApplicationData's shared order list instead of keeping its own copy, so
 * the count and items reflect that list at each call. Each row shows the table name, message and
 * wait time. Its background is picked by comparing how long the order has been open with its
 * section's three time thresholds. Four drawable families are chosen by whether the order is a
 * menu order and whether it is a table group. Recycled row views are reused through a ViewHolder
 * kept as the view's tag.
 */
package com.renvero.wlmobile.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvero.wlmobile.R;
import com.renvero.wlmobile.model.ModelOrder;

public class OrderAdapter extends BaseAdapter {
	private final Context context;

    public OrderAdapter(Context context) {
        this.context = context;
    }
    
	@Override
	public int getCount() {
		return ApplicationData.getOrders().size();
	}

	@Override
	public ModelOrder getItem(int position) {
		return ApplicationData.getOrders().get(position);
	}

	/**
	 * Uses the order's own id as the row id, so the id stays tied to the order rather than to its
	 * position in the list.
	 */
	@Override
	public long getItemId(int position) {
		return ApplicationData.getOrders().get(position).getOrderId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ModelOrder order = getItem(position);
		ViewHolder holder;
		
		// Inflates a row and looks up its child views only for new rows. Recycled rows get their
		// holder back from the tag, which avoids repeated findViewById calls.
		if(convertView==null){
			// Inflated with a null parent, so the list does not supply layout parameters for the
			// row's root.
			convertView = LayoutInflater.from(context).inflate(R.layout.order_item, null);
			holder = new ViewHolder();
			holder.ivBackground = (ImageView) convertView.findViewById(R.id.ivBackground);
			holder.tvTableName = (TextView) convertView.findViewById(R.id.tvTableName);
			holder.tvMessage = (TextView) convertView.findViewById(R.id.tvMessage);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tvTableName.setText(order.getTableName());
		holder.tvMessage.setText(order.getMessage());
		holder.tvTime.setText(order.getWaitTime());
		
		// Whole seconds since the order started, measured on the phone clock with integer
		// division; for example, a start 95,400 ms ago gives 95.
		long orderSeconds = (System.currentTimeMillis() - order.getStartTimeMiliseconds())/1000L;
		
		// The thresholds are checked in turn with strict less-than. With first 60, second 120 and
		// goal 180 seconds, 59 is green, 60 is yellow, 150 is orange and 180 or more is red.
		if(order.isMenuOrder() && !order.isTableGroup()){
			if(orderSeconds < order.getSection().getFirstWarningTime()){
				holder.ivBackground.setBackgroundResource(R.drawable.order_menu_green);
			} else if(orderSeconds < order.getSection().getSecondWarningTime()){
				holder.ivBackground.setBackgroundResource(R.drawable.order_menu_yellow);
			} else if(orderSeconds < order.getSection().getGoalTime()){
				holder.ivBackground.setBackgroundResource(R.drawable.order_menu_orange);
			} else {
				holder.ivBackground.setBackgroundResource(R.drawable.order_menu_red);
			}
		} else if(order.isMenuOrder() && order.isTableGroup()){
			if(orderSeconds < order.getSection().getFirstWarningTime()){
				holder.ivBackground.setBackgroundResource(R.drawable.order_group_menu_green);
			} else if(orderSeconds < order.getSection().getSecondWarningTime()){
				holder.ivBackground.setBackgroundResource(R.drawable.order_group_menu_yellow);
			} else if(orderSeconds < order.getSection().getGoalTime()){
				holder.ivBackground.setBackgroundResource(R.drawable.order_group_menu_orange);
			} else {
				holder.ivBackground.setBackgroundResource(R.drawable.order_group_menu_red);
			}
		} else if(!order.isMenuOrder() && order.isTableGroup()){
			if(orderSeconds < order.getSection().getFirstWarningTime()){
				holder.ivBackground.setBackgroundResource(R.drawable.order_group_green);
			} else if(orderSeconds < order.getSection().getSecondWarningTime()){
				holder.ivBackground.setBackgroundResource(R.drawable.order_group_yellow);
			} else if(orderSeconds < order.getSection().getGoalTime()){
				holder.ivBackground.setBackgroundResource(R.drawable.order_group_orange);
			} else {
				holder.ivBackground.setBackgroundResource(R.drawable.order_group_red);
			}
		} else {
			if(orderSeconds < order.getSection().getFirstWarningTime()){
				holder.ivBackground.setBackgroundResource(R.drawable.order_green);
			} else if(orderSeconds < order.getSection().getSecondWarningTime()){
				holder.ivBackground.setBackgroundResource(R.drawable.order_yellow);
			} else if(orderSeconds < order.getSection().getGoalTime()){
				holder.ivBackground.setBackgroundResource(R.drawable.order_orange);
			} else {
				holder.ivBackground.setBackgroundResource(R.drawable.order_red);
			}
		}
		
		return convertView;
	}
	
	/**
	 * Caches one row's four child views, so rebinding a recycled row only sets its text and
	 * background.
	 */
	class ViewHolder {
		ImageView ivBackground;
		TextView tvTableName;
		TextView tvMessage;
		TextView tvTime;
		
	}
}
