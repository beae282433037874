/*
 * Wraps the given device id in a RequestLogout, serializes it with Gson and posts it as JSON over
 * the shared ConnectionManager client, parsing a 200 reply into ResponseSimple.
 */
package com.renvero.wlmobile.task;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renvero.wlmobile.model.request.RequestLogout;
import com.renvero.wlmobile.model.response.ResponseSimple;
import com.renvero.wlmobile.utils.Config;
import com.renvero.wlmobile.utils.ConnectionManager;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;

/**
 * Posts the device id to LogOut. There is no callback: the result is the parsed response, or null
 * on IOException, any non-200 status or a body that isn't JSON.
 */
public class TaskLogout extends AsyncTask<Void, Void, ResponseSimple> {
	private static final String TAG = TaskLogout.class.getSimpleName();
	/**
	 * Sent as mobileDeviceId; unlike TaskGetOrderByTable and TaskPostComplete, the id comes from
	 * the caller rather than from preferences.
	 */
	private final long deviceId;

	public TaskLogout(long deviceId){
		super();
		this.deviceId = deviceId;
	}

	@Override
	protected ResponseSimple doInBackground(Void... params) {
		DefaultHttpClient httpClient = ConnectionManager.getClient();

		HttpPost httpPost = new HttpPost(Config.getApiURL()+"Service.svc/LogOut");

		httpPost.addHeader(new BasicHeader("Content-Type", "application/json"));

		try {
			Gson gson = new Gson();

			RequestLogout request = new RequestLogout();
			request.setMobileDeviceId(deviceId);

			// The same Gson instance serializes the request here and parses the reply below.
			String requestJson = gson.toJson(request);
			Log.v(TAG, "request:" + requestJson);

			StringEntity stringEntity = new StringEntity(requestJson);
			httpPost.setEntity(stringEntity);

			// This call blocks the background thread until the server answers or an IOException
			// ends the attempt.
			HttpResponse response = httpClient.execute(httpPost);

			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity httpEntity = response.getEntity();

				String responseJson = EntityUtils.toString(httpEntity);
				Log.v(TAG, "Response:" + responseJson);

				return gson.fromJson(responseJson, ResponseSimple.class);
			} else {
				// Only the fact of a bad status is logged; the body is left unread and the method
				// falls through to return null.
				Log.v(TAG, "Response code error");

			}
		} catch (IOException | JsonSyntaxException e) {
			e.printStackTrace();
		}

		return null;
	}

}
