/*
 * Checks that application start launches PrestoService and that the service, once created, toasts
 * the GUID saved in preferences.
 */
package com.renvero.wlmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.renvero.wlmobile.utils.AppSharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PrestoServiceTest extends AppTest {

	@Test
	public void appStartsTheServiceWhichToastsTheStoredGuid() {
		// Robolectric records services started by the application; the first one must be
		// PrestoService.
		assertEquals(PrestoService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

		new AppSharedPreferences(RuntimeEnvironment.getApplication()).setGUID("ABC123DEF");
		Robolectric.buildService(PrestoService.class).create();
		// The toast comes after create returns, not during it, so it is polled for.
		assertNull(ShadowToast.getTextOfLatestToast());
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Running ABC123DEF", ShadowToast.getTextOfLatestToast());
	}
}
