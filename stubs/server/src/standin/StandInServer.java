package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the two servers the app talks to and that cannot be had here: the tracking server
 * (PersonalInterface.aspx on api.example and gps.example), which keeps the accounts, cars, tracks
 * and alarms and commands the cars' GPS devices, and the pay interface (PayInterface.aspx on
 * 203.0.113.10), which is billing. The app reaches it as its HTTP proxy (http.proxyHost=127.0.0.1,
 * http.proxyPort=port()), so requests come with absolute URIs and are dispatched on the path:
 * the two interfaces take the JSON body the app posts and answer the text the app parses ("0"
 * failure, "1" no data, else a JSON array of the app's model fields); any other GET gets the file
 * of that name from the download folder, else 404. It works from a JSON data file (default
 * stubs/server/data.json) and the requests. The devices are stood in plainly: an operation is "3"
 * (server has it) on its first poll, then "5" when the car is online, never answered when not; in
 * follow mode (DWMETHOD followtype 1) an online car moves to its next track point on each poll.
 * Billing refuses every card (-3) but those a test registers with registerCard.
 */
public class StandInServer implements HttpHandler {
	public static final String DEFAULT_DATA = "stubs/server/data.json";
	static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final Pattern TIME = Pattern.compile(
			"(\\d{4})-(\\d{1,2})-(\\d{1,2})(?:[ T](\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?)?(?::00)?");

	private final HttpServer server;
	private final ExecutorService pool;
	private final File downloadDir;
	private final JsonArray accounts;
	private final List<JsonObject> received = new ArrayList<>();
	private final List<Op> ops = new ArrayList<>();
	private final Map<String, String[]> cards = new HashMap<>();

	/** A command or setting sent to a car's device, polled by SENDOPERATIONLOG. */
	static class Op {
		JsonObject acc, car, req;
		int polls;
	}

	private StandInServer(File data, File downloadDir) throws IOException {
		this.downloadDir = downloadDir;
		accounts = JsonParser.parseString(new String(Files.readAllBytes(
				(data != null ? data : new File(DEFAULT_DATA)).toPath()), StandardCharsets.UTF_8))
				.getAsJsonObject().getAsJsonArray("accounts");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
	}

	/** Starts on a free 127.0.0.1 port; data null means the default file. */
	public static StandInServer start(File data, File downloadDir) throws IOException {
		StandInServer s = new StandInServer(data, downloadDir);
		s.server.start();
		return s;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** Test only: a recharge card the pay interface accepts once, adding amount to the car. */
	public synchronized void registerCard(String cardNo, String pwd, int amount) {
		cards.put(cardNo, new String[] { pwd, String.valueOf(amount) });
	}

	/** The request bodies received with this PMETHOD (all when null), oldest first. */
	public synchronized List<JsonObject> received(String pmethod) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject q : received) {
			if (pmethod == null || pmethod.equals(s(q, "PMETHOD"))) {
				r.add(q);
			}
		}
		return r;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = ex.getRequestBody().readAllBytes();
		byte[] out = new byte[0];
		int code = 200;
		if (path.contains("PersonalInterface.aspx") || path.contains("PayInterface.aspx")) {
			String reply;
			try {
				JsonObject q = JsonParser.parseString(new String(body, StandardCharsets.UTF_8))
						.getAsJsonObject();
				reply = path.contains("PayInterface") ? pay(q) : track(q);
			} catch (RuntimeException e) {
				reply = "0";
			}
			out = reply.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		} else {
			File f = new File(downloadDir, new File(path).getName());
			if ("GET".equals(ex.getRequestMethod()) && downloadDir != null && f.isFile()) {
				out = Files.readAllBytes(f.toPath());
			} else {
				code = 404;
			}
		}
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	synchronized String pay(JsonObject q) {
		received.add(q);
		if (!"YJCZ".equals(s(q, "PMETHOD"))) {
			return "0";
		}
		JsonObject car = null;
		for (JsonObject a : list(accounts)) {
			for (JsonObject c : list(a.getAsJsonArray("cars"))) {
				if (s(c, "plate").equals(s(q, "carnum"))) {
					car = c;
				}
			}
		}
		if (car == null) {
			return "-1";
		}
		String[] card = cards.get(s(q, "carNo"));
		if (card == null || !card[0].equals(s(q, "pwd"))) {
			return "-3";
		}
		cards.remove(s(q, "carNo"));
		long balance = (car.has("balance") ? car.get("balance").getAsLong() : 0)
				+ Long.parseLong(card[1]);
		car.addProperty("balance", balance);
		return String.valueOf(balance);
	}

	synchronized String track(JsonObject q) {
		received.add(q);
		String m = s(q, "PMETHOD");
		if (m.equals("LOGIN")) {
			for (JsonObject a : list(accounts)) {
				if (s(a, "name").equals(s(q, "usinname")) && s(a, "pwd").equals(s(q, "pwd"))) {
					return arr(o("loginusinid", s(a, "loginusinid"), "accountType",
							s(a, "accountType"), "isBindNum", s(a, "isBindNum")));
				}
			}
			return "0";
		}
		JsonObject acc = null;
		for (JsonObject a : list(accounts)) {
			if (s(a, "loginusinid").equals(s(q, "loginusinid"))) {
				acc = a;
			}
		}
		if (acc == null || m.isEmpty()) {
			return "0";
		}
		List<JsonObject> cars = cars(acc, q);
		JsonObject car = cars.isEmpty() ? null : cars.get(0);
		LocalDateTime from = time(s(q, "starttime"), false), to = time(s(q, "endtime"), true);
		JsonArray r = new JsonArray();
		switch (m) {
		case "GETCARLIST":
		case "GETPEADLINETIME":
			for (JsonObject c : list(acc.getAsJsonArray("cars"))) {
				r.add(m.equals("GETCARLIST") ? o("user_id", s(c, "user_id"), "user_car_num",
						s(c, "plate")) : o("usin_car_num", s(c, "plate"), "Produce_deadline_time",
						s(c, "deadline")));
			}
			return r.toString();
		case "GETLOCATIONMETHOD":
			for (JsonObject c : cars) {
				move(c);
				r.add(o("user_id", s(c, "user_id"), "user_datetime", s(c, "time"),
						"user_recv_datetime", s(c, "time"), "user_last_lat", c.get("lat").getAsDouble(),
						"user_last_lng", c.get("lng").getAsDouble(), "user_last_course", s(c, "course"),
						"user_last_speed", s(c, "speed"), "statusinfo", s(c, "statusinfo"),
						"online_status", s(c, "online"), "Produce_deadline_time", s(c, "deadline")));
			}
			return r.size() == 0 ? "0" : r.toString();
		case "DWMETHOD":
			for (JsonObject c : cars) {
				c.addProperty("follow", s(q, "followtype"));
			}
			return cars.isEmpty() ? "0" : "1";
		case "PLAYTRACKMETHOD":
		case "MILEAGEMETHOD":
			if (car == null || from == null || to == null) {
				return "0";
			}
			Map<String, Double> days = new LinkedHashMap<>();
			double total = 0;
			JsonArray last = null;
			LocalDateTime lastT = null;
			for (JsonElement e : car.getAsJsonArray("points")) {
				JsonArray p = e.getAsJsonArray();
				LocalDateTime t = time(p.get(0).getAsString(), false);
				if (t.isBefore(from) || t.isAfter(to)) {
					continue;
				}
				double km = last != null && lastT.toLocalDate().equals(t.toLocalDate()) ? km(last, p) : 0;
				days.merge(t.toLocalDate().toString(), km, Double::sum);
				total += km;
				r.add(o("gpda_user_id", s(car, "user_id"), "gpda_recv_datetime", t.format(FMT),
						"gpda_latitude", p.get(1).getAsString(), "gpda_longitude", p.get(2).getAsString(),
						"gpda_speed", p.get(3).getAsString(), "gpda_course",
						String.valueOf(last == null ? 0 : course(last, p)), "gpda_valid", "1",
						"current_status", s(car, "statusinfo")));
				last = p;
				lastT = t;
			}
			if (r.size() == 0) {
				return "1";
			}
			if (m.equals("PLAYTRACKMETHOD")) {
				return r.toString();
			}
			r = new JsonArray();
			for (Map.Entry<String, Double> d : days.entrySet()) {
				r.add(o("on_the_time", d.getKey(), "mileage", km(d.getValue()), "carid",
						s(car, "user_id")));
			}
			r.add(o("totalmile", km(total), "carid", s(car, "user_id")));
			return r.toString();
		case "ALARMMETHOD":
			if (car == null || from == null || to == null) {
				return "0";
			}
			for (JsonObject a : list(car.getAsJsonArray("alarms"))) {
				LocalDateTime t = time(s(a, "time"), false);
				if (!t.isBefore(from) && !t.isAfter(to)) {
					r.add(o("carid", s(car, "user_id"), "usin_car_num", s(car, "plate"),
							"alarm_start_deal_time", s(a, "time"), "alarm_end_deal_time", s(a, "dealt"),
							"alarms", s(a, "type"), "alarm_status", s(a, "status"), "alarm_ID",
							s(a, "id"), "alarm_remark", s(a, "remark")));
				}
			}
			return r.size() == 0 ? "1" : r.toString();
		case "BJMETHOD":
			JsonObject newest = null, of = null;
			for (JsonObject c : cars) {
				for (JsonObject a : list(c.getAsJsonArray("alarms"))) {
					if (newest == null || time(s(a, "time"), false).isAfter(time(s(newest, "time"), false))) {
						newest = a;
						of = c;
					}
				}
			}
			return newest == null ? "1" : arr(o("alarm_id", s(newest, "id"), "usin_id",
					s(of, "user_id"), "usin_car_num", s(of, "plate"), "Latitude", s(of, "lat"),
					"Longitude", s(of, "lng"), "alarms", s(newest, "type"), "alarm_start_deal_time",
					s(newest, "time")));
		case "DEALALARMMETHOD":
		case "DEALALARMALLMETHOD":
			boolean one = m.equals("DEALALARMMETHOD") && !s(q, "alarmid").isEmpty(), found = false;
			boolean ofCars = m.equals("DEALALARMMETHOD") && !one;
			if (ofCars && car == null) {
				return "0";
			}
			for (JsonObject c : ofCars ? cars : list(acc.getAsJsonArray("cars"))) {
				for (JsonObject a : list(c.getAsJsonArray("alarms"))) {
					if (one ? s(a, "id").equals(s(q, "alarmid")) : s(a, "status").equals("0")) {
						a.addProperty("status", "1");
						a.addProperty("remark", s(q, "alarmremark"));
						a.addProperty("dealt", LocalDateTime.now().format(FMT));
						found = true;
					}
				}
			}
			return one && !found ? "0" : "1";
		case "SENDOPERATIONLOG":
			int id;
			try {
				id = Integer.parseInt(s(q, "operationlogid"));
			} catch (NumberFormatException e) {
				return "0";
			}
			if (id < 1 || id > ops.size() || ops.get(id - 1).acc != acc) {
				return "0";
			}
			Op op = ops.get(id - 1);
			op.polls++;
			return arr(o("oplo_id", String.valueOf(id), "oplo_operate_result",
					op.polls > 1 && "0".equals(s(op.car, "online")) ? "5" : "3"));
		default: // commands and settings to the car's device: CCMETHOD, NJMETHOD, BYMETHOD, ...
			if (m.equals("BDMETHOD")) {
				if (car == null && acc.getAsJsonArray("cars").size() > 0) {
					car = acc.getAsJsonArray("cars").get(0).getAsJsonObject();
				}
				acc.addProperty("isBindNum", "1");
				acc.add("bind", q);
			}
			if (car == null) {
				return "0";
			}
			Op n = new Op();
			n.acc = acc;
			n.car = car;
			n.req = q;
			ops.add(n);
			return arr(o("result", String.valueOf(ops.size()), "senduserid", s(car, "user_id"),
					"usin_car_num", s(car, "plate")));
		}
	}

	/** The account's cars named in carcodes: "a,b", "a," or "id#plate,...". */
	static List<JsonObject> cars(JsonObject acc, JsonObject q) {
		List<JsonObject> r = new ArrayList<>();
		for (String code : s(q, "carcodes").split(",")) {
			String id = code.split("#")[0].trim();
			for (JsonObject c : list(acc.getAsJsonArray("cars"))) {
				if (!id.isEmpty() && s(c, "user_id").equals(id)) {
					r.add(c);
				}
			}
		}
		return r;
	}

	/** In follow mode an online car's device reports its next track point on each poll. */
	static void move(JsonObject c) {
		JsonArray pts = c.getAsJsonArray("points");
		if (!"1".equals(s(c, "follow")) || !"0".equals(s(c, "online")) || pts.size() == 0) {
			return;
		}
		int i = c.has("at") ? (c.get("at").getAsInt() + 1) % pts.size() : 0;
		JsonArray p = pts.get(i).getAsJsonArray();
		JsonArray was = new JsonArray();
		was.add(0);
		was.add(c.get("lat"));
		was.add(c.get("lng"));
		c.addProperty("at", i);
		c.addProperty("course", String.valueOf(course(was, p)));
		c.add("lat", p.get(1));
		c.add("lng", p.get(2));
		c.addProperty("speed", p.get(3).getAsString());
		c.addProperty("time", LocalDateTime.now().format(FMT));
	}

	/**
	 * Lenient time: "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:00", and a bare date with or
	 * without ":00", which means the whole day (its start, or its end for an end time).
	 */
	static LocalDateTime time(String s, boolean end) {
		Matcher m = TIME.matcher(s.trim());
		if (!m.matches()) {
			return null;
		}
		LocalDateTime t = LocalDateTime.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
				Integer.parseInt(m.group(3)), 0, 0);
		if (m.group(4) == null) {
			return end ? t.plusDays(1).minusSeconds(1) : t;
		}
		return t.withHour(Integer.parseInt(m.group(4))).withMinute(Integer.parseInt(m.group(5)))
				.withSecond(m.group(6) == null ? 0 : Integer.parseInt(m.group(6)));
	}

	/** Great-circle distance in km between two points [time, lat, lng, ...]. */
	static double km(JsonArray a, JsonArray b) {
		double la1 = Math.toRadians(a.get(1).getAsDouble()), la2 = Math.toRadians(b.get(1).getAsDouble());
		double dla = la2 - la1, dlo = Math.toRadians(b.get(2).getAsDouble() - a.get(2).getAsDouble());
		double h = Math.pow(Math.sin(dla / 2), 2)
				+ Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dlo / 2), 2);
		return 2 * 6371 * Math.asin(Math.sqrt(h));
	}

	static String km(double d) {
		return String.format(Locale.ROOT, "%.2f", d);
	}

	/** Heading in whole degrees (0 north, 90 east) from a to b. */
	static int course(JsonArray a, JsonArray b) {
		double dy = b.get(1).getAsDouble() - a.get(1).getAsDouble();
		double dx = (b.get(2).getAsDouble() - a.get(2).getAsDouble())
				* Math.cos(Math.toRadians(a.get(1).getAsDouble()));
		return (int) ((Math.toDegrees(Math.atan2(dx, dy)) + 360) % 360);
	}

	static String s(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static JsonObject o(Object... kv) {
		JsonObject j = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			if (kv[i + 1] instanceof Number) {
				j.addProperty((String) kv[i], (Number) kv[i + 1]);
			} else {
				j.addProperty((String) kv[i], String.valueOf(kv[i + 1]));
			}
		}
		return j;
	}

	static String arr(JsonObject o) {
		JsonArray a = new JsonArray();
		a.add(o);
		return a.toString();
	}

	static List<JsonObject> list(JsonArray a) {
		List<JsonObject> l = new ArrayList<>();
		a.forEach(e -> l.add(e.getAsJsonObject()));
		return l;
	}

	/** Runs it alone: [data.json [downloadDir]]; prints the port for -Dhttp.proxyPort. */
	public static void main(String[] args) throws Exception {
		StandInServer s = start(args.length > 0 && !args[0].isEmpty() ? new File(args[0]) : null,
				new File(args.length > 1 ? args[1] : "."));
		System.out.println(s.port());
		Thread.currentThread().join();
	}
}
