/*
 * A Timer thread produces ticks and the main-thread Handler turns each into a toast, since a Toast
 * needs a thread with a looper; preferences are read again on every tick.
 */
package com.renvero.wlmobile;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.renvero.wlmobile.utils.AppSharedPreferences;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A service that nothing binds to. From 5 s after creation until it is destroyed it shows a toast
 * with the stored GUID every 5 s.
 */
public class PrestoService extends Service {

	/**
	 * Only code the Handler acts on; any other message is ignored.
	 */
	private static final int HANDLER_GET_MESSAGES = 1;

	private AppSharedPreferences appSharedPreferences;

	private Timer timerGetMessages;

	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HANDLER_GET_MESSAGES) {

				Toast.makeText(PrestoService.this,
						"Running " + appSharedPreferences.getGUID(),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();

		appSharedPreferences = new AppSharedPreferences(this);

		startTimer();
	}

	@Override
	public void onDestroy() {
		// onCreate always creates the timer, so it is set here; cancelling it stops further
		// toasts.
		timerGetMessages.cancel();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null refuses binding, so the service runs only while started.
		return null;
	}

	private void startTimer() {
		timerGetMessages = new Timer();
		timerGetMessages.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(HANDLER_GET_MESSAGES);
			}
		}, 5000, 5000);
	}
}
