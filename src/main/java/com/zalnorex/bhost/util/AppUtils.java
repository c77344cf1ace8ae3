/*
 * Static helpers shared across the app: decoding photos upright from their EXIF orientation and
 * shrinking them in place, highlighting search matches, formatting relative times and UTC dates,
 * rewriting image URLs, loading remote images into views through Picasso with per-use
 * placeholders, and showing message and update dialogs. The two dialog methods share one static
 * dialog field, so a new update prompt can close the one already on screen for the same activity.
 * The updateDialogShowing flag stops optional update prompts from stacking. The remaining helpers
 * report network state, the app's account, the debuggable flag and the cache directory, and copy
 * streams.
 */
package com.zalnorex.bhost.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Callback;
import com.zalnorex.bhost.R;
import com.zalnorex.bhost.analytics.AnalyticsTracker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class AppUtils {

    /**
     * Most recent dialog made by either show method, kept static so showUpdateDialog can close
     * what is already on screen.
     */
    private static AlertDialog dialog;
    /**
     * Set true by each showUpdateDialog call that gets past its early return, and read there to
     * skip a second optional prompt; nothing in this class sets it back to false.
     */
    public static boolean updateDialogShowing = false;

    /**
     * Returns a new bitmap holding the source turned clockwise by angle degrees; for 90 or 270 the
     * result's width and height are swapped.
     */
    private static Bitmap rotateBitmap(Bitmap bitmap, int angle) {

        // createa matrix for the manipulation
        Matrix matrix = new Matrix();
        // rotate the Bitmap
        matrix.postRotate(angle);

        // recreate the new Bitmap
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * Decodes the file with the given options, then reads its EXIF orientation tag: values 6, 8
     * and 3 rotate the pixels by 90, 270 and 180 degrees, and any other value or a missing tag
     * leaves them as decoded.
     */
    public static Bitmap decodeOrientedBitmap(String imagePath, BitmapFactory.Options options) {
        Bitmap result = BitmapFactory.decodeFile(imagePath, options);
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            if ("6".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
                result = rotateBitmap(result, 90);
            } else if ("8".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
                result = rotateBitmap(result, 270);
            } else if ("3".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
                result = rotateBitmap(result, 180);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // When the EXIF data could not be read, this is the decoded bitmap without any rotation.
        return result;
    }

    /**
     * Finds the case insensitive String match and colors it in yellow to show up in screen lists.
     *
     * @param text The text in which to search a query match
     * @param query The query to search in the text
     * @return The text with the query highlighted inside
     */
    public static Spanned highlightMatch(String text, String query) {
        SpannableStringBuilder result = new SpannableStringBuilder(text);
        ForegroundColorSpan color = new ForegroundColorSpan(Color.YELLOW);
        // Both strings are lowercased so matching ignores case, and indexOf finds only the first
        // occurrence; e.g. text "Hello World" with query "wor" gives start 6 and a yellow span
        // from 6 to 9.
        int start = TextUtils.indexOf(result.toString().toLowerCase(), query.toLowerCase());
        // With no match start is -1, and the text comes back with no span.
        if (start >= 0) {
            result.setSpan(color,
                    start,
                    start + query.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }

    /**
     * Picks the unit from the gap between now and from: under an hour gives minutes, under a day
     * hours, under a week days, otherwise a short date. E.g. a gap of 9,000,000 ms (150 minutes)
     * is at least an hour but under a day, so it yields 2 hours.
     */
    public static String timeAgo(Context context, Date from) {
        Date to = new Date();
        String message;
        // A date in the future makes this negative, which lands in the minute branch and is
        // clamped to 0 minutes.
        long timeSince = to.getTime() - from.getTime();
        // Less than an hour, show minute
        if (timeSince < 1000 * 60 * 60) {
            int elapsedMinutes = (int) Math.floor(timeSince / (1000 * 60));
            if (elapsedMinutes < 0)
                elapsedMinutes = 0;
            message = context.getString(R.string.date_minute, elapsedMinutes);
        }
        // Less than a day, show hour
        else if (timeSince < 1000 * 60 * 60 * 24) {
            int elapsedHours = (int) Math.floor(timeSince / (1000 * 60 * 60));
            if (elapsedHours < 0)
                elapsedHours = 0;
            message = context.getString(R.string.date_hour, elapsedHours);
        }
        // Less than a week, show days
        else if (timeSince < 1000 * 60 * 60 * 24 * 7) {
            // The division is on longs, so it already truncates and floor leaves the value as is;
            // the week limit of 604,800,000 ms still fits in an int, so the threshold products
            // don't overflow.
            int elapsedDays = (int) Math.floor(timeSince / (1000 * 60 * 60 * 24));
            if (elapsedDays < 0)
                elapsedDays = 0;
            message = context.getString(R.string.date_week, elapsedDays);
        }
        // More than a week, show date
        else {
            // US month/day/year order is the default; only a French system language switches it to
            // day/month/year.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy", Locale.US);
            final Locale systemLocale = context.getResources().getConfiguration().locale;
            if (systemLocale != null && Locale.FRENCH.getLanguage().equals(systemLocale.getLanguage()))
                sdf = new SimpleDateFormat("dd/MM/yy", Locale.FRENCH);
            message = sdf.format(from);
        }
        return message;
    }

    /**
     * Replaces every occurrence of image.original with image.thumb; a URL without that text comes
     * back unchanged.
     */
    public static String toThumbUrl(String url) {
        return url.replace("image.original", "image.thumb");
    }

    /**
     * Shows a cancelable info dialog whose single button only closes it, and stores it in the
     * shared dialog field.
     */
    public static void showMessageDialog(Activity activity, String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message)
                .setTitle(R.string.app_message_dialog_title)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setCancelable(true)
                .setNegativeButton(R.string.confirm, new EmptyClickListener());
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Mandatory prompts are always shown and tracked as a screen; optional ones are skipped while
     * updateDialogShowing is true.
     */
    public static void showUpdateDialog(Activity activity, boolean isMandatory, String url) {
        if (isMandatory) {
            AnalyticsTracker.trackScreen("Mandatory Update Screen");
        }
        if (!isMandatory && updateDialogShowing)
            return;

        // Closes the earlier dialog only when it is still on screen and owned by this same
        // activity, so the new prompt replaces it instead of stacking on top.
        if (dialog != null
                && dialog.isShowing()
                && dialog.getOwnerActivity() == activity) {
            dialog.dismiss();
        }
        updateDialogShowing = true;
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(isMandatory ? R.string.version_dialog_message_mandatory : R.string.version_dialog_message_available)
                .setTitle(R.string.version_dialog_title)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setCancelable(!isMandatory)
                .setPositiveButton(R.string.version_dialog_dl_button,
                        new UpdateDialogClickListener(url, activity, isMandatory));
        // A mandatory prompt can't be cancelled by back press and gets no cancel button, which
        // leaves the download button as its only action.
        if (!isMandatory) {
            builder.setNegativeButton(R.string.cancel, new DismissClickListener());
        }
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Loads the URL scaled to the view's size by fit(), showing the default avatar until the image
     * arrives.
     */
    public static void loadAvatar(Context context, ImageView view, String url) {
        Picasso.with(context)
                .load(url)
                .fit()
                .placeholder(R.drawable.default_avatar)
                .into(view, null);
    }

    /**
     * Same as loadAvatar, but with a placeholder resource chosen by the caller.
     */
    public static void loadImageWithPlaceholder(Context context, ImageView view, String url, int placeholder) {
        Picasso.with(context)
                .load(url)
                .fit()
                .placeholder(placeholder)
                .into(view, null);
    }

    /**
     * Loads without fit(), so the image is not resized to the view, and reports success or failure
     * to the callback.
     */
    public static void loadPictureWithCallback(Context context, ImageView view, String url, Callback callback) {
        Picasso.with(context)
                .load(url)
                .placeholder(R.drawable.picture_off)
                .into(view, callback);
    }

    /**
     * Copies in 1 KB chunks until read returns -1; neither stream is flushed or closed here, so
     * the caller owns both.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024]; // Adjust if you want
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Overwrites the photo at photoPath with a version turned upright from its EXIF tag and scaled
     * by BitmapScaler, saved as JPEG at quality 90.
     */
    public static void resizeImageFile(String photoPath, int maxWidth, int maxHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Decoding must finish before the output stream opens, because opening that stream
        // truncates the same file.
        final Bitmap imageTaken = AppUtils.decodeOrientedBitmap(photoPath, options);
        final Bitmap scaledBitmap = BitmapScaler.scaleToFit(imageTaken, maxWidth, maxHeight);
        try {
            FileOutputStream out = new FileOutputStream(photoPath);
            // The pixels are already rotated, so the rewritten file does not depend on an
            // orientation tag.
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            scaledBitmap.recycle();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false for a null context or when there is no active network; otherwise returns
     * whether the active network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        } else {
            final NetworkInfo activeNetworkInfo =
                    ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                            .getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }
    }

    /**
     * Returns the first account of the app's account type, or null when the context is null or no
     * such account exists.
     */
    public static Account getUserAccount(Context context) {
        Account account = null;
        if (context != null) {
            final AccountManager manager = AccountManager.get(context);
            final Account[] accounts = manager.getAccountsByType("com.zalnorex.bhost.useraccount");
            if (accounts.length > 0) {
                account = accounts[0];
            }
        }
        return account;
    }

    /**
     * Like toThumbUrl, but points to the image.rounded variant.
     */
    public static String toRoundedUrl(String url) {
        return url.replace("image.original", "image.rounded");
    }

    /**
     * Parses a date given in the Zulu (UTC) time zone.
     *
     * @param dateFormat The Java SimpleDateFormat-compatible format
     * @param dateText   The date in String form fetched from the API
     * @return A parsed Java Date, or null if the text is null or "null"
     * @throws ParseException If the text does not match the format
     */
    public static Date parseDate(String dateFormat, String dateText) throws ParseException {
        if (dateText == null || dateText.contentEquals("null")) {
            return null;
        }
        // A new formatter on each call means no formatter state is shared between callers; the
        // pattern is read with the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        sdf.setTimeZone(TimeZone.getTimeZone("Zulu"));
        return sdf.parse(dateText);
    }

    /**
     * Fitted load with the small portrait as placeholder.
     */
    public static void loadPortrait(Context context, ImageView view, String url) {
        Picasso.with(context)
                .load(url)
                .fit().placeholder(R.drawable.portrait_small)
                .into(view, null);
    }

    /**
     * Same placeholder as loadAvatar but without fit(), so the image is not resized to the view.
     */
    public static void loadDefaultAvatar(Context context, ImageView view, String url) {
        Picasso.with(context)
                .load(url)
                .placeholder(R.drawable.default_avatar)
                .into(view, null);
    }

    /**
     * Reads FLAG_DEBUGGABLE from this app's own ApplicationInfo; a null context or a failed
     * package lookup leaves the result false.
     */
    public static boolean isDebuggable(Context context) {
        boolean debuggable = false;

        if (context != null) {
            PackageManager pm = context.getPackageManager();
            try {
                ApplicationInfo appinfo = pm.getPackageInfo(context.getPackageName(), 0).applicationInfo;
                debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return debuggable;
    }

    /**
     * Get the external app cache directory, or the internal one if there is none.
     *
     * @param context The context to use
     * @return The external cache dir, or the internal cache dir as a fallback
     */
    public static File getCacheDirectory(Context context) {
        // getExternalCacheDir returns null when shared storage is not available, which triggers
        // the internal fallback.
        final File appCacheDir = context.getExternalCacheDir();
        return appCacheDir == null ? context.getCacheDir() : appCacheDir;

    }

    /**
     * Unfitted counterpart of loadPortrait.
     */
    public static void loadSmallPortrait(Context context, ImageView view, String url) {
        Picasso.with(context)
                .load(url)
                .placeholder(R.drawable.portrait_small)
                .into(view, null);
    }

    /**
     * Unfitted load with the picture_off placeholder and no callback.
     */
    public static void loadPlaceholderPicture(Context context, ImageView view, String url) {
        Picasso.with(context)
                .load(url)
                .placeholder(R.drawable.picture_off)
                .into(view, null);
    }
}
