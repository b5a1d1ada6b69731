/*
 * Part of the publisher's server stand-in (see PublisherServer): the SDK's own endpoints, the
 * addresses that DalleRioURLMessage gives to DalleRio's URL statics. It is not the real server; it
 * keeps accounts, sessions, orders and logs in this instance (each server starts empty) and reads
 * the games' configuration, notices and registration codes from sdk-config.json beside it, where
 * "{server}/" stands for this server's base address.
 *
 * Requests are form posts. Every reply is JSON: {"code":0,"message":"...","data":{...}}; a code
 * other than 0 is an error and its message says why. The configuration reply carries "info"
 * instead of "data".
 *
 * path (DalleRio static)                    params read                          data on success
 * api/config (ADS_CONFIGURATION)            product_id, action                   "info": the game's block
 * api/login (API_LOGIN_URL)                 username, password                   account (below)
 * api/regist (API_REGIST_URL)               username, password, email?           account, is_newuser "1"
 * api/fregist (API_FREGIST_URL)             mob_id, expand_mark?, access_token?  account of the guest (or of
 *                                                                                the third-party id), new at
 *                                                                                first sight of the mob_id
 * api/bind (BIND_ACCOUNT)                   sign, mob_id, username, password     the guest's account, named
 * api/findpw (API_FIND_PW_URL)              username, email?                     {user_name}
 * api/notice (REQUEST_NOTICE_MSG)           product_id                           {"notices":[{title,content}]}
 * api/event (ADD_EVENT_LOG)                 uid, event_code                      {}
 * api/regcode (REG_Code)                    product_id, uid, reg_code            {}
 * pay/mark (PAY_MARK)                       payStatus, item, orderId?            {}
 * pay/callback (GAEAPAYMENT_CALLBACK_URL,   uid, sign, item, orderId, cid,       {orderId}
 *   GOOGLEPLAY(V3)_CALLBACK_URL)            token (cid 13), pay_amount, ...
 * pay/verify (Google_Verify)                item, token                          {orderId, item}
 * web/usercenter, web/question, ...         (HTML pages)
 *
 * account = {user_id, sign, user_name, is_newuser, need_bind}; sign is the session token that the
 * SDK keeps as LOGIN_AUTH_TOKEN and sends back as "sign"; need_bind is "1" for a guest that has
 * not been bound to a username yet. Error codes: 1 missing input, 2 unknown account or game,
 * 3 wrong password, 4 invalid sign, 5 username taken, 6 email does not match, 7 invalid or used
 * registration code, 101 not logged in, 104 order already delivered, 105 purchase token missing,
 * 106 purchase not delivered.
 */
package com.dallerio.server;

import com.dallerio.server.PublisherServer.Reply;
import com.dallerio.server.PublisherServer.Request;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SdkEndpoints {

	static final String CONFIG_FILE = "stubs/com/dallerio/server/sdk-config.json";

	private static final class Account {
		String userId;
		String userName;
		String password;
		String email;
		String mobId;
		boolean guest;
	}

	private final JSONObject games;
	private final Map<String, Account> byName = new HashMap<String, Account>();
	private final Map<String, Account> byDevice = new HashMap<String, Account>();
	private final Map<String, Account> bySign = new HashMap<String, Account>();
	private final Map<String, Map<String, String>> orders = new HashMap<String, Map<String, String>>();
	private final Map<String, String> usedCodes = new HashMap<String, String>();
	private int nextUserId = 10001;

	private SdkEndpoints(String base) throws Exception {
		String text = new String(Files.readAllBytes(new File(CONFIG_FILE).toPath()), StandardCharsets.UTF_8);
		games = new JSONObject(text.replace("{server}/", base));
	}

	static void register(PublisherServer server) {
		final SdkEndpoints sdk;
		try {
			sdk = new SdkEndpoints(server.baseUrl());
		} catch (Exception e) {
			throw new IllegalStateException("cannot read " + CONFIG_FILE, e);
		}
		server.route("/api/config", sdk::config);
		server.route("/api/login", sdk::login);
		server.route("/api/regist", sdk::regist);
		server.route("/api/fregist", sdk::fastRegist);
		server.route("/api/bind", sdk::bind);
		server.route("/api/findpw", sdk::findPassword);
		server.route("/api/notice", sdk::notice);
		server.route("/api/event", sdk::event);
		server.route("/api/regcode", sdk::regCode);
		server.route("/pay/mark", sdk::payMark);
		server.route("/pay/callback", sdk::payCallback);
		server.route("/pay/verify", sdk::verify);
		for (String page : new String[] { "usercenter", "question", "forum", "facebook", "home" }) {
			server.route("/web/" + page, r -> Reply.html("<html><body><h1>" + page
					+ "</h1><button onclick=\"_script_2_java_.doClose()\">Close</button></body></html>"));
		}
	}

	private static Reply reply(int code, String message, String key, Object data) throws JSONException {
		JSONObject json = new JSONObject().put("code", code).put("message", message);
		if (data != null) {
			json.put(key, data);
		}
		return Reply.json(json.toString());
	}

	private static Reply error(int code, String message) throws JSONException {
		return reply(code, message, null, null);
	}

	private static Reply ok(JSONObject data) throws JSONException {
		return reply(0, "success", "data", data);
	}

	private static boolean empty(String value) {
		return value == null || value.isEmpty();
	}

	private JSONObject game(Request r) throws JSONException {
		String id = r.param("product_id");
		return id != null && games.has(id) ? games.getJSONObject(id) : null;
	}

	/** A new session for the account, answered as the SDK's login data. */
	private Reply session(Account account, boolean isNew) throws JSONException {
		String sign = UUID.randomUUID().toString().replace("-", "");
		bySign.put(sign, account);
		return ok(new JSONObject().put("user_id", account.userId).put("sign", sign)
				.put("user_name", account.userName).put("is_newuser", isNew ? "1" : "0")
				.put("need_bind", account.guest ? "1" : "0"));
	}

	private Account newAccount(String userName) {
		Account account = new Account();
		account.userId = String.valueOf(nextUserId++);
		account.userName = userName == null ? "guest" + account.userId : userName;
		return account;
	}

	private synchronized Reply config(Request r) throws JSONException {
		JSONObject game = game(r);
		if (game == null) {
			return error(2, "unknown product_id: " + r.param("product_id"));
		}
		return reply(0, "success", "info", game.getJSONObject("info"));
	}

	private synchronized Reply login(Request r) throws JSONException {
		if (empty(r.param("username")) || empty(r.param("password"))) {
			return error(1, "username and password are required");
		}
		Account account = byName.get(r.param("username"));
		if (account == null) {
			return error(2, "no such account: " + r.param("username"));
		}
		if (!account.password.equals(r.param("password"))) {
			return error(3, "wrong password");
		}
		return session(account, false);
	}

	private synchronized Reply regist(Request r) throws JSONException {
		if (empty(r.param("username")) || empty(r.param("password"))) {
			return error(1, "username and password are required");
		}
		if (byName.containsKey(r.param("username"))) {
			return error(5, "username already taken: " + r.param("username"));
		}
		Account account = newAccount(r.param("username"));
		account.password = r.param("password");
		account.email = r.param("email");
		byName.put(account.userName, account);
		return session(account, true);
	}

	private synchronized Reply fastRegist(Request r) throws JSONException {
		String mobId = r.param("mob_id");
		String mark = r.param("expand_mark");
		if (empty(mobId)) {
			return error(1, "mob_id is required");
		}
		if (!empty(mark) && empty(r.param("access_token"))) {
			return error(1, "access_token is required for " + mark);
		}
		String key = (empty(mark) ? "guest" : mark) + ":" + mobId;
		Account account = byDevice.get(key);
		boolean isNew = account == null;
		if (isNew) {
			account = newAccount(empty(mark) ? null : mark + "_" + mobId);
			account.mobId = mobId;
			account.guest = empty(mark);
			byDevice.put(key, account);
		}
		return session(account, isNew);
	}

	private synchronized Reply bind(Request r) throws JSONException {
		Account account = bySign.get(r.param("sign"));
		if (empty(r.param("username")) || empty(r.param("password"))) {
			return error(1, "username and password are required");
		}
		if (account == null || !account.guest || !account.mobId.equals(r.param("mob_id"))) {
			return error(4, "invalid sign for this device");
		}
		if (byName.containsKey(r.param("username"))) {
			return error(5, "username already taken: " + r.param("username"));
		}
		account.userName = r.param("username");
		account.password = r.param("password");
		account.guest = false;
		byName.put(account.userName, account);
		return session(account, false);
	}

	private synchronized Reply findPassword(Request r) throws JSONException {
		Account account = byName.get(r.param("username"));
		if (account == null) {
			return error(2, "no such account: " + r.param("username"));
		}
		if (!empty(r.param("email")) && !empty(account.email) && !account.email.equals(r.param("email"))) {
			return error(6, "the email does not match the account");
		}
		return ok(new JSONObject().put("user_name", account.userName));
	}

	private synchronized Reply notice(Request r) throws JSONException {
		JSONObject game = game(r);
		if (game == null) {
			return error(2, "unknown product_id: " + r.param("product_id"));
		}
		return ok(new JSONObject().put("notices", game.getJSONArray("notices")));
	}

	private synchronized Reply event(Request r) throws JSONException {
		if (empty(r.param("uid")) || empty(r.param("event_code")) || !r.param("event_code").matches("-?\\d+")) {
			return error(1, "uid and a numeric event_code are required");
		}
		return ok(new JSONObject());
	}

	private synchronized Reply regCode(Request r) throws JSONException {
		JSONObject game = game(r);
		String code = r.param("reg_code");
		if (game == null || empty(r.param("uid")) || empty(code)) {
			return error(1, "product_id, uid and reg_code are required");
		}
		JSONArray codes = game.getJSONArray("reg_codes");
		boolean known = false;
		for (int i = 0; i < codes.length(); i++) {
			known |= codes.getString(i).equals(code);
		}
		String user = usedCodes.get(code);
		if (!known || user != null && !user.equals(r.param("uid"))) {
			return error(7, "invalid or used registration code");
		}
		usedCodes.put(code, r.param("uid"));
		return ok(new JSONObject());
	}

	private synchronized Reply payMark(Request r) throws JSONException {
		if (empty(r.param("payStatus")) || empty(r.param("item"))) {
			return error(1, "payStatus and item are required");
		}
		return ok(new JSONObject());
	}

	private synchronized Reply payCallback(Request r) throws JSONException {
		Account account = bySign.get(r.param("sign"));
		String orderId = r.param("orderId");
		if (account == null || !account.userId.equals(r.param("uid"))) {
			return error(101, "not logged in");
		}
		if (empty(r.param("item")) || empty(orderId)) {
			return error(1, "item and orderId are required");
		}
		if (orders.containsKey(orderId)) {
			return error(104, "order already delivered: " + orderId);
		}
		if ("13".equals(r.param("cid")) && empty(r.param("token"))) {
			return error(105, "purchase token missing");
		}
		orders.put(orderId, r.params);
		return ok(new JSONObject().put("orderId", orderId));
	}

	private synchronized Reply verify(Request r) throws JSONException {
		if (empty(r.param("token"))) {
			return error(105, "purchase token missing");
		}
		for (Map<String, String> order : orders.values()) {
			if (r.param("token").equals(order.get("token")) && order.get("item").equals(r.param("item"))) {
				return ok(new JSONObject().put("orderId", order.get("orderId")).put("item", order.get("item")));
			}
		}
		return error(106, "purchase not delivered");
	}
}
