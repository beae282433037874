/*
 * Collects a six-digit PIN and checks it by running TaskGetAll, whose callbacks this activity
 * receives. The request starts from the OK button, or automatically once six characters are typed.
 * Only on success is the PIN saved, the last message id cleared and the company image path stored,
 * before moving to MainActivity. The change-company button returns to SetLocationActivity with
 * auto-login off, so the saved GUID does not send the user straight back here.
 */
package com.renvero.wlmobile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renvero.wlmobile.dialog.DialogProgress;
import com.renvero.wlmobile.model.ModelError;
import com.renvero.wlmobile.model.response.ResponseGetAll;
import com.renvero.wlmobile.task.TaskGetAll;
import com.renvero.wlmobile.utils.AppSharedPreferences;

public class SetPinActivity extends FragmentActivity implements TaskGetAll.CallbackTaskGetAll {

	private EditText etPin;
	private Button btOK;
	
	private DialogProgress progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.set_pin_activity);

		etPin = (EditText) findViewById(R.id.etPin);
		etPin.addTextChangedListener(textWatcher);
		
		btOK = (Button) findViewById(R.id.btOK);
		
		Button btChangeCompany = (Button) findViewById(R.id.btChangeCompany);

		btOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the PIN as typed; it is stored only in onGetAllSuccess.
				new TaskGetAll(SetPinActivity.this, etPin.getText().toString(), true).execute();
			}

		});
		
		btChangeCompany.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetPinActivity.this, SetLocationActivity.class);
				// false stops SetLocationActivity's onCreate from forwarding back here just
				// because a GUID is saved.
				intent.putExtra(SetLocationActivity.INTENT_EXTRA_AUTO_LOGIN, false);
				startActivity(intent);
				finish();
			}

		});
	}

	/**
	 * CallbackTaskGetAll
	 */
	
	@Override
	public void onGetAllSuccess(ResponseGetAll response) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		AppSharedPreferences appSharedPreferences = new AppSharedPreferences(this);
		// The PIN is read from the field again at callback time, so the stored value is whatever
		// the field holds when the response arrives.
		appSharedPreferences.setPIN(etPin.getText().toString());
		// Removed so that value is not carried over from an earlier PIN.
		appSharedPreferences.removeLastMessageId();
		appSharedPreferences.setImagePath(response.getCompanyInfo().getImagePath()); // set team image path

		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	@Override
	public void onGetAllError(ModelError error) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		error.getDialog(SetPinActivity.this).show();
	}

	@Override
	public void onGetAllPreExecute() {
        progressDialog = new DialogProgress(this);
        progressDialog.setMessage(getString(R.string.PLEASE_WAIT));

        progressDialog.show();
	}

	// Starts the request as soon as a full six-digit PIN is entered
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Exactly six characters enables OK and starts the request at once; any other length,
			// including seven, disables OK.
			if(etPin.getText().toString().length() == 6) {
				btOK.setEnabled(true);
				new TaskGetAll(SetPinActivity.this, etPin.getText().toString(), true).execute();
			} else {
				btOK.setEnabled(false);
			}
		}

	};
}
