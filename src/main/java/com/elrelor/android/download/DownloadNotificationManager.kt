/*
 * Shows one ongoing download-progress notification for a track and ties it to
 * trackDownloadManager's foreground state. The first showNotification after construction or after
 * dismissNotification calls startForeground with that notification. Later calls repost it under
 * the same id to update progress. createNotification, which showNotification calls, creates the
 * low-importance channel if it is missing and refills one shared builder. dismissNotification
 * cancels the notification, leaves the foreground and resets the flag, so the next show starts the
 * foreground again.
 */
package com.elrelor.android.download

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context

import androidx.core.app.NotificationCompat

import com.elrelor.android.R
import com.elrelor.android.persistence.model.UserTrack

class DownloadNotificationManager(private val context: Context, private val trackDownloadManager: TrackDownloadManager) {
    private val NOTIFICATION_CHANNEL_NAME: String = "eMusic Download Channel"
    private val NOTIFICATION_CHANNEL_ID: String = "com.elrelor.android.download"
    private val NOTIFICATION_DOWNLOADER_ID = 413
    /**
     * Records whether startForeground has run since the last dismiss, so it runs once per download
     * session.
     */
    private var isStarted: Boolean = false

    private var notificationManager: NotificationManager

    /**
     * One builder is reused for every update, so each createNotification overwrites the previous
     * title and progress.
     */
    private var notificationBuilder = NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)

    init {
        notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Removes any notification this app still has posted, such as one left over from an
        // earlier instance.
        notificationManager.cancelAll()
    }

    fun showNotification(userTrack: UserTrack, progress: Int) {
        val notification = createNotification(userTrack, progress)
        if (!isStarted) {
            isStarted = true
            trackDownloadManager.startForeground(NOTIFICATION_DOWNLOADER_ID, notification)
        }
        notificationManager.notify(NOTIFICATION_DOWNLOADER_ID, notification)
    }

    fun dismissNotification() {
        isStarted = false
        notificationManager.cancel(NOTIFICATION_DOWNLOADER_ID)
        // Passing true also removes the notification that was shown while in the foreground.
        trackDownloadManager.stopForeground(true)

    }

    fun createNotification(userTrack: UserTrack, progress: Int): Notification {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if (notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID) == null) {
                val notificationChannel = NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW).apply {
                    setShowBadge(false)
                    enableLights(false)
                    enableVibration(false)
                }
                notificationManager.createNotificationChannel(notificationChannel)
            }
        }
        // Progress has a maximum of 100, so progress is read as a percentage. A null artist or
        // title becomes an empty string, so a null artist gives "Downloading  - Song".
        notificationBuilder
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle("Downloading " + (userTrack.track?.artist?.name ?: "") + " - " + (userTrack.track?.title ?: ""))
                .setProgress(100, progress, false)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        notificationBuilder.setOngoing(true)
        return notificationBuilder.build()
    }
}
