/*
 * Registers this device at a location by posting the location guid and the device MAC address to
 * SetLocation, then stores the result. The callback, which must also be a Context, is told when
 * the task starts and then gets either the parsed ResponseSetLocation or a ModelError. On statusId
 * 1 the guid and the mobile device id from the reply are saved to preferences, where
 * TaskGetOrderByTable and TaskPostComplete read the device id back.
 */
package com.renvero.wlmobile.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renvero.wlmobile.model.ModelError;
import com.renvero.wlmobile.model.request.RequestSetLocation;
import com.renvero.wlmobile.model.response.ResponseSetLocation;
import com.renvero.wlmobile.utils.AppSharedPreferences;
import com.renvero.wlmobile.utils.Config;
import com.renvero.wlmobile.utils.ConnectionManager;
import com.renvero.wlmobile.utils.Utils;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;

public class TaskSetLocation extends AsyncTask<Void, Void, ResponseSetLocation> {
	private static final String TAG = TaskSetLocation.class.getSimpleName();

	private final CallbackTaskSetLocation callback;
	private final Context context;
	private final String guid;

	public TaskSetLocation(CallbackTaskSetLocation callback, String guid) {
		super();
		this.callback = callback;
		// Used both for the MAC address lookup and for the preferences written on success; a
		// callback that is not a Context throws ClassCastException here.
		this.context = (Context) callback;
		this.guid = guid;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		callback.onSetLocationPreExecute();
	}

	@Override
	protected ResponseSetLocation doInBackground(Void... params) {
		DefaultHttpClient httpClient = ConnectionManager.getClient();

		HttpPost httpPost = new HttpPost(Config.getApiURL()+"Service.svc/SetLocation");
		httpPost.addHeader(new BasicHeader("Content-Type", "application/json"));

		try {
			RequestSetLocation request = new RequestSetLocation();
			request.setLocationGuid(guid);
			request.setMobileDeviceMACAddress(Utils.getMacAddress(context));

			Log.v(TAG, "Url: " + Config.getApiURL()+"Service.svc/SetLocation");
			Log.v(TAG, "Request: " + request.toJSON());

			// The body comes from RequestSetLocation.toJSON() rather than Gson, so its field names
			// are whatever that method writes.
			StringEntity stringEntity = new StringEntity(request.toJSON());
			httpPost.setEntity(stringEntity);

			HttpResponse response = httpClient.execute(httpPost);

			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity httpEntity = response.getEntity();

				String responseString = EntityUtils.toString(httpEntity);
				Log.v(TAG, "Response: " + responseString);

				Gson gson = new Gson();
				return gson.fromJson(responseString, ResponseSetLocation.class);
			} else {
				// Unlike the success path, a non-200 reply has its body read and logged, and the
				// method still returns null.
				HttpEntity httpEntity = response.getEntity();
				String responseString = EntityUtils.toString(httpEntity);
				Log.v(TAG, "Response: " + responseString);
			}
		} catch (IOException | JsonSyntaxException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(ResponseSetLocation response) {
		if (response == null) {
			ModelError error = new ModelError(9999, "Connection problem");
			callback.onSetLocationError(error);
		} else {
			if (response.getStatusId() == 1) {
				// Preferences are written before the success callback, so the callback can already
				// read the new guid and device id.
				AppSharedPreferences prefs = new AppSharedPreferences(context);
				prefs.setGUID(guid);
				prefs.setDeviceId(response.getMobileDeviceId());

				callback.onSetLocationSuccess(response);
			} else {
				ModelError error = new ModelError(response.getStatusId(), response.getStatusMessage());

				callback.onSetLocationError(error);
			}

			// Runs only for a non-null response, after the callback has been told.
			super.onPostExecute(response);
		}
	}

	public interface CallbackTaskSetLocation {
		void onSetLocationPreExecute();

		void onSetLocationSuccess(ResponseSetLocation responseSetLocation);

		void onSetLocationError(ModelError error);
	}
}
