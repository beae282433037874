/*
 * Wraps an AlertDialog built around the dialog_logout layout so callers can fill its header,
 * message and up to two buttons. The dialog is created in the constructor, the setters change
 * views inside that same layout, and the caller shows it through getDialog.
 */
package com.renvero.wlmobile.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvero.wlmobile.R;

public class CustomAlertDialog {

    private final Activity activity;

    private AlertDialog dialog;

    private View view;

    public CustomAlertDialog(final Activity activity) {
        this.activity = activity;
        init();
    }

    /**
     * Calling this again replaces both the view and the dialog, dropping any text and listeners
     * set earlier.
     */
    public void init() {

        // Inflated with a null parent because the AlertDialog becomes its container through
        // setView.
        view = activity.getLayoutInflater().inflate(R.layout.dialog_logout, null);

        dialog = new AlertDialog.Builder(activity)
        .setInverseBackgroundForced(true)
        .setView(view)
        .create();
    }

    public void setHeader(final String message) {
        TextView tvHeader = (TextView) view.findViewById(R.id.tvHeader);
        tvHeader.setText(message);
    }

    public void setMessage(final String message) {
        TextView tvMessage = (TextView) view.findViewById(R.id.tvMessage);
        tvMessage.setText(message);
    }

    /**
     * The button is made visible only when it is set, so an unset button keeps the layout's own
     * visibility. A click only runs the listener, so the listener must dismiss the dialog if that
     * is wanted.
     */
    public void setPositiveButton(final String label, final View.OnClickListener listener) {
        Button button = (Button) view.findViewById(R.id.btPositive);
        button.setText(label);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }

    public void setNegativeButton(final String label, final View.OnClickListener listener) {
        Button button = (Button) view.findViewById(R.id.btNegative);
        button.setText(label);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }

    public AlertDialog getDialog() {
        return this.dialog;
    }

}
