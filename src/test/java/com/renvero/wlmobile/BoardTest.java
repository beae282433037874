/*
 * Drives the logged-in board screen end to end: the order tiles and their colours, polling of new,
 * completed and refresh messages, the display-all switch, refresh, order details, completion, the
 * fetch dialog and notifications. Each test logs in first and then changes state either through
 * the UI or by calling the back end directly, as another device would. Results between activities
 * are passed by hand, and waitFor runs the main looper until asynchronous replies land.
 */
package com.renvero.wlmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvero.wlmobile.component.SeekBarAsSwitch;
import com.renvero.wlmobile.dialog.DialogCustom;
import com.renvero.wlmobile.dialog.DialogFetch;
import com.renvero.wlmobile.dialog.DialogOrderInfo;
import com.renvero.wlmobile.dialog.DialogProgress;
import com.renvero.wlmobile.utils.AppSharedPreferences;
import com.renvero.wlmobile.utils.ApplicationData;
import com.renvero.wlmobile.utils.Config;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;

public class BoardTest extends AppTest {

	/**
	 * Robolectric records which resource a drawable was built from, so backgrounds are compared by
	 * resource id instead of by pixels.
	 */
	private static int drawableOf(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/**
	 * Same lookup for an ImageView's image rather than its background.
	 */
	private static int imageOf(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Searches from the decor view, so one helper serves both activities and the views inside
	 * them.
	 */
	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/**
	 * Reads posted notifications by id: 0 is the new-orders notification and 1 is the app icon.
	 */
	private static ShadowNotificationManager notifications(Context context) {
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** Taps the board's tile of that order: its details dialog. */
	private DialogOrderInfo openOrder(MainActivity board, long orderId) {
		GridView grid = board.findViewById(R.id.gvOrders);
		// Grid ids are order ids, so the matching tile is found by id and clicked with a freshly
		// built tile view.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (grid.getAdapter().getItemId(i) == orderId) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, orderId);
			}
		}
		// The click only issues an intent; follow waits for it and opens the dialog activity
		// itself.
		return follow(board, DialogOrderInfo.class);
	}

	/** Presses the complete button in the order's dialog, which hands the order back to the board. */
	private void complete(MainActivity board, long orderId) {
		DialogOrderInfo details = openOrder(board, orderId);
		details.findViewById(R.id.btCompleteRequest).performClick();
		// Complete finishes the dialog at once, but the board learns of it only when the result is
		// delivered below.
		assertTrue(details.isFinishing());
		ShadowActivity result = shadowOf(details);
		// Results are not routed between activities here, so the dialog's code and intent go to
		// the board through receiveResult.
		shadowOf(board).receiveResult(details.getIntent(), result.getResultCode(), result.getResultIntent());
	}

	@Test
	public void boardShowsTheWaitersOrdersColouredByWaitTime() {
		MainActivity board = login();
		GridView grid = board.findViewById(R.id.gvOrders);
		// The statistic fills only when the first load returns, so the asserts wait for it.
		waitFor(() -> text(board, R.id.tvStatistic).length() > 0);

		assertEquals("Anna Nowak", text(board, R.id.tvEmployee));
		// The label is followed by the waiter's order count: two.
		assertEquals(board.getString(R.string.MAVC_ORDERS) + "2", text(board, R.id.tvStatistic));
		assertEquals(2, grid.getAdapter().getCount());
		// order 101 was just raised at T1; menu order 102 at group table T2 waits 4 min, past the goal of 3
		View tile = grid.getAdapter().getView(0, null, grid);
		assertEquals("T1", text(tile, R.id.tvTableName));
		assertEquals(R.drawable.order_green, drawableOf(tile.findViewById(R.id.ivBackground)));
		tile = grid.getAdapter().getView(1, null, grid);
		assertEquals("Menu", text(tile, R.id.tvMessage));
		// The group table with a menu message picks the group-menu drawable, red because the wait
		// is past the goal.
		assertEquals(R.drawable.order_group_menu_red, drawableOf(tile.findViewById(R.id.ivBackground)));

		// The board saves a background image as image.jpg in its files directory and shows it
		// stretched with FIT_XY.
		assertTrue(new File(board.getFilesDir(), "image.jpg").length() > 0);
		ImageView background = board.findViewById(R.id.ivBackground);
		assertEquals(ImageView.ScaleType.FIT_XY, background.getScaleType());
		assertNotNull(background.getDrawable());
	}

	@Test
	public void pollingAppliesNewCompletedAndStatisticMessages() {
		MainActivity board = login();
		AppSharedPreferences prefs = new AppSharedPreferences(board);

		// A transmitter press sent straight to the back end; the board sees it only through its
		// polling.
		backend("PostIncomingMessage", "{\"content\":[{\"key\":\"deviceId\",\"value\":\"TX1002\"},"
				+ "{\"key\":\"buttonNumber\",\"value\":\"1\"}]}");
		// Polling adds the third order, and the new order also raises notification 0.
		waitFor(() -> ApplicationData.getOrders().size() == 3);
		assertNotNull(notifications(board).getNotification(0));
		// The stored last message id has to move forward with every poll that brings messages.
		long lastMessageId = prefs.getLastMessageId();
		assertTrue(lastMessageId > 0);

		// A server-side completion of 101 arrives as a completeOrder message, and polling removes
		// the order from ApplicationData.
		backend("PostCompleteRequest", "{\"mobileDeviceId\":" + prefs.getDeviceId() + ",\"orderId\":101}");
		waitFor(() -> ApplicationData.getOrderById(101) == null);
		assertEquals(2, ApplicationData.getOrders().size());
		// The first-warning field is recomputed after the drop and reads 1.
		assertEquals("1", text(board, R.id.tvFirstWarningTime));
		assertTrue(prefs.getLastMessageId() > lastMessageId);

		// another device logs out: refreshData starts a full reload, shown by its progress dialog
		String other = backend("SetLocation", "{\"locationGuid\":\"ABC123DEF\"}").replaceAll("\\D+", " ").trim();
		// The SetLocation reply is reduced to its runs of digits, and the last run is taken as the
		// other device's id.
		backend("LogOut", "{\"mobileDeviceId\":" + other.substring(other.lastIndexOf(' ') + 1) + "}");
		// Only the reload's progress dialog is checked here, not what the reload brings.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogProgress);
	}

	@Test
	public void displayAllSwitchReloadsWithTheOtherWaitersOrders() {
		MainActivity board = login();
		SeekBarAsSwitch toggle = board.findViewById(R.id.toggle_mode);
		LinearLayout icons = board.findViewById(R.id.llToggle);
		assertFalse(toggle.isChecked());

		// Setting progress fires no release, so onStopTrackingTouch is called directly, as if the
		// finger lifted at 8.
		toggle.setProgress(8);
		shadowOf(toggle).getOnSeekBarChangeListener().onStopTrackingTouch(toggle);
		// Turned on, the reload takes other waiters' orders too (three instead of two), and
		// displayAll is stored.
		waitFor(() -> ApplicationData.getOrders().size() == 3);
		assertTrue(toggle.isChecked());
		assertTrue(new AppSharedPreferences(board).getDisplayAll());
		// The third icon shows the group drawable while the switch is on.
		assertEquals(R.drawable.employee_group, imageOf((ImageView) icons.getChildAt(2)));

		// Releasing at 3 turns it off and brings back the waiter's own two orders.
		toggle.setProgress(3);
		shadowOf(toggle).getOnSeekBarChangeListener().onStopTrackingTouch(toggle);
		waitFor(() -> ApplicationData.getOrders().size() == 2);
		assertFalse(new AppSharedPreferences(board).getDisplayAll());

		// The icons drive the switch too: the third turns it on and greys the first, and the first
		// turns it off again.
		icons.getChildAt(2).performClick();
		assertTrue(toggle.isChecked());
		assertEquals(R.drawable.employee_grey, imageOf((ImageView) icons.getChildAt(0)));
		icons.getChildAt(0).performClick();
		assertFalse(toggle.isChecked());
		assertEquals(R.drawable.employee, imageOf((ImageView) icons.getChildAt(0)));
	}

	@Test
	public void refreshReloadsAndAFailedReloadLogsOut() throws Exception {
		MainActivity board = login();

		// Refresh shows a progress dialog that closes once the reload succeeds, while the board
		// stays open.
		board.findViewById(R.id.btRefreshData).performClick();
		DialogProgress progress = (DialogProgress) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		waitFor(() -> !progress.isShowing());
		assertFalse(board.isFinishing());

		// the back end starts afresh and no longer knows this device
		backend.BackendServer.start();
		// When the reset back end rejects the reload, the stored PIN is cleared and the PIN screen
		// opens.
		board.findViewById(R.id.btRefreshData).performClick();
		follow(board, SetPinActivity.class);
		assertFalse(new AppSharedPreferences(board).hasPIN());
	}

	@Test
	public void menuOrderDetailsShowItemsSummaryAndNotes() throws Exception {
		MainActivity board = login();
		DialogOrderInfo details = openOrder(board, 102);

		assertEquals("T2", text(details, R.id.tvTableName));
		assertEquals("Menu", text(details, R.id.tvMessage));
		assertEquals("Terrace", text(details, R.id.tvSection));
		TextView elapsed = details.findViewById(R.id.tvTimeElapsed);
		// The elapsed time may take its colour only after the dialog updates, so the test waits
		// for the past-goal colour.
		waitFor(() -> elapsed.getCurrentTextColor() == details.getResources().getColor(R.color.afterGoalTime));
		assertTrue(elapsed.getText().toString().contains("04m"));

		// Menu items load separately after the dialog opens, and the list is found only once they
		// arrive.
		waitFor(() -> details.findViewById(R.id.lvMenuItems) != null);
		ListView items = details.findViewById(R.id.lvMenuItems);
		assertEquals(2, items.getAdapter().getCount());
		assertEquals("Soup of the day", text(items.getAdapter().getView(0, null, items), R.id.tvName));
		// The count summary adds up the counts over both lines (3), and the price shows as pounds
		// with two decimals.
		assertEquals("3", text(details.findViewById(R.id.menuItemsView), R.id.tvCountSummary));
		String price = text(details.findViewById(R.id.menuItemsView), R.id.tvPriceSummary);
		assertTrue(price, price.contains("£") && price.contains("12.00"));
		// The note row is visible because this order carries a note.
		assertEquals(View.VISIBLE, details.findViewById(R.id.trNote).getVisibility());
		assertEquals("No onions", text(details.findViewById(R.id.trNote), R.id.tvNote));
		// The spinner hides once the items have loaded.
		assertEquals(View.GONE, details.findViewById(R.id.pbMenuItems).getVisibility());

		// a page in place of the back end: the spinner goes, the dialog stays
		Config.setApiURL(page("<html><body>Service unavailable</body></html>"));
		DialogOrderInfo again = openOrder(board, 102);
		waitFor(() -> again.findViewById(R.id.pbMenuItems).getVisibility() == View.GONE);
		assertFalse(again.isFinishing());
	}

	@Test
	public void completingAnOrderDropsItFromTheBoardAndTheServer() {
		MainActivity board = login();
		complete(board, 101);

		waitFor(() -> ApplicationData.getOrderById(101) == null);
		assertEquals(1, ApplicationData.getOrders().size());
		// Querying the back end directly for T1 returns no orders, which shows the completion
		// reached the server and not only the board.
		assertFalse(backend("GetOrdersByTable?securityKey=12345&deviceId=" + new AppSharedPreferences(board).getDeviceId()
				+ "&tableName=T1", null).contains("orders"));
	}

	@Test
	public void completionCountsAnAlreadyCompletedOrderAndShowsOtherErrors() throws Exception {
		MainActivity board = login();
		long deviceId = new AppSharedPreferences(board).getDeviceId();
		// Completing 101 on the server first means the board's own completion meets an
		// already-completed reply.
		backend("PostCompleteRequest", "{\"mobileDeviceId\":" + deviceId + ",\"orderId\":101}");

		// 1009, already completed: dropped all the same
		complete(board, 101);
		waitFor(() -> ApplicationData.getOrderById(101) == null);

		// the back end no longer knows the device: the error dialog, and the order stays
		backend.BackendServer.start();
		// With the back end reset, completion fails: the error dialog shows the device-not-found
		// text and 102 stays on the board.
		complete(board, 102);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogCustom);
		assertEquals(board.getString(R.string.error_device_not_found),
				text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.tvMessage));
		assertNotNull(ApplicationData.getOrderById(102));
	}

	@Test
	public void pausedBoardRepeatsTheNewOrdersNotification() {
		MainActivity board = login();
		// Paused, the board counts as in the background, where new orders notify.
		controllerOf(board).pause();
		ShadowNotificationManager bar = notifications(board);

		backend("PostIncomingMessage", "{\"content\":[{\"key\":\"deviceId\",\"value\":\"TX1001\"},"
				+ "{\"key\":\"buttonNumber\",\"value\":\"1\"}]}");
		waitFor(() -> bar.getNotification(0) != null);
		((NotificationManager) board.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
		// Once cancelled, notification 0 is posted again while the paused board still holds the
		// new order.
		waitFor(() -> bar.getNotification(0) != null);
		assertEquals(3, ApplicationData.getOrders().size());
	}

	@Test
	public void fetchListsATablesOrdersOrSaysItIsEmpty() {
		MainActivity board = login();
		board.findViewById(R.id.btFetch).performClick();
		DialogFetch fetch = follow(board, DialogFetch.class);
		View button = fetch.findViewById(R.id.btFetchOrders);
		// Fetch stays disabled until a table name is typed.
		assertFalse(button.isEnabled());

		((TextView) fetch.findViewById(R.id.etTableName)).setText("B1");
		assertTrue(button.isEnabled());
		button.performClick();
		// The list header appears only once a reply with orders has arrived.
		waitFor(() -> fetch.findViewById(R.id.llListHeader).getVisibility() == View.VISIBLE);
		ListView orders = fetch.findViewById(R.id.lvOrders);
		assertEquals(1, orders.getAdapter().getCount());
		View row = orders.getAdapter().getView(0, null, orders);
		assertEquals("Bill", text(row, R.id.tvMessage));
		assertEquals("Piotr Kowal", text(row, R.id.tvEmployee));
		// The wait time is shown with minutes in the form 06m.
		assertTrue(text(row, R.id.tvTime).contains("06m"));

		board.findViewById(R.id.btFetch).performClick();
		DialogFetch empty = follow(board, DialogFetch.class);
		((TextView) empty.findViewById(R.id.etTableName)).setText("B2");
		empty.findViewById(R.id.btFetchOrders).performClick();
		// A table without orders shows the empty-table text in the error view instead of a list.
		waitFor(() -> empty.findViewById(R.id.tvError).getVisibility() == View.VISIBLE);
		assertEquals(empty.getString(R.string.OFTVC_EMPTY_TABLE_VIEW), text(empty, R.id.tvError));
	}

	@Test
	public void leavingTheBoardOrTheOrderDialogShowsTheAppIcon() {
		MainActivity board = login();
		ShadowNotificationManager bar = notifications(board);

		// Pausing the board posts the app icon as notification 1, and resuming removes it.
		controllerOf(board).pause();
		assertNotNull(bar.getNotification(1));
		controllerOf(board).resume();
		assertNull(bar.getNotification(1));

		// The order dialog shows and hides the same icon on its own pause and resume.
		DialogOrderInfo details = openOrder(board, 101);
		controllerOf(details).pause();
		assertNotNull(bar.getNotification(1));
		controllerOf(details).resume();
		assertNull(bar.getNotification(1));

		// Back on the board is consumed: the task moves to the background and the board keeps
		// running.
		assertTrue(board.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(shadowOf(board).isTaskMovedToBack());
		assertFalse(board.isFinishing());
	}
}
