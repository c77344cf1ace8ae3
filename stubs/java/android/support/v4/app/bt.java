// Stand-in for the Android support library's NotificationCompat.Builder (obfuscated `bt`): the fields a notification is built from by bo.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Notification builder: the code writes its fields; {@link bo} builds the
 * framework notification from them.
 */
public class bt {

    /**
     * Longest text kept in a notification.
     */
    private static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

    final Context context;
    /**
     * Content title (mContentTitle).
     */
    public CharSequence b;
    /**
     * Content text (mContentText).
     */
    public CharSequence c;
    /**
     * Intent sent when the notification is clicked (mContentIntent).
     */
    public PendingIntent d;
    /**
     * Priority (mPriority).
     */
    public int j;
    /**
     * Notification holding icon, ticker, flags and sound (mNotification).
     */
    public final Notification B = new Notification();

    public bt(Context context) {
        this.context = context;
        B.when = System.currentTimeMillis();
        B.audioStreamType = Notification.STREAM_DEFAULT;
    }

    /**
     * @return the text, cut to the length a notification keeps (limitCharSequenceLength)
     */
    public static CharSequence a(CharSequence text) {
        if (text != null && text.length() > MAX_CHARSEQUENCE_LENGTH) {
            return text.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
        }
        return text;
    }
}
