/*
 * Launches the app under Robolectric without the AppTest helpers and checks the first screen: the
 * application class is WLMobile, and the location screen shows a GUID field, a disabled OK button
 * and a visible transmitter button.
 */
package com.renvero.wlmobile;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherShowsTheLocationScreen() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof WLMobile);

		SetLocationActivity activity = Robolectric.buildActivity(SetLocationActivity.class).setup().get();

		assertNotNull((EditText) activity.findViewById(R.id.etGuid));
		assertFalse(((Button) activity.findViewById(R.id.btOK)).isEnabled());
		assertTrue(((Button) activity.findViewById(R.id.btTransmitter)).isShown());
	}
}
