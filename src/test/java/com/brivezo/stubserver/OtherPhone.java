/*
 * Acts as a second buyer against the ApiServer. The constructor requests an SMS code, logs in with
 * the code the server recorded and keeps the returned session, and lockSeats then sends order
 * requests under that session. The static call builds the signed query string, sends it, and
 * returns the parsed JSON reply; ApiServerTest uses it too.
 */
package com.brivezo.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Another buyer's phone for tests where someone else acts meanwhile: it logs in at the stand-in
 * server with its own session and sends signed calls as the app does, without the app under test.
 */
public final class OtherPhone {
	/**
	 * Session id from the login reply, sent as the session_id header on every request this phone
	 * makes.
	 */
	private final String session;

	public OtherPhone(String mobile) throws Exception {
		call("/movie/service", null, "action", "validcode_Query", "mobile", mobile, "valid_type", "12", "size", "4");
		session = call("/kota/ajax/user_login.chtml", null, "user_name", mobile, "password", ApiServer.lastSmsCode(mobile),
				"site", "26").getJSONObject("user").getString("lastSession");
	}

	/** Locks seats (seat numbers joined by commas) of a plan; the server's answer. */
	public JSONObject lockSeats(String planId, String seatNos) throws Exception {
		return call("/movie/service", session, "action", "order_Add", "seat_no", seatNos, "plan_id", planId);
	}

	/** A call signed as the app's request classes sign it, with the session if there is one; the reply. */
	static JSONObject call(String path, String session, String... kv) throws Exception {
		List<String[]> pairs = new ArrayList<String[]>();
		// kv holds names and values in alternation, so its length must be even.
		for (int i = 0; i < kv.length; i += 2) pairs.add(new String[]{kv[i], kv[i + 1]});
		// The timestamp is added before signing, so it is one of the signed values and makes enc
		// differ on every request.
		pairs.add(new String[]{"time_stamp", String.valueOf(System.currentTimeMillis())});
		List<String> keys = new ArrayList<String>();
		for (String[] p : pairs) keys.add(p[0]);
		Collections.sort(keys);
		StringBuilder sign = new StringBuilder();
		// Values are concatenated in sorted-name order, without their names; for example,
		// action=user_Query and time_stamp=123 give "user_Query123".
		for (String k : keys) for (String[] p : pairs) if (p[0].equals(k)) { sign.append(p[1]); break; }
		// enc is added after the signature string is complete, so it is sent but not signed
		// itself. The string gets a fixed suffix, is URL-encoded by TicketService's rule and
		// hashed with its md5.
		pairs.add(new String[]{"enc", TicketService.md5(TicketService.urlEncode(sign + "MOVIE_SIGN_KEY", true))});
		StringBuilder q = new StringBuilder();
		// The query lists pairs in insertion order (the caller's pairs, then time_stamp, then
		// enc), each value URL-encoded as UTF-8; only the signature uses sorted order.
		for (String[] p : pairs) q.append(q.length() == 0 ? "?" : "&").append(p[0]).append('=').append(URLEncoder.encode(p[1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(ApiServer.url() + path + q).openConnection();
		if (session != null) c.setRequestProperty("session_id", session);
		// getInputStream throws on an HTTP error status, so a failing request ends the test with
		// an IOException instead of returning JSON.
		InputStream in = c.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		return JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
	}
}
