// Stand-in for the backend's social logins: a Facebook access token or a Twitter OAuth token names one outside
// account; the first login with it makes a Boast user, later ones sign that user in again.
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

final class SocialRoutes {

    static void register(ApiServer server) {
        server.route("POST", "facebook.json", false, call -> login(server, call.param("access_token"), true));
        server.route("POST", "twitter.json", false, call -> call.param("oauth_token_secret") == null
                ? ApiServer.error(401, "Twitter sign-in failed") : login(server, call.param("oauth_token"), false));
    }

    /** The login response: the user, the token the app then authenticates with, and whether the user is new. */
    private static ApiServer.Answer login(ApiServer server, String outsideToken, boolean facebook) throws JSONException {
        if (outsideToken == null || outsideToken.isEmpty()) {
            return ApiServer.error(401, "Sign-in failed");
        }
        ApiServer.User user = null;
        for (ApiServer.User known : server.users.values()) {
            if (outsideToken.equals(facebook ? known.facebookToken : known.twitterToken)) {
                user = known;
            }
        }
        boolean isNew = user == null;
        if (isNew) {
            long next = server.users.size() + 1;
            user = server.newUser((facebook ? "facebook" : "twitter") + next, facebook ? "facebook" + next + "@boast.test" : null);
            user.token = UUID.randomUUID().toString();
            if (facebook) {
                user.facebookToken = outsideToken;
            } else {
                user.twitterToken = outsideToken;
            }
        }
        return ApiServer.ok(server.envelope(user, user).put("token", user.token).put("is_new_user", isNew));
    }
}
