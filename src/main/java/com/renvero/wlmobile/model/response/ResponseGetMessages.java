/*
 * Carries one GetMessages reply: a status id and its text, the parsed messages, and lastId. Every
 * field has a setter, so the reply is filled field by field.
 */
package com.renvero.wlmobile.model.response;

import com.renvero.wlmobile.model.ModelMessage;

import java.util.ArrayList;

/**
 * Built by DeserializerGetMessages; lastId is the highest message id in the reply.
 */
public class ResponseGetMessages {
	private int statusId;
	private String statusMessage;
	/**
	 * Starts as an empty list, so getMessages is non-null unless setMessages is given null.
	 */
	private ArrayList<ModelMessage> messages = new ArrayList<ModelMessage>();
	/**
	 * Stays 0 when never set.
	 */
	private long lastId;

	public int getStatusId() {
		return statusId;
	}

	public void setStatusId(int statusId) {
		this.statusId = statusId;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	public ArrayList<ModelMessage> getMessages() {
		return messages;
	}

	public void setMessages(ArrayList<ModelMessage> messages) {
		this.messages = messages;
	}

	public long getLastId() {
		return lastId;
	}

	public void setLastId(long lastId) {
		this.lastId = lastId;
	}
}
