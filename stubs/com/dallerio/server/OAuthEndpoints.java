/*
 * Part of the publisher's server stand-in (see PublisherServer): the sign-in services that
 * DalleRioHttpConstant.setServer points at this server. They are not Twitter, Google, Facebook,
 * Sina or Tencent; they work from what they are sent, for the apps configured in sdk-config.json
 * (twitter, googleplus, facebook, weibo, tencentweibo blocks), and keep their tokens in this
 * instance. They serve one local test user (LOCAL_USER, id LOCAL_ID): a sign-in page asks that
 * user to allow the app.
 *
 * Twitter, OAuth 1.0a; every POST signed (HMAC-SHA1) with the consumer secret and the token secret:
 * twitter/oauth/request_token      oauth_callback                   oauth_token, oauth_token_secret
 * twitter/oauth/authorize          GET oauth_token (+ allow)        sign-in form; then a page that
 *                                                                   sends the browser to the callback
 *                                                                   with oauth_token, oauth_verifier
 * twitter/oauth/access_token       oauth_token, oauth_verifier      oauth_token, oauth_token_secret,
 *                                                                   user_id, screen_name
 * twitter/1.1/media/upload.json    media_data (base64)              {media_id_string}
 * twitter/1.1/statuses/update.json status, media_ids?               {id_str, text, media_ids}
 * OAuth 2.0 code flow of SERVICE google, facebook, weibo, tqq:
 * authorize: google/o/oauth2/auth, facebook/dialog/oauth, weibo/oauth2/authorize,
 *   tqq/cgi-bin/oauth2/authorize: GET client_id, redirect_uri (+ allow): sign-in form; then a page
 *   that sends the browser to redirect_uri with code (and openid for tqq)
 * token: google/o/oauth2/token, facebook/oauth/access_token, weibo/oauth2/access_token,
 *   tqq/cgi-bin/oauth2/access_token: client_id, client_secret (not google), code, redirect_uri
 *   -> {access_token, expires_in, refresh_token, uid (weibo), openid (tqq)}
 * profile: google/oauth2/v1/userinfo, facebook/me {id, name}; weibo/2/users/show.json (uid)
 *   {id, idstr, screen_name}; tqq/api/user/info (oauth_consumer_key, openid) {ret, data{openid, name,
 *   nick}}: GET access_token.
 * Errors answer 400 (bad input) or 401 (bad signature, client or token) with {"error": "..."}.
 */
package com.dallerio.server;

import com.dallerio.server.PublisherServer.Reply;
import com.dallerio.server.PublisherServer.Request;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

final class OAuthEndpoints {

	static final String LOCAL_USER = "LocalUser";
	static final String LOCAL_ID = "7000001";

	/** A request token, code or access token handed out: to which app, for whom, and its secret. */
	private static final class Grant {
		String kind;
		String token;
		String secret;
		String client;
		String redirect;
		String user;
		String verifier;
	}

	/** service -> (client id -> secret); the twitter service holds consumer keys. */
	private final Map<String, Map<String, String>> apps = new HashMap<String, Map<String, String>>();
	private final Map<String, Grant> grants = new HashMap<String, Grant>();
	private final Map<String, String> media = new HashMap<String, String>();
	private final SecureRandom random = new SecureRandom();

	private OAuthEndpoints() throws Exception {
		String text = new String(Files.readAllBytes(new File(SdkEndpoints.CONFIG_FILE).toPath()),
				StandardCharsets.UTF_8);
		JSONObject games = new JSONObject(text);
		String[][] blocks = { { "twitter", "twitter", "oauthConsumerKey", "oauthConsumerSecret" },
				{ "google", "googleplus", "googleClientId", null }, { "facebook", "facebook", "AppId", "AppSecret" },
				{ "weibo", "weibo", "key", "secret" }, { "tqq", "tencentweibo", "key", "secret" } };
		for (String[] block : blocks) {
			apps.put(block[0], new HashMap<String, String>());
		}
		for (Iterator<String> it = games.keys(); it.hasNext();) {
			JSONObject info = games.getJSONObject(it.next()).getJSONObject("info");
			for (String[] block : blocks) {
				JSONObject app = info.optJSONObject(block[1]);
				if (app != null) {
					apps.get(block[0]).put(app.getString(block[2]), block[3] == null ? null : app.getString(block[3]));
				}
			}
		}
	}

	static void register(PublisherServer server) {
		final OAuthEndpoints oauth;
		try {
			oauth = new OAuthEndpoints();
		} catch (Exception e) {
			throw new IllegalStateException("cannot read " + SdkEndpoints.CONFIG_FILE, e);
		}
		server.route("/twitter/oauth/request_token", oauth::requestToken);
		server.route("/twitter/oauth/authorize", oauth::twitterAuthorize);
		server.route("/twitter/oauth/access_token", oauth::accessToken);
		server.route("/twitter/1.1/media/upload.json", oauth::upload);
		server.route("/twitter/1.1/statuses/update.json", oauth::update);
		String[][] services = { { "google", "/o/oauth2/auth", "/o/oauth2/token", "/oauth2/v1/userinfo" },
				{ "facebook", "/dialog/oauth", "/oauth/access_token", "/me" },
				{ "weibo", "/oauth2/authorize", "/oauth2/access_token", "/2/users/show.json" },
				{ "tqq", "/cgi-bin/oauth2/authorize", "/cgi-bin/oauth2/access_token", "/api/user/info" } };
		for (String[] s : services) {
			server.route("/" + s[0] + s[1], r -> oauth.authorize(s[0], r));
			server.route("/" + s[0] + s[2], r -> oauth.token(s[0], r));
			server.route("/" + s[0] + s[3], r -> oauth.profile(s[0], r));
		}
	}

	private synchronized Reply requestToken(Request r) throws Exception {
		String key = r.param("oauth_consumer_key");
		String secret = apps.get("twitter").get(key);
		if (secret == null || !signed(r, secret, "")) {
			return error(401, "invalid consumer key or signature");
		}
		if (empty(r.param("oauth_callback"))) {
			return error(400, "oauth_callback is required");
		}
		Grant request = grant("request", key, r.param("oauth_callback"), null);
		return Reply.text("oauth_token=" + request.token + "&oauth_token_secret=" + request.secret
				+ "&oauth_callback_confirmed=true");
	}

	private synchronized Reply twitterAuthorize(Request r) throws Exception {
		Grant request = grants.get(r.param("oauth_token"));
		if (request == null || !request.kind.equals("request") || request.user != null) {
			return error(400, "unknown request token");
		}
		if (empty(r.param("allow"))) {
			return signInPage(r);
		}
		request.user = LOCAL_USER;
		request.verifier = newId();
		return sendBrowser(request.redirect, "oauth_token=" + request.token + "&oauth_verifier=" + request.verifier);
	}

	private synchronized Reply accessToken(Request r) throws Exception {
		Grant request = grants.get(r.param("oauth_token"));
		if (request == null || !request.kind.equals("request") || request.user == null
				|| !signed(r, apps.get("twitter").get(request.client), request.secret)) {
			return error(401, "invalid request token or signature");
		}
		if (!request.verifier.equals(r.param("oauth_verifier"))) {
			return error(401, "invalid oauth_verifier");
		}
		grants.remove(request.token);
		Grant access = grant("twitter", request.client, null, request.user);
		return Reply.text("oauth_token=" + access.token + "&oauth_token_secret=" + access.secret + "&user_id="
				+ LOCAL_ID + "&screen_name=" + URLEncoder.encode(access.user, "UTF-8"));
	}

	private synchronized Reply upload(Request r) throws Exception {
		Grant access = twitterAccess(r);
		if (access == null) {
			return error(401, "invalid access token or signature");
		}
		if (empty(r.param("media_data"))) {
			return error(400, "media_data is required");
		}
		try {
			Base64.getDecoder().decode(r.param("media_data"));
		} catch (IllegalArgumentException e) {
			return error(400, "media_data is not base64");
		}
		String id = String.valueOf(710000 + media.size());
		media.put(id, access.user);
		return Reply.json(new JSONObject().put("media_id_string", id).toString());
	}

	private synchronized Reply update(Request r) throws Exception {
		Grant access = twitterAccess(r);
		if (access == null) {
			return error(401, "invalid access token or signature");
		}
		if (empty(r.param("status"))) {
			return error(400, "status is required");
		}
		String mediaIds = r.param("media_ids");
		if (!empty(mediaIds) && !access.user.equals(media.get(mediaIds))) {
			return error(400, "unknown media_ids");
		}
		return Reply.json(new JSONObject().put("id_str", newId()).put("text", r.param("status"))
				.put("media_ids", mediaIds == null ? "" : mediaIds).toString());
	}

	private synchronized Reply authorize(String service, Request r) throws Exception {
		String client = r.param("client_id");
		if (!apps.get(service).containsKey(client) || empty(r.param("redirect_uri"))) {
			return error(400, "unknown client_id or no redirect_uri");
		}
		if (empty(r.param("allow"))) {
			return signInPage(r);
		}
		Grant code = grant(service + " code", client, r.param("redirect_uri"), LOCAL_USER);
		String openId = service.equals("tqq") ? "&openid=" + LOCAL_ID : "";
		return sendBrowser(code.redirect, "code=" + code.token + openId);
	}

	private synchronized Reply token(String service, Request r) throws Exception {
		String client = r.param("client_id");
		Map<String, String> secrets = apps.get(service);
		if (!secrets.containsKey(client)
				|| (secrets.get(client) != null && !secrets.get(client).equals(r.param("client_secret")))) {
			return error(401, "invalid client");
		}
		Grant code = grants.get(r.param("code"));
		if (code == null || !code.kind.equals(service + " code") || !code.client.equals(client)
				|| !code.redirect.equals(r.param("redirect_uri"))) {
			return error(400, "invalid_grant");
		}
		grants.remove(code.token);
		Grant access = grant(service, client, null, code.user);
		String id = LOCAL_ID;
		JSONObject reply = new JSONObject().put("access_token", access.token).put("token_type", "bearer")
				.put("expires_in", 3600).put("refresh_token", access.secret);
		if (service.equals("weibo")) {
			reply.put("uid", id);
		} else if (service.equals("tqq")) {
			reply.put("openid", id);
		}
		return Reply.json(reply.toString());
	}

	private synchronized Reply profile(String service, Request r) throws Exception {
		Grant access = grants.get(r.param("access_token"));
		if (access == null || !access.kind.equals(service)) {
			return error(401, "invalid access_token");
		}
		String id = LOCAL_ID;
		if (service.equals("weibo")) {
			if (!id.equals(r.param("uid"))) {
				return error(400, "uid does not match the token");
			}
			return Reply.json(new JSONObject().put("id", Long.parseLong(id)).put("idstr", id)
					.put("screen_name", access.user).toString());
		}
		if (service.equals("tqq")) {
			if (!access.client.equals(r.param("oauth_consumer_key")) || !id.equals(r.param("openid"))) {
				return error(400, "oauth_consumer_key or openid does not match the token");
			}
			JSONObject data = new JSONObject().put("openid", id).put("name", access.user).put("nick", access.user);
			return Reply.json(new JSONObject().put("ret", 0).put("msg", "ok").put("data", data).toString());
		}
		return Reply.json(new JSONObject().put("id", id).put("name", access.user).toString());
	}

	/** The access grant of a Twitter request signed with its token, or null. */
	private Grant twitterAccess(Request r) throws Exception {
		Grant access = grants.get(r.param("oauth_token"));
		if (access == null || !access.kind.equals("twitter")
				|| !signed(r, apps.get("twitter").get(access.client), access.secret)) {
			return null;
		}
		return access;
	}

	/** Hands out a new token with its secret. */
	private Grant grant(String kind, String client, String redirect, String user) {
		Grant grant = new Grant();
		grant.kind = kind;
		grant.client = client;
		grant.redirect = redirect;
		grant.user = user;
		grant.token = newId();
		grant.secret = newId();
		grants.put(grant.token, grant);
		return grant;
	}

	private String newId() {
		return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
	}

	/** Checks the OAuth 1.0a HMAC-SHA1 signature of a request. */
	private static boolean signed(Request r, String consumerSecret, String tokenSecret) throws Exception {
		List<String> pairs = new ArrayList<String>();
		for (Map.Entry<String, String> param : r.params.entrySet()) {
			if (!param.getKey().equals("oauth_signature")) {
				pairs.add(encode(param.getKey()) + "=" + encode(param.getValue()));
			}
		}
		Collections.sort(pairs);
		String url = "http://" + r.headers.get("Host").get(0) + r.path;
		String base = r.method + "&" + encode(url) + "&" + encode(String.join("&", pairs));
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec((encode(consumerSecret) + "&" + encode(tokenSecret)).getBytes("UTF-8"), "HmacSHA1"));
		String expected = Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes("UTF-8")));
		return expected.equals(r.param("oauth_signature"));
	}

	private static String encode(String value) throws Exception {
		return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}

	/** The sign-in form: the request's parameters and the local user's consent, sent back to the same page. */
	private static Reply signInPage(Request r) throws Exception {
		StringBuilder form = new StringBuilder("<html><body><form method=\"get\" action=\"" + r.path + "\">");
		for (Map.Entry<String, String> param : r.params.entrySet()) {
			form.append("<input type=\"hidden\" name=\"").append(param.getKey()).append("\" value=\"")
					.append(param.getValue().replace("\"", "&quot;")).append("\">");
		}
		return Reply.html(form.append("<button name=\"allow\" value=\"yes\">Sign in as " + LOCAL_USER + " and allow</button>")
				.append("</form></body></html>").toString());
	}

	/** A page that sends the browser on to address with the query added. */
	private static Reply sendBrowser(String address, String query) {
		String to = address + (address.contains("?") ? "&" : "?") + query;
		return Reply.html("<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + to + "\"></head>"
				+ "<body><a href=\"" + to + "\">Continue</a></body></html>");
	}

	private static Reply error(int status, String message) throws Exception {
		return new Reply(status, "application/json; charset=utf-8", new JSONObject().put("error", message).toString());
	}

	private static boolean empty(String value) {
		return value == null || value.isEmpty();
	}
}
