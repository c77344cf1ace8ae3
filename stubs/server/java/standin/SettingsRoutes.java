// Stand-in for Boast's backend API, settings: preferences, and linking Facebook and Twitter.
package standin;

import org.json.JSONObject;

import java.util.UUID;

/** preferences.json, facebook and twitter connect/disconnect. */
final class SettingsRoutes {

    private SettingsRoutes() {
    }

    static void register(ApiServer server) {
        server.route("GET", "preferences.json", true, call -> ApiServer.ok(new JSONObject().put("preferences", call.me.preferences)));
        server.route("PUT", "preferences.json", true, call -> {
            for (String name : call.params.keySet()) {
                if (name.startsWith("preferences[")) {
                    call.me.preferences.put(name.substring(12, name.length() - 1), Boolean.parseBoolean(call.param(name)));
                }
            }
            return ApiServer.ok(new JSONObject().put("preferences", call.me.preferences));
        });
        server.route("POST", "facebook/connect.json", true, call -> connect(server, call, true, call.param("access_token")));
        server.route("POST", "twitter/connect.json", true, call -> connect(server, call, false, call.param("oauth_token")));
        server.route("POST", "facebook/disconnect.json", true, call -> disconnect(call, true));
        server.route("POST", "twitter/disconnect.json", true, call -> disconnect(call, false));
    }

    /** Links the social account; 310 when another user holds it, unless confirm=1 takes it over. */
    static ApiServer.Answer connect(ApiServer server, ApiServer.Call call, boolean facebook, String socialToken) throws org.json.JSONException {
        for (ApiServer.User other : server.users.values()) {
            String held = facebook ? other.facebookToken : other.twitterToken;
            if (other != call.me && socialToken != null && socialToken.equals(held)) {
                if (!"1".equals(call.param("confirm"))) {
                    return ApiServer.error(310, "This account is linked to another user");
                }
                if (facebook) other.facebookToken = null; else other.twitterToken = null;
            }
        }
        if (facebook) call.me.facebookToken = socialToken; else call.me.twitterToken = socialToken;
        if (call.me.token == null) {
            call.me.token = UUID.randomUUID().toString();
        }
        return ApiServer.ok(new JSONObject().put("token", call.me.token));
    }

    /** Unlinks the social account; 310 while the user has no password, unless one comes with the call. */
    static ApiServer.Answer disconnect(ApiServer.Call call, boolean facebook) throws org.json.JSONException {
        if (call.param("user[password]") != null) {
            call.me.password = call.param("user[password]");
            call.me.email = call.param("user[email]") != null ? call.param("user[email]") : call.me.email;
        }
        if (call.me.password == null) {
            return ApiServer.error(310, "Set a password first");
        }
        if (facebook) call.me.facebookToken = null; else call.me.twitterToken = null;
        return ApiServer.ok(new JSONObject());
    }
}
