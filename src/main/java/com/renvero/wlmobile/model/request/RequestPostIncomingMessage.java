/*
 * Builds the JSON body of an incoming-message post. toJSON fills content with a deviceId pair and
 * a buttonNumber pair, then serializes the whole object with Gson. Protocol 1, the config security
 * key and a fixed Node block are written alongside those pairs.
 */
package com.renvero.wlmobile.model.request;

import com.google.gson.Gson;
import com.renvero.wlmobile.utils.Config;

import java.util.ArrayList;

public class RequestPostIncomingMessage {
	/**
	 * The list is created once in the constructor and reused by later toJSON calls, so the same
	 * object can be serialized again.
	 */
	private ArrayList<KeyValue> content;
	private String securityKey = Config.WS_SECURITY_KEY;
	private int protocol = 1;
	private Node node = new Node();

	public RequestPostIncomingMessage() {
		this.content = new ArrayList<KeyValue>();

	}

	/**
	 * Each call replaces content with these two entries. Gson reads fields, so securityKey,
	 * protocol and node are written with their defaults.
	 */
	public String toJSON(String deviceId, String buttonNumber) {
		content.clear();

		KeyValue keyValue = new KeyValue();
		keyValue.setKey("deviceId");
		keyValue.setValue(deviceId);
		content.add(keyValue);

		KeyValue keyValue2 = new KeyValue();
		keyValue2.setKey("buttonNumber");
		keyValue2.setValue(buttonNumber);
		content.add(keyValue2);

		Gson gson = new Gson();

		return gson.toJson(this);
	}

	/**
	 * Fixed node block whose two fields have no setters, so every request from this class carries
	 * the same node values.
	 */
	public class Node {
		private String nodeId = "000DB91D5D90";
		private String address = "TestAdr";

		public Node() {

		}
	}

	/**
	 * Written as an object with key and value fields, in the order toJSON adds the entries:
	 * deviceId first, then buttonNumber.
	 */
	public class KeyValue {
		private String key;
		private String value;

		public KeyValue() {

		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

	}

	
}
