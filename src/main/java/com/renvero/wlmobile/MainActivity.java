/*
 * Shows the live order list in a grid with wait-time statistics and keeps it current through
 * timers that post codes to a main-thread Handler. One timer redraws the grid every second, one
 * polls for messages every 5 s, and one reloads everything every 5 minutes. Polled messages add
 * orders, delete completed ones, update statistics or request a reload, all through the shared
 * ApplicationData. When launched with the get-all extra, the timers start only after the first
 * full load succeeds, and a failed full load logs the user out. activityPaused and
 * blockNotification decide when notifications and the status icon appear.
 */
package com.renvero.wlmobile;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renvero.wlmobile.component.SeekBarAsSwitch;
import com.renvero.wlmobile.dialog.DialogCustom;
import com.renvero.wlmobile.dialog.DialogFetch;
import com.renvero.wlmobile.dialog.DialogOrderInfo;
import com.renvero.wlmobile.dialog.DialogProgress;
import com.renvero.wlmobile.model.ModelError;
import com.renvero.wlmobile.model.ModelMessage;
import com.renvero.wlmobile.model.ModelMessageCompleteOrder;
import com.renvero.wlmobile.model.ModelMessageRefreshData;
import com.renvero.wlmobile.model.ModelOrder;
import com.renvero.wlmobile.model.ModelStatistic;
import com.renvero.wlmobile.model.response.ResponseGetAll;
import com.renvero.wlmobile.model.response.ResponseGetMessages;
import com.renvero.wlmobile.model.response.ResponseSimple;
import com.renvero.wlmobile.task.TaskGetAll;
import com.renvero.wlmobile.task.TaskGetMessages;
import com.renvero.wlmobile.task.TaskLogout;
import com.renvero.wlmobile.task.TaskPostComplete;
import com.renvero.wlmobile.utils.AppNotification;
import com.renvero.wlmobile.utils.AppSharedPreferences;
import com.renvero.wlmobile.utils.ApplicationData;
import com.renvero.wlmobile.utils.Config;
import com.renvero.wlmobile.utils.OrderAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/** Activity with orders. */
public class MainActivity extends FragmentActivity implements
		TaskGetMessages.CallbackTaskGetMessages,
		TaskGetAll.CallbackTaskGetAll,
		TaskPostComplete.CallbackTaskPostComplete {

	private static final String TAG = MainActivity.class.getSimpleName();

	/**
	 * Boolean extra; when true, onCreate loads all data from the server first, otherwise it shows
	 * what ApplicationData already holds.
	 */
	public static final String INTENT_EXTRA_GET_ALL = "INTENT_EXTRA_GET_ALL";

	/**
	 * Codes for handler: the Timer threads only send these, so view updates and task starts run on
	 * the main thread.
	 */
	private static final int HANDLER_MESSAGE_REFRESH_ORDERS = 1;
	private static final int HANDLER_GET_MESSAGES = 2;
	private static final int HANDLER_SHOW_NOTIFICATION = 3;
	private static final int HANDLER_GET_ALL = 4;

	private AppSharedPreferences appSharedPreferences;

	private OrderAdapter adapterOrders;

	private GridView gvOrders;
	private TextView tvStatistic;
	private TextView tvStatisticFirstWarningTime;
	private TextView tvStatisticSecondWarningTime;
	private TextView tvStatisticGoalTime;
	private TextView tvStatisticAfterGoalTime;
	private TextView tvStatisticAverageTime;

	private TextView tvEmployee;

	private Timer timerRefreshOrders;
	private Timer timerGetMessages;
	private Timer timerNotification;
	private Timer timerGetAll;

	private DialogProgress progressDialog;

	private AsyncTask<Void, Void, ResponseGetMessages> taskGetMessages;

	private AlertDialog alertDialog;

	/**
	 * Set just before the activity opens its own screens or logs out, so the next onPause skips
	 * the status icon; onPause resets it.
	 */
	private boolean blockNotification = false;
	/**
	 * True between onPause and onResume; onGetMessagesSuccess uses it to choose repeating
	 * notifications and whether to add or remove the icon.
	 */
	private boolean activityPaused = false;

	private SeekBarAsSwitch toggle_mode;

	private ImageView ivBackground;

	private LinearLayout llToggle;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_activity);

		appSharedPreferences = new AppSharedPreferences(this);
		ivBackground = (ImageView) findViewById(R.id.ivBackground);

		// A non-empty stored path switches to a custom background, whose drawable is read from
		// image.jpg in the app files directory, stretched to fit and drawn at alpha 100 of 255.
		if (appSharedPreferences.getImagePath().length() > 0) {
			ivBackground.setScaleType(ImageView.ScaleType.FIT_XY);
			ivBackground.setImageDrawable(Drawable.createFromPath(new File(getFilesDir(),
					"image.jpg").getAbsolutePath()));
			ivBackground.setAlpha(100);
		} else {
			ivBackground.setImageResource(R.drawable.default_background);
		}

		llToggle = (LinearLayout) findViewById(R.id.llToggle);
		toggle_mode = (SeekBarAsSwitch) findViewById(R.id.toggle_mode);
		if (toggle_mode != null && llToggle != null) {
			// Children 0 and 2 of the toggle layout are the icons on either side of the switch.
			toggle_mode.setLeftIco((ImageView) llToggle.getChildAt(0));
			toggle_mode.setRightIco((ImageView) llToggle.getChildAt(2));
		}
		toggle_mode.setChecked(appSharedPreferences.getDisplayAll());
		toggle_mode
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						toggle_mode.updateSwitch();
						appSharedPreferences.setDisplayAll(toggle_mode
								.isChecked());
						new TaskGetAll(MainActivity.this, appSharedPreferences
								.getPIN(), false, toggle_mode.isChecked())
								.execute();
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

					}
				});

		tvStatistic = (TextView) findViewById(R.id.tvStatistic);

		tvEmployee = (TextView) findViewById(R.id.tvEmployee);

		gvOrders = (GridView) findViewById(R.id.gvOrders);

		adapterOrders = new OrderAdapter(MainActivity.this);
		gvOrders.setAdapter(adapterOrders);
		gvOrders.invalidateViews();

		gvOrders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Opening the detail screen pauses this activity, so the flag keeps onPause from
				// posting the icon; the grid item id is passed as the order id, and the result
				// returns in onActivityResult.
				blockNotification = true;
				Intent in = new Intent(MainActivity.this,
						DialogOrderInfo.class);
				in.putExtra(DialogOrderInfo.INTENT_EXTRA_ORDER_ID, id);
				startActivityForResult(in, 1);
			}
		});

		Button btLogout = (Button) findViewById(R.id.btLogout);

		Button btRefreshData = (Button) findViewById(R.id.btRefreshData);

		// The manual refresh button is hidden when the configured API URL equals this fixed value.
		if (Config.getApiURL().equals("http://api.orders.example/")) {
			btRefreshData.setVisibility(View.GONE);
		}

		Button btFetch = (Button) findViewById(R.id.btFetch);

		tvStatisticFirstWarningTime = (TextView) findViewById(R.id.tvFirstWarningTime);
		tvStatisticSecondWarningTime = (TextView) findViewById(R.id.tvSecondWarningTime);
		tvStatisticGoalTime = (TextView) findViewById(R.id.tvGoalTime);
		tvStatisticAfterGoalTime = (TextView) findViewById(R.id.tvAfterGoalTime);
		tvStatisticAverageTime = (TextView) findViewById(R.id.tvAverageTime);

		btLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final DialogCustom dialog = new DialogCustom(MainActivity.this);
				dialog.setTitle(getString(R.string.LOGOUT));
				dialog.setMessage(getString(R.string.MAVC_LOGOUT));

				dialog.setPositiveButton(getString(R.string.YES),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								logout();
							}
						});
				dialog.setNegativeButton(getString(R.string.NO),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});

				dialog.show();
			}
		});

		btRefreshData.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new TaskGetAll(MainActivity.this, appSharedPreferences.getPIN(),
						true).execute();
			}
		});

		btFetch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				blockNotification = true;
				Intent in = new Intent(MainActivity.this, DialogFetch.class);
				startActivity(in);
			}
		});

		boolean getAll = getIntent().getBooleanExtra(INTENT_EXTRA_GET_ALL,
				false);

		// With the extra, employee name, statistics and timers are set in onGetAllSuccess after
		// the load; without it, cached data is shown and timers start now.
		if (getAll) {
			new TaskGetAll(this, appSharedPreferences.getPIN(), true,
					appSharedPreferences.getDisplayAll()).execute();
		} else {
			tvEmployee.setText(ApplicationData.getEmployeeName());
			updateStatistic(ApplicationData.getStatistic());
			startTimers();
		}
	}

	/** Start timers. */
	private void startTimers() {
		// Redraw and order count run every second starting at once; polling starts after 5 s and
		// repeats every 5 s; the full reload runs every 1000 * 60 * 5 = 300000 ms.
		timerRefreshOrders = new Timer();
		timerRefreshOrders.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(HANDLER_MESSAGE_REFRESH_ORDERS);
			}
		}, 0, 1000);

		timerGetMessages = new Timer();
		timerGetMessages.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(HANDLER_GET_MESSAGES);
			}
		}, 5000, 5000);

		timerGetAll = new Timer();
		timerGetAll.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(HANDLER_GET_ALL);
			}
		}, 1000 * 60 * 5, 1000 * 60 * 5);
	}

	/** Stop timers. */
	private void stopTimers() {
		// Timers are null if never started, as on the get-all launch before its load succeeds;
		// cancelled timers stay referenced.
		if (timerRefreshOrders != null) {
			timerRefreshOrders.cancel();
		}
		if (timerGetMessages != null) {
			timerGetMessages.cancel();
		}
		if (timerNotification != null) {
			timerNotification.cancel();
		}
		if (timerGetAll != null) {
			timerGetAll.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopTimers();
		// Clears the shared order data and the status icon as the activity goes away.
		ApplicationData.destroyInstance();
		AppNotification.removeNotificationIcon(this);
	}

	/** Handler for refresh orders, get messages, notifications and get all. */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HANDLER_MESSAGE_REFRESH_ORDERS) {
				gvOrders.invalidateViews();
				tvStatistic.setText(getString(R.string.MAVC_ORDERS)
						+ ApplicationData.getOrders().size());
			} else if (msg.what == HANDLER_GET_MESSAGES) {
				// A new poll starts only if none exists or the last one finished, so slow
				// responses do not stack up parallel requests.
				if (taskGetMessages == null
						|| taskGetMessages.getStatus() == AsyncTask.Status.FINISHED) {
					taskGetMessages = new TaskGetMessages(MainActivity.this,
							MainActivity.this);
					taskGetMessages.execute();
				}
			} else if (msg.what == HANDLER_SHOW_NOTIFICATION) {
				showNotification();
			} else if (msg.what == HANDLER_GET_ALL) {
				// The periodic reload passes no display-all flag, unlike the toggle and the
				// initial load.
				new TaskGetAll(MainActivity.this,
						appSharedPreferences.getPIN(), false).execute();
			}
		}
	};

	@Override
	public void onGetMessagesSuccess(ResponseGetMessages result) {
		Log.v(TAG, "Size messages:" + result.getMessages().size());

		List<ModelMessageCompleteOrder> listCompletedOrders = new ArrayList<>();
		List<ModelOrder> listNewOrders = new ArrayList<>();

		// An empty batch skips straight to the empty-list check below.
		if (result.getMessages().size() != 0) {
			// Counted first to measure growth: 3 orders, a batch adding 2 and completing 1 gives
			// 4, difference 1, so a notification. 2 added and 2 completed gives 0 and none.
			int orderCountBefore = ApplicationData.getOrders().size();

			for (ModelMessage message : result.getMessages()) {
				if (message instanceof ModelOrder) {
					listNewOrders.add((ModelOrder) message);
					// An order already held by id is not added again, though it still goes into
					// listNewOrders.
					if (ApplicationData.getOrderById(((ModelOrder) message)
							.getOrderId()) == null) {
						ApplicationData.addOrder((ModelOrder) message);
					}
				}
				if (message instanceof ModelMessageCompleteOrder) {
					listCompletedOrders
							.add((ModelMessageCompleteOrder) message);
					ApplicationData
							.deleteOrder(((ModelMessageCompleteOrder) message)
									.getOrderId());
				}
				if (message instanceof ModelStatistic) {
					updateStatistic((ModelStatistic) message);
				}
				// Each refresh-data message starts its own full reload task.
				if (message instanceof ModelMessageRefreshData) {
					new TaskGetAll(this, appSharedPreferences.getPIN(), true)
							.execute();
				}
			}

			Log.v(TAG, "Size completed orders:" + listCompletedOrders.size());

			adapterOrders.notifyDataSetChanged();

			if (ApplicationData.getOrders().size() - orderCountBefore > 0) {
				showNotification();

				// In the background the notification repeats every 5 s until onResume or an empty
				// list cancels it; any earlier repeat timer is cancelled first so only one runs.
				if (activityPaused) {
					if (timerNotification != null) {
						timerNotification.cancel();
					}

					timerNotification = new Timer();
					timerNotification.scheduleAtFixedRate(new TimerTask() {
						@Override
						public void run() {
							handler.sendEmptyMessage(HANDLER_SHOW_NOTIFICATION);
						}
					}, 5000, 5000);
				}
			}
		}

		// Runs for empty batches too: with no orders the icon is shown in the background or
		// removed in the foreground, and repeats stop.
		if (ApplicationData.getOrders().size() == 0) {
			if (activityPaused) {
				AppNotification.addNotificationIcon(getApplicationContext());
			} else {
				AppNotification.removeNotificationIcon(this);
			}

			if (timerNotification != null) {
				timerNotification.cancel();
			}
		}
	}

	/**
	 * Poll errors are ignored; the next 5 s tick tries again.
	 */
	@Override
	public void onGetMessagesError(ModelError error) {

	}

	@Override
	public void onGetMessagesPreExecute() {

	}

	@Override
	public void onGetAllSuccess(ResponseGetAll result) {
		tvEmployee.setText(ApplicationData.getEmployeeName());

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		updateStatistic(result.getStatisticsInfo());

		// Both are null only on the get-all launch before its first success, so timers start once;
		// later reloads find them set.
		if (timerRefreshOrders == null && timerGetMessages == null) {
			startTimers();
		}
	}

	@Override
	public void onGetAllError(ModelError error) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		Toast.makeText(MainActivity.this, error.getMessage(),
				Toast.LENGTH_SHORT).show();
		// Any failed full load ends the session and returns to PIN entry.
		logout();
	}

	@Override
	public void onGetAllPreExecute() {
		progressDialog = new DialogProgress(this);
		progressDialog.setMessage(getString(R.string.PLEASE_WAIT));
		progressDialog.show();
	}

	/** Show notification about new orders. */
	private void showNotification() {
		// Vibrates after 0 ms for 2000 ms; auto-cancel removes the notification when tapped.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this).setSmallIcon(R.drawable.icon_notification)
				.setContentTitle("Presto!").setVibrate(new long[] { 0, 2000 })
				.setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
				.setAutoCancel(true).setContentText("New orders");

		Intent resultIntent = new Intent(this, SetLocationActivity.class);

		resultIntent.setAction("android.intent.action.MAIN");
		resultIntent.addCategory("android.intent.category.LAUNCHER");

		TaskStackBuilder stackBuilder = TaskStackBuilder.from(this);
		stackBuilder.addParentStack(MainActivity.class);
		stackBuilder.addNextIntent(resultIntent);

		// Tapping opens SetLocationActivity; notification id 0 makes each call replace the
		// previous notification instead of adding another.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0,
				resultIntent, 0);

		mBuilder.setContentIntent(resultPendingIntent);
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(0, mBuilder.getNotification());
	}

	@Override
	public void onPostCompleteSuccess(ResponseSimple result, long orderId) {
		// The order is removed locally only after the server confirms completion.
		ApplicationData.deleteOrder(orderId);
		adapterOrders.notifyDataSetChanged();
		gvOrders.invalidateViews();

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onPostCompleteError(ModelError error) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		error.getDialog(this).show();
	}

	@Override
	public void onPostCompletePreExecute() {
		progressDialog = new DialogProgress(this);
		progressDialog.setMessage(getString(R.string.PLEASE_WAIT));
		progressDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returned intent, whatever the result code, posts completion for the order id in its
		// extra, 0 if absent; returning without data posts nothing.
		if (data != null) {
			new TaskPostComplete(data.getLongExtra(DialogOrderInfo.INTENT_EXTRA_ORDER_ID, 0),
					this).execute();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();

		activityPaused = true;

		// A pause caused by the app's own screens consumes the flag once; any other pause shows
		// the icon.
		if (!blockNotification) {
			AppNotification.addNotificationIcon(this);
		} else {
			blockNotification = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		activityPaused = false;

		// Returning to the foreground stops repeated notifications and removes the icon.
		if (timerNotification != null) {
			timerNotification.cancel();
		}

		AppNotification.removeNotificationIcon(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back moves the task to the background instead of finishing, so timers and polling keep
		// running; repeated key events get default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			moveTaskToBack(true);
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	/** Update statistic. */
	private void updateStatistic(ModelStatistic statistic) {
		// Each zero value leaves its label unchanged, so it keeps the last non-zero figure shown.
		if (statistic.getValueBeforeFirstWarningTime() != 0) {
			tvStatisticFirstWarningTime.setText(Integer.toString(statistic
					.getValueBeforeFirstWarningTime()));
		}

		if (statistic.getValueBeforeSecondWarningTime() != 0) {
			tvStatisticSecondWarningTime.setText(Integer.toString(statistic
					.getValueBeforeSecondWarningTime()));
		}

		if (statistic.getValueBeforeGoalTime() != 0) {
			tvStatisticGoalTime.setText(Integer.toString(statistic
					.getValueBeforeGoalTime()));
		}

		if (statistic.getValueAfterGoalTime() != 0) {
			tvStatisticAfterGoalTime.setText(Integer.toString(statistic
					.getValueAfterGoalTime()));
		}

		if (statistic.getValueAverage() != 0) {
			tvStatisticAverageTime.setText(statistic.getAverageFormatted());
		}
	}

	/** Logout. */
	private void logout() {
		// Logout is sent without waiting for its result; PIN and display-all are cleared locally,
		// and finish leads to onDestroy, which stops the timers and clears ApplicationData.
		blockNotification = true;
		new TaskLogout(appSharedPreferences.getDeviceId()).execute();
		appSharedPreferences.removePIN();
		appSharedPreferences.setDisplayAll(false);
		startActivity(new Intent(this, SetPinActivity.class));
		finish();
	}
}
