// Stand-in for the Android support library's NotificationCompat: builds through android.app.Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

/**
 * Notification helpers.
 */
public class NotificationCompat {

    /**
     * Notification builder: the setters fill its fields; {@link #build()} builds
     * the framework notification from them.
     */
    public static class Builder {

        /**
         * Longest text kept in a notification.
         */
        private static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

        final Context context;
        private CharSequence contentTitle;
        private CharSequence contentText;
        private PendingIntent contentIntent;
        private int priority;
        /**
         * Notification holding icon, ticker, flags and sound.
         */
        private final Notification notification = new Notification();

        public Builder(Context context) {
            this.context = context;
            notification.when = System.currentTimeMillis();
            notification.audioStreamType = Notification.STREAM_DEFAULT;
        }

        /**
         * Sets the small icon.
         */
        public Builder setSmallIcon(int icon) {
            notification.icon = icon;
            return this;
        }

        /**
         * Sets the text shown in the status bar when the notification arrives.
         */
        public Builder setTicker(CharSequence tickerText) {
            notification.tickerText = limitCharSequenceLength(tickerText);
            return this;
        }

        /**
         * Sets whether a click on the notification dismisses it.
         */
        public Builder setAutoCancel(boolean autoCancel) {
            if (autoCancel) {
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
            } else {
                notification.flags &= ~Notification.FLAG_AUTO_CANCEL;
            }
            return this;
        }

        /**
         * Sets the title.
         */
        public Builder setContentTitle(CharSequence title) {
            contentTitle = limitCharSequenceLength(title);
            return this;
        }

        /**
         * Sets the text.
         */
        public Builder setContentText(CharSequence text) {
            contentText = limitCharSequenceLength(text);
            return this;
        }

        /**
         * Sets the priority.
         */
        public Builder setPriority(int pri) {
            priority = pri;
            return this;
        }

        /**
         * Sets the intent sent when the notification is clicked.
         */
        public Builder setContentIntent(PendingIntent intent) {
            contentIntent = intent;
            return this;
        }

        /**
         * Sets the sound, played on the default stream.
         */
        public Builder setSound(Uri sound) {
            notification.sound = sound;
            notification.audioStreamType = Notification.STREAM_DEFAULT;
            return this;
        }

        /**
         * @return the notification described by this builder
         */
        public Notification build() {
            Notification.Builder framework;
            if (Build.VERSION.SDK_INT >= 26) {
                // On API 26 and up this stub makes a channel named after the package; the support
                // library makes no channel and uses only one set on the builder.
                framework = new Notification.Builder(context, channel());
            } else {
                framework = new Notification.Builder(context);
            }
            framework.setWhen(notification.when)
                    .setSmallIcon(notification.icon)
                    .setTicker(notification.tickerText)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setContentIntent(contentIntent)
                    .setSound(notification.sound, notification.audioStreamType)
                    .setPriority(priority)
                    .setAutoCancel((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
            Notification built = framework.build();
            built.flags |= notification.flags;
            return built;
        }

        /**
         * @return the id of the app's notification channel, made on first use
         *         with this builder's priority and sound
         */
        private String channel() {
            String id = context.getPackageName();
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel is made only once, so a later builder's priority or sound leaves it as
            // first created.
            if (manager.getNotificationChannel(id) == null) {
                int importance = priority >= Notification.PRIORITY_HIGH ? NotificationManager.IMPORTANCE_HIGH
                        : priority <= Notification.PRIORITY_MIN ? NotificationManager.IMPORTANCE_MIN
                        : priority < Notification.PRIORITY_DEFAULT ? NotificationManager.IMPORTANCE_LOW
                        : NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel channel = new NotificationChannel(id,
                        context.getApplicationInfo().loadLabel(context.getPackageManager()), importance);
                if (notification.sound != null) {
                    channel.setSound(notification.sound, new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
                }
                manager.createNotificationChannel(channel);
            }
            return id;
        }

        /**
         * @return the text, cut to the length a notification keeps
         */
        private static CharSequence limitCharSequenceLength(CharSequence text) {
            if (text != null && text.length() > MAX_CHARSEQUENCE_LENGTH) {
                return text.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
            }
            return text;
        }
    }
}
