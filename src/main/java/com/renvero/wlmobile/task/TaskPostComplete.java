/*
 * Reports one order as completed to the PostCompleteRequest service and routes the outcome to a
 * callback that must also be a Context. onPreExecute signals the start, doInBackground builds a
 * JSON request from the order id plus the device id and PIN stored in preferences, and
 * onPostExecute maps the parsed reply to success or error. The order id is handed back on success
 * so the caller can tell which order finished.
 */
package com.renvero.wlmobile.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renvero.wlmobile.model.ModelError;
import com.renvero.wlmobile.model.request.RequestPostComplete;
import com.renvero.wlmobile.model.response.ResponseSimple;
import com.renvero.wlmobile.utils.AppSharedPreferences;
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

public class TaskPostComplete extends AsyncTask<Void, Void, ResponseSimple> {
	private static final String TAG = TaskPostComplete.class.getSimpleName();
	private final CallbackTaskPostComplete callback;
	private final Context context;
	private final long orderId;

	public TaskPostComplete(long orderId, CallbackTaskPostComplete callback) {
		super();
		this.callback = callback;
		// Needed only to open AppSharedPreferences in doInBackground; a callback that is not a
		// Context throws ClassCastException at construction.
		this.context = (Context) callback;

		this.orderId = orderId;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		callback.onPostCompletePreExecute();
	}

	@Override
	protected ResponseSimple doInBackground(Void... params) {
		DefaultHttpClient httpClient = ConnectionManager.getClient();

		HttpPost httpPost = new HttpPost(Config.getApiURL()+"Service.svc/PostCompleteRequest");

		httpPost.addHeader(new BasicHeader("Content-Type", "application/json"));

		try {
			Gson gson = new Gson();

			AppSharedPreferences prefs = new AppSharedPreferences(context);

			RequestPostComplete request = new RequestPostComplete();
			request.setOrderId(orderId);
			// Device id and PIN are read fresh for each request, so a value saved in preferences
			// applies to the next task run.
			request.setMobileDeviceId(prefs.getDeviceId());
			request.setPinNumber(prefs.getPIN());

			// Only the order id is logged; the request body with the PIN is not written out.
			Log.v(TAG, "Request: orderId=" + orderId);
			StringEntity stringEntity = new StringEntity(gson.toJson(request));
			httpPost.setEntity(stringEntity);

			HttpResponse response = httpClient.execute(httpPost);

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
		// Null means an IOException, a non-200 status or a body that isn't JSON, all reported as
		// code 9999.
		if (response == null) {
			ModelError error = new ModelError(9999, "Connection problem");
			callback.onPostCompleteError(error);
		} else {

			/*
			 * Sunt doua statusuri pentru success: 1 si 1009
			 */

			if (response.getStatusId() == 1 || response.getStatusId() == 1009) {
				// Both accepted statusIds reach the same success call, so a reply with 1009 is not
				// turned into a ModelError.
				callback.onPostCompleteSuccess(response, orderId);
			} else {
				ModelError error = new ModelError(response.getStatusId(), response.getStatusMessage());

				callback.onPostCompleteError(error);
			}

			// The superclass hook runs only when a response exists, and after the callback.
			super.onPostExecute(response);
		}

	}

	public interface CallbackTaskPostComplete {
		void onPostCompletePreExecute();

		void onPostCompleteSuccess(ResponseSimple responseComplete, long orderId);

		void onPostCompleteError(ModelError error);
	}
}
