package com.renvero.wlmobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Runs the app under Robolectric against the stand-in back end, started afresh for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	private final List<ActivityController<?>> controllers = new ArrayList<>();
	private final List<HttpServer> pages = new ArrayList<>();

	@Before
	public void startBackend() throws Exception {
		BackendServer.start();
	}

	@After
	public void closeActivities() {
		for (ActivityController<?> controller : controllers) {
			if (!controller.get().isDestroyed()) {
				controller.pause().stop().destroy();
			}
		}
		for (HttpServer page : pages) {
			page.stop(0);
		}
	}

	/** Runs the main looper, where AsyncTask results and timer ticks arrive, until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		controllers.add(controller);
		return controller.setup().get();
	}

	protected ActivityController<?> controllerOf(Activity activity) {
		for (ActivityController<?> controller : controllers) {
			if (controller.get() == activity) {
				return controller;
			}
		}
		throw new IllegalArgumentException();
	}

	/** Waits for the activity to start another one, checks its class and opens it. */
	protected <T extends Activity> T follow(Activity from, Class<T> type) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return open(type, intent);
	}

	/** Calls the stand-in back end directly, as another device or the server side would. */
	protected static String backend(String call, String postBody) {
		try {
			return request(call, postBody);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	private static String request(String call, String postBody) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://api.host.example/Service.svc/" + call)
				.openConnection();
		if (postBody != null) {
			connection.setDoOutput(true);
			connection.getOutputStream().write(postBody.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Serves the body with status 200 on every path, as a page in place of the back end would; its URL. */
	protected String page(String body) throws IOException {
		HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		page.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(body.getBytes(StandardCharsets.UTF_8));
			exchange.close();
		});
		page.start();
		pages.add(page);
		return "http://localhost:" + page.getAddress().getPort() + "/";
	}

	/** Types a location GUID on the launcher screen and presses OK. */
	protected SetLocationActivity register(String guid) {
		SetLocationActivity activity = open(SetLocationActivity.class, null);
		((EditText) activity.findViewById(R.id.etGuid)).setText(guid);
		activity.findViewById(R.id.btOK).performClick();
		return activity;
	}

	/** Registers at the seed location and logs its first waiter in: the board. */
	protected MainActivity login() {
		SetPinActivity pin = follow(register("abc123def"), SetPinActivity.class);
		((EditText) pin.findViewById(R.id.etPin)).setText("123456");
		return follow(pin, MainActivity.class);
	}
}
