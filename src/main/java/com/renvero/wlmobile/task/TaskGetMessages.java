/*
 * Polls the push service off the main thread for messages newer than the last stored id.
 * doInBackground parses the reply with the DeserializerGetMessages adapter. onPostExecute picks
 * out the messages that are orders and gives each a section and a device-time start from the
 * offset and sections held in ApplicationData, which TaskGetAll sets. It then advances the stored
 * last id and reports to the callback.
 */
package com.renvero.wlmobile.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.renvero.wlmobile.model.ModelError;
import com.renvero.wlmobile.model.ModelMessage;
import com.renvero.wlmobile.model.ModelOrder;
import com.renvero.wlmobile.model.deserializer.DeserializerGetMessages;
import com.renvero.wlmobile.model.response.ResponseGetMessages;
import com.renvero.wlmobile.utils.AppSharedPreferences;
import com.renvero.wlmobile.utils.ApplicationData;
import com.renvero.wlmobile.utils.Config;
import com.renvero.wlmobile.utils.ConnectionManager;
import com.renvero.wlmobile.utils.Utils;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class TaskGetMessages extends
		AsyncTask<Void, Void, ResponseGetMessages> {

    private final Context context;
	private static final String TAG = TaskGetMessages.class.getSimpleName();
	private final CallbackTaskGetMessages callback;
	
	public interface CallbackTaskGetMessages {
		void onGetMessagesPreExecute();

		void onGetMessagesSuccess(ResponseGetMessages response);

		void onGetMessagesError(ModelError error);
	}
	
    
    /**
     * Shared by doInBackground, which reads the device id and last message id, and onPostExecute,
     * which stores the new last id.
     */
    private final AppSharedPreferences appSharedPreferences;

    /**
     * Takes the context separately, so here the callback need not be a Context.
     */
    public TaskGetMessages(Context context, CallbackTaskGetMessages callback) {
        super();
        this.context = context;
        this.callback = callback;
        appSharedPreferences = new AppSharedPreferences(this.context);
    }

    /**
     * Unlike the other tasks, this one never calls onGetMessagesPreExecute.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected ResponseGetMessages doInBackground(Void... params) {

        DefaultHttpClient httpclient = ConnectionManager.getClient();

        long deviceId = appSharedPreferences.getDeviceId();
        // Uses deviceType 3, where the GetAll request uses 2; lastMessageId is the highest id
        // stored so far.
        HttpGet httpget = new HttpGet(
                Config.getPushURL()
                        + "Service.svc/GetMessages?deviceType=3&deviceId=" + deviceId
                        + "&lastMessageId=" + appSharedPreferences.getLastMessageId()+"&securityKey=" + Config.WS_SECURITY_KEY);

        Log.v(TAG, "URL: " + httpget.getURI());
        try {
            HttpResponse response = httpclient.execute(httpget);

            if (response.getStatusLine().getStatusCode() == 200) {
                Log.v(TAG, "Response code 200");
                HttpEntity entity = response.getEntity();
                String str = EntityUtils.toString(entity);

                Log.v(TAG, "response: " + str);
                str = str.replaceAll("&#39;", "'");
                Log.v(TAG, "response: " + str);
                // The registered adapter builds ResponseGetMessages, whose message list can hold
                // ModelOrder instances that onPostExecute picks out.
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.registerTypeAdapter(ResponseGetMessages.class,
                        new DeserializerGetMessages());
                Gson gson = gsonBuilder.create();
                return gson.fromJson(str, ResponseGetMessages.class);
            }else {
                Log.v(TAG, "Response code error");
            }

        } catch (IOException | JsonSyntaxException e) {
            e.printStackTrace();
        }

        // Reached on a non-200 status, an IOException or a JSON error, and reported as error 9999.
        return null;
    }

    @Override
    protected void onPostExecute(ResponseGetMessages response) {
        super.onPostExecute(response);
        if (response == null) {
			ModelError error = new ModelError(9999,
					"Connection problem");
			callback.onGetMessagesError(error);
		} else {
			if (response.getStatusId() == 1) {
				 Log.v(TAG, "Size messages:" + response.getMessages().size());
					ArrayList<ModelOrder> orders = new ArrayList<ModelOrder>();
					for (ModelMessage message : response.getMessages()) {
						if (message instanceof ModelOrder) {
							orders.add((ModelOrder) message);
						}
					}
					// Runs before the callback, and the list holds the same objects as the
					// response, so the callback's orders already carry section and start time.
					checkData(orders);
					// The stored id only moves forward: with 120 stored, a reply lastId of 118
					// leaves it at 120.
					if (response.getLastId() > appSharedPreferences.getLastMessageId()) {
						appSharedPreferences.setLastMessageId(response.getLastId());
					}
					callback.onGetMessagesSuccess(response);
			} else {
				ModelError error = new ModelError(
						response.getStatusId(),
						response.getStatusMessage());
				callback.onGetMessagesError(error);
			}
			
		}
       
    }

	/**
	 * Same fix-up as in TaskGetAll, but it uses the offset and sections saved in ApplicationData
	 * instead of a fresh reply. An unparseable start time becomes 0.
	 */
	private void checkData(ArrayList<ModelOrder> orders) {
		long differenceTime = ApplicationData.getDiffTime();

		for (ModelOrder order : orders) {
			order.setSection(ApplicationData.getSectionByTableId(order
					.getTableId()));
			try {
				order.setStartTimeMiliseconds(Utils.serverDateFormat.parse(
						order.getStartTime()).getTime()
						+ differenceTime);
			} catch (ParseException e) {
				order.setStartTimeMiliseconds(0);
				e.printStackTrace();
			}
		}
	}

}
