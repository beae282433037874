package com.renvero.wlmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renvero.wlmobile.dialog.DialogCustom;
import com.renvero.wlmobile.utils.AppSharedPreferences;
import com.renvero.wlmobile.utils.ApplicationData;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

public class LocationTest extends AppTest {

	@Test
	public void registersAtTheLocationAndOpensThePinScreen() {
		SetLocationActivity activity = open(SetLocationActivity.class, null);
		EditText etGuid = activity.findViewById(R.id.etGuid);
		Button btOK = activity.findViewById(R.id.btOK);

		etGuid.setText("abc123de");
		assertEquals("ABC-123-DE", etGuid.getText().toString());
		assertFalse(btOK.isEnabled());
		etGuid.append("f");
		assertEquals("ABC-123-DEF", etGuid.getText().toString());
		assertTrue(btOK.isEnabled());

		btOK.performClick();
		follow(activity, SetPinActivity.class);

		AppSharedPreferences prefs = new AppSharedPreferences(activity);
		assertEquals("ABC123DEF", prefs.getGUID());
		assertTrue(prefs.getDeviceId() > 0);
		assertFalse(prefs.hasPIN());
	}

	@Test
	public void unknownGuidShowsTheErrorOfItsCode() {
		SetLocationActivity activity = register("zzz999zzz");
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogCustom);

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.kSSCodeInvalidGuid),
				((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(new AppSharedPreferences(activity).hasGUID());
	}

	@Test
	public void laterStartsLogInByWhatIsStored() {
		SetPinActivity pin = follow(register("abc123def"), SetPinActivity.class);

		// GUID only: the PIN screen; "Change company" returns to the location screen without auto-login
		follow(open(SetLocationActivity.class, null), SetPinActivity.class);
		pin.findViewById(R.id.btChangeCompany).performClick();
		SetLocationActivity location = follow(pin, SetLocationActivity.class);
		assertEquals("ABC-123-DEF", ((EditText) location.findViewById(R.id.etGuid)).getText().toString());
		assertTrue(location.findViewById(R.id.btOK).isEnabled());
		assertNull(shadowOf(location).getNextStartedActivity());

		// GUID and PIN: straight to the board with a full load
		new AppSharedPreferences(location).setPIN("123456");
		SetLocationActivity later = open(SetLocationActivity.class, null);
		Intent board = shadowOf(later).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), board.getComponent().getClassName());
		assertTrue(board.getBooleanExtra(MainActivity.INTENT_EXTRA_GET_ALL, false));
		assertTrue(later.isFinishing());
	}

	@Test
	public void transmitterButtonRaisesAnOrderAtItsTable() throws Exception {
		SetLocationActivity location = open(SetLocationActivity.class, null);
		location.findViewById(R.id.btTransmitter).performClick();
		TransmitterActivity transmitter = follow(location, TransmitterActivity.class);

		transmitter.addOrder(transmitter.findViewById(android.R.id.content).findViewWithTag("TX1001#2"));
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

		MainActivity board = login();
		waitFor(() -> ApplicationData.getOrders().size() == 3);
		assertEquals("Bill", ApplicationData.getOrders().get(2).getMessage());
		assertEquals("T1", ApplicationData.getOrders().get(2).getTableName());
	}
}
