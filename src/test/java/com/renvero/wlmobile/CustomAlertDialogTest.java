/*
 * Builds a CustomAlertDialog on a running activity and checks its views directly: the header and
 * message texts, a positive button that shows its label and runs its listener, and a negative
 * button that stays hidden until set.
 */
package com.renvero.wlmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvero.wlmobile.component.CustomAlertDialog;

import org.junit.Test;

public class CustomAlertDialogTest extends AppTest {

	@Test
	public void buildsAnAlertDialogFromTheLogoutLayout() {
		SetLocationActivity activity = open(SetLocationActivity.class, null);
		CustomAlertDialog dialog = new CustomAlertDialog(activity);
		dialog.setHeader("Header");
		dialog.setMessage("Message");
		boolean[] pressed = new boolean[1];
		dialog.setPositiveButton("Confirm", v -> pressed[0] = true);
		// The dialog is shown before its views are looked up and checked.
		dialog.getDialog().show();

		assertEquals("Header", ((TextView) dialog.getDialog().findViewById(R.id.tvHeader)).getText().toString());
		assertEquals("Message", ((TextView) dialog.getDialog().findViewById(R.id.tvMessage)).getText().toString());
		View positive = dialog.getDialog().findViewById(R.id.btPositive);
		assertEquals(View.VISIBLE, positive.getVisibility());
		assertEquals("Confirm", ((Button) positive).getText().toString());
		Button negative = dialog.getDialog().findViewById(R.id.btNegative);
		// A button that was never given a label stays GONE.
		assertEquals(View.GONE, negative.getVisibility());
		positive.performClick();
		assertTrue(pressed[0]);

		// Setting the negative button after show updates the same view in place and accepts a null
		// listener.
		dialog.setNegativeButton("Cancel", null);
		assertEquals(View.VISIBLE, negative.getVisibility());
		assertEquals("Cancel", negative.getText().toString());
	}
}
