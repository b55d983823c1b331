/*
 * Turns each incoming push data message into a high-importance notification, and keeps the
 * registration token up to date. The message's body, title and request id are read from its data
 * map. Tapping the notification fires a broadcast to FCMBroadcastReceiver, which carries the
 * request id as an extra when that id parses as an integer. The parsed id also serves as the
 * notification id and the pending-intent request code, so a later message for the same request
 * replaces the earlier notification. A new token is saved in preferences, and then an update
 * request is queued.
 */
package com.torvono.producer.firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.blankj.utilcode.util.Utils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.recapp.producer.R;

import prefs.Prefs;

import utils.TextHelper;

import api.ApiClient;

import kotlin.random.Random;

import util.NotificationChannelHolder;

public final class FCMMessaging extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String message = remoteMessage.getData().get("body");
        String title = remoteMessage.getData().get("title");
        // A missing request_id becomes an empty string, so the parse branch below is skipped and
        // the tap carries no request.
        String requestID = TextHelper.orEmpty(remoteMessage.getData().get("request_id"));
        // The channel id and name are both the package name, so every message goes to the same
        // channel.
        NotificationChannelHolder notificationChannel = new NotificationChannelHolder(
                Utils.getApp().getPackageName(), Utils.getApp().getPackageName(), NotificationManager.IMPORTANCE_HIGH);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel.channel.setSound(alarmSound, audioAttributes);
        }
        // A random id is used for messages without a usable request id, so such notifications
        // normally stack rather than replace each other.
        int uniqueInt = Random.Default.nextInt();
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), FCMBroadcastReceiver.class);
        if (requestID.length() > 0) {
            try {
                // For a request_id of "42", the notification id and the request code become 42,
                // and the receiver gets 42 as IntentRequestID.
                uniqueInt = Integer.parseInt(requestID);
                intent.putExtra("IntentRequestID", uniqueInt);
            } catch (Exception e) {
                // For a non-numeric id, the random value stays and no extra is added, so the
                // receiver reads its default of -1.
                e.printStackTrace();
            }
        }
        // FLAG_UPDATE_CURRENT makes an existing pending intent with the same request code take
        // this intent's extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                getApplicationContext(), uniqueInt, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    (NotificationManager) Utils.getApp().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel.channel);
        }

        Context context = Utils.getApp();
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        // The builder starts without a channel, which is set only where channels exist; below
        // Android O, the sound comes from setSound further down.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(Utils.getApp(), (String) null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(notificationChannel.channel.getId());
        }
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(title);
        builder.setContentText(message);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(message);
        builder.setStyle(style);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setSound(alarmSound);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);

        Notification notification = builder.build();
        // Reusing an id replaces the notification already shown under that id.
        notificationManager.notify(uniqueInt, notification);
    }

    @Override
    public void onNewToken(String token) {
        // The token is saved before the update request is queued, and that request is sent with no
        // arguments.
        Prefs.putString("TorvonoProducerFirebaseToken", token);
        ApiClient.getService().updateRegistrationToken()
                .enqueue(new TokenCallback());
    }
}
