/*
 * Exercises model classes and OrderAdapter directly, without screens or server calls. The parsing
 * test runs a hand-written reply through DeserializerGetMessages registered on Gson; the tile test
 * fills the shared ApplicationData, which the adapter reads by position, and destroys it at the
 * end.
 */
package com.renvero.wlmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renvero.wlmobile.model.ModelError;
import com.renvero.wlmobile.model.ModelMessage;
import com.renvero.wlmobile.model.ModelMessageCompleteOrder;
import com.renvero.wlmobile.model.ModelOrder;
import com.renvero.wlmobile.model.ModelSection;
import com.renvero.wlmobile.model.ModelStatistic;
import com.renvero.wlmobile.model.deserializer.DeserializerGetMessages;
import com.renvero.wlmobile.model.response.ResponseGetMessages;
import com.renvero.wlmobile.utils.ApplicationData;
import com.renvero.wlmobile.utils.OrderAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** The rules the jobs rest on: message parsing, tile colours, time formats, errors. */
public class RulesTest extends AppTest {

	@Test
	public void messagesAreSortedByIdAndStatisticsFollowTheirType() {
		// Ids come as 5, 9, 2, 3; the ping is not kept, so three messages remain, sorted to 2
		// addOrder, 3 completeOrder, 5 updateStatistics, while the last id is 9, the highest seen.
		String json = "{\"statusId\":1,\"statusMessage\":\"OK\",\"messages\":["
				+ "{\"Id\":5,\"Action\":\"updateStatistics\",\"Params\":[{\"Key\":\"value\",\"Value\":\"9\"},"
				+ "{\"Key\":\"averageValue\",\"Value\":\"70\"},{\"Key\":\"statisticType\",\"Value\":\"3\"},"
				+ "{\"Key\":\"value\",\"Value\":\"4\"},{\"Key\":\"statisticType\",\"Value\":\"5\"},{\"Key\":\"value\",\"Value\":\"2\"}]},"
				+ "{\"Id\":9,\"Action\":\"ping\",\"Params\":[]},"
				+ "{\"Id\":2,\"Action\":\"addOrder\",\"Params\":[{\"Key\":\"orderId\",\"Value\":\"44\"},"
				+ "{\"Key\":\"isMenuOrder\",\"Value\":\"True\"},{\"Key\":\"isTableGroup\",\"Value\":\"1\"},"
				+ "{\"Key\":\"tableId\",\"Value\":\"3\"}]},"
				+ "{\"Id\":3,\"Action\":\"completeOrder\",\"Params\":[{\"Key\":\"orderId\",\"Value\":\"44\"}]}]}";
		Gson gson = new GsonBuilder().registerTypeAdapter(ResponseGetMessages.class, new DeserializerGetMessages()).create();
		ResponseGetMessages response = gson.fromJson(json, ResponseGetMessages.class);

		assertEquals(9, response.getLastId());
		List<ModelMessage> messages = response.getMessages();
		assertEquals(3, messages.size());
		ModelOrder order = (ModelOrder) messages.get(0);
		assertEquals(44, order.getOrderId());
		// "True" and "1" both read as true.
		assertTrue(order.isMenuOrder() && order.isTableGroup());
		assertEquals(3, order.getTableId());
		assertEquals(44, ((ModelMessageCompleteOrder) messages.get(1)).getOrderId());
		// Each value goes to the band named by the statisticType before it: 9 comes before any
		// type and does not reach the first band, which stays 0; type 3 takes 4 and type 5 takes
		// 2.
		ModelStatistic statistic = (ModelStatistic) messages.get(2);
		assertEquals(70, statistic.getValueAverage());
		assertEquals(0, statistic.getValueBeforeFirstWarningTime());
		assertEquals(4, statistic.getValueBeforeSecondWarningTime());
		assertEquals(2, statistic.getValueAfterGoalTime());
	}

	@Test
	public void tileColourFollowsTheOrderKindAndItsSectionsThresholds() {
		ModelSection section = new Gson().fromJson(
				"{\"name\":\"S\",\"tables\":[1],\"firstWarningTime\":60,\"secondWarningTime\":120,\"goalTime\":180}",
				ModelSection.class);
		// Thresholds 60, 120, 180 s: 30 s is green, 90 yellow, 150 orange, 200 red; menu and group
		// flags only pick the drawable family.
		int[][] cases = {
				// seconds waited, menu order, table group, expected tile
				{ 30, 0, 0, R.drawable.order_green },
				{ 90, 0, 0, R.drawable.order_yellow },
				{ 150, 0, 0, R.drawable.order_orange },
				{ 200, 0, 0, R.drawable.order_red },
				{ 90, 1, 0, R.drawable.order_menu_yellow },
				{ 150, 0, 1, R.drawable.order_group_orange },
				{ 30, 1, 1, R.drawable.order_group_menu_green } };
		ArrayList<ModelOrder> orders = new ArrayList<>();
		for (int[] c : cases) {
			ModelOrder order = new ModelOrder();
			order.setSection(section);
			// Each wait sits at least 20 s from a threshold, so test run time does not move it
			// into another band.
			order.setStartTimeMiliseconds(System.currentTimeMillis() - c[0] * 1000L);
			order.setMenuOrder(c[1] == 1);
			order.setTableGroup(c[2] == 1);
			orders.add(order);
		}
		ApplicationData.setOrders(orders);

		OrderAdapter adapter = new OrderAdapter(RuntimeEnvironment.getApplication());
		GridView parent = new GridView(RuntimeEnvironment.getApplication());
		for (int i = 0; i < cases.length; i++) {
			View tile = adapter.getView(i, null, parent).findViewById(R.id.ivBackground);
			// Robolectric records the resource a drawable was created from; that id is what is
			// compared.
			assertEquals("case " + i, cases[i][3], Shadows.shadowOf(tile.getBackground()).getCreatedFromResId());
		}
		ApplicationData.destroyInstance();
	}

	@Test
	public void waitAndAverageTimesAreFormatted() {
		ModelOrder order = new ModelOrder();
		// 2·86400 + 3725 s is 2 d 1 h 2 m 5 s; at 65 s the zero day and hour parts are dropped and
		// the text starts with a space.
		order.setStartTimeMiliseconds(System.currentTimeMillis() - (2 * 86400 + 3725) * 1000L);
		assertEquals("02d 01h 02m 05s", order.getWaitTime());
		order.setStartTimeMiliseconds(System.currentTimeMillis() - 65 * 1000L);
		assertEquals(" 01m 05s", order.getWaitTime());

		ModelStatistic statistic = new ModelStatistic();
		// 90061 is one day plus 3661 s, yet only hours, minutes and seconds appear.
		statistic.setValueAverage(90061);
		assertEquals("01h 01m 01s", statistic.getAverageFormatted());
	}

	@Test
	public void errorDialogShowsTheTextOfAKnownCodeOrTheGivenMessage() {
		SetLocationActivity activity = open(SetLocationActivity.class, null);
		// 1006 maps to a string resource, so the passed text x is not shown; for 9999 the passed
		// message is.
		TextView known = new ModelError(1006, "x").getDialog(activity).findViewById(R.id.tvMessage);
		assertEquals(activity.getString(R.string.kSSCodeOrderNotFound), known.getText().toString());
		TextView unknown = new ModelError(9999, "Connection problem").getDialog(activity).findViewById(R.id.tvMessage);
		assertEquals("Connection problem", unknown.getText().toString());
	}
}
