/*
 * Shows an ongoing foreground notification while the storage-location service runs. It carries an
 * indeterminate progress bar and a title naming the target storage, read from shared preferences.
 * The service creates this receiver and calls startNotification to promote itself to the
 * foreground. It later calls stopNotification to remove the notification, unregister this receiver
 * and leave the foreground. The started flag ties the two calls together so the notification is
 * posted at most once per start, and tapping it opens the splash activity.
 */
package com.elrelor.android.player;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.elrelor.android.R;
import com.elrelor.android.services.ChangeStorageLocationService;
import com.elrelor.android.view.splash.SplashActivity;
import com.elrelor.android.view.utils.ResourceHelper;

public class ChangeStorageLocationNotificationManager extends BroadcastReceiver {

    private static final int REQUEST_CODE = 101;
    private static final int NOTIFICATION_STORAGE_LOCATION_ID = 413;
    private static final String NOTIFICATION_CHANNEL_ID = "com.elrelor.android.storage";
    private static final String NOTIFICATION_CHANNEL_NAME = "eMusic Storage Channel";

    private final int notificationColor;
    /**
     * True between a successful startNotification and the next stopNotification; a failed build
     * leaves it false so a later call can retry.
     */
    private boolean started;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private ChangeStorageLocationService storageLocationService;

    public ChangeStorageLocationNotificationManager(ChangeStorageLocationService service) {
        this.storageLocationService = service;
        notificationColor = ResourceHelper.getThemeColor(service,
                R.attr.colorPrimary, Color.DKGRAY);
        notificationManager = (NotificationManager) service
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(service, NOTIFICATION_CHANNEL_ID);
        // Clears every notification this app has posted, not just the storage one, so nothing
        // stale stays visible when the service starts.
        notificationManager.cancelAll();
    }

    public void startNotification() {
        if (!started) {
            Notification notification = createNotification();
            if (notification != null) {
                // startForeground comes first so the service is promoted with this notification as
                // its foreground notification; notify then posts the same id.
                storageLocationService.startForeground(NOTIFICATION_STORAGE_LOCATION_ID, notification);
                notificationManager.notify(NOTIFICATION_STORAGE_LOCATION_ID, notification);
                started = true;
            }
        }
    }

    public void stopNotification() {
        started = false;
        try {
            notificationManager.cancel(NOTIFICATION_STORAGE_LOCATION_ID);
            storageLocationService.unregisterReceiver(this);
        } catch (IllegalArgumentException ex) {
            // ignore if the receiver is not registered.
            ex.printStackTrace();
        }
        // Kept outside the try so the service leaves the foreground and drops its notification
        // even when unregistering throws.
        storageLocationService.stopForeground(true);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (action != null) {
            switch (action) {
                default:
                    break;
            }
        }
    }

    public PendingIntent createContentIntent() {
        final Intent openUI = new Intent(storageLocationService,
                SplashActivity.class);
        openUI.addCategory(Intent.CATEGORY_LAUNCHER);
        openUI.setAction(Intent.ACTION_MAIN);
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with this request code, and
        // FLAG_IMMUTABLE stops whoever fires it from changing the launch intent.
        return PendingIntent.getActivity(storageLocationService, REQUEST_CODE, openUI,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private Notification createNotification() {

        // Channels exist only from Android O; the channel is created once with low importance and
        // no lights, badge or vibration, and later calls find and reuse it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID);

            if (mChannel == null) {
                mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
                mChannel.enableLights(false);
                mChannel.setShowBadge(false);
                mChannel.enableVibration(false);
                notificationManager.createNotificationChannel(mChannel);
            }
        }

        SharedPreferences sharedPreferences = storageLocationService.getSharedPreferences("com.elrelor.PREFERENCES",0);
        // The progress bar is indeterminate, so its max and current values are not shown. The
        // title uses the SD card label when the save-to-SD preference is set, and the local
        // storage label otherwise, including when the preference was never saved.
        notificationBuilder
                .setProgress(10, 1, true)
                .setPriority(1)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentIntent(createContentIntent())
                .setContentTitle(String.format(storageLocationService.getString(R.string.change_storage_notification_title),
                        sharedPreferences.getBoolean("com.elrelor.PREFERENCE_SAVE_TO_SD_STORAGE",false)?storageLocationService.getString(R.string.sd_card):storageLocationService.getString(R.string.local_storage)))
                .setColor(notificationColor)
                .setVisibility(1);
        notificationBuilder.setOngoing(true);
        // A null return makes startNotification skip the foreground call and leave started false.
        try {
            return notificationBuilder.build();
        } catch (NullPointerException e) {
            return null;
        }
    }
}
