/*
 * Stand-in for the scene location service of the scene-location SDK (com/rendazo/location,
 * net/SceneApi over HttpPostTask): the scene switch and the scene location calls, answered in the
 * envelope that entities/LocationResult and net/SwitchTask parse (retCode, msg, requestSign,
 * sdkSwitch, data). A location is the place under "scene" in stubs/server/data.json that the
 * request's Wi-Fi and cell signals match best.
 */
package com.brivezo.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class SceneService {

	/** retCodes of this service (the SDK's own codes start at 300000) */
	static final int APP_ERR = 100001;
	static final int NO_SCENE = 100002;

	private SceneService() {
	}

	/** /v2/scene/switch and /v2/scene/android, each also under /v2/test/. */
	static TicketService.Reply answer(ApiServer.Call c, JSONObject scene) {
		JSONObject request = JSON.parseObject(new String(c.body, StandardCharsets.UTF_8));
		JSONObject out = new JSONObject(true);
		if (c.path.endsWith("/scene/switch")) {
			// the SDK sends its app key as "o" and its app id as "p"
			JSONObject app = app(scene, request.getString("p"));
			if (app == null || !app.getString("appKey").equals(request.getString("o"))) {
				return reply(out, APP_ERR, "app id or app key err");
			}
			out.put("sdkSwitch", app.getJSONObject("sdkSwitch"));
			return reply(out, 0, "ok");
		}
		if (!c.path.endsWith("/scene/android")) {
			return TicketService.Reply.text(404, "no such call: " + c.path);
		}
		JSONObject app = app(scene, request.getString("a"));
		if (app == null || !signed(request, app.getString("appKey"))) {
			return reply(out, APP_ERR, "app id or sign err");
		}
		out.put("requestSign", request.getString("s"));
		out.put("sdkSwitch", app.getJSONObject("sdkSwitch"));
		JSONObject data = locate(scene, request);
		if (data == null) {
			return reply(out, NO_SCENE, "no known wifi or cell in the request");
		}
		out.put("data", data);
		return reply(out, 0, "ok");
	}

	private static TicketService.Reply reply(JSONObject out, int retCode, String msg) {
		out.put("retCode", retCode);
		out.put("msg", msg);
		return TicketService.Reply.json(out, "");
	}

	private static JSONObject app(JSONObject scene, String appId) {
		for (JSONObject app : TicketService.objects(scene, "apps")) {
			if (app.getString("appId").equals(appId)) return app;
		}
		return null;
	}

	/** The sign as SceneRequest.computeSign makes it: sha1 of a#1 or 0#[m#]n#o#ot#p#t#appKey. */
	private static boolean signed(JSONObject r, String appKey) {
		for (String validate : new String[]{"1", "0"}) {
			StringBuilder sb = new StringBuilder(r.getString("a")).append('#').append(validate).append('#');
			String model = r.getString("m");
			if (model != null && !model.isEmpty()) sb.append(model).append('#');
			sb.append(r.getString("n")).append('#').append(r.getString("o")).append('#').append(r.getString("ot"))
					.append('#').append(r.getString("p")).append('#').append(r.getString("t")).append('#').append(appKey);
			if (sha1(sb.toString()).equals(r.getString("s"))) return true;
		}
		return false;
	}

	/**
	 * The place the signals point at: each of its Wi-Fi BSSIDs in the request ("sg") scores 100 plus
	 * the signal's rssi (a stronger signal, a nearer place), its cell ("b": mcc-mnc-lac-cell id) 10;
	 * the best score wins. Its address with locationType 1 (by Wi-Fi) or 2 (by cell only), or null.
	 */
	private static JSONObject locate(JSONObject scene, JSONObject r) {
		JSONObject b = r.getJSONObject("b");
		String cell = b == null ? null : b.getString("mc") + "-" + b.getString("mn") + "-" + b.getString("l") + "-" + b.getString("c");
		JSONObject best = null;
		int bestScore = 0;
		boolean byWifi = false;
		for (JSONObject place : TicketService.objects(scene, "places")) {
			int wifi = 0;
			for (JSONObject signal : TicketService.objects(r, "sg")) {
				String bssid = String.valueOf(signal.getString("s")).replace(":", "").toLowerCase();
				if (place.getJSONArray("wifi").contains(bssid)) wifi += 100 + signal.getIntValue("r");
			}
			int score = wifi + (place.getJSONArray("cells").contains(cell) ? 10 : 0);
			if (score > bestScore) {
				best = place;
				bestScore = score;
				byWifi = wifi > 0;
			}
		}
		if (best == null) return null;
		JSONObject data = new JSONObject(true);
		data.putAll(best);
		data.remove("wifi");
		data.remove("cells");
		data.put("timestamp", r.getLong("t"));
		data.put("locationType", byWifi ? 1 : 2);
		return data;
	}

	private static String sha1(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte x : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", x));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
