// Stand-in for the Android support library's NotificationCompat (obfuscated `bo`): builds through android.app.Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.os.Build;

/**
 * Builds framework notifications from {@link bt} builders.
 */
public class bo {

    private static final bo IMPL = new bo();

    /**
     * @return the notification builder implementation (IMPL)
     */
    public static bo a() {
        return IMPL;
    }

    /**
     * @return the notification described by the builder (build)
     */
    public Notification a(bt builder) {
        Notification base = builder.B;
        Notification.Builder framework;
        if (Build.VERSION.SDK_INT >= 26) {
            framework = new Notification.Builder(builder.context, channel(builder));
        } else {
            framework = new Notification.Builder(builder.context);
        }
        framework.setWhen(base.when)
                .setSmallIcon(base.icon)
                .setTicker(base.tickerText)
                .setContentTitle(builder.b)
                .setContentText(builder.c)
                .setContentIntent(builder.d)
                .setSound(base.sound, base.audioStreamType)
                .setPriority(builder.j)
                .setAutoCancel((base.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Notification notification = framework.build();
        notification.flags |= base.flags;
        return notification;
    }

    /**
     * @return the id of the app's notification channel, made on first use
     *         with the builder's priority and sound
     */
    private static String channel(bt builder) {
        Context context = builder.context;
        String id = context.getPackageName();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager.getNotificationChannel(id) == null) {
            int importance = builder.j >= Notification.PRIORITY_HIGH ? NotificationManager.IMPORTANCE_HIGH
                    : builder.j <= Notification.PRIORITY_MIN ? NotificationManager.IMPORTANCE_MIN
                    : builder.j < Notification.PRIORITY_DEFAULT ? NotificationManager.IMPORTANCE_LOW
                    : NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(id,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()), importance);
            if (builder.B.sound != null) {
                channel.setSound(builder.B.sound, new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            }
            manager.createNotificationChannel(channel);
        }
        return id;
    }
}
