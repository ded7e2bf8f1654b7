/*
 * Stand-in for the ticket service (the app's action API, data API, SNS, red packet and statistics
 * hosts): a small in-process HTTP server on 127.0.0.1 that answers the app's requests from
 * stubs/server/data.json and state it keeps for the run. See TicketService for the calls.
 */
package com.brivezo.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Launcher of the stand-in ticket service. {@code ApiServer.start()} starts it on a free port of
 * 127.0.0.1 and sets the system property {@code brivezo.server} to its URL, which the app's
 * ServerRedirectInterceptor reads; {@code stop()} ends it.
 */
public final class ApiServer {

	/** System property that points the app's requests at this server. */
	public static final String SERVER_PROPERTY = "brivezo.server";

	private static HttpServer server;
	private static TicketService service;
	private static String url;

	private ApiServer() {
	}

	public static synchronized String start() {
		return start(Integer.getInteger("brivezo.server.port", 0));
	}

	public static synchronized String start(int port) {
		if (server != null) {
			return url;
		}
		try {
			service = new TicketService(dataFile());
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			server.createContext("/", new Handler());
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		} catch (IOException e) {
			server = null;
			throw new IllegalStateException("stand-in server did not start", e);
		}
		url = "http://127.0.0.1:" + server.getAddress().getPort();
		service.setBaseUrl(url);
		System.setProperty(SERVER_PROPERTY, url);
		return url;
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
			service = null;
			url = null;
			System.clearProperty(SERVER_PROPERTY);
		}
	}

	public static synchronized String url() {
		return url;
	}

	/** The running service, for tests that read what it logged (SMS and captcha codes). */
	public static synchronized TicketService service() {
		return service;
	}

	/** The last SMS code the stand-in "sent" to a mobile number, or null. */
	public static String lastSmsCode(String mobile) {
		TicketService s = service();
		return s == null ? null : s.lastSmsCode(mobile);
	}

	/** Whether a device subscribed to push with this token. */
	public static boolean pushSubscribed(String deviceToken) {
		TicketService s = service();
		return s != null && s.pushSubscribed(deviceToken);
	}

	/** The statistics events reported so far, by name. */
	public static List<String> statisticEvents() {
		TicketService s = service();
		return s == null ? new ArrayList<String>() : s.statisticEvents();
	}

	/** Runs the server on its own: {@code java ... ApiServer [port]}. */
	public static void main(String[] args) {
		String u = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("stand-in ticket service at " + u);
	}

	private static File dataFile() {
		String path = System.getProperty("brivezo.server.data");
		if (path != null) {
			return new File(path);
		}
		File f = new File("stubs/server/data.json");
		if (!f.exists()) {
			f = new File(System.getProperty("user.dir"), "../stubs/server/data.json");
		}
		return f;
	}

	private static class Handler implements HttpHandler {
		@Override
		public void handle(HttpExchange ex) throws IOException {
			TicketService.Reply reply;
			try {
				Call call = Call.read(ex);
				TicketService s = service();
				reply = s == null ? TicketService.Reply.text(503, "stopped") : s.handle(call);
			} catch (Exception e) {
				e.printStackTrace();
				reply = TicketService.Reply.text(500, String.valueOf(e));
			}
			ex.getResponseHeaders().set("Content-Type", reply.contentType);
			ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
			OutputStream out = ex.getResponseBody();
			out.write(reply.body);
			out.close();
		}
	}

	/** One request: method, path, headers, text parameters in order (GET query and POST body) and file parts. */
	public static final class Call {
		public String method;
		public String path;
		public final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
		/** params in the order they came, duplicates kept (for the signature). */
		public final List<String[]> pairs = new ArrayList<String[]>();
		public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		public final Map<String, String> fileNames = new LinkedHashMap<String, String>();
		public final Map<String, String> headers = new LinkedHashMap<String, String>();
		/** the body as it came (a JSON body is read from here) */
		public byte[] body;

		static Call read(HttpExchange ex) throws IOException {
			Call c = new Call();
			c.method = ex.getRequestMethod();
			c.path = ex.getRequestURI().getPath();
			for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
				if (!h.getValue().isEmpty()) {
					c.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
				}
			}
			c.parseForm(ex.getRequestURI().getRawQuery());
			byte[] body = readAll(ex.getRequestBody());
			c.body = body;
			String type = c.headers.get("content-type");
			if (body.length > 0 && type != null) {
				if (type.startsWith("multipart/form-data")) {
					c.parseMultipart(body, type);
				} else if (type.startsWith("application/x-www-form-urlencoded")) {
					c.parseForm(new String(body, StandardCharsets.UTF_8));
				}
			}
			return c;
		}

		public String get(String name) {
			List<String> v = params.get(name);
			return v == null || v.isEmpty() ? null : v.get(0);
		}

		public String header(String name) {
			return headers.get(name.toLowerCase());
		}

		void add(String k, String v) {
			pairs.add(new String[]{k, v});
			List<String> l = params.get(k);
			if (l == null) {
				l = new ArrayList<String>();
				params.put(k, l);
			}
			l.add(v);
		}

		private void parseForm(String raw) throws IOException {
			if (raw == null || raw.isEmpty()) {
				return;
			}
			for (String p : raw.split("&")) {
				if (p.isEmpty()) {
					continue;
				}
				int i = p.indexOf('=');
				String k = i < 0 ? p : p.substring(0, i);
				String v = i < 0 ? "" : p.substring(i + 1);
				add(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			}
		}

		private void parseMultipart(byte[] body, String type) {
			int b = type.indexOf("boundary=");
			if (b < 0) {
				return;
			}
			String boundary = type.substring(b + 9).replace("\"", "").trim();
			// ISO-8859-1 maps each byte to one char, so parts can be cut as text and turned back into bytes
			String all = new String(body, StandardCharsets.ISO_8859_1);
			String[] parts = all.split("--" + java.util.regex.Pattern.quote(boundary));
			for (String part : parts) {
				int h = part.indexOf("\r\n\r\n");
				if (h < 0) {
					continue;
				}
				String head = part.substring(0, h);
				String content = part.substring(h + 4);
				if (content.endsWith("\r\n")) {
					content = content.substring(0, content.length() - 2);
				}
				String name = attr(head, "name");
				if (name == null) {
					continue;
				}
				String fileName = attr(head, "filename");
				byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
				if (fileName != null) {
					files.put(name, bytes);
					fileNames.put(name, fileName);
				} else {
					add(name, new String(bytes, StandardCharsets.UTF_8));
				}
			}
		}

		private static String attr(String head, String attr) {
			java.util.regex.Matcher m = java.util.regex.Pattern
					.compile("[; ]" + attr + "=\"([^\"]*)\"").matcher(head);
			return m.find() ? m.group(1) : null;
		}

		private static byte[] readAll(InputStream in) throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
	}
}
