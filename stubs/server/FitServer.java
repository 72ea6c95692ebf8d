// Stand-in for the app's server (advisor.php for the online coach, measure.php for uploads), which
// cannot be had here. It listens on loopback only and keeps each device's coach state in memory;
// advisors, and any device's starting status, come from a data file read at start.
// Run: java stubs/server/FitServer.java PORT [DATA_FILE], then start the app with
// -Dfitapp.server=http://127.0.0.1:PORT/ . Every upload it stores is printed on stdout.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FitServer {
	/** Advisors by id: lastname, name, mobile, email. */
	final Map<String, String[]> advisors = new HashMap<>();
	/** Coach state by deviceId: status, advisorId, time of request, and the fields sent. */
	public final Map<String, Map<String, String>> devices = new HashMap<>();
	/** Every upload to measure.php: its fields, and for a file its name and size. */
	public final List<Map<String, String>> uploads = new ArrayList<>();
	private final HttpServer http;

	public FitServer(int port, File dataFile) throws IOException {
		for (String line : Files.readAllLines(dataFile.toPath())) {
			String[] f = line.split(",");
			if (f[0].equals("advisor")) {
				advisors.put(f[1], new String[] {f[2], f[3], f[4], f[5]});
			} else if (f[0].equals("device")) {
				device(f[1]).put("status", f[2]);
				device(f[1]).put("advisorId", f[3]);
			}
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/advisor.php", exchange -> answer(exchange, advisor(form(exchange))));
		http.createContext("/measure.php", exchange -> answer(exchange, measure(exchange)));
		http.start();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private Map<String, String> device(String deviceId) {
		return devices.computeIfAbsent(deviceId, k -> new HashMap<>());
	}

	/** A reply: its status code and JSON body. */
	static Object[] reply(int code, String... keyValues) {
		StringBuilder json = new StringBuilder("{");
		for (int i = 0; i < keyValues.length; i += 2) {
			json.append(i == 0 ? "" : ",").append('"').append(keyValues[i]).append("\":\"")
					.append(keyValues[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
		}
		return new Object[] {code, json.append('}').toString()};
	}

	synchronized Object[] advisor(Map<String, String> form) {
		String action = String.valueOf(form.get("action"));
		Map<String, String> device = device(String.valueOf(form.get("deviceId")));
		String status = device.getOrDefault("status", "noAdvisor");
		String[] advisor = advisors.get(form.get("advisorId"));
		switch (action) {
			case "validateAdvisor":
				return advisor == null ? reply(404, "reason", "no advisor " + form.get("advisorId"))
						: reply(200, "lastname", advisor[0]);
			case "assignAvailable":
				if (status.equals("assignRequested") || status.equals("appointRequested"))
					return reply(200, "available", "no", "announcement", "your request of " + device.get("requested") + " is pending");
				return reply(200, "available", "yes");
			case "assignAdvisor":
				device.putAll(form);
				device.put("status", "assignRequested");
				device.put("requested", new Date().toString());
				return reply(200, "status", "assignRequested");
			case "appointAdvisor":
				if (advisor == null)
					return reply(400, "reason", "no advisor " + form.get("advisorId"));
				device.putAll(form);
				device.put("status", "appointRequested");
				device.put("requested", new Date().toString());
				return reply(200, "status", "appointRequested");
			case "status":
				String[] own = advisors.get(device.get("advisorId"));
				if ((status.equals("appointRequested") || status.equals("hasAdvisor")) && own != null)
					return reply(200, "status", status, "id", device.get("advisorId"), "name", own[1], "mobile", own[2], "email", own[3]);
				return reply(200, "status", status);
			case "relieveAdvisor":
				device.put("status", "relieveRequested");
				return reply(200, "status", "relieveRequested");
			default:
				return reply(400, "reason", "unknown action " + action);
		}
	}

	Object[] measure(HttpExchange exchange) throws IOException {
		Map<String, String> upload = form(exchange);
		synchronized (this) {
			uploads.add(upload);
		}
		System.out.println("measure.php " + upload);
		return reply(200, "result", "stored");
	}

	/**
	 * The fields of a url-encoded or multipart form; a file part is kept as its file name and size.
	 */
	static Map<String, String> form(HttpExchange exchange) throws IOException {
		byte[] body = exchange.getRequestBody().readAllBytes();
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		Map<String, String> fields = new LinkedHashMap<>();
		Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (!boundary.find()) {
			for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
			return fields;
		}
		// Latin-1 keeps one char per byte, so a file part's length is its size in bytes.
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + Pattern.quote(boundary.group(1)))) {
			int split = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
			if (split < 0 || !name.find())
				continue;
			String content = part.substring(split + 4, part.length() - 2);
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, split));
			fields.put(name.group(1), file.find() ? file.group(1) + " (" + content.length() + " bytes)"
					: new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
		return fields;
	}

	static void answer(HttpExchange exchange, Object[] reply) throws IOException {
		byte[] json = ((String) reply[1]).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders((Integer) reply[0], json.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(json);
		}
	}

	public static void main(String[] args) throws IOException {
		File data = new File(args.length > 1 ? args[1] : "stubs/server/advisors.txt");
		FitServer server = new FitServer(Integer.parseInt(args[0]), data);
		System.out.println("FitServer on http://127.0.0.1:" + server.getPort() + "/ with " + data);
	}
}
