/*
 * Fetches the orders of one table from the GetOrdersByTable service and passes the outcome to a
 * callback that must also be a Context. onPreExecute notifies the callback, doInBackground runs
 * the GET and the Gson parse off the UI thread, and onPostExecute reports either success with
 * enriched orders or a ModelError. Only statusId 1 counts as success.
 */
package com.renvero.wlmobile.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renvero.wlmobile.model.ModelError;
import com.renvero.wlmobile.model.ModelOrder;
import com.renvero.wlmobile.model.response.ResponseGetOrdersByTable;
import com.renvero.wlmobile.utils.AppSharedPreferences;
import com.renvero.wlmobile.utils.ApplicationData;
import com.renvero.wlmobile.utils.Config;
import com.renvero.wlmobile.utils.ConnectionManager;
import com.renvero.wlmobile.utils.Utils;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class TaskGetOrderByTable extends AsyncTask<Void, Void, ResponseGetOrdersByTable> {
	private static final String TAG = TaskGetOrderByTable.class.getSimpleName();

	private final CallbackTaskGetOrderByTable callback;
	private final Context context;

	private final String tableName;

	public TaskGetOrderByTable(String tableName, CallbackTaskGetOrderByTable callback) {
		super();
		this.tableName = tableName;
		this.callback = callback;
		// A callback that is not a Context fails here with ClassCastException; the Context is
		// needed to read the device id from preferences.
		this.context = (Context) callback;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		callback.onGetOrderByTablePreExecute();
	}

	@Override
	protected ResponseGetOrdersByTable doInBackground(Void... params) {
		DefaultHttpClient httpClient = ConnectionManager.getClient();
		AppSharedPreferences prefs = new AppSharedPreferences(context);

		try {
			// Only tableName is URL-encoded, so a table named "A 1" is sent as "A+1"; the security
			// key and device id are appended as they are.
			HttpGet httpget = new HttpGet(Config.getApiURL()+"Service.svc/GetOrdersByTable?securityKey=" + Config.WS_SECURITY_KEY + "&deviceId=" + prefs.getDeviceId() + "&tableName=" + URLEncoder.encode(tableName, "UTF-8"));
			Log.v(TAG, "URL:" + httpget.getURI());

			HttpResponse response = httpClient.execute(httpget);

			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity httpEntity = response.getEntity();

				String responseString = EntityUtils.toString(httpEntity);
				// The HTML apostrophe entity is turned back into a plain quote before parsing, so
				// "Terrace&#39;s" reaches Gson as "Terrace's".
				responseString = responseString.replaceAll("&#39;", "'");

				Gson gson = new Gson();

				return gson.fromJson(responseString, ResponseGetOrdersByTable.class);
			}
		} catch (IOException | JsonSyntaxException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(ResponseGetOrdersByTable response) {
		super.onPostExecute(response);

		// Null covers network failure, non-200 status, bad URI and a body that isn't JSON alike,
		// all reported as code 9999.
		if (response == null) {
			ModelError error = new ModelError(9999, "Connection problem");

			callback.onGetOrderByTableError(error);
		} else {
			if (response.getStatusId() == 1) {

				if(response.getOrders() != null) {
					// Orders are changed in place before the success call, so the callback already
					// sees section and start time set on each item.
					checkData(response.getOrders());
				}

				callback.onGetOrderByTableSuccess(response);
			} else {
				ModelError error = new ModelError(response.getStatusId(), response.getStatusMessage());

				callback.onGetOrderByTableError(error);
			}
		}
	}

	/**
	 * For each order, looks up the section by table id and converts the start time string to
	 * milliseconds plus ApplicationData.getDiffTime(); a parsed 1,000,000 ms with a diff of 5,000
	 * gives 1,005,000.
	 */
	private void checkData(ArrayList<ModelOrder> list) {
		for (ModelOrder item : list) {
			item.setSection(ApplicationData.getSectionByTableId(item.getTableId()));

			try {
				item.setStartTimeMiliseconds(Utils.serverDateFormat.parse(item.getStartTime()).getTime() + ApplicationData.getDiffTime());
			} catch (ParseException e) {
				// A start time that cannot be parsed gives 0 instead of ending the loop, so later
				// orders are still handled.
				item.setStartTimeMiliseconds(0);
				e.printStackTrace();
			}
		}
	}



	public interface CallbackTaskGetOrderByTable {
		void onGetOrderByTablePreExecute();

		void onGetOrderByTableSuccess(ResponseGetOrdersByTable response);

		void onGetOrderByTableError(ModelError error);
	}
}
