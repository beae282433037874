/*
 * Fetches everything the app shows for an employee PIN in one GetAll call off the main thread,
 * then stores the result and reports to a callback on the main thread. doInBackground builds the
 * GET URL from the saved GUID and device id, parses the JSON into ResponseGetAll, and re-downloads
 * the company image when its path changed. onPostExecute turns a null reply or a status other than
 * 1 into an error. Otherwise it sets the currency format, time offset, sections and start times,
 * sorts orders by id and publishes them to ApplicationData.
 */
package com.renvero.wlmobile.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renvero.wlmobile.model.ModelError;
import com.renvero.wlmobile.model.ModelMessage;
import com.renvero.wlmobile.model.ModelOrder;
import com.renvero.wlmobile.model.response.ResponseGetAll;
import com.renvero.wlmobile.utils.AppSharedPreferences;
import com.renvero.wlmobile.utils.ApplicationData;
import com.renvero.wlmobile.utils.Config;
import com.renvero.wlmobile.utils.ConnectionManager;
import com.renvero.wlmobile.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;

public class TaskGetAll extends AsyncTask<Void, Void, ResponseGetAll> {

	private static final String TAG = TaskGetAll.class.getSimpleName();

	private final Context context;
	private final CallbackTaskGetAll callback;
	private final boolean showProgressBar;
	private final String pin;
	/**
	 * Read from preferences in the three-argument constructor and taken from the caller in the
	 * four-argument one.
	 */
	private boolean displayAll = false;
	
	/**
	 * Only the first constructor creates it; doInBackground creates it when it is still null.
	 */
	AppSharedPreferences appSharedPreferences;
	
	
	/**
	 * Sorts ascending by id. Equal ids compare as 0, and Collections.sort is stable, so such
	 * entries keep their server order.
	 */
	private Comparator<ModelMessage> COMPARATOR_MESSAGES_ID = new Comparator<ModelMessage>() {
		@Override
		public int compare(ModelMessage m1, ModelMessage m2) {

			return (m1.getId() > m2.getId() ? 1 : (m1.getId() < m2.getId() ? -1
					: 0));
		}
	};

	public interface CallbackTaskGetAll {
		void onGetAllPreExecute();

		void onGetAllSuccess(ResponseGetAll response);

		void onGetAllError(ModelError error);
	}

	public TaskGetAll(CallbackTaskGetAll callback, String pin,
			boolean showProgressBar) {
		this.callback = callback;
		// The callback must also be a Context; otherwise this cast throws ClassCastException.
		this.context = (Context) callback;
		this.pin = pin;
		this.showProgressBar = showProgressBar;
		appSharedPreferences = new AppSharedPreferences(context);
        displayAll = appSharedPreferences.getDisplayAll();
	}
	
	public TaskGetAll(CallbackTaskGetAll callback, String pin,
			boolean showProgressBar, boolean displayAll) {
		this.callback = callback;
		this.context = (Context) callback;
		this.pin = pin;
		this.showProgressBar = showProgressBar;
		this.displayAll = displayAll;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// With showProgressBar false the callback gets no pre-execute call, but success and error
		// are still reported.
		if (showProgressBar) {
			callback.onGetAllPreExecute();
		}
	}

	@Override
	protected ResponseGetAll doInBackground(Void... params) {

		DefaultHttpClient httpclient = ConnectionManager.getClient();
		if (appSharedPreferences == null) {
			appSharedPreferences = new AppSharedPreferences(context);
		}
		// Query values: deviceType 2, the config security key, the saved location GUID and device
		// id, the PIN as given, and displayAll written as true or false.
		HttpGet httpget = new HttpGet(Config.getApiURL()+"Service.svc/GetAll?deviceType=2&securityKey=" + Config.WS_SECURITY_KEY + "&locationGUID="
				+ appSharedPreferences.getGUID()+"&mobileDeviceId="+appSharedPreferences.getDeviceId()+"&employeePin="+pin+"&displayAll="+displayAll);

		// the employee PIN is masked in the log
		Log.v(TAG, "URL:" + String.valueOf(httpget.getURI()).replace("employeePin=" + pin, "employeePin=***"));
		ResponseGetAll getAll;
		try {

			HttpResponse response = httpclient.execute(httpget);

			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				String str = EntityUtils.toString(entity);

				Log.v(TAG, "response: " + str);
				// Turns the HTML apostrophe entity back into a plain apostrophe before parsing;
				// the body is logged before and after.
				str = str.replaceAll("&#39;", "'");
				Log.v(TAG, "response: " + str);
				Gson gson = new Gson();
				getAll = gson.fromJson(str, ResponseGetAll.class);
				
				if (getAll != null && getAll.getStatusId() == 1) {
					if (getAll.getCompanyInfo().getImagePath() != null) {
						// only download the company image when its path changed
						if (!appSharedPreferences.getImagePath().equals(
								getAll.getCompanyInfo().getImagePath())) {
							// Runs synchronously on this background thread and writes to image.jpg
							// in the app's files directory before the reply is returned. A failed
							// download is only printed.
							downloadFile(getAll.getCompanyInfo().getImagePath(),
									"image.jpg");
						}
					}
				}

				// Any 200 reply is returned whatever its statusId; onPostExecute turns a status
				// other than 1 into an error, and an empty body (null) into error 9999.
				return getAll;

			}

		} catch (IOException | JsonSyntaxException e) {
			e.printStackTrace();
		}

		// null means a non-200 status, an IOException or a body that isn't JSON; onPostExecute
		// reports it as error 9999.
		return null;
	}

	@Override
	protected void onPostExecute(ResponseGetAll response) {
		// Runs on the main thread, so ApplicationData and the callback are only touched from
		// there.
		if (response == null) {
			ModelError error = new ModelError(9999, "Connection problem");
			callback.onGetAllError(error);
		} else {
			if (response.getStatusId() == 1) {
				// Must run before publishing, because it sets the currency format and time offset
				// and fills each order's section and start time.
				checkData(response);
				// Sorts in place, so ApplicationData and the callback's response share the same
				// ordered list.
				Collections.sort(response.getOrdersInfo().getOrders(),
						COMPARATOR_MESSAGES_ID);
				ApplicationData.setOrders(response.getOrdersInfo().getOrders());
				ApplicationData.setSections(response.getOrdersInfo()
						.getSections());				
				ApplicationData.setEmployeeName(response.getEmployeeName());
				ApplicationData.setStatistic(response.getStatisticsInfo());
				callback.onGetAllSuccess(response);
			} else {
				ModelError error = new ModelError(response.getStatusId(),
						response.getStatusMessage());
				callback.onGetAllError(error);
			}
			super.onPostExecute(response);
		}

	}

	
	/**
	 * Gets the offset from Utils.calculateDiffTime for the company's current local time and stores
	 * it. Then, for each order, it looks up the section by table id and sets the start time to the
	 * parsed server time plus that offset. An unparseable start time becomes 0, and the loop goes
	 * on to the next order.
	 */
	private void checkData(ResponseGetAll response) {
		checkCurrency(response.getCompanyInfo().getCurrencyCode());
		long differenceTime = Utils.calculateDiffTime(response.getCompanyInfo()
				.getCurrentLocalTime());
		ApplicationData.setDiffTime(differenceTime);

		for (ModelOrder order : response.getOrdersInfo().getOrders()) {
			order.setSection(response.getOrdersInfo().findSectionByTableId(
					order.getTableId()));
			try {
				order.setStartTimeMiliseconds(Utils.serverDateFormat.parse(
						order.getStartTime()).getTime()
						+ differenceTime);
			} catch (ParseException e) {
				order.setStartTimeMiliseconds(0);
				e.printStackTrace();
			}
		}
		Log.v(TAG, "Section:" + response.getOrdersInfo().getSections().size());
	}

	/**
	 * Picks a currency format by comparing currencyCode, case-insensitively, with the part after
	 * the first underscore of each available locale name; for example "us" matches en_US. The
	 * first match wins, and if nothing matches the US format is used. Both paths fix exactly two
	 * fraction digits.
	 */
	private void checkCurrency(String currencyCode) {
		Locale currentLocale;
		Locale[] availableLocales = NumberFormat.getAvailableLocales();

		int count = availableLocales.length;
		for (int i = 0; i < count; ++i) {
			currentLocale = availableLocales[i];
			// Locales without an underscore, such as plain "en", are skipped because they have no
			// part to compare.
			if (currentLocale.toString().contains("_")) {
				String code = currentLocale.toString().toLowerCase()
						.split("_")[1];
				if (code.equals(currencyCode.toLowerCase())) {
					NumberFormat currency = NumberFormat
							.getCurrencyInstance(currentLocale);
					currency.setMaximumFractionDigits(2);
					currency.setMinimumFractionDigits(2);
					ApplicationData.setCurrencyFormat(currency);
					return;
				}
			}
		}
		NumberFormat currency = NumberFormat.getCurrencyInstance(Locale.US);
		currency.setMaximumFractionDigits(2);
		currency.setMinimumFractionDigits(2);
		ApplicationData.setCurrencyFormat(currency);
	}

	/**
	 * Reads the whole response into memory one byte at a time through a buffered stream, in a
	 * buffer that starts at 50 bytes and grows. It then writes the bytes to fileName under the
	 * app's files directory, replacing any earlier file. An IOException is only printed; if
	 * reading fails, nothing is written.
	 */
	public void downloadFile(String path, String fileName) {
		try {

			URL url = new URL(path);
			File file = new File(context.getFilesDir(), fileName);

			/* Open a connection to that URL. */
			URLConnection ucon = url.openConnection();

			/*
			 * Define InputStreams to read from the URLConnection.
			 */
			InputStream is = ucon.getInputStream();

			/*
			 * Read bytes to the Buffer until there is nothing more to read(-1).
			 */
			ByteArrayBuffer baf = new ByteArrayBuffer(50);
			try (BufferedInputStream bis = new BufferedInputStream(is)) {
				int current = 0;
				while ((current = bis.read()) != -1) {
					baf.append((byte) current);
				}
			}

			/* Write the bytes read to the file. */
			try (FileOutputStream fos = new FileOutputStream(file)) {
				fos.write(baf.toByteArray());
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
