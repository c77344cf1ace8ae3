/*
 * Fetches the user's preferences from the server and copies them into BoastPreferences. fetch sets
 * loading and submits a request tagged with code 80000000, with this object as its callback. The
 * response arrives through onRequestSuccess or onRequestError, which match the same code, update
 * loading and loaded, and notify the optional listener. A single shared instance is kept, built
 * from the Context passed on the first getInstance call.
 */
package com.zalnorex.bhost.preferences;

import android.content.Context;

import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.sync.RequestManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the sync of the user preferences between local and server.
 */
public final class PreferencesSync implements RequestCallback {

    private static PreferencesSync instance;
    /**
     * Top-level key in the response whose object holds every preference field.
     */
    private String preferencesKey = "preferences";

    public final Context context;
    public PreferencesListener listener;

    /**
     * loading is true from fetch until a response for code 80000000 arrives; loaded becomes true
     * after any success response, even one that failed to parse, and false after an error.
     */
    public boolean loading;
    public boolean loaded;

    private PreferencesSync(Context context) {
        this.context = context;
    }

    public static PreferencesSync getInstance(Context context) {
        // The instance is created on the first call only, so later Context arguments are ignored.
        if (instance == null) {
            instance = new PreferencesSync(context);
        }
        return instance;
    }

    public void fetch() {
        loading = true;
        String url = RequestManager.getBaseUrl() + "preferences.json";
        ApiRequest req = new ApiRequest(url, 80000000, 1, true);
        req.callback = this;
        RequestManager.getInstance(context).submit(req);
    }

    @Override
    public void onRequestError(int code, int status, Object body, final Object payload) {
        // Only the preferences request code is handled; errors for any other code leave the flags
        // untouched.
        switch (code) {
            case 80000000:
                if (listener != null) {
                    // The listener runs before the flags are reset, so it still sees loading as
                    // true.
                    listener.onPreferencesError();
                }
                loading = false;
                loaded = false;
                break;
        }
    }

    @Override
    public void onRequestSuccess(int code, final Object data) {
        switch (code) {
            case 80000000:
                // The success payload is cast to String, so the response body is expected as raw
                // JSON text.
                String content = (String) data;
                try {
                    JSONObject object = new JSONObject(content);
                    // If the key is missing or JSON null, nothing is written, but the fetch still
                    // counts as loaded below.
                    if (!object.isNull(preferencesKey)) {
                        JSONObject preferences = object.getJSONObject(preferencesKey);
                        // A null Boolean marks a field the response did not provide or sent as
                        // JSON null.
                        Boolean access = null;
                        Boolean bhostMyStream = null;
                        Boolean echoMyStream = null;
                        Boolean brag = null;
                        Boolean echo = null;
                        Boolean boastGlobal = null;
                        // getBoolean throws JSONException for a non-boolean value, which stops all
                        // remaining parsing and skips the update.
                        if (!preferences.isNull("user_access_my_stream")) {
                            access = preferences.getBoolean("user_access_my_stream");
                        }
                        if (!preferences.isNull("user_bhost_my_stream")) {
                            bhostMyStream = preferences.getBoolean("user_bhost_my_stream");
                        }
                        if (!preferences.isNull("user_echo_my_stream")) {
                            echoMyStream = preferences.getBoolean("user_echo_my_stream");
                        }
                        if (!preferences.isNull("user_brags")) {
                            brag = preferences.getBoolean("user_brags");
                        }
                        if (!preferences.isNull("user_echoes")) {
                            echo = preferences.getBoolean("user_echoes");
                        }
                        if (!preferences.isNull("boast_global")) {
                            boastGlobal = preferences.getBoolean("boast_global");
                        }

                        Boolean stopPush = null;
                        Boolean notifBhost = null;
                        Boolean notifBrag = null;
                        Boolean notifEcho = null;

                        if (!preferences.isNull("account_push_blocked")) {
                            stopPush = preferences.getBoolean("account_push_blocked");
                        }
                        if (!preferences.isNull("account_push_boast")) {
                            notifBhost = preferences.getBoolean("account_push_boast");
                        }
                        if (!preferences.isNull("account_push_brag")) {
                            notifBrag = preferences.getBoolean("account_push_brag");
                        }
                        if (!preferences.isNull("account_push_echo")) {
                            notifEcho = preferences.getBoolean("account_push_echo");
                        }

                        Boolean safeMode = null;
                        Boolean geolocation = null;
                        // Frequency uses -1 rather than null for an absent value and is not part
                        // of the presence check below. For example, a response holding only
                        // account_fetch_data_freq = 30 leaves every Boolean null, so
                        // updatePreferences is not called.
                        int dataFreq = -1;

                        if (!preferences.isNull("account_login_required")) {
                            safeMode = preferences.getBoolean("account_login_required");
                        }
                        if (!preferences.isNull("account_geoloc")) {
                            geolocation = preferences.getBoolean("account_geoloc");
                        }
                        if (!preferences.isNull("account_fetch_data_freq")) {
                            dataFreq = preferences.getInt("account_fetch_data_freq");
                        }

                        // BoastPreferences is updated only when at least one Boolean field was
                        // present.
                        if (safeMode != null
                                || stopPush != null
                                || notifBhost != null
                                || notifBrag != null
                                || notifEcho != null
                                || geolocation != null
                                || access != null
                                || bhostMyStream != null
                                || brag != null
                                || echo != null
                                || boastGlobal != null
                                || echoMyStream != null) {

                            // Arguments are passed by position and not in parse order, so this
                            // order must follow the updatePreferences signature.
                            BoastPreferences
                                    .getInstance(context)
                                    .updatePreferences(
                                            safeMode,
                                            stopPush,
                                            notifBhost,
                                            notifBrag,
                                            notifEcho,
                                            geolocation,
                                            access,
                                            bhostMyStream,
                                            brag,
                                            echo,
                                            dataFreq,
                                            boastGlobal,
                                            echoMyStream);
                        }
                    }

                } catch (JSONException e) {
                    // A malformed body is only printed; execution continues to mark the fetch
                    // loaded and notify the listener.
                    e.printStackTrace();
                }

                loading = false;
                loaded = true;

                // The listener is called after the flags are set, so it sees loaded as true and
                // loading as false.
                if (listener != null) {
                    listener.onPreferencesLoaded();
                }

                break;
        }

    }
}
