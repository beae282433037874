/*
 * Builds a title-less dialog with a transparent window background from the dialog_logout layout,
 * then lets callers fill in header text, message text and two buttons on that same inflated view.
 * The constructor inflates and installs the view, so every setter can be called right after
 * construction. Each button setter also makes its button visible. A negative button given no
 * listener dismisses the dialog.
 */
package com.renvero.wlmobile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.renvero.wlmobile.R;

public class DialogCustom extends Dialog {

    private final Context context;
    /**
     * The inflated layout that every setter searches for its child views, so init must have
     * assigned it before any setter runs.
     */
    private View view;

    public DialogCustom(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public void init() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent; setContentView below attaches it to the dialog window.
        view = inflater.inflate(R.layout.dialog_logout, null);

        // Window features must be requested before content is added, which is why this comes ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(true);
        setContentView(view);
    }

    /**
     * Writes into the layout's tvHeader rather than the window title, which FEATURE_NO_TITLE
     * hides.
     */
    public void setTitle(String message){
        TextView tvHeader = (TextView) view.findViewById(R.id.tvHeader);
        tvHeader.setText(message);
    }

    public void setMessage(String message){
        TextView tvMessage = (TextView) view.findViewById(R.id.tvMessage);
        tvMessage.setText(message);
    }

    public void setPositiveButton(String label, android.view.View.OnClickListener clickListener){
        Button button = (Button) view.findViewById(R.id.btPositive);
        button.setText(label);
        button.setOnClickListener(clickListener);
        button.setVisibility(View.VISIBLE);
    }

    public void setNegativeButton(String label, android.view.View.OnClickListener clickListener){
        Button button = (Button) view.findViewById(R.id.btNegative);
        button.setText(label);
        button.setVisibility(View.VISIBLE);

        // Without a listener the button just closes the dialog
        if (clickListener == null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }else {
            button.setOnClickListener(clickListener);
        }

    }
}
