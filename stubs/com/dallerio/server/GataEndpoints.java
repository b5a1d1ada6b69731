/*
 * Part of the publisher's server stand-in (see PublisherServer): the GATA stats server's apimob/*
 * endpoints. It is not the real stats server. upload accepts a batch of records when each has a
 * type and a time; detectIpList names the address the SDK reached it by; config hands out the
 * intervals (seconds) of upload, ping and heartbeat to an SDK that names its version.
 */
package com.dallerio.server;

import com.dallerio.server.PublisherServer.Reply;
import com.dallerio.server.PublisherServer.Request;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class GataEndpoints {

	static void register(PublisherServer server) {
		server.route("/apimob/upload", GataEndpoints::upload);
		server.route("/apimob/detectIpList", GataEndpoints::detectIpList);
		server.route("/apimob/config", GataEndpoints::config);
	}

	private static Reply upload(Request request) throws JSONException {
		JSONArray records;
		try {
			records = new JSONObject(request.body).getJSONArray("data");
		} catch (JSONException e) {
			return answer(1, "no records");
		}
		for (int i = 0; i < records.length(); i++) {
			JSONObject record = records.optJSONObject(i);
			if (record == null || !record.has("type") || !record.has("time")) {
				return answer(1, "record " + i + " has no type or time");
			}
		}
		return Reply.json(new JSONObject().put("code", 0).put("msg", "ok").put("count", records.length()).toString());
	}

	private static Reply detectIpList(Request request) throws JSONException {
		List<String> host = request.headers.get("Host");
		JSONArray ips = new JSONArray();
		if (host != null) {
			ips.put(host.get(0));
		}
		return Reply.json(new JSONObject().put("code", 0).put("data", ips).toString());
	}

	private static Reply config(Request request) throws JSONException {
		if (request.param("sdkVersion") == null) {
			return answer(1, "sdkVersion missing");
		}
		JSONObject data = new JSONObject().put("uploadInterval", 30).put("pingInterval", 300).put("heartBeatInterval", 60);
		return Reply.json(new JSONObject().put("code", 0).put("data", data).toString());
	}

	private static Reply answer(int code, String msg) throws JSONException {
		return Reply.json(new JSONObject().put("code", code).put("msg", msg).toString());
	}
}
