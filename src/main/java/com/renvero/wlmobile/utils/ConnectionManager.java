package com.renvero.wlmobile.utils;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

/**
 * Holds the one HTTP client of the app. Its pooled connection manager lets several AsyncTasks use
 * it at once.
 */
public class ConnectionManager {
	private static DefaultHttpClient client;

	public static synchronized DefaultHttpClient getClient() {
		if (client == null) {
			client = new DefaultHttpClient(new PoolingClientConnectionManager());
		}
		return client;
	}
}
