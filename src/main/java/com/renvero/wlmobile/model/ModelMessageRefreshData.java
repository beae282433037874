package com.renvero.wlmobile.model;

/**
 * refreshData message: the data changed on the server and has to be loaded again.
 */
public class ModelMessageRefreshData extends ModelMessage {
	private int type;

	public void setType(int type) {
		this.type = type;
	}
}
