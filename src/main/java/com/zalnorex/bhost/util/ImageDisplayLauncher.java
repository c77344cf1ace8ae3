package com.zalnorex.bhost.util;

import android.content.Context;
import android.content.Intent;

import com.zalnorex.bhost.activities.ImageDisplayActivity;

/**
 * Shows a picture full screen, in the ImageDisplayActivity.
 */
public final class ImageDisplayLauncher {

    /** Extra of the ImageDisplayActivity intent: the URL of the picture. */
    public static final String EXTRA_IMAGE_URL = "imageUrl";

    private static ImageDisplayLauncher instance;

    private final Context context;

    private ImageDisplayLauncher(Context context) {
        this.context = context;
    }

    public static ImageDisplayLauncher getInstance(Context context) {
        if (instance == null) {
            instance = new ImageDisplayLauncher(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * @param url URL of the picture; nothing is shown without one
     */
    public void showImage(String url) {
        if (url == null || url.length() == 0 || "null".equals(url)) {
            return;
        }
        Intent intent = new Intent(context, ImageDisplayActivity.class);
        intent.putExtra(EXTRA_IMAGE_URL, url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
