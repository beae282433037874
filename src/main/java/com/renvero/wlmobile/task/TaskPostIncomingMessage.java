/*
 * Posts an incoming-message request to the PostIncomingMessage service and reports the outcome
 * through a callback. The caller passes the callback, which must also be a Context, along with a
 * device id and a button number; onPreExecute announces the start, doInBackground sends JSON and
 * parses a 200 reply into ResponseSimple, and onPostExecute sends statusId 1 to the success method
 * and everything else, null included, to the error method.
 */
package com.renvero.wlmobile.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renvero.wlmobile.model.ModelError;
import com.renvero.wlmobile.model.request.RequestPostIncomingMessage;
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

public class TaskPostIncomingMessage extends AsyncTask<Void, Void, ResponseSimple> {
	private static final String TAG = TaskPostIncomingMessage.class.getSimpleName();

	private final CallbackTaskPostIncomingMessage callback;

	private final Context context;
	private final String deviceId;
	private final String buttonNumber;

	public TaskPostIncomingMessage(CallbackTaskPostIncomingMessage callback, String deviceId, String buttonNumber) {
		super();

		this.callback = callback;
		// The cast throws ClassCastException at construction if the callback is not a Context.
		this.context = (Context) callback;

		this.deviceId = deviceId;
		this.buttonNumber = buttonNumber;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		callback.onPostIncomingMessagePreExecute();
	}

	@Override
	protected ResponseSimple doInBackground(Void... params) {
		DefaultHttpClient httpClient = ConnectionManager.getClient();

		HttpPost httpPost = new HttpPost(Config.getApiURL()+"Service.svc/PostIncomingMessage");
		httpPost.addHeader(new BasicHeader("Content-Type", "application/json"));

		try {
			Gson gson = new Gson();

			RequestPostIncomingMessage request = new RequestPostIncomingMessage();

			Log.v(TAG, "Request:" + gson.toJson(request.toJSON(deviceId, buttonNumber)));
			StringEntity stringEntity = new StringEntity(gson.toJson(request));
			httpPost.setEntity(stringEntity);

			HttpResponse response = httpClient.execute(httpPost);

			// A non-200 status is neither logged nor read; the method falls through to return
			// null.
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity httpEntity = response.getEntity();
				String responseString = EntityUtils.toString(httpEntity);

				Log.v(TAG, "Response:" + responseString);

				return gson.fromJson(responseString, ResponseSimple.class);
			}
		} catch (IOException | JsonSyntaxException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(ResponseSimple response) {
		if (response == null) {
			// A null result comes from an IOException, a non-200 status or a body that isn't JSON,
			// and each is reported with the fixed code 9999 and the message "Connection problem".
			ModelError error = new ModelError(9999, "Connection problem");
			callback.onPostIncomingMessageError(error);
		} else {
			if (response.getStatusId() == 1) {
				callback.onPostIncomingMessageSuccess(response);
			} else {
				// Any statusId other than 1 is forwarded with the server's own message, e.g.
				// statusId 5 becomes ModelError(5, statusMessage).
				ModelError error = new ModelError(response.getStatusId(), response.getStatusMessage());

				callback.onPostIncomingMessageError(error);
			}

			// Runs only for a non-null response, after the callback has been told.
			super.onPostExecute(response);
		}

	}


	/**
	 * Implemented by the Context that starts the task; each method is called on the UI thread.
	 */
	public interface CallbackTaskPostIncomingMessage {
		void onPostIncomingMessagePreExecute();

		void onPostIncomingMessageSuccess(ResponseSimple responseComplete);

		void onPostIncomingMessageError(ModelError error);
	}
}
