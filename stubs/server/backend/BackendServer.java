package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's back end (Service.svc), which can't be had here. It keeps its state in
 * memory, starting from seed.json beside it: registered devices and their sessions, open and
 * completed orders, and one message log per location. Run alone with
 * {@code mvn test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=backend.BackendServer}
 * (port 80, or the port given as the first argument); the tests call {@link #start()}.
 */
public class BackendServer {

	private static HttpServer server;
	private static volatile BackendServer current;

	private final Gson gson = new Gson();
	private final SimpleDateFormat serverDate = new SimpleDateFormat("yyyyMMddHHmmss");
	private final Seed seed;
	private final Map<Long, Device> devices = new HashMap<>();
	private final List<Order> orders = new ArrayList<>();
	private long nextDeviceId = 1;
	private long nextOrderId = 1;
	private long nextMessageId = 1;

	static class Seed { List<Location> locations; }

	static class Location {
		String guid, currencyCode, imagePath;
		List<Waiter> waiters;
		List<Section> sections;
		List<Table> tables;
		Map<String, Long> transmitters;
		Map<String, String> buttons;
		List<Order> orders;
		transient List<Map<String, Object>> log = new ArrayList<>();
	}

	static class Waiter { String pin, name; }

	static class Section {
		String name;
		List<Long> tables;
		int firstWarningTime, secondWarningTime, goalTime;
	}

	static class Table { long id; String name, waiter; boolean isTableGroup; }

	static class Item { String name; int count, price; }

	static class Order {
		long orderId, tableId;
		String message, notes;
		int minutesAgo;
		boolean isMenuOrder;
		List<Item> items = new ArrayList<>();
		transient long startMillis, completedMillis;
		transient Location location;
	}

	static class Device { long id; Location location; String pin; boolean displayAll; }

	/** Starts the server on port 80, or gives the running one a fresh state from the seed. */
	public static void start() throws IOException {
		start(80);
	}

	static synchronized void start(int port) throws IOException {
		current = new BackendServer();
		if (server != null) {
			return;
		}
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (BindException e) {
			// Another class loader's copy already serves this port.
			return;
		}
		server.createContext("/Service.svc/", exchange -> current.handle(exchange));
		server.createContext("/images/", BackendServer::image);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		start(port);
		System.out.println("Stand-in back end on 127.0.0.1:" + port);
	}

	private BackendServer() {
		try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
			seed = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		long now = System.currentTimeMillis();
		for (Location location : seed.locations) {
			for (Order order : location.orders) {
				order.location = location;
				order.startMillis = now - order.minutesAgo * 60000L;
				orders.add(order);
				nextOrderId = Math.max(nextOrderId, order.orderId + 1);
			}
		}
	}

	private static void image(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try (InputStream in = BackendServer.class.getResourceAsStream(path.substring(path.lastIndexOf('/') + 1))) {
			if (in == null) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				byte[] bytes = in.readAllBytes();
				exchange.sendResponseHeaders(200, bytes.length);
				exchange.getResponseBody().write(bytes);
			}
		}
		exchange.close();
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/Service.svc/".length());
		Map<String, String> query = new HashMap<>();
		String rawQuery = exchange.getRequestURI().getRawQuery();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		JsonObject body = text.isEmpty() ? new JsonObject() : gson.fromJson(text, JsonObject.class);

		Map<String, Object> reply;
		switch (name) {
			case "SetLocation": reply = setLocation(body); break;
			case "GetAll": reply = getAll(query); break;
			case "GetMessages": reply = getMessages(query); break;
			case "PostIncomingMessage": reply = postIncomingMessage(body); break;
			case "PostCompleteRequest": reply = postComplete(body); break;
			case "GetMenuOrderDetails": reply = getMenuOrderDetails(query); break;
			case "GetOrdersByTable": reply = getOrdersByTable(query); break;
			case "LogOut": reply = logOut(body); break;
			default:
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
		}
		byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	private Map<String, Object> setLocation(JsonObject request) {
		String guid = string(request, "locationGuid");
		for (Location location : seed.locations) {
			if (location.guid.equalsIgnoreCase(guid)) {
				Device device = new Device();
				device.id = nextDeviceId++;
				device.location = location;
				devices.put(device.id, device);
				Map<String, Object> reply = status(1);
				reply.put("mobileDeviceId", device.id);
				return reply;
			}
		}
		return status(1003);
	}

	private Map<String, Object> getAll(Map<String, String> query) {
		Device device = device(query.get("mobileDeviceId"));
		if (device == null) {
			return status(1004);
		}
		Waiter waiter = null;
		for (Waiter w : device.location.waiters) {
			if (w.pin.equals(query.get("employeePin"))) {
				waiter = w;
			}
		}
		if (waiter == null) {
			return status(1025);
		}
		device.pin = waiter.pin;
		device.displayAll = Boolean.parseBoolean(query.get("displayAll"));

		List<Map<String, Object>> open = new ArrayList<>();
		for (Order order : orders) {
			if (order.location == device.location && order.completedMillis == 0
					&& (device.displayAll || waiter.pin.equals(table(order.location, order.tableId).waiter))) {
				open.add(orderJson(order));
			}
		}
		Map<String, Object> ordersInfo = new LinkedHashMap<>();
		ordersInfo.put("orders", open);
		ordersInfo.put("sections", device.location.sections);

		Map<String, Object> companyInfo = new LinkedHashMap<>();
		companyInfo.put("imagePath", device.location.imagePath);
		companyInfo.put("currencyCode", device.location.currencyCode);
		companyInfo.put("currentLocalTime", serverDate.format(new Date()));

		int[] figures = statistics(device.location);
		Map<String, Object> statisticsInfo = new LinkedHashMap<>();
		statisticsInfo.put("valueAverage", figures[0]);
		statisticsInfo.put("valueBeforeFirstWarningTime", figures[1]);
		statisticsInfo.put("valueBeforeSecondWarningTime", figures[2]);
		statisticsInfo.put("valueBeforeGoalTime", figures[3]);
		statisticsInfo.put("valueAfterGoalTime", figures[4]);

		Map<String, Object> reply = status(1);
		reply.put("ordersInfo", ordersInfo);
		reply.put("companyInfo", companyInfo);
		reply.put("employeeName", waiter.name);
		reply.put("statisticsInfo", statisticsInfo);
		return reply;
	}

	private Map<String, Object> getMessages(Map<String, String> query) {
		Device device = device(query.get("deviceId"));
		if (device == null) {
			return status(1004);
		}
		long lastMessageId = Long.parseLong(query.get("lastMessageId"));
		List<Map<String, Object>> messages = new ArrayList<>();
		for (Map<String, Object> message : device.location.log) {
			// With display-all off, new orders at the other waiters' tables stay with them.
			if ((Long) message.get("Id") > lastMessageId && (device.displayAll || !"addOrder".equals(message.get("Action"))
					|| table(device.location, Long.parseLong(param(message, "tableId"))).waiter.equals(device.pin))) {
				messages.add(message);
			}
		}
		Map<String, Object> reply = status(1);
		reply.put("messages", messages);
		return reply;
	}

	private Map<String, Object> postIncomingMessage(JsonObject request) {
		Map<String, String> content = new HashMap<>();
		if (request.has("content")) {
			for (JsonElement entry : request.getAsJsonArray("content")) {
				content.put(string(entry.getAsJsonObject(), "key"), string(entry.getAsJsonObject(), "value"));
			}
		}
		for (Location location : seed.locations) {
			Long tableId = location.transmitters.get(content.get("deviceId"));
			if (tableId != null) {
				String message = location.buttons.get(content.get("buttonNumber"));
				if (message == null) {
					return status(1002);
				}
				Order order = new Order();
				order.orderId = nextOrderId++;
				order.tableId = tableId;
				order.message = message;
				order.location = location;
				order.startMillis = System.currentTimeMillis();
				orders.add(order);

				Table table = table(location, tableId);
				log(location, "addOrder", "orderId", order.orderId, "message", message, "tableName", table.name,
						"tableId", tableId, "isMenuOrder", "False", "startTime", serverDate.format(new Date(order.startMillis)),
						"isTableGroup", table.isTableGroup ? 1 : 0);
				return status(1);
			}
		}
		return status(1004);
	}

	private Map<String, Object> postComplete(JsonObject request) {
		Device device = device(string(request, "mobileDeviceId"));
		if (device == null) {
			return status(1004);
		}
		Order order = order(device.location, string(request, "orderId"));
		if (order == null) {
			return status(1006);
		}
		if (order.completedMillis != 0) {
			return status(1009);
		}
		order.completedMillis = System.currentTimeMillis();
		log(device.location, "completeOrder", "orderId", order.orderId);
		int[] figures = statistics(device.location);
		log(device.location, "updateStatistics", "averageValue", figures[0], "statisticType", 2, "value", figures[1],
				"statisticType", 3, "value", figures[2], "statisticType", 4, "value", figures[3],
				"statisticType", 5, "value", figures[4]);
		return status(1);
	}

	private Map<String, Object> getMenuOrderDetails(Map<String, String> query) {
		Order order = null;
		for (Location location : seed.locations) {
			order = order != null ? order : order(location, query.get("orderId"));
		}
		if (order == null) {
			return status(1006);
		}
		Map<String, Object> reply = status(1);
		reply.put("MenuOrderItems", order.items);
		reply.put("Notes", order.notes);
		return reply;
	}

	private Map<String, Object> getOrdersByTable(Map<String, String> query) {
		Device device = device(query.get("deviceId"));
		if (device == null) {
			return status(1004);
		}
		List<Map<String, Object>> found = new ArrayList<>();
		for (Order order : orders) {
			if (order.location == device.location && order.completedMillis == 0
					&& table(order.location, order.tableId).name.equalsIgnoreCase(query.get("tableName"))) {
				found.add(orderJson(order));
			}
		}
		Map<String, Object> reply = status(1);
		if (!found.isEmpty()) {
			reply.put("orders", found);
		}
		return reply;
	}

	private Map<String, Object> logOut(JsonObject request) {
		Device device = device(string(request, "mobileDeviceId"));
		if (device == null) {
			return status(1004);
		}
		device.pin = null;
		// The waiters on duty changed, so the other devices of the location reload.
		log(device.location, "refreshData", "type", 1);
		return status(1);
	}

	/** Average wait in seconds of the completed orders, then how many ended in each colour band. */
	private int[] statistics(Location location) {
		int[] figures = new int[5];
		long total = 0;
		int count = 0;
		for (Order order : orders) {
			if (order.location != location || order.completedMillis == 0) {
				continue;
			}
			long seconds = (order.completedMillis - order.startMillis) / 1000;
			total += seconds;
			count++;
			Section section = section(location, order.tableId);
			if (seconds < section.firstWarningTime) {
				figures[1]++;
			} else if (seconds < section.secondWarningTime) {
				figures[2]++;
			} else if (seconds < section.goalTime) {
				figures[3]++;
			} else {
				figures[4]++;
			}
		}
		figures[0] = count == 0 ? 0 : (int) (total / count);
		return figures;
	}

	private Map<String, Object> orderJson(Order order) {
		Table table = table(order.location, order.tableId);
		Map<String, Object> json = new LinkedHashMap<>();
		json.put("id", order.orderId);
		json.put("orderId", order.orderId);
		json.put("tableId", order.tableId);
		json.put("tableName", table.name);
		json.put("message", order.message);
		json.put("startTime", serverDate.format(new Date(order.startMillis)));
		json.put("isMenuOrder", order.isMenuOrder);
		json.put("isTableGroup", table.isTableGroup);
		for (Waiter waiter : order.location.waiters) {
			if (waiter.pin.equals(table.waiter)) {
				json.put("employeeName", waiter.name);
			}
		}
		return json;
	}

	/** Appends a message with the next id; params are key, value pairs, the values sent as text. */
	private void log(Location location, String action, Object... params) {
		List<Map<String, String>> list = new ArrayList<>();
		for (int i = 0; i < params.length; i += 2) {
			Map<String, String> param = new LinkedHashMap<>();
			param.put("Key", (String) params[i]);
			param.put("Value", String.valueOf(params[i + 1]));
			list.add(param);
		}
		Map<String, Object> message = new LinkedHashMap<>();
		message.put("Id", nextMessageId++);
		message.put("Action", action);
		message.put("Params", list);
		location.log.add(message);
	}

	@SuppressWarnings("unchecked")
	private static String param(Map<String, Object> message, String key) {
		for (Map<String, String> param : (List<Map<String, String>>) message.get("Params")) {
			if (param.get("Key").equals(key)) {
				return param.get("Value");
			}
		}
		return null;
	}

	private Device device(String id) {
		try {
			return devices.get(Long.parseLong(id));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private Order order(Location location, String id) {
		for (Order order : orders) {
			if (order.location == location && String.valueOf(order.orderId).equals(id)) {
				return order;
			}
		}
		return null;
	}

	private static Table table(Location location, long tableId) {
		for (Table table : location.tables) {
			if (table.id == tableId) {
				return table;
			}
		}
		throw new IllegalStateException("no table " + tableId);
	}

	private static Section section(Location location, long tableId) {
		for (Section section : location.sections) {
			if (section.tables.contains(tableId)) {
				return section;
			}
		}
		throw new IllegalStateException("no section for table " + tableId);
	}

	private static String string(JsonObject object, String key) {
		JsonElement element = object.get(key);
		return element == null || element.isJsonNull() ? null : element.getAsString();
	}

	private static Map<String, Object> status(int code) {
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("statusId", code);
		reply.put("statusMessage", MESSAGES.get(code));
		return reply;
	}

	private static final Map<Integer, String> MESSAGES = Map.of(
			1, "OK",
			1002, "Parameters required",
			1003, "Location GUID is invalid",
			1004, "Device not found",
			1006, "Order not found",
			1009, "Order already completed",
			1025, "Unrecognized employee PIN");
}
