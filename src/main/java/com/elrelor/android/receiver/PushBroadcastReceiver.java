/*
 * Turns a push broadcast that carries a non-empty "message" extra into a notification that opens
 * MainActivity_ when tapped. On Android O and later it first registers the channel the
 * notification needs. The notification id is fixed, so each new push replaces the one still shown
 * rather than stacking.
 */
package com.elrelor.android.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.elrelor.android.R;
import com.elrelor.android.view.activity.MainActivity_;
import com.elrelor.android.view.utils.ResourceHelper;

public class PushBroadcastReceiver extends BroadcastReceiver {

    /**
     * The builder and the O+ channel registration must use the same id, or the notification is not
     * shown on O and later.
     */
    private static final String CHANNEL_ID = "push_messages";

    @Override
    public void onReceive(Context context, Intent intent) {

        String message = intent.getStringExtra("message");

        // A null or empty message is ignored, so no notification is built.
        if (!TextUtils.isEmpty(message)) {

            // Creates an intent for the MainActivity
            Intent newIntent = new Intent(context, MainActivity_.class);

            // Creates the PendingIntent
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, newIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // BigTextStyle lets a long message expand past the single collapsed line. Auto-cancel
            // removes the notification once it is tapped.
            NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(message)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setContentIntent(pendingIntent)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setColor(ResourceHelper.getThemeColor(context, R.attr.colorPrimary, Color.DKGRAY))
                    .setAutoCancel(true);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Runs on every push; registering an id that already exists does not create a
                // second channel.
                notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            }

            // Because this id is constant, a second message overwrites the first notification.
            int notificationId = 0;

            notificationManager.notify(notificationId, builder.build());
        }
    }
}
