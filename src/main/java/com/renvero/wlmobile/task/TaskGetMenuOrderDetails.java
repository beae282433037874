/*
 * Loads the items and notes of one order from the GetMenuOrderDetails service off the main thread
 * and reports the parsed result to a callback. The callback is told before the request starts. It
 * then gets either the response, for status 1, or a ModelError holding the server's status and
 * message, or 9999 when nothing could be parsed.
 */
package com.renvero.wlmobile.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renvero.wlmobile.model.ModelError;
import com.renvero.wlmobile.model.response.ResponseGetMenuOrderDetails;
import com.renvero.wlmobile.utils.AppSharedPreferences;
import com.renvero.wlmobile.utils.Config;
import com.renvero.wlmobile.utils.ConnectionManager;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class TaskGetMenuOrderDetails extends AsyncTask<Void, Void, ResponseGetMenuOrderDetails> {
	
	private static final String TAG = TaskGetMenuOrderDetails.class.getSimpleName();
	
	private final Context context;
	private final long orderId;
	private final CallbackTaskGetMenuOrderDetails callback;

	public interface CallbackTaskGetMenuOrderDetails {
		void onGetMenuOrderDetailsPreExecute();

		void onGetMenuOrderDetailsSuccess(ResponseGetMenuOrderDetails response);

		void onGetMenuOrderDetailsError(ModelError error);
	}
	
	public TaskGetMenuOrderDetails(CallbackTaskGetMenuOrderDetails callback, long orderId) {
		this.callback = callback;
		// The callback must be a Context because doInBackground reads preferences through it;
		// otherwise this cast throws ClassCastException.
		this.context = (Context) callback;
		this.orderId = orderId;
	}

	@Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Unlike TaskGetAll, this task always calls the pre-execute callback.
        callback.onGetMenuOrderDetailsPreExecute();
    }
	
	@Override
	protected ResponseGetMenuOrderDetails doInBackground(Void... params) {

		DefaultHttpClient httpclient = ConnectionManager.getClient();
		AppSharedPreferences pref = new AppSharedPreferences(context);

		// Sends the saved device id as iPadId, together with the order id and the config security
		// key.
		HttpGet httpget = new HttpGet(Config.getApiURL()+"Service.svc/GetMenuOrderDetails?securityKey=" + Config.WS_SECURITY_KEY + "&orderId="+this.orderId + "&iPadId=" + pref.getDeviceId());

		Log.v(TAG, "URL:" + httpget.getURI());

		try {

			HttpResponse response = httpclient.execute(httpget);

			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				String str = EntityUtils.toString(entity);

				str = str.replaceAll("&#39;", "'");
				Gson gson = new Gson();
				// Gson returns null for an empty body, and onPostExecute reports that as 9999 too.
				return gson.fromJson(str, ResponseGetMenuOrderDetails.class);
			}

		} catch (IOException | JsonSyntaxException e) {
			e.printStackTrace();
		}

		// null means a non-200 status, an IOException or a body that isn't JSON, reported as error
		// 9999.
		return null;
	}
	
	@Override
	protected void onPostExecute(ResponseGetMenuOrderDetails response) {
		if (response == null) {
			ModelError error = new ModelError(9999,
					"Connection problem");
			callback.onGetMenuOrderDetailsError(error);
		} else {
			// Only status 1 counts as success; any other status passes the server's id and message
			// through.
			if (response.getStatusId() == 1) {
									
				callback.onGetMenuOrderDetailsSuccess(response);
				
			} else {
				ModelError error = new ModelError(
						response.getStatusId(),
						response.getStatusMessage());
				callback.onGetMenuOrderDetailsError(error);
			}
			super.onPostExecute(response);
		}
	}
	
}
