/*
 * Posts an incoming message with TaskPostIncomingMessage for whichever view calls addOrder, and
 * shows a progress dialog while the task runs. Success only closes the dialog; an error closes it
 * and shows the ModelError dialog.
 */
package com.renvero.wlmobile;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.renvero.wlmobile.model.ModelError;
import com.renvero.wlmobile.model.response.ResponseSimple;
import com.renvero.wlmobile.task.TaskPostIncomingMessage;

public class TransmitterActivity extends FragmentActivity implements TaskPostIncomingMessage.CallbackTaskPostIncomingMessage {
	
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.transmitter_activity);
	}
	
	public void addOrder(View v){
        // The view's tag must hold two '#'-separated values, for example "a#b" gives "a" and "b".
        // A tag without a second value makes datas[1] throw.
        final String[] datas = v.getTag().toString().split("#");
        new TaskPostIncomingMessage(this, datas[0], datas[1]).execute();
	}

	@Override
	public void onPostIncomingMessageSuccess(ResponseSimple response) {
		
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	
	}

	@Override
	public void onPostIncomingMessageError(ModelError error) {
		
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		error.getDialog(this).show();
	}

	@Override
	public void onPostIncomingMessagePreExecute() {
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.PLEASE_WAIT));
		progressDialog.show();
	}
	
}
