/*
 * Drives waiter login and logout through the activities. Typing six digits into the PIN field
 * sends the PIN with no button press, and the reply arrives asynchronously, so each check first
 * waits for a dialog or follows to the next activity.
 */
package com.renvero.wlmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvero.wlmobile.dialog.DialogCustom;
import com.renvero.wlmobile.utils.AppSharedPreferences;
import com.renvero.wlmobile.utils.ApplicationData;
import com.renvero.wlmobile.utils.Config;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTest {

	@Test
	public void sixDigitPinLogsTheWaiterIn() {
		SetPinActivity pin = follow(register("abc123def"), SetPinActivity.class);
		AppSharedPreferences prefs = new AppSharedPreferences(pin);
		// Login must clear this stored last message id, as checked below.
		prefs.setLastMessageId(7);
		EditText etPin = pin.findViewById(R.id.etPin);

		// An unknown PIN gives the unrecognized-employee dialog and stores no PIN.
		etPin.setText("000000");
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogCustom);
		assertEquals(pin.getString(R.string.kSSCodeUnrecognizedEmployeePIN),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage)).getText().toString());
		assertFalse(prefs.hasPIN());

		etPin.setText("123456");
		MainActivity board = follow(pin, MainActivity.class);
		// PIN, image URL, employee name and the two orders all come from the login reply.
		assertEquals("123456", prefs.getPIN());
		assertEquals("http://api.host.example/images/company.jpg", prefs.getImagePath());
		assertFalse(prefs.hasLastMessageId());
		assertEquals("Anna Nowak", ((TextView) board.findViewById(R.id.tvEmployee)).getText().toString());
		assertEquals(2, ApplicationData.getOrders().size());
	}

	@Test
	public void aPageOrAnEmptyReplyInPlaceOfTheBackEndIsAConnectionProblem() throws Exception {
		SetPinActivity pin = follow(register("abc123def"), SetPinActivity.class);
		// An HTML page and an empty body in place of the JSON reply must both give the
		// connection-problem dialog; dismissing it lets the next round wait for a fresh one.
		for (String body : new String[] { "<html><body>Service unavailable</body></html>", "" }) {
			Config.setApiURL(page(body));
			((EditText) pin.findViewById(R.id.etPin)).setText("123456");
			waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogCustom && ShadowDialog.getLatestDialog().isShowing());
			assertEquals("Connection problem",
					((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage)).getText().toString());
			ShadowDialog.getLatestDialog().dismiss();
		}
		assertFalse(new AppSharedPreferences(pin).hasPIN());
	}

	@Test
	public void logoutAsksThenLogsOut() {
		MainActivity board = login();
		AppSharedPreferences prefs = new AppSharedPreferences(board);
		// Set first so the test can show that logout resets it.
		prefs.setDisplayAll(true);

		board.findViewById(R.id.btLogout).performClick();
		DialogCustom dialog = (DialogCustom) ShadowDialog.getLatestDialog();
		assertEquals(board.getString(R.string.MAVC_LOGOUT), ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
		// Declining only closes the dialog; the board stays open.
		dialog.findViewById(R.id.btNegative).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(board.isFinishing());

		board.findViewById(R.id.btLogout).performClick();
		dialog = (DialogCustom) ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.btPositive).getVisibility());
		dialog.findViewById(R.id.btPositive).performClick();
		follow(board, SetPinActivity.class);
		assertFalse(prefs.hasPIN());
		assertFalse(prefs.getDisplayAll());

		// the server ended the session and told the location's devices to reload
		String call = "GetMessages?deviceType=3&deviceId=" + prefs.getDeviceId() + "&lastMessageId=0&securityKey=12345";
		// lastMessageId=0 asks for the whole log; the call repeats until a refreshData action
		// shows up.
		waitFor(() -> backend(call, null).contains("refreshData"));
	}
}
