/*
 * Posts a single user notification with a title, text and tap action. On Android 8.0 and later it
 * first makes sure the app's notification channel exists, creating it with low importance and no
 * lights, badge or vibration. It then builds the notification against that channel and posts it.
 */
package com.elrelor.android.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.elrelor.android.R;

public class NotificationBuilder {

    Context context;

    private static final String NOTIFICATION_CHANNEL_ID = "com.elrelor.android.notification";
    private static final String NOTIFICATION_CHANNEL_NAME = "eMusic Notification Channel";

    public void sendNotification( String messageTitle, String message, PendingIntent intent ) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE );

        // Channels exist only from API 26; on older versions the system does not use the channel
        // id given to the builder.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel( NOTIFICATION_CHANNEL_ID );
            if ( notificationChannel == null ) {
                notificationChannel = new NotificationChannel( NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME,
                        NotificationManager.IMPORTANCE_LOW );
                notificationChannel.enableLights( false );
                notificationChannel.setShowBadge( false );
                notificationChannel.enableVibration( false );
                notificationManager.createNotificationChannel( notificationChannel );
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder( context, NOTIFICATION_CHANNEL_ID );
        builder.setSmallIcon( R.drawable.notification_icon );
        builder.setContentTitle( messageTitle );
        builder.setContentText( message );
        builder.setContentIntent( intent );

        Notification notification = builder.build();
        // Auto-cancel makes the notification disappear when the user taps it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // The fixed id 1 means each new notification replaces the one shown before rather than
        // stacking beside it.
        notificationManager.notify( 1, notification );
    }
}
