package util;

import android.app.NotificationChannel;
import android.os.Build;

/**
 * Holds the notification channel the push notifications are posted on (API 26+; null below).
 */
public final class NotificationChannelHolder {
    public final NotificationChannel channel;

    public NotificationChannelHolder(String id, String name, int importance) {
        this.channel = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new NotificationChannel(id, name, importance) : null;
    }
}
