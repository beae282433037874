/*
 * An activity shown as a dialog that asks for a table name, fetches that table's orders with
 * TaskGetOrderByTable and then lists them. The fetch button is enabled only while the name field
 * holds text. Through the task's callbacks, pre-execute creates and shows a progress dialog, and
 * success or error dismisses it. On success the input controls are hidden and either an
 * empty-table message or the order list appears. A timer then redraws the list every second
 * through the main-thread handler until the activity is destroyed, and a touch-down outside the
 * window closes it.
 */
package com.renvero.wlmobile.dialog;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvero.wlmobile.R;
import com.renvero.wlmobile.model.ModelError;
import com.renvero.wlmobile.model.response.ResponseGetOrdersByTable;
import com.renvero.wlmobile.task.TaskGetOrderByTable;
import com.renvero.wlmobile.utils.OrderByTableAdapter;

import java.util.Timer;
import java.util.TimerTask;

public class DialogFetch extends FragmentActivity implements TaskGetOrderByTable.CallbackTaskGetOrderByTable{
    private DialogProgress progressDialog;
    private TextView tvHeader, tvError;
    private EditText etTableName;
    private Button btFetchOrders;
    private ListView lvOrders;
    private LinearLayout llListHeader;
    /**
     * Assigned only by startTimers, so it stays null until a fetch returns a non-null order list;
     * stopTimers checks for that.
     */
    private Timer timerRefreshOrders;
    /**
     * Code the timer posts and the handler matches to trigger a list redraw.
     */
    private static final int HANDLER_MESSAGE_REFRESH_ORDERS = 1;

    TextWatcher textWatcher = new TextWatcher() {

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {

        }

        // Button state tracks the field's emptiness: typing "5" enables it, and deleting back to
        // "" disables it. Before the first edit the state comes from the layout.
        public void afterTextChanged(Editable s) {
            if (etTableName.getText().toString().length() > 0) {
                btFetchOrders.setEnabled(true);
            } else {
                btFetchOrders.setEnabled(false);
            }
        }

    };

    /**
     * Timer threads cannot touch views, so the timer only sends messages here and invalidateViews
     * runs on the thread that owns this handler's looper.
     */
    protected Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_MESSAGE_REFRESH_ORDERS) {
                lvOrders.invalidateViews();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Lets the window be told about touches that land outside it, which suits the
        // outside-touch close in dispatchTouchEvent.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        setContentView(R.layout.dialog_fetch);

        tvHeader = (TextView) findViewById(R.id.tvHeader);
        tvError = (TextView) findViewById(R.id.tvError);
        etTableName = (EditText) findViewById(R.id.etTableName);
        etTableName.addTextChangedListener(textWatcher);
        btFetchOrders = (Button) findViewById(R.id.btFetchOrders);
        lvOrders = (ListView) findViewById(R.id.lvOrders);
        llListHeader = (LinearLayout) findViewById(R.id.llListHeader);

        btFetchOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click starts a new task with the field's current text.
                new TaskGetOrderByTable(etTableName.getText().toString(), DialogFetch.this).execute();
            }
        });
    }

    @Override
    public void onGetOrderByTableSuccess(ResponseGetOrdersByTable response) {
        // Relies on onGetOrderByTablePreExecute having created progressDialog before this
        // callback.
        progressDialog.dismiss();
        // The header becomes the title label, a space and the entered table name, for example the
        // label followed by " 12".
        tvHeader.setText(getString(R.string.OFTVC_TITLE_LABEL) + " "+ etTableName.getText().toString());
        etTableName.setVisibility(View.GONE);
        btFetchOrders.setVisibility(View.GONE);
        // Only a null list counts as an empty table; a non-null list, even one with no entries,
        // goes to the adapter.
        if (response.getOrders() == null) {
            tvError.setVisibility(View.VISIBLE);
            tvError.setText(getString(R.string.OFTVC_EMPTY_TABLE_VIEW));
        }else {
            OrderByTableAdapter adapter = new OrderByTableAdapter(this, response.getOrders());
            lvOrders.setAdapter(adapter);
            llListHeader.setVisibility(View.VISIBLE);
            // The refresh timer starts only once the list has an adapter to redraw.
            startTimers();
        }
    }

    @Override
    public void onGetOrderByTableError(ModelError error) {
        // Guards against a progress dialog that was never created or is already dismissed.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        // The input controls stay visible here, unlike the success path.
        error.getDialog(this).show();
    }

    @Override
    public void onGetOrderByTablePreExecute() {
        progressDialog = new DialogProgress(this);
        progressDialog.setMessage(getString(R.string.PLEASE_WAIT));
        progressDialog.show();
    }

    // Close the dialog activity when touched outside its bounds
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The decor view's hit rect is compared with the event coordinates. Only an ACTION_DOWN
        // outside it finishes the activity, and every event is still passed on to super.
        Rect dialogBounds = new Rect();
        getWindow().getDecorView().getHitRect(dialogBounds);
        if (!dialogBounds.contains((int) ev.getX(), (int) ev.getY())
                && ev.getAction() == MotionEvent.ACTION_DOWN) {
            finish();
        }
        return super.dispatchTouchEvent( ev );
    }

    /**
     * The first redraw happens immediately (delay 0), then one every 1000 ms. A timer already
     * running is stopped first.
     */
    private void startTimers() {
        stopTimers();
        timerRefreshOrders = new Timer();
        timerRefreshOrders.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(HANDLER_MESSAGE_REFRESH_ORDERS);
            }

        }, 0, 1000);
    }
    private void stopTimers() {
        if (timerRefreshOrders != null) {
            // Cancel stops future runs; startTimers always replaces the field with a fresh Timer.
            timerRefreshOrders.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the timer thread would keep posting redraws after the activity is gone.
        stopTimers();
    }
}
