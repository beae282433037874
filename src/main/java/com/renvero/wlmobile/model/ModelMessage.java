package com.renvero.wlmobile.model;

/**
 * One entry of the GetMessages log: its id and the action that produced it.
 */
public class ModelMessage {
	private long id;
	private String action;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setAction(String action) {
		this.action = action;
	}
}
