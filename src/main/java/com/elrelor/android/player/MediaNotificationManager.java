/*
 * Shows the media-style player notification for the SongPlayer service and turns its button taps
 * into MediaManager calls. The constructor registers this object as the player's state listener,
 * prepares five package-restricted broadcast PendingIntents and cancels all of the app's
 * notifications. updatePlaybackState does its work on the main thread. Until the notification is
 * started, any state other than STOPPED or FINISHED calls startNotification, which registers this
 * receiver and puts the service in the foreground. Once started, PLAYING, PAUSED and FINISHED
 * rebuild the notification and move the service into or out of the foreground. createNotification
 * posts a placeholder version first and re-posts it once the cover art loads, while the started
 * flag gates that re-post.
 */
package com.elrelor.android.player;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationCompat.Action;
import androidx.core.app.NotificationCompat.Builder;
import androidx.media.app.NotificationCompat.MediaStyle;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.elrelor.android.R;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.util.BugFenderHelper;
import com.elrelor.android.util.BugFenderHelper_;
import com.elrelor.android.view.splash.SplashActivity;
import com.elrelor.android.view.utils.ResourceHelper;

public class MediaNotificationManager
        extends BroadcastReceiver
        implements SongPlayer.SongPlayerStateListener {

    public static final String ACTION_PLAY = "com.elrelor.PLAY";

    public static final String ACTION_PAUSE = "com.elrelor.PAUSE";

    public static final String ACTION_PREV = "com.elrelor.PREVIOUS";

    public static final String ACTION_NEXT = "com.elrelor.NEXT";

    public static final String ACTION_CLOSE = "com.elrelor.CLOSE";

    /**
     * All five broadcasts share this request code, yet they stay distinct PendingIntents because
     * their Intent actions differ. The content intent uses the same code too.
     */
    private static final int REQUEST_CODE = 100;

    private static final String NOTIFICATION_CHANNEL_ID = "com.elrelor.android.audio";

    private static final String NOTIFICATION_CHANNEL_NAME = "eMusic Audio Channel";

    /**
     * The same id is passed to startForeground, notify and cancel, so all of them act on the
     * single player notification.
     */
    private static final int NOTIFICATION_PLAYER_ID = 412;

    /**
     * Resolved once in the constructor from the theme's colorPrimary, with dark gray when the
     * attribute is missing.
     */
    private final int notificationColor;

    private PendingIntent playIntent;

    private PendingIntent pauseIntent;

    private PendingIntent nextIntent;

    private PendingIntent previousIntent;

    private PendingIntent closeIntent;

    /**
     * State updates and the cover-art load are posted here, so they run one at a time on the main
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private NotificationManager notificationManager;

    /**
     * Replaced with a new builder by setUpNotificationActions on each createNotification call. The
     * cover-art callback reads this field when it fires, so it modifies whichever builder is
     * current at that moment.
     */
    private Builder notificationBuilder;

    private SongPlayer songPlayer;

    private MediaManager mediaManager;

    private Action playPauseAction;

    private BugFenderHelper bugFenderHelper;

    /**
     * True from a successful startNotification until stopNotification. It decides whether state
     * updates start or refresh the notification, and whether loaded artwork gets posted.
     */
    private boolean started;

    public MediaNotificationManager(MediaManager mediaManager, SongPlayer player) {
        songPlayer = player;
        this.mediaManager = mediaManager;
        // The player serves as the Context here and for the theme color, system service and
        // PendingIntents below.
        bugFenderHelper = BugFenderHelper_.getInstance_(songPlayer);

        songPlayer.registerStateListener(this);
        notificationColor = ResourceHelper.getThemeColor(songPlayer,
                R.attr.colorPrimary,
                Color.DKGRAY);

        notificationManager = (NotificationManager) player.getSystemService(Context.NOTIFICATION_SERVICE);
        String pkg = player.getPackageName();
        // Setting the package limits delivery to this app. FLAG_CANCEL_CURRENT replaces any
        // matching PendingIntent left from an earlier instance.
        pauseIntent = PendingIntent.getBroadcast(player, REQUEST_CODE,
                new Intent(ACTION_PAUSE).setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT
                        | PendingIntent.FLAG_IMMUTABLE);
        playIntent = PendingIntent.getBroadcast(player, REQUEST_CODE,
                new Intent(ACTION_PLAY).setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT
                        | PendingIntent.FLAG_IMMUTABLE);
        previousIntent = PendingIntent.getBroadcast(player, REQUEST_CODE,
                new Intent(ACTION_PREV).setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT
                        | PendingIntent.FLAG_IMMUTABLE);
        nextIntent = PendingIntent.getBroadcast(player, REQUEST_CODE,
                new Intent(ACTION_NEXT).setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT
                        | PendingIntent.FLAG_IMMUTABLE);
        closeIntent = PendingIntent.getBroadcast(player, REQUEST_CODE,
                new Intent(ACTION_CLOSE).setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT
                        | PendingIntent.FLAG_IMMUTABLE);

        // Clears any player notification left behind, since the notification id is fixed.
        notificationManager.cancelAll();
    }

    /**
     * Creates a new track notification and starts this service in foreground.
     */
    public void startNotification() {

        // A second call while started only logs and changes nothing.
        if (!started) {
            Notification notification = createNotification();
            // With no current track createNotification returns null, so nothing is registered and
            // started stays false, which lets the next state update try again.
            if (notification != null) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(ACTION_NEXT);
                filter.addAction(ACTION_PAUSE);
                filter.addAction(ACTION_PLAY);
                filter.addAction(ACTION_PREV);
                filter.addAction(ACTION_CLOSE);
                // The filter covers all five actions, so each notification button and the delete
                // intent reach onReceive.
                songPlayer.registerReceiver(this, filter);
                songPlayer.startForeground(NOTIFICATION_PLAYER_ID, notification);
                notificationManager.notify(NOTIFICATION_PLAYER_ID, notification);
                started = true;
            }
        } else {
            bugFenderHelper.logPlaybackEvent("PLAYER NOTIFICATION ALREADY STARTED");
        }
    }

    /**
     * Stops the current notification and its service in foreground.
     */
    public void stopNotification() {
        // Cleared first so that an artwork callback still pending will not re-post the
        // notification after it is cancelled.
        started = false;
        Log.e("STOP FOREGROUND", "STOP FOREGROUND");
        // unregisterReceiver throws IllegalArgumentException when this receiver is not registered,
        // for example on a second stop. Catching it lets stopForeground still run.
        try {
            notificationManager.cancel(NOTIFICATION_PLAYER_ID);
            songPlayer.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // Passing true also removes the foreground notification.
        songPlayer.stopForeground(true);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null action or any action outside the five constants is ignored.
        String action = intent.getAction();
        if (action != null) {
            switch (action) {
                case ACTION_NEXT:
                    mediaManager.nextTrack();
                    break;

                case ACTION_PREV:
                    mediaManager.previousTrack();
                    break;

                case ACTION_PAUSE:
                // The play and pause broadcasts both toggle through playPause; the action only
                // identifies which button icon was shown.
                case ACTION_PLAY:
                    mediaManager.playPause();
                    break;

                // This is also the delete intent, so swiping the notification away ends the
                // foreground state and unregisters the receiver.
                case ACTION_CLOSE:
                    stopNotification();
                    break;
            }
        }
    }

    /**
     * Gets an activity {@link PendingIntent} that launches the app.
     *
     * @return the pending intent.
     */
    public PendingIntent createContentIntent() {
        // Launches SplashActivity as the launcher entry point. NEW_TASK together with CLEAR_TASK
        // discards the existing task's activities before it starts.
        Intent openUI = new Intent(songPlayer, SplashActivity.class);
        openUI.addCategory(Intent.CATEGORY_LAUNCHER);
        openUI.setAction(Intent.ACTION_MAIN);
        openUI.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return PendingIntent.getActivity(songPlayer, REQUEST_CODE, openUI, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Sets up a new notification with style and actions. The notification will be updated after
     * image has been loaded.
     *
     * @return notification for current state (can be null when there is no track or it can't be built)
     */
    @SuppressWarnings("deprecation")
    private Notification createNotification() {
        final Track track = songPlayer.getTrack();
        if (track != null) {
            // The channel is created only on Android O and later and only when missing, at low
            // importance with lights, badge and vibration off.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                    notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID) == null) {
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
                notificationChannel.enableLights(false);
                notificationChannel.setShowBadge(false);
                notificationChannel.enableVibration(false);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            // Must run before the builder is used below, because it creates the builder and its
            // three actions.
            setUpNotificationActions();
            final String artistName;
            // A missing artist or release becomes an empty string. An artist "A" with no release
            // therefore gives the content text "A - ".
            if (track.getArtist() != null) {
                artistName = track.getArtist().getName();
            } else {
                artistName = "";
            }
            final String releaseTitle;
            if (track.getRelease() != null) {
                releaseTitle = track.getRelease().getTitle();
            } else {
                releaseTitle = "";
            }
            // The builder is new on each call, so the placeholder image and content fields are always
            // applied. The notification image that's shown at first is this placeholder.
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(songPlayer.getResources(),
                    R.drawable.cfd8dc))
                    .setStyle(new MediaStyle()
                            .setShowActionsInCompactView(0, 1, 2)
                            .setMediaSession(songPlayer.getMediaSession().getSessionToken()))
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setContentIntent(createContentIntent())
                    .setContentTitle(track.getTitle())
                    .setContentText(artistName.concat(" - ").concat(releaseTitle))
                    .setColor(notificationColor)
                    .setDeleteIntent(closeIntent)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

            // Ongoing only while playing, so a paused notification can be swiped away, which fires
            // closeIntent.
            boolean isPlaying = songPlayer.getState() == SongPlayer.State.PLAYING;
            notificationBuilder.setSmallIcon(R.drawable.ic_small_notification);
            notificationBuilder.setOngoing(isPlaying);
            // Glide is started from a task posted to the main thread. The notification built below
            // is returned first, and the artwork updates it later.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The cover URL gets "&width=600" appended, so it is expected to carry a query
                    // string already. The placeholder drawable is also used on error.
                    Glide.with(songPlayer)
                            .asBitmap()
                            .load(track.getCoverUrl().concat("&width=").concat("600"))
                            .error(R.drawable.cfd8dc)
                            .placeholder(R.drawable.cfd8dc)
                            .into(new CustomTarget<Bitmap>() {
                                // Besides the notification, this callback publishes the title, the
                                // artist text and the bitmap to the media session as metadata.
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    try {
                                        MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder();
                                        metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, resource);
                                        metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, track.getTitle());
                                        metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artistName.concat(" - ").concat(releaseTitle));

                                        PlaybackStateCompat.Builder playbackStateBuilder = new PlaybackStateCompat.Builder();
                                        playbackStateBuilder.setActiveQueueItemId(MediaSessionCompat.QueueItem.UNKNOWN_ID);
                                        // Only PLAYING maps to STATE_PLAYING and every other state
                                        // is reported as paused, at position 0 and speed 1.
                                        playbackStateBuilder.setState(songPlayer.getState() == SongPlayer.State.PLAYING ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED, 0, 1);

                                        MediaSessionCompat mediaSessionCompat = songPlayer.getMediaSession();
                                        mediaSessionCompat.setMetadata(metadataBuilder.build());
                                        mediaSessionCompat.setPlaybackState(playbackStateBuilder.build());

                                        notificationBuilder.setLargeIcon(resource)
                                                .setSmallIcon(R.drawable.ic_small_notification)
                                                .setStyle(new MediaStyle()
                                                        .setShowActionsInCompactView(0, 1, 2)
                                                        // Take advantage of MediaStyle features
                                                        .setMediaSession(songPlayer.getMediaSession().getSessionToken()))
                                                .setPriority(Notification.PRIORITY_HIGH)
                                                // Intent sent when user presses on the notification body
                                                .setContentIntent(createContentIntent())
                                                .setContentTitle(track.getTitle())
                                                .setContentText(artistName.concat(" - ").concat(releaseTitle))
                                                .setColor(notificationColor)
                                                //intent if user dismisses notification
                                                .setDeleteIntent(closeIntent)
                                                //Set visibility if users want to show it on lock screen.
                                                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
                                        // The state is read again when the image arrives, since it
                                        // may have changed since the notification was created.
                                        boolean isPlaying = songPlayer.getState() == SongPlayer.State.PLAYING;
                                        notificationBuilder.setOngoing(isPlaying);
                                        // Re-posting only while started keeps an artwork load that
                                        // finishes after stopNotification from bringing the
                                        // notification back.
                                        if (started) {
                                            notificationManager.notify(NOTIFICATION_PLAYER_ID, notificationBuilder.build());
                                        }
                                    } catch (Throwable t) {
                                        // Failures while refreshing the notification artwork are ignored.
                                    }
                                }

                                // Nothing is done when the load is cleared, so the notification
                                // keeps the last bitmap it was given.
                                @Override
                                public void onLoadCleared(Drawable placeholder) {

                                }
                            });
                }
            });
            // A NullPointerException from build yields null, which callers treat the same as
            // having no track.
            try {
                return notificationBuilder.build();
            } catch (NullPointerException e) {
                return null;
            }
        }

        return null;
    }

    private void setUpNotificationActions() {
        int pausePlayActionIcon;
        PendingIntent nextPlayAction;
        // While playing, the middle button shows a pause icon and sends pauseIntent. In any other
        // state it shows play and sends playIntent.
        if (songPlayer.getState() == SongPlayer.State.PLAYING) {
            pausePlayActionIcon = R.drawable.ic_mini_pause_wht_notification_player;
            nextPlayAction = pauseIntent;
        } else {
            pausePlayActionIcon = R.drawable.ic_fab_play_wht;
            nextPlayAction = playIntent;
        }
        // The action order #0, #1, #2 matches setShowActionsInCompactView(0, 1, 2), so previous,
        // play/pause and next all appear in the compact view.
        notificationBuilder = new Builder(songPlayer, NOTIFICATION_CHANNEL_ID);
        notificationBuilder
                .addAction(new Action(R.drawable.ic_previous_wht_notification_player,
                        "", previousIntent)) // #0
                .addAction(playPauseAction = new Action(pausePlayActionIcon,
                        "", nextPlayAction)) // #1
                .addAction(new Action(R.drawable.ic_next_wht_notification_player,
                        "", nextIntent));     // #2
    }

    @Override
    public void updatePlaybackState(final SongPlayer.State state) {
        // All handling runs on the main looper, one task at a time alongside the artwork
        // callbacks.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (started) {
                        // While started, any other state, such as STOPPED, leaves the notification
                        // untouched.
                        if (state == SongPlayer.State.PLAYING ||
                                state == SongPlayer.State.PAUSED ||
                                state == SongPlayer.State.FINISHED) {
                            Notification notification = createNotification();
                            if (notification != null) {
                                notificationManager.notify(NOTIFICATION_PLAYER_ID, notification);
                                if (state == SongPlayer.State.PLAYING) {
                                    // Each PLAYING update calls startForeground again with the
                                    // rebuilt notification, so a service that left the foreground
                                    // while paused returns to it.
                                    songPlayer.startForeground(NOTIFICATION_PLAYER_ID, notification);
                                } else {
                                    //Leave foreground state but keep the notification
                                    songPlayer.stopForeground(false);
                                }

                            }
                        }
                    } else {
                        // An initial PLAYING or PAUSED update shows the notification, while
                        // STOPPED and FINISHED never start it.
                        if (state != SongPlayer.State.STOPPED && state != SongPlayer.State.FINISHED) {
                            startNotification();
                        }
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
