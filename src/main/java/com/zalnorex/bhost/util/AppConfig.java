package com.zalnorex.bhost.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's settings, read by index:
 * 1 API base URL, 2 support e-mail, 3 Twitter consumer key, 4 Twitter consumer secret,
 * 5 GCM sender id, 6 HockeyApp id, 7 Google Analytics tracking id.
 * <p/>
 * The base URL defaults to the production host; the system property
 * boast.api.url, when set, points the app at another server.
 */
public final class AppConfig {

    /** System property overriding the API base URL. */
    public static final String API_URL_PROPERTY = "boast.api.url";

    private static final String PRODUCTION_URL = "https://api.example/";

    private static AppConfig instance;
    private static String[] values;

    public final Context context;

    private AppConfig(Context context) {
        this.context = context;
    }

    /**
     * Picks the environment: the production values.
     */
    public static void setEnv() {
        // Index 0 stays null so that the keys 1 to 7 index the array directly.
        values = new String[]{
                null,
                PRODUCTION_URL,
                "support@api.example",
                "boast-twitter-consumer-key",
                "boast-twitter-consumer-secret",
                "000000000000",
                "00000000000000000000000000000000",
                "UA-00000000-1"};
    }

    public static AppConfig getInstance(Context context) {
        if (instance == null) {
            // The application context is kept when there is one, so the singleton does not hold
            // the caller's activity. Later calls reuse the first instance.
            instance = new AppConfig(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /**
     * @param key the index of the value, 1 to 7
     * @return the value, or null for an unknown index
     */
    public static String getValue(int key) {
        // The values are filled on first use when setEnv() was never called.
        if (values == null) {
            setEnv();
        }
        if (key == 1) {
            // The property is read on every call. A non-empty value overrides the production URL.
            String url = System.getProperty(API_URL_PROPERTY);
            if (url == null || url.length() == 0) {
                url = values[1];
            }
            return url.endsWith("/") ? url : url + "/";
        }
        // Index 0 and negative indexes return null.
        if (key < 0 || key >= values.length) {
            return null;
        }
        return values[key];
    }

    /**
     * @return the versionName of the installed package, or "" when unknown
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A null versionName is returned as "".
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
