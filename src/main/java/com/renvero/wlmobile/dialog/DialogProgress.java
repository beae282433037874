/*
 * Builds a title-less dialog with a transparent background from the dialog_progress layout. The
 * constructor inflates and installs the view, so setMessage can be called any time after
 * construction. DialogFetch creates one for each request and shows it while the orders load.
 */
package com.renvero.wlmobile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.renvero.wlmobile.R;

public class DialogProgress extends Dialog {

    private final Context context;
    private View view;

    public DialogProgress(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public void init() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        view = inflater.inflate(R.layout.dialog_progress, null);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(view);
    }

    public void setMessage(String message){
        TextView tvMessage = (TextView) view.findViewById(R.id.tvMessage);
        tvMessage.setText(message);
    }
}
