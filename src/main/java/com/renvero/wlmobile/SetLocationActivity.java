/*
 * Lets the user enter a location GUID, formats it while it is typed, and submits it with
 * TaskSetLocation, whose callbacks this activity receives. onCreate restores the stored API host.
 * When auto-login is allowed, onCreate then forwards to MainActivity or SetPinActivity, depending
 * on what AppSharedPreferences already holds. Before each request, onSetLocationPreExecute picks
 * the API host from whether the text starts with a dash and stores that choice. On success the
 * saved PIN is cleared and SetPinActivity follows, so a PIN has to be entered again for the new
 * location.
 */
package com.renvero.wlmobile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renvero.wlmobile.dialog.DialogProgress;
import com.renvero.wlmobile.model.ModelError;
import com.renvero.wlmobile.model.response.ResponseSetLocation;
import com.renvero.wlmobile.task.TaskSetLocation;
import com.renvero.wlmobile.utils.AppSharedPreferences;
import com.renvero.wlmobile.utils.Config;

public class SetLocationActivity extends FragmentActivity implements TaskSetLocation.CallbackTaskSetLocation {

	/**
	 * Read in onCreate with a default of true when absent, so only an explicit false, as
	 * SetPinActivity's change-company button sends, keeps the user on this screen with a saved
	 * GUID.
	 */
	public static final String INTENT_EXTRA_AUTO_LOGIN = "INTENT_EXTRA_AUTO_LOGIN";
	private static final String TAG = SetLocationActivity.class.getSimpleName();

	private EditText etGUID;
	private Button btOK,btTransmitter;
	
	private DialogProgress progressDialog;
	
	private AppSharedPreferences appSharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.set_location_activity);
		
		etGUID = (EditText) findViewById(R.id.etGuid);
		btOK = (Button) findViewById(R.id.btOK);
		btTransmitter = (Button) findViewById(R.id.btTransmitter);

		btOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dashes are stripped before sending, so "ABC-123-DEF" goes out as "ABC123DEF";
				// the leading dash of the alternate format is dropped too, and only the host
				// choice in onSetLocationPreExecute reflects it.
				new TaskSetLocation(SetLocationActivity.this, etGUID.getText().toString().replace("-", "")).execute();
			}

		});
		
		btTransmitter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(SetLocationActivity.this, TransmitterActivity.class));
			}

		});

		appSharedPreferences = new AppSharedPreferences(this);
		Log.v(TAG, "appSharedPreferences:" + appSharedPreferences.getHostUrl());
		// Puts the host saved by the last onSetLocationPreExecute back into Config before this
		// screen may forward to another activity.
		Config.setApiURL(appSharedPreferences.getHostUrl());
		
		boolean autoLogin = getIntent().getBooleanExtra(INTENT_EXTRA_AUTO_LOGIN, true); 

		if(autoLogin) {
			// With both GUID and PIN saved it goes straight to MainActivity with a full reload
			// requested; with only a GUID it asks for the PIN; with neither it stays here.
			if(appSharedPreferences.hasGUID() && appSharedPreferences.hasPIN()) {
				Log.v(TAG, "Has pin and guid - auto GetAll");
				etGUID.setText(appSharedPreferences.getGUIDText().toUpperCase());
				btOK.setEnabled(true);
				
				Intent intent = new Intent(SetLocationActivity.this, MainActivity.class);
				intent.putExtra(MainActivity.INTENT_EXTRA_GET_ALL, true);
				startActivity(intent);
				// finish removes this screen, so Back does not return to GUID entry.
				finish();
				
			} else if(appSharedPreferences.hasGUID()) {
				
				startActivity(new Intent(this, SetPinActivity.class));
				finish();
			}
		} else {
			
			// Manual mode only prefills a saved GUID and enables OK, without navigating.
			if(appSharedPreferences.hasGUID()) {
				etGUID.setText(appSharedPreferences.getGUIDText().toUpperCase());
				btOK.setEnabled(true);
			}
		}
		
		// Attached after the prefill above, so the stored GUID is shown as saved and is only
		// reformatted on the first edit.
		etGUID.addTextChangedListener(textWatcher);
	}

	/**
	 * CallbackTaskSetLocation
	 */
	
	@Override
	public void onSetLocationSuccess(ResponseSetLocation response) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		// Clears the PIN so the auto-login check in onCreate cannot pair an old PIN with the new
		// location.
		appSharedPreferences.removePIN();
		
		startActivity(new Intent(this, SetPinActivity.class));
		finish();
	}

	@Override
	public void onSetLocationError(ModelError error) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		error.getDialog(SetLocationActivity.this).show();
	}

	@Override
	public void onSetLocationPreExecute() {
		// set host url based on guid text
		if(etGUID.getText().toString().length() > 0 && etGUID.getText().toString().startsWith("-")) {
			Config.setApiURL("http://api.s3.host.example/");
			appSharedPreferences.setHostUrl("http://api.s3.host.example/");
		} else {
			Config.setApiURL("http://api.host.example/");
			appSharedPreferences.setHostUrl("http://api.host.example/");
		}

		progressDialog = new DialogProgress(this);
		progressDialog.setMessage(getString(R.string.PLEASE_WAIT));

		progressDialog.show();
	}

	// Formats the GUID as dash-separated groups of three characters
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String cStr = s.toString();
			
			String newStr = "";
			
			// Dash format: up to nine word characters after a leading dash, in three groups of
			// three. cStr keeps the dash, so the groups start at 1 and end at 4, 7 and 10. For
			// example, "-abc12" has length 6 and gives "abc" plus "12", shown as "-ABC-12"; OK
			// stays disabled until the length reaches 10.
			if(cStr.length() > 0 && cStr.charAt(0) == '-') {
				
				// \W removes every character other than letters, digits and underscore, including
				// the user's own dashes, before regrouping.
				cStr = "-" + cStr.replaceAll("\\W", "");
				
				String[] parts = new String[3];

				int len = cStr.length();
				int end;

				end = len > 4 ? 4 : len;				
				parts[0] = cStr.substring(1, end);

				newStr = "-"+parts[0];

				if(len > 4) {
					end = len > 7 ? 7 : len;
					parts[1] = cStr.substring(4, end);
					newStr += "-"+parts[1];
				}
				
				if(len > 7) {
					end = len > 10 ? 10 : len;
					parts[2] = cStr.substring(7, end);
					newStr += "-"+parts[2];
				}

				if(len >= 10) {
					btOK.setEnabled(true);
				} else {
					btOK.setEnabled(false);
				}
				
			} else {
				
				// Plain format: "abc 123 def" becomes "abc123def" of length 9, grouped as
				// "ABC-123-DEF" with OK enabled; characters past the ninth are dropped.
				cStr = cStr.replaceAll("\\W", "");
				
				String[] parts = new String[3];

				int len = cStr.length();
				int end;

				end = len > 3 ? 3 : len;				
				parts[0] = cStr.substring(0, end);

				newStr = parts[0];

				if(len > 3) {
					end = len > 6 ? 6 : len;
					parts[1] = cStr.substring(3, end);
					newStr += "-"+parts[1];
				}
				
				if(len > 6) {
					end = len > 9 ? 9 : len;
					parts[2] = cStr.substring(6, end);
					newStr += "-"+parts[2];
				}

				if(len >= 9) {
					btOK.setEnabled(true);
				} else {
					btOK.setEnabled(false);
				}
				
			}
			
			// The listener is detached while the text is replaced, because setText would otherwise
			// call afterTextChanged again and recurse; the cursor is then moved to the end.
			etGUID.removeTextChangedListener(this);
			etGUID.setText(newStr.toUpperCase());
			etGUID.setSelection(newStr.length());
			etGUID.addTextChangedListener(this);
		}

	};
}
