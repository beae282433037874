/*
 * An activity shown as a dialog that displays one order looked up by id in ApplicationData: its
 * table, message, section and elapsed wait time. For menu orders it also shows the items and notes
 * loaded by TaskGetMenuOrderDetails. A one-second timer posts to a main-thread handler that
 * rewrites the wait time and colours it by the section's warning and goal thresholds. The complete
 * button returns the order id as the result code. The blockNotification flag decides whether a
 * pause adds a notification icon; resuming always removes it.
 */
package com.renvero.wlmobile.dialog;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.renvero.wlmobile.R;
import com.renvero.wlmobile.component.MenuItemsView;
import com.renvero.wlmobile.model.ModelError;
import com.renvero.wlmobile.model.ModelOrder;
import com.renvero.wlmobile.model.response.ResponseGetMenuOrderDetails;
import com.renvero.wlmobile.model.response.ResponseSimple;
import com.renvero.wlmobile.task.TaskGetMenuOrderDetails;
import com.renvero.wlmobile.task.TaskPostComplete;
import com.renvero.wlmobile.utils.AppNotification;
import com.renvero.wlmobile.utils.ApplicationData;

import java.util.Timer;
import java.util.TimerTask;

public class DialogOrderInfo extends FragmentActivity implements TaskPostComplete.CallbackTaskPostComplete, TaskGetMenuOrderDetails.CallbackTaskGetMenuOrderDetails {
    /**
     * Key under which the caller passes the order id as a long; when the extra is absent, 0 is
     * looked up.
     */
    public static final String INTENT_EXTRA_ORDER_ID = "INTENT_EXTRA_ORDER_ID";
    private static final String TAG = DialogOrderInfo.class.getSimpleName();
    private ModelOrder order;
    private Timer timerRefreshTime;
    private static final int HANDLER_MESSAGE_REFRESH_TIME = 1;
    private TextView tvNote, tvTimeElapsed;
    private MenuItemsView menuItemsView;
    /**
     * Set true before finish on the complete, back-key and missing-order paths, so the pause that
     * follows adds no notification icon. Any other pause adds one.
     */
    private boolean blockNotification = false;
    private ProgressBar pbMenuItems;
    private TableRow trNote;

    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_MESSAGE_REFRESH_TIME) {
                Log.v(TAG, "getwaittime:" + order.getWaitTime());
                tvTimeElapsed.setText(order.getWaitTime());
                // Elapsed whole seconds since the order started, with truncating division: 90 999
                // ms gives 90.
                long orderSeconds = (System.currentTimeMillis() - order.getStartTimeMiliseconds()) / 1000;
                // The checks run in order, so the first threshold exceeded decides the colour.
                // With thresholds 60, 120 and 300, an order at 90 s fails the first test, passes
                // the second and gets secondWarningTime. At 300 s or more it gets afterGoalTime.
                if (orderSeconds < order.getSection().getFirstWarningTime()) {
                    tvTimeElapsed.setTextColor(getResources().getColor(R.color.firstWarningTime));
                }else if (orderSeconds < order.getSection().getSecondWarningTime()) {
                    tvTimeElapsed.setTextColor(getResources().getColor(R.color.secondWarningTime));
                }else if (orderSeconds < order.getSection().getGoalTime()) {
                    tvTimeElapsed.setTextColor(getResources().getColor(R.color.goalTime));
                }else {
                    tvTimeElapsed.setTextColor(getResources().getColor(R.color.afterGoalTime));
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_order_info);

        order = ApplicationData.getOrderById(getIntent().getLongExtra(INTENT_EXTRA_ORDER_ID, 0));
        if (order == null) {
            // finish does not stop onCreate, but nothing else runs because the remaining setup
            // sits in the else branch. The timer is never created, which is why onDestroy checks
            // for null.
            blockNotification = true;
            finish();
        }else {
            TextView tvTableName = (TextView) findViewById(R.id.tvTableName);
            TextView tvMessage = (TextView) findViewById(R.id.tvMessage);
            tvTimeElapsed = (TextView) findViewById(R.id.tvTimeElapsed);
            TextView tvSection = (TextView) findViewById(R.id.tvSection);
            tvNote = (TextView) findViewById(R.id.tvNote);
            trNote = (TableRow) findViewById(R.id.trNote);
            Button btCompleteRequest = (Button) findViewById(R.id.btCompleteRequest);
            pbMenuItems = (ProgressBar) findViewById(R.id.pbMenuItems);
            menuItemsView = (MenuItemsView) findViewById(R.id.menuItemsView);

            tvTableName.setText(order.getTableName());
            tvMessage.setText(order.getMessage());
            tvTimeElapsed.setText(order.getWaitTime());
            tvSection.setText(order.getSection().getName());
            btCompleteRequest.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    blockNotification = true;
                    // The long order id is narrowed to an int result code, so ids beyond the int
                    // range do not survive the cast intact.
                    setResult((int) order.getOrderId(), getIntent());
                    finish();
                }
            });
            // The first tick fires immediately, then once a second.
            startTimers();

            if (order.isMenuOrder()) {
                // Only menu orders fetch details; the button label differs to match.
                new TaskGetMenuOrderDetails(this, order.getOrderId()).execute();
                btCompleteRequest.setText(getString(R.string.ODVC_COMPLETE_MENU_REQUEST_BUTTON_TITLE));
            }else {
                btCompleteRequest.setText(getString(R.string.ODVC_COMPLETE_REQUEST_BUTTON_TITLE));
            }
        }
    }

    private void startTimers() {
        timerRefreshTime = new Timer();
        timerRefreshTime.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(HANDLER_MESSAGE_REFRESH_TIME);
            }
        }, 0, 1000);

    }

    @Override
    public void onPostCompleteSuccess(ResponseSimple response, long orderId) {
        // Finishes without setting blockNotification, so unless it is already set, the following
        // pause adds a notification icon.
        finish();
    }

    @Override
    public void onPostCompleteError(ModelError error) {

    }

    @Override
    public void onPostCompletePreExecute() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving through the flagged exits adds no icon; any other pause, such as switching apps,
        // adds one.
        if (!blockNotification) {
            AppNotification.addNotificationIcon(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so an icon added by an earlier pause is
        // cleared.
        AppNotification.removeNotificationIcon(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the order was missing and startTimers never ran.
        if (timerRefreshTime != null) {
            timerRefreshTime.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // Only the first back event of a press is consumed here. Repeats and all other keys go to
        // super, whose result is returned.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            Log.v(TAG, "Button back");
            blockNotification = true;
            finish();
        }else{
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    // Close the dialog activity when touched outside its bounds
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Same outside-touch close as DialogFetch; this path leaves blockNotification unchanged.
        Rect dialogBounds = new Rect();
        getWindow().getDecorView().getHitRect(dialogBounds);
        if (!dialogBounds.contains((int) ev.getX(), (int) ev.getY())
                && ev.getAction() == MotionEvent.ACTION_DOWN) {
            finish();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onGetMenuOrderDetailsSuccess(ResponseGetMenuOrderDetails response) {
        pbMenuItems.setVisibility(View.GONE);
        // The notes row is shown only for non-null notes; otherwise it keeps its layout
        // visibility.
        if (response.getNotes() != null) {
            trNote.setVisibility(View.VISIBLE);
            tvNote.setText(response.getNotes());
        }
        menuItemsView.init(response);
    }

    @Override
    public void onGetMenuOrderDetailsError(ModelError error) {
        // The spinner is hidden, and the error itself is not shown.
        pbMenuItems.setVisibility(View.GONE);
    }

    @Override
    public void onGetMenuOrderDetailsPreExecute() {
        pbMenuItems.setVisibility(View.VISIBLE);
    }
}
