/*
 * Runs music playback as an Android service that clients bind to through LocalBinder or drive with
 * start intents. Playback runs either locally on an ExoPlayer built from one concatenated source
 * per queue, or remotely through a Cast session. Control methods check castPlayback first and fall
 * back to exoPlayer, and Cast session callbacks move the queue position and play/pause status
 * between the two through mediaManager. ExoPlayer callbacks keep state, track and userTrack
 * current, record progress and statistics, and pass each change to the registered state and
 * metadata listeners. onCreate must run before any play call; resetService stops playback while
 * keeping the media session, and stopService also releases the session, the receivers and the
 * service itself.
 */
package com.elrelor.android.player;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.mediarouter.media.MediaRouter;

import com.elrelor.android.R;
import com.elrelor.android.chromecast.CastPlayback;
import com.elrelor.android.controller.CatalogController;
import com.elrelor.android.controller.request.ReportSamplePlayback;
import com.elrelor.android.eMusic;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.EnableChromecastButton;
import com.elrelor.android.filesystem.FileUtils;
import com.elrelor.android.persistence.model.Playlist;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.persistence.model.UserTrack;
import com.elrelor.android.receiver.AudioVolumeContentObserver;
import com.elrelor.android.util.ActivityLogReporter;
import com.elrelor.android.util.BugFenderHelper;
import com.elrelor.android.util.GoogleAnalyticsReporter;
import com.elrelor.android.util.InAppRatingHelper;
import com.elrelor.android.util.LocalStatisticsReporter;
import com.elrelor.android.util.SharedPreferencesHelper;
import com.elrelor.android.util.Utils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;

import java.util.ArrayList;
import java.util.List;

public class SongPlayer extends Service implements AudioManager.OnAudioFocusChangeListener {

    // Intent actions handled by onStartCommand
    public static String PLAY = "com.elrelor.PLAY";
    /**
     * Like PLAY, these action strings are compared with equals in onStartCommand, so a start
     * intent must carry exactly one of them to have any effect.
     */
    public static String SKIP_FORWARD = "com.elrelor.SKIP_FORWARD";
    public static String SKIP_BACK = "com.elrelor.SKIP_BACK";
    public static String STOP = "com.elrelor.STOP";

    /**
     * Shared by every ExtractorMediaSource built in playUserTracks and playTracks, so all tracks
     * load through the same user agent and bandwidth meter.
     */
    private DataSource.Factory mediaDataSourceFactory;
    /**
     * Null until setUpExoPlayer first runs, and set back to null by resetExoPlayer, either on a
     * reset or when a Cast session takes over; every local control method checks it first.
     */
    private SimpleExoPlayer exoPlayer;
    /**
     * Its window indexes match positions in the list passed to the last playUserTracks or
     * playTracks call. onPlayerError prepares it again and removeMediaSource edits it, so it must
     * stay in step with the queue that mediaManager holds.
     */
    private ConcatenatingMediaSource concatenatedSource;
    /**
     * Created once in onCreate and kept through resetService, which only deactivates it; only
     * stopService releases it.
     */
    private MediaSessionCompat mediaSession;

    /**
     * audioFocus records whether a request was granted, so tryToGetAudioFocus asks the system only
     * when no grant is recorded, and onAudioFocusChange uses AUDIO_NO_FOCUS to tell a pause caused
     * by focus loss from one the user made.
     */
    private static final int AUDIO_NO_FOCUS = 0;
    private static final int AUDIO_FOCUSED = 1;
    private int audioFocus = AUDIO_NO_FOCUS;
    private AudioManager audioManager;

    /**
     * Either lock stays null if its system service is missing in onCreate; acquireLocks and
     * releaseLocks skip a null lock.
     */
    private WifiManager.WifiLock wifiLock;
    private PowerManager.WakeLock wakeLock;

    // For listeners in onCreate -> onDestroy cycle
    private List<SongPlayerStateListener> stateListeners;
    /**
     * Both lists are created in onCreate; register and unregister ignore duplicates and absent
     * entries, and each loop in this class notifies entries in registration order.
     */
    private List<SongPlayerMetadataListener> metadataListeners;

    // For clients
    private final IBinder binder = new LocalBinder();

    // Objects to keep track of while playing
    private UserTrack userTrack;
    /**
     * track is the track now playing, and userTrack is its owned-track entry; userTrack is null
     * while sampling or after playTracks, because those queues hold plain tracks only.
     */
    private Track track;
    private Playlist playlist;
    /**
     * Created in onCreate, so the progress poll and the statistics reports posted from
     * onTracksChanged run on the thread that created the service.
     */
    private Handler handler;
    /**
     * Replaced on each call to setUpProgressTracking(true); removeCallbacks only matches the
     * runnable held here, which is why resetExoPlayer removes it before releasing the player.
     */
    private Runnable trackProgressRunnable;
    /**
     * When true, onTracksChanged looks tracks up in the plain track queue and reports sample
     * plays, activity logging is skipped on automatic track changes, and ending a Cast session
     * does not restart local playback.
     */
    private boolean sampling;
    /**
     * Starts as FINISHED so a service with no playback reports a finished state; it is written by
     * the ExoPlayer listener, pause, resetService and the Cast session callbacks.
     */
    private State state = State.FINISHED;

    // For observing phone headsets
    private BroadcastReceiver headsetReceiver;

    /**
     * Registered in onCreate against system settings and unregistered in stopService.
     */
    private AudioVolumeContentObserver audioVolumeContentObserver;

    // For notifications
    private MediaNotificationManager mediaNotificationManager;
    /**
     * Package-private and not assigned in this class, it must be set before onCreate, which passes
     * it to the notification manager; the queue, the current index and the saved progress are all
     * read from it.
     */
    MediaManager mediaManager;

    private SessionManager sessionManager;
    private final SessionManagerListener sessionManagerListener = new SessionManagerListenerImpl();
    /**
     * True after resetChromecast removes the session listener; playUserTracks checks it to add the
     * listener back exactly once.
     */
    private boolean sessionListenerRemoved;
    private CastContext castContext;
    private CastPlayback castPlayback;

    /**
     * None of these collaborators are assigned in this class, so they must be set before onCreate
     * runs, which uses the logging helper on its first line.
     */
    CatalogController catalogController;
    eMusic eMusic;
    FileUtils fileUtils;
    LocalStatisticsReporter localStatisticsReporter;
    SharedPreferencesHelper sharedPreferencesHelper;
    GoogleAnalyticsReporter googleAnalyticsReporter;
    BugFenderHelper bugFenderHelper;
    InAppRatingHelper inAppRatingHelper;
    ActivityLogReporter activityLogReporter;

    /**
     * Built at field initialisation on the thread that constructs the service; on Android O and
     * later, audio focus callbacks are delivered through it.
     */
    private Handler audioFocusHandler = new Handler();

    /**
     * Setup order matters: the notification manager must exist before its content intent is given
     * to the media session, and each system service lookup may yield null, leaving the matching
     * lock unset. Cast setup only runs when available, and any exception there leaves
     * sessionManager null so later Cast calls are skipped.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        bugFenderHelper.logServiceEvent("SONG PLAYER onCreate");

        handler = new Handler();

        stateListeners = new ArrayList<>();
        metadataListeners = new ArrayList<>();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mediaNotificationManager = new MediaNotificationManager(mediaManager, this);

        mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "eMusic Agent"),
                new DefaultBandwidthMeter());

        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm != null) {
            // WIFI_MODE_FULL_HIGH_PERF keeps the radio at full performance, so streaming with the
            // screen off does not stall; the lock is only created here and is taken in
            // acquireLocks.
            this.wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "eMusic:wifi_lock");
        }

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            // A partial wake lock keeps the CPU running while the screen is off, so decoding
            // continues in the background.
            this.wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "eMusic:wake_lock");
        }

        if (Utils.isCastAvailable(getApplicationContext())) {
            try {
                castContext = CastContext.getSharedInstance(this);
                sessionManager = castContext.getSessionManager();
                sessionManager.addSessionManagerListener(sessionManagerListener, CastSession.class);
            } catch (Exception e) {
                sessionManager = null;
                e.printStackTrace();
            }
        }

        mediaSession = new MediaSessionCompat(this, "eMusic Player");
        // The callback consumes every media button intent by returning true, even for keys it
        // ignores.
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public boolean onMediaButtonEvent(Intent intent) {
                if (intent != null && intent.getExtras() != null) {
                    KeyEvent keyEvent = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
                    // Only ACTION_DOWN is handled, so a single press that sends both down and up
                    // events toggles playback once rather than twice.
                    if (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {

                        bugFenderHelper.logPlaybackEvent(String.format("MEDIA SESSION onMediaButtonEvent %d", keyEvent.getKeyCode()));
                        switch (keyEvent.getKeyCode()) {
                            // The headset hook and all play/pause keys share one toggle, driven by
                            // isPlaying, so a key that means play can still pause when playback is
                            // already running.
                            case KeyEvent.KEYCODE_HEADSETHOOK:
                            case KeyEvent.KEYCODE_MEDIA_PLAY:
                            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                                if (isPlaying()) {
                                    pause();
                                } else {
                                    resume();
                                }
                                break;
                            case KeyEvent.KEYCODE_MEDIA_NEXT:
                                if (mediaManager != null) {
                                    mediaManager.nextTrack();
                                }
                                break;
                            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                                if (mediaManager != null) {
                                    mediaManager.previousTrack();
                                }
                                break;
                            case KeyEvent.KEYCODE_MEDIA_STOP:
                                resetService();
                                break;
                        }
                    }
                }

                return true;
            }
        });
        // These flags let the session receive transport controls and hardware media buttons, which
        // reach the callback above.
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS | MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS);

        PendingIntent pi = mediaNotificationManager.createContentIntent();
        mediaSession.setSessionActivity(pi);

        mediaRouter = MediaRouter.getInstance(getApplicationContext());

        audioVolumeContentObserver = new AudioVolumeContentObserver(this, new Handler());
        // Passing true watches all descendants of the system settings URI, which includes the
        // volume settings.
        getContentResolver().registerContentObserver(android.provider.Settings.System.CONTENT_URI, true, audioVolumeContentObserver);

        headsetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // ACTION_AUDIO_BECOMING_NOISY is sent when audio output is about to move off
                // headphones, so playback pauses instead of continuing on the speaker.
                if (intent != null && intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                    pause();
                }
            }
        };
        registerReceiver(headsetReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed, and the recreated
     * start can deliver a null intent, which the null check lets through with no action. When the
     * start intent sets the startForegroundService extra, the notification starts before the
     * action runs. PLAY toggles playback, like the media button.
     */
    @Override
    public int onStartCommand(Intent startIntent, int flags, int startId) {
        super.onStartCommand(startIntent, flags, startId);
        bugFenderHelper.logServiceEvent("SONG PLAYER onStartCommand");

        if (startIntent != null) {
            String action = startIntent.getAction();
            boolean startInForeground = startIntent.getBooleanExtra("startForegroundService", false);

            if (action != null) {
                bugFenderHelper.logPlaybackEvent(String.format("ON START COMMAND ACTION NOT NULL %s", action));

                if (startInForeground && mediaNotificationManager != null) {
                    bugFenderHelper.logServiceEvent("SONG PLAYER onStartCommand CALLING START NOTIFICATION");
                    mediaNotificationManager.startNotification();
                }

                if (action.equals(PLAY)) {
                    if (isPlaying()) {
                        pause();
                    } else {
                        resume();
                    }
                } else if (action.equals(SKIP_FORWARD)) {
                    mediaManager.nextTrack();
                } else if (action.equals(SKIP_BACK)) {
                    mediaManager.previousTrack();
                } else if (action.equals(STOP)) {
                    resetService();
                }
            }
        }

        return START_STICKY;
    }

    /**
     * All teardown goes through stopService, which ends with stopSelf.
     */
    @Override
    public void onDestroy() {
        stopService();
        bugFenderHelper.logServiceEvent("SONG PLAYER onDestroy");
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        bugFenderHelper.logAppEvent("SONG PLAYER onTaskRemoved");
    }

    /**
     * resetService runs first so listeners get FINISHED while the media session still exists; the
     * session is released after that. Unregistering inside a try means a receiver or observer that
     * is not registered only prints a stack trace and does not stop the teardown.
     */
    private void stopService() {
        bugFenderHelper.logServiceEvent("SONG PLAYER stopService");

        resetService();
        mediaSession.release();

        try {
            unregisterReceiver(headsetReceiver);
            getContentResolver().unregisterContentObserver(audioVolumeContentObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mediaManager.unbindServices();
        stopSelf();
    }

    /**
     * Does nothing when neither exoPlayer nor castPlayback is set. The order is: listeners get
     * FINISHED, the session is stopped, locks are freed, the player is released, and cast is torn
     * down. mediaSession is kept for later playback and released in stopService.
     */
    public void resetService() {
        if (exoPlayer != null || castPlayback != null) {
            state = State.FINISHED;
            mediaNotificationManager.stopNotification();

            if (!stateListeners.isEmpty()) {
                for (SongPlayerStateListener stateListener : stateListeners) {
                    stateListener.updatePlaybackState(state);
                }
            }

            mediaSession.setActive(false);
            mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                    .setState(PlaybackStateCompat.STATE_STOPPED, 0, 1f)
                    .build());

            releaseLocks();

            resetExoPlayer();

            resetChromecast();
        }
    }

    /**
     * The progress runnable is removed before release so that no later poll calls getDuration or
     * getCurrentPosition on a released player.
     */
    private void resetExoPlayer() {
        if (exoPlayer != null) {
            if (handler != null) {
                handler.removeCallbacks(trackProgressRunnable);
            }
            exoPlayer.release();
            exoPlayer = null;
        }
    }

    /**
     * isHeld is checked first because releasing a reference-counted lock that is not held throws a
     * runtime exception.
     */
    private void releaseLocks() {
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Wake and Wi-Fi locks are reference-counted by default, so acquiring only when not held keeps
     * a single release in releaseLocks enough to free each one.
     */
    private void acquireLocks() {
        if (wifiLock != null && !wifiLock.isHeld()) {
            wifiLock.acquire();
        }

        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    /**
     * Steps run in order: stop the remote client, remove the listener, end the session, then
     * detach and unselect the router. The single catch means a failure in one step skips the steps
     * after it.
     */
    private void resetChromecast() {
        try {
            if (castPlayback != null) {
                castPlayback.stopRemoteClient();
                castPlayback.setSongPlayer(null);
                castPlayback = null;
            }

            if (sessionManager != null) {
                // The listener is removed before ending the session so that onSessionEnded does
                // not run and restart local playback during a reset. It is added again when
                // playUserTracks next runs.
                sessionManager.removeSessionManagerListener(sessionManagerListener, CastSession.class);
                sessionListenerRemoved = true;
                sessionManager.endCurrentSession(true);
            }

            if (mediaRouter != null) {
                // Clearing the router's media session and unselecting with
                // UNSELECT_REASON_DISCONNECTED sends route selection back to the device.
                mediaRouter.setMediaSession(null);
                mediaRouter.unselect(MediaRouter.UNSELECT_REASON_DISCONNECTED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clients bind in-process and get the service object itself from LocalBinder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Only a GRANTED result marks focus as held; any other result leaves AUDIO_NO_FOCUS, so the
     * next control method asks again.
     */
    private void tryToGetAudioFocus() {
        if (audioFocus != AUDIO_FOCUSED) {
            int result = 0;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On Android O and later, focus is requested with media and music attributes and
                // accepts a delayed gain; focus changes are delivered through audioFocusHandler.
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build();

                AudioFocusRequest focus = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(audioAttributes)
                        .setAcceptsDelayedFocusGain(true)
                        .setOnAudioFocusChangeListener(this, audioFocusHandler)
                        .build();

                result = audioManager.requestAudioFocus(focus);
            } else {
                result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }

            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                audioFocus = AUDIO_FOCUSED;
            }
        }
    }

    /**
     * Focus changes only affect local playback; while a Cast session is connected they are
     * ignored. Ducking halves volume (1.0 to 0.5) and a gain restores it. A gain resumes only when
     * playback is paused and focus was marked lost, so a pause the user made while holding focus
     * is not undone.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        if (castPlayback == null || !castPlayback.isConnected()) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
                    if (exoPlayer != null) {
                        exoPlayer.setVolume(0.5f);
                    }
                }
                break;
                case AudioManager.AUDIOFOCUS_GAIN: {
                    if (exoPlayer != null) {
                        exoPlayer.setVolume(1.0f);
                    }

                    if (state == State.PAUSED && audioFocus == AUDIO_NO_FOCUS) {
                        audioFocus = AUDIO_FOCUSED;
                        resume();
                    }
                }
                break;
                case AudioManager.AUDIOFOCUS_LOSS: {
                    // Focus is marked lost in every case, so a later resume requests it again.
                    audioFocus = AUDIO_NO_FOCUS;
                    if (state == State.PLAYING) {
                        pause();
                    }
                }
                break;

                //Lost focus for a short time
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                    // Focus is marked lost only when playing, so a short loss while already paused
                    // does not let a later gain start playback.
                    if (state == State.PLAYING) {
                        audioFocus = AUDIO_NO_FOCUS;
                        pause();
                    }
                }
                break;
            }
        }
    }

    /**
     * Locks and focus are taken before anything else, and the Cast session listener is added back
     * if a reset removed it. With Cast active, index -1 and C.TIME_UNSET become 0, and the queue
     * is loaded remotely. Any exception, for example an index out of range, is printed and the
     * call returns having done only part of its work.
     */
    public void playUserTracks(ArrayList<UserTrack> userTracks, int userTrackIndex, long progressInMS, boolean shouldPlayOnLoad) {
        try {
            acquireLocks();
            tryToGetAudioFocus();

            if (sessionManager != null && sessionListenerRemoved) {
                sessionManager.addSessionManagerListener(sessionManagerListener, CastSession.class);
                sessionListenerRemoved = false;
            }

            EnableChromecastButton chromecastEvent = new EnableChromecastButton(true);
            RxBus.post(chromecastEvent);

            if (castPlayback != null) {
                userTrackIndex = userTrackIndex == -1 ? 0 : userTrackIndex;
                progressInMS = progressInMS == C.TIME_UNSET ? 0 : progressInMS;
                userTrack = userTracks.get(userTrackIndex);
                track = userTrack.getTrack();

                for (MediaManager.QueueChangedListener queueChangedListener : mediaManager.getQueueChangedListeners()) {
                    queueChangedListener.onQueueIndexChanged(userTrackIndex);
                }

                if (!metadataListeners.isEmpty()) {
                    for (SongPlayerMetadataListener metadataListener : metadataListeners) {
                        metadataListener.updateTrackMetadata(track, userTrack);
                    }
                }

                castPlayback.loadQueue(userTrack, userTracks, shouldPlayOnLoad, progressInMS);
            } else {
                setUpExoPlayer();
                // One source is built per queue entry, even for null entries or missing paths, so
                // the window index stays equal to the queue index; a placeholder URI that cannot
                // load reaches onPlayerError, which moves on to a later window.
                MediaSource[] tracksSource = new MediaSource[userTracks.size()];

                for (int i = 0; i < userTracks.size(); i++) {
                    UserTrack ut = userTracks.get(i);
                    String path = "invalid_url";
                    Uri sourceUri = null;
                    if (ut == null) {
                        sourceUri = Uri.parse(path);
                    } else {
                        // Downloaded entries play from the file URI from fileUtils; others stream
                        // from the track's signed URL.
                        if (ut.isDownloaded()) {
                            path = fileUtils.getTrackUri(ut);
                            if (path == null) {
                                path = "invalid_path";
                            }
                            sourceUri = Uri.parse(path);
                        } else {
                            Track currentTrack = ut.getTrack();
                            if (currentTrack != null) {
                                path = currentTrack.getSignedUrl();
                            }
                            if (path == null) {
                                path = "invalid_url";
                            }
                            sourceUri = Uri.parse(path);
                        }
                    }
                    MediaSource source = new ExtractorMediaSource.Factory(mediaDataSourceFactory).createMediaSource(sourceUri);
                    tracksSource[i] = source;
                }
                concatenatedSource = new ConcatenatingMediaSource(tracksSource);

                // Both flags reset position and state, so leftover positions from the previous
                // queue are dropped before the seek below.
                exoPlayer.prepare(concatenatedSource, true, true);

                // With an index, track fields and listeners update now, before ExoPlayer reports
                // the track change, and the seek lands at progressInMS inside that window. With -1
                // the seek stays in the window that prepare left current.
                if (userTrackIndex != -1) {
                    userTrack = userTracks.get(userTrackIndex);
                    track = userTrack.getTrack();

                    for (MediaManager.QueueChangedListener queueChangedListener : mediaManager.getQueueChangedListeners()) {
                        queueChangedListener.onQueueIndexChanged(userTrackIndex);
                    }

                    if (!metadataListeners.isEmpty()) {
                        for (SongPlayerMetadataListener metadataListener : metadataListeners) {
                            metadataListener.updateTrackMetadata(track, userTrack);
                        }
                    }
                    exoPlayer.seekTo(userTrackIndex, progressInMS);
                } else {
                    exoPlayer.seekTo(progressInMS);
                }

                exoPlayer.setPlayWhenReady(shouldPlayOnLoad);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays plain tracks locally only: a connected Cast session is ended, and the Cast button is
     * disabled through the event bus. userTrack becomes null since the list holds no owned-track
     * entries. There is no try/catch here, so an index past the end throws.
     */
    public void playTracks(ArrayList<Track> tracks, int index, boolean shouldPlayOnLoad) {
        acquireLocks();
        tryToGetAudioFocus();

        if (castPlayback != null && castPlayback.isConnected()) {
            castContext.getSessionManager().endCurrentSession(true);
        }

        setUpExoPlayer();

        MediaSource[] mediaSources = new MediaSource[tracks.size()];
        for (int i = 0; i < tracks.size(); i++) {
            Track t = tracks.get(i);
            Uri sourceUri = Uri.parse(t != null && t.getSignedUrl() != null ? t.getSignedUrl() : "invalid_url");
            MediaSource source = new ExtractorMediaSource.Factory(mediaDataSourceFactory).createMediaSource(sourceUri);
            mediaSources[i] = source;
        }

        concatenatedSource = new ConcatenatingMediaSource(mediaSources);

        // With index -1 the track fields keep their old values, and metadata listeners below still
        // receive them.
        if (index != -1) {
            userTrack = null;
            track = tracks.get(index);

            for (MediaManager.QueueChangedListener queueChangedListener : mediaManager.getQueueChangedListeners()) {
                queueChangedListener.onQueueIndexChanged(index);
            }
        }

        EnableChromecastButton chromecastEvent = new EnableChromecastButton(false);
        RxBus.post(chromecastEvent);

        if (!metadataListeners.isEmpty()) {
            for (SongPlayerMetadataListener metadataListener : metadataListeners) {
                metadataListener.updateTrackMetadata(track, userTrack);
            }
        }

        exoPlayer.prepare(concatenatedSource, true, true);
        if (index != -1) {
            // C.TIME_UNSET seeks to the window's default start position.
            exoPlayer.seekTo(index, C.TIME_UNSET);
        }
        exoPlayer.setPlayWhenReady(shouldPlayOnLoad);
    }

    /**
     * -1 is treated as 0. The track comes from the owned-track entry when there is one, otherwise
     * from the plain track queue, and it is compared with the current track to decide whether to
     * report a play.
     */
    public void playIndex(int index) {
        index = index == -1 ? 0 : index;

        UserTrack currentUserTrack = mediaManager.getUserTrack(index);
        Track currentTrack = currentUserTrack != null ? currentUserTrack.getTrack() : mediaManager.getTrack(index);

        boolean trackChanged = track == null || !track.equals(currentTrack);
        boolean shouldReport = !trackChanged;

        if (shouldReport) {
            localStatisticsReporter.reportUserTrackPlay(currentUserTrack);
        }

        // Cast loads the queue from the entry at index, and starts at 0 ms.
        if (castPlayback != null) {
            castPlayback.loadQueue(currentUserTrack, mediaManager.getUserTrackQueue(), true, 0);
        } else if (exoPlayer != null) {
            acquireLocks();
            tryToGetAudioFocus();

            try {
                // Only the window changes here; locks and focus are taken first so playback can
                // start at once.
                exoPlayer.seekTo(index, -1L);
                exoPlayer.setPlayWhenReady(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * getNextWindowIndex follows the player's current repeat and shuffle modes; at the end of a
     * queue with repeat off it returns C.INDEX_UNSET and nothing happens.
     */
    public void next() {
        if (castPlayback != null) {
            castPlayback.next();
        } else if (exoPlayer != null) {
            acquireLocks();
            tryToGetAudioFocus();

            int nextIndex = exoPlayer.getNextWindowIndex();

            if (nextIndex != C.INDEX_UNSET) {
                exoPlayer.seekTo(nextIndex, -1L);
                exoPlayer.setPlayWhenReady(true);
            }
        }
    }

    public void previous() {
        if (castPlayback != null) {
            castPlayback.previous();
        } else if (exoPlayer != null) {
            acquireLocks();
            tryToGetAudioFocus();

            // Past 5000 ms the current track restarts; for example, pressing previous at 7200 ms
            // seeks to 0 in the same window, while at 3000 ms it moves to the previous window.
            // playWhenReady is set in both cases, even when there is no earlier window.
            if (exoPlayer.getCurrentPosition() >= 5000) {
                seekTo(0);
            } else {
                int previousIndex = exoPlayer.getPreviousWindowIndex();

                if (previousIndex != C.INDEX_UNSET) {
                    exoPlayer.seekTo(previousIndex, -1L);
                }
            }
            exoPlayer.setPlayWhenReady(true);
        }
    }

    /**
     * Local pause acts only when playback is ready and set to play, so pausing while buffering or
     * already paused changes nothing. Locks are released, and the session shows PAUSED at the
     * current position before listeners hear the new state.
     */
    public void pause() {
        if (castPlayback != null && castPlayback.isPlaying()) {
            castPlayback.pause();
        } else if (exoPlayer != null) {
            if (exoPlayer.getPlayWhenReady() && exoPlayer.getPlaybackState() == Player.STATE_READY) {
                releaseLocks();

                mediaSession.setActive(true);
                mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                        .setState(PlaybackStateCompat.STATE_PAUSED, exoPlayer.getCurrentPosition(), 1f)
                        .build());

                state = State.PAUSED;

                if (!stateListeners.isEmpty()) {
                    for (SongPlayerStateListener stateListener : stateListeners) {
                        stateListener.updatePlaybackState(state);
                    }
                }

                exoPlayer.setPlayWhenReady(false);
            }
        }
    }

    public void resume() {
        // On Cast, a paused session resumes; if nothing is loaded but the queue is not empty,
        // playback starts from entry 0 through playIndex.
        if (castPlayback != null && !castPlayback.isPlaying()) {
            if (castPlayback.isPaused()) {
                castPlayback.resume();
            } else if (mediaManager != null && mediaManager.getUserTrackQueue() != null && mediaManager.getUserTrackQueue().size() > 0) {
                playIndex(0);
            }
        } else if (exoPlayer != null) {
            // Locally, the session is marked PLAYING right away, while state itself changes to
            // PLAYING only once onPlayerStateChanged sees STATE_READY with playWhenReady set.
            acquireLocks();
            tryToGetAudioFocus();

            mediaSession.setActive(true);
            mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                    .setState(PlaybackStateCompat.STATE_PLAYING, exoPlayer.getCurrentPosition(), 1f)
                    .build());

            if (!stateListeners.isEmpty()) {
                for (SongPlayerStateListener stateListener : stateListeners) {
                    stateListener.updatePlaybackState(state);
                }
            }

            exoPlayer.setPlayWhenReady(true);
        }
    }

    /**
     * The position is in milliseconds within the current track; on Cast it goes to the remote
     * player unchanged.
     */
    public void seekTo(Integer progressInMilliseconds) {
        if (castPlayback != null) {
            castPlayback.seekTo(progressInMilliseconds);
        } else if (exoPlayer != null) {
            acquireLocks();
            tryToGetAudioFocus();

            exoPlayer.seekTo(progressInMilliseconds);
        }
    }

    /**
     * Listeners hear INITIALIZING before the player exists, and onTracksChanged ignores events in
     * this state until onPlayerStateChanged moves it on. The player is created once and reused;
     * shuffle and repeat are read from preferences on every call.
     */
    private void setUpExoPlayer() {
        state = State.INITIALIZING;

        if (!stateListeners.isEmpty()) {
            for (SongPlayerStateListener stateListener : stateListeners) {
                stateListener.updatePlaybackState(state);
            }
        }

        if (exoPlayer == null) {
            initializeExoPlayer();
        }

        exoPlayer.setShuffleModeEnabled(sharedPreferencesHelper.isMediaPlayerShuffleOn());
        updateExoPlayerRepeatMode();
    }

    private void initializeExoPlayer() {
        // Buffer targets: at least 120000 ms and at most 360000 ms ahead, playback starts after
        // 2000 ms buffered and restarts after a stall once 3000 ms are buffered. Giving time
        // priority over size means these durations win over the default byte limit.
        int minBufferMS = 2 * 60000;
        int maxBufferMS = 6 * 60000;
        int playbackBufferAfterRebufferMS = 3000;
        int playbackStartBufferMS = 2000;

        DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .setBufferDurationsMs(minBufferMS, maxBufferMS, playbackStartBufferMS, playbackBufferAfterRebufferMS)
                .setPrioritizeTimeOverSizeThresholds(true)
                .createDefaultLoadControl();


        DefaultTrackSelector trackSelector = new DefaultTrackSelector();

        exoPlayer = ExoPlayerFactory.newSimpleInstance(this, new DefaultRenderersFactory(this), trackSelector, loadControl);
        exoPlayer.setPlayWhenReady(false);
        exoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            // Runs on each track change once initialisation is over. The current window index is
            // looked up in the plain or the owned-track queue depending on sampling, and it
            // becomes track and userTrack; mediaManager records the index, and a play is reported.
            // Queue, metadata and state listeners are told only when the track differs from the
            // previous one. On any exception, the track and queue details are logged.
            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                if (state != State.INITIALIZING) {

                    int playingIndex = -1;

                    try {
                        boolean trackChanged = false;

                        playingIndex = exoPlayer.getCurrentWindowIndex();

                        if (sampling) {
                            Track trackOnQueue = mediaManager.getTrack(playingIndex);
                            trackChanged = true;
                            if (track != null && track.equals(trackOnQueue)) {
                                trackChanged = false;
                            }
                            userTrack = null;
                            track = trackOnQueue;

                            reportSamplePlayback(track);
                        } else {

                            UserTrack userTrackOnQueue = mediaManager.getUserTrack(playingIndex);
                            trackChanged = true;
                            if (track != null && track.equals(userTrackOnQueue.getTrack())) {
                                trackChanged = false;
                            }
                            userTrack = userTrackOnQueue;
                            track = userTrack.getTrack();
                        }

                        mediaManager.setCurrentPosition(playingIndex);

                        // The play report is posted to the handler, not called directly, so it
                        // runs after this callback returns, reading userTrack as it is by then.
                        final Runnable reportRunnable = new Runnable() {
                            @Override
                            public void run() {
                                localStatisticsReporter.reportUserTrackPlay(userTrack);
                            }
                        };
                        handler.post(reportRunnable);

                        if (trackChanged) {
                            for (MediaManager.QueueChangedListener queueChangedListener : mediaManager.getQueueChangedListeners()) {
                                queueChangedListener.onQueueIndexChanged(playingIndex);
                            }
                            for (SongPlayerMetadataListener metadataListener : metadataListeners) {
                                metadataListener.updateTrackMetadata(track, userTrack);
                            }
                            for (SongPlayerStateListener stateListener : stateListeners) {
                                stateListener.updatePlaybackState(state);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        String trackInfo = String.format("%s-%s", track != null ? track.getTitle() : "null", track != null && track.getArtist() != null ? track.getArtist().getName() : "null");
                        String error = String.format("Exc: %s | Next Index: %d | Q Size: %d | Curr. Track-Artist: %s",
                                e.getMessage(),
                                playingIndex,
                                mediaManager.getUserTrackQueue().size(),
                                trackInfo);

                        bugFenderHelper.logPlaybackError(error);
                    }
                }
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }


            // Mapping: STATE_READY with playWhenReady is PLAYING and starts the 1 s progress poll;
            // STATE_READY without it is PAUSED; buffering is BUFFERING; ended is FINISHED;
            // anything else, such as idle, is STOPPED. Every branch except PLAYING stops the poll,
            // and listeners hear only real changes.
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                State previousState = state;

                if (playbackState == Player.STATE_READY) {
                    if (playWhenReady) {
                        state = State.PLAYING;
                        setUpProgressTracking(true);
                    } else {
                        state = State.PAUSED;
                        setUpProgressTracking(false);
                    }
                } else if (playbackState == Player.STATE_BUFFERING) {
                    state = State.BUFFERING;
                    setUpProgressTracking(false);
                } else if (playbackState == Player.STATE_ENDED) {
                    state = State.FINISHED;
                    setUpProgressTracking(false);
                } else {
                    state = State.STOPPED;
                    setUpProgressTracking(false);
                }

                if (!previousState.equals(state)) {
                    if (!stateListeners.isEmpty()) {
                        for (SongPlayerStateListener stateListener : stateListeners) {
                            stateListener.updatePlaybackState(state);
                        }
                    }
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            // On a network error while the app is offline, the next downloaded track after the
            // current window is chosen; otherwise the player's next window is used. The seek comes
            // before prepare, with position reset off, so the player keeps the new window when it
            // is prepared again. Without a next track the state becomes FINISHED. showError
            // throttles the toast.
            @Override
            public void onPlayerError(final ExoPlaybackException error) {
                Log.e("PLAYER ERROR", "ERROR: " + error.getMessage());

                state = State.STOPPED;

                int nextIndex;

                if (error.getCause() instanceof HttpDataSource.HttpDataSourceException && eMusic.isOfflineMode()) {
                    showError(getResources().getString(R.string.streaming_not_allowed_offline), false);

                    int currentIndex = exoPlayer.getCurrentWindowIndex();
                    nextIndex = mediaManager.getNextDownloadedTrackIndexFromTimeline(currentIndex + 1);
                } else {
                    showError(getResources().getString(R.string.unexpected_playback_error_try_again), false);
                    nextIndex = exoPlayer.getNextWindowIndex();
                }

                if (nextIndex != C.INDEX_UNSET) {
                    exoPlayer.seekTo(nextIndex, -1L);
                    exoPlayer.prepare(concatenatedSource, false, true);
                    exoPlayer.setPlayWhenReady(true);
                } else {
                    state = State.FINISHED;
                }

                if (!stateListeners.isEmpty()) {
                    for (SongPlayerStateListener stateListener : stateListeners) {
                        stateListener.updatePlaybackState(state);
                    }
                }

                bugFenderHelper.logPlaybackError(String.format("onPlayerError: %s", error.getMessage()));
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                // AUTO_TRANSITION is an automatic move to the next item, not a seek. It counts
                // toward the rating prompt, and only full tracks reach the activity log.
                if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) {
                    sharedPreferencesHelper.increasePlaybackCount();
                    inAppRatingHelper.checkForInAppPrompt(null);

                    if (!sampling) {
                        activityLogReporter.reportPlaybackEvent(getApplicationContext());
                    }
                }
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        });
    }

    /**
     * The runnable posts the current trackProgressRunnable again every 1000 ms, so a single
     * removeCallbacks on this field ends the loop. Each tick saves progress to mediaManager and
     * passes position and duration, both in milliseconds, to metadata listeners.
     */
    private void setUpProgressTracking(boolean shouldPoll) {
        if (shouldPoll) {
            trackProgressRunnable = new Runnable() {
                @Override
                public void run() {
                    long duration = exoPlayer.getDuration();
                    long progress = exoPlayer.getCurrentPosition();

                    if (mediaManager != null) {
                        mediaManager.saveTrackProgress(progress);
                    }

                    if (!metadataListeners.isEmpty()) {
                        for (SongPlayerMetadataListener metadataListener : metadataListeners) {
                            metadataListener.updateTrackProgress(track, progress, duration);
                        }
                    }

                    handler.postDelayed(trackProgressRunnable, 1000);
                }
            };
            handler.post(trackProgressRunnable);
        } else {
            handler.removeCallbacks(trackProgressRunnable);
        }
    }

    /**
     * On Cast the flag is not passed on; reorderQueue is called instead.
     */
    public void setShuffle(boolean shuffle) {
        if (castPlayback != null) {
            castPlayback.reorderQueue();
        } else if (exoPlayer != null) {
            exoPlayer.setShuffleModeEnabled(shuffle);
        }
    }

    /**
     * The preference string picks the mode: the song value gives REPEAT_MODE_ONE, the queue value
     * REPEAT_MODE_ALL, any other value REPEAT_MODE_OFF. Without a player nothing happens;
     * setUpExoPlayer applies it again when a player is built.
     */
    public void updateExoPlayerRepeatMode() {
        if (exoPlayer != null) {
            if (sharedPreferencesHelper.getMediaPlayerRepeatMode().equals("com.elrelor.REPEAT_MODE_SONG")) {
                exoPlayer.setRepeatMode(Player.REPEAT_MODE_ONE);
            } else if (sharedPreferencesHelper.getMediaPlayerRepeatMode().equals("com.elrelor.REPEAT_MODE_QUEUE")) {
                exoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
            } else {
                exoPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);
            }
        }
    }

    /**
     * Cast goes first, then the local player, and each step does nothing when its player is
     * absent.
     */
    public void updateRepeatMode() {
        updateChromecastRepeatMode();
        updateExoPlayerRepeatMode();
    }

    /**
     * Uses the player's own shuffle mode, so callers see the same order the player follows; repeat
     * is left out, since with it the order has no end (a caller walking it never stops). Returns
     * C.INDEX_UNSET with no player or past the end.
     */
    public int getNextIndex(int lastIndex) {
        if (exoPlayer != null) {
            return exoPlayer.getCurrentTimeline().getNextWindowIndex(lastIndex, Player.REPEAT_MODE_OFF, exoPlayer.getShuffleModeEnabled());
        }
        return C.INDEX_UNSET;
    }

    public int getPreviousIndex(int lastIndex) {
        if (exoPlayer != null) {
            // Mirrors getNextIndex: shuffle order is followed, repeat is ignored, and
            // C.INDEX_UNSET comes back at the start of the order or with no player.
            return exoPlayer.getCurrentTimeline().getPreviousWindowIndex(lastIndex, Player.REPEAT_MODE_OFF, exoPlayer.getShuffleModeEnabled());
        }
        return C.INDEX_UNSET;
    }

    /**
     * Position in milliseconds within the current window, or 0 without a local player; while a
     * Cast session plays, this is still the local value.
     */
    public long getCurrentProgress() {
        if (exoPlayer != null) {
            return exoPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Returns ExoPlayer's duration, which is C.TIME_UNSET while unknown, or 0 without a local
     * player.
     */
    public long getCurrentDuration() {
        if (exoPlayer != null) {
            return exoPlayer.getDuration();
        }
        return 0;
    }

    /**
     * index is a window index in the concatenated source; removing it shifts later windows down by
     * one, so the queue must change the same way to keep indexes matched. Before the first play
     * this does nothing.
     */
    public void removeMediaSource(int index) {
        if (concatenatedSource != null) {
            concatenatedSource.removeMediaSource(index);
        }
    }

    public Track getTrack() {
        return track;
    }

    public void setTrack(Track track) {
        this.track = track;
    }

    public UserTrack getUserTrack() {
        return userTrack;
    }

    public void setUserTrack(UserTrack userTrack) {
        this.userTrack = userTrack;
    }

    /**
     * Local playback counts only when ready and set to play, so buffering does not count as
     * playing; a Cast session counts when it reports playing.
     */
    public boolean isPlaying() {
        if ((exoPlayer != null && exoPlayer.getPlayWhenReady() && exoPlayer.getPlaybackState() == Player.STATE_READY)
                || (castPlayback != null && castPlayback.isPlaying())) {
            return true;
        }

        return false;
    }

    public boolean isSampling() {
        return sampling;
    }

    public void setSampling(boolean sampling) {
        this.sampling = sampling;
    }

    public void setState(State state) {
        this.state = state;
    }

    public State getState() {
        return state;
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    public MediaSessionCompat getMediaSession() {
        return mediaSession;
    }

    public AudioManager getAudioManager() {
        return audioManager;
    }

    public List<SongPlayerStateListener> getStateListeners() {
        return stateListeners;
    }

    public List<SongPlayerMetadataListener> getMetadataListeners() {
        return metadataListeners;
    }

    public MediaManager getMediaManager() {
        return mediaManager;
    }

    public SharedPreferencesHelper getSharedPreferencesHelper() {
        return sharedPreferencesHelper;
    }

    /**
     * Lists are created in onCreate, so registering before then fails.
     */
    public void registerStateListener(SongPlayerStateListener songPlayerStateListener) {
        if (!stateListeners.contains(songPlayerStateListener)) {
            stateListeners.add(songPlayerStateListener);
        }
    }

    public void unregisterStateListener(SongPlayerStateListener songPlayerStateListener) {
        if (stateListeners.contains(songPlayerStateListener)) {
            stateListeners.remove(songPlayerStateListener);
        }
    }

    public void registerMetadataListener(SongPlayerMetadataListener songPlayerMetadataListener) {
        if (!metadataListeners.contains(songPlayerMetadataListener)) {
            metadataListeners.add(songPlayerMetadataListener);
        }
    }

    public void unregisterMetadataListener(SongPlayerMetadataListener songPlayerMetadataListener) {
        if (metadataListeners.contains(songPlayerMetadataListener)) {
            metadataListeners.remove(songPlayerMetadataListener);
        }
    }

    /**
     * Clears the current track and its notification but leaves the player and its queue as they
     * are.
     */
    public void clearMetadata() {
        track = null;
        userTrack = null;
        mediaNotificationManager.stopNotification();
    }

    /**
     * Sends the track code as a decimal string to the catalog controller; a null track is skipped.
     */
    void reportSamplePlayback(Track track) {
        if (track != null) {
            String trackCode = String.valueOf(track.getCode());

            ReportSamplePlayback reportSamplePlayback = new ReportSamplePlayback(trackCode);
            catalogController.reportSamplePlayback(reportSamplePlayback);
        }
    }

    public CastContext getCastContext() {
        return castContext;
    }

    public CastPlayback getCastPlayback() {
        return castPlayback;
    }

    public void updateChromecastRepeatMode() {
        if (castPlayback != null) {
            castPlayback.updateRepeatMode();
        }
    }

    /**
     * Moves playback between the device and Cast. wasPlaying is recorded on starting, resuming and
     * ending, then used when the queue is loaded on the other side so play or pause carries over.
     * Failures and suspension drop castPlayback and set STOPPED, after which control methods use
     * the local player if there is one.
     */
    private class SessionManagerListenerImpl implements SessionManagerListener<CastSession> {

        private boolean wasPlaying;

        /**
         * castPlayback is created here, before the session exists, so control methods already send
         * commands to Cast while the local player is still running.
         */
        @Override
        public void onSessionStarting(CastSession session) {
            wasPlaying = isPlaying();
            castPlayback = new CastPlayback(getApplicationContext());
            castPlayback.setSongPlayer(SongPlayer.this);
            state = State.INITIALIZING;

            if (!stateListeners.isEmpty()) {
                for (SongPlayerStateListener stateListener : stateListeners) {
                    stateListener.updatePlaybackState(state);
                }
            }
        }

        /**
         * The local player is released before the remote client starts, so the two never play at
         * once. The queue loads at mediaManager's saved position only when there is a current
         * owned track and a non-empty queue; otherwise listeners get PREPARED.
         */
        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            resetExoPlayer();

            castPlayback.startRemoteClient();
            if (mediaRouter != null) {
                mediaRouter.setMediaSessionCompat(mediaSession);
            }

            if (userTrack != null && !mediaManager.getUserTrackQueue().isEmpty()) {
                castPlayback.loadQueue(userTrack, mediaManager.getUserTrackQueue(), wasPlaying, mediaManager.getCurrentPositionInMilliseconds());
            } else {
                state = State.PREPARED;

                if (!stateListeners.isEmpty()) {
                    for (SongPlayerStateListener stateListener : stateListeners) {
                        stateListener.updatePlaybackState(state);
                    }
                }
            }

            googleAnalyticsReporter.reportClickEvent("Playback", "Chromecast Enable", "Chromecast Enable");
        }

        @Override
        public void onSessionStartFailed(CastSession session, int error) {
            if (castPlayback != null) {
                castPlayback.stopRemoteClient();
                castPlayback.setSongPlayer(null);
                castPlayback = null;
            }
            if (mediaRouter != null) {
                mediaRouter.setMediaSessionCompat(null);
            }

            state = State.STOPPED;

            if (!stateListeners.isEmpty()) {
                for (SongPlayerStateListener stateListener : stateListeners) {
                    stateListener.updatePlaybackState(state);
                }
            }
        }

        @Override
        public void onSessionEnding(CastSession session) {
            wasPlaying = isPlaying();
        }

        /**
         * Unless sampling, local playback rebuilds from mediaManager's queue, index and position,
         * playing only if Cast was playing when the session began to end. resetChromecast removes
         * this listener first, so a reset does not trigger this restart.
         */
        @Override
        public void onSessionEnded(CastSession session, int error) {
            if (castPlayback != null) {
                castPlayback.stopRemoteClient();
                castPlayback.setSongPlayer(null);
                castPlayback = null;
            }
            if (mediaRouter != null) {
                mediaRouter.setMediaSessionCompat(null);
            }

            if (!sampling) {
                playUserTracks(mediaManager.getUserTrackQueue(), mediaManager.getCurrentIndex(), mediaManager.getCurrentPositionInMilliseconds(), wasPlaying);
            }

            googleAnalyticsReporter.reportClickEvent("Playback", "Chromecast Disabled", "Chromecast Disabled");
        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {
            wasPlaying = isPlaying();
            state = State.INITIALIZING;

            if (!stateListeners.isEmpty()) {
                for (SongPlayerStateListener stateListener : stateListeners) {
                    stateListener.updatePlaybackState(state);
                }
            }
        }

        /**
         * A resumed session skips onSessionStarting, so castPlayback is created here; PREPARED is
         * reported whether or not a queue was loaded.
         */
        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            resetExoPlayer();

            castPlayback = new CastPlayback(getApplicationContext());
            castPlayback.setSongPlayer(SongPlayer.this);
            castPlayback.startRemoteClient();
            if (mediaRouter != null) {
                mediaRouter.setMediaSessionCompat(mediaSession);
            }

            if (userTrack != null && !mediaManager.getUserTrackQueue().isEmpty()) {
                castPlayback.loadQueue(userTrack, mediaManager.getUserTrackQueue(), wasPlaying, mediaManager.getCurrentPositionInMilliseconds());
            }

            state = State.PREPARED;

            if (!stateListeners.isEmpty()) {
                for (SongPlayerStateListener stateListener : stateListeners) {
                    stateListener.updatePlaybackState(state);
                }
            }

            googleAnalyticsReporter.reportClickEvent("Playback", "Chromecast Enable", "Chromecast Enable");
        }

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {
            if (castPlayback != null) {
                castPlayback.stopRemoteClient();
                castPlayback.setSongPlayer(null);
                castPlayback = null;
            }
            if (mediaRouter != null) {
                mediaRouter.setMediaSessionCompat(null);
            }

            state = State.STOPPED;

            if (!stateListeners.isEmpty()) {
                for (SongPlayerStateListener stateListener : stateListeners) {
                    stateListener.updatePlaybackState(state);
                }
            }
        }

        /**
         * Suspension tears down castPlayback like a failure, but no local playback is started
         * here.
         */
        @Override
        public void onSessionSuspended(CastSession session, int reason) {
            if (castPlayback != null) {
                castPlayback.stopRemoteClient();
                castPlayback.setSongPlayer(null);
                castPlayback = null;
            }
            if (mediaRouter != null) {
                mediaRouter.setMediaSessionCompat(null);
            }

            state = State.STOPPED;

            if (!stateListeners.isEmpty()) {
                for (SongPlayerStateListener stateListener : stateListeners) {
                    stateListener.updatePlaybackState(state);
                }
            }

            googleAnalyticsReporter.reportClickEvent("Playback", "Chromecast Disabled", "Chromecast Disabled");
        }
    }

    /**
     * Valid only for binding within this process, since it hands out the service object itself.
     */
    public class LocalBinder extends Binder {
        public SongPlayer getService() {
            return SongPlayer.this;
        }
    }

    /**
     * Called on the thread that raises each state change, including ExoPlayer and focus callbacks
     * and the Cast session listener.
     */
    public interface SongPlayerStateListener {
        void updatePlaybackState(State state);
    }

    /**
     * updateTrackProgress arrives about every 1000 ms while local playback runs, with progress and
     * duration in milliseconds.
     */
    public interface SongPlayerMetadataListener {
        void updateTrackMetadata(Track track, UserTrack userTrack);
        void updateTrackProgress(Track track, long progress, long duration);
    }

    private MediaRouter mediaRouter;
    /**
     * Time of the last shown toast in epoch milliseconds; starting at 0 lets the first error show
     * at once.
     */
    private double toastDelay = 0;

    /**
     * Toasts are limited to one per 5000 ms: with one shown at time t, a second error at t+3000 is
     * dropped and one at t+5000 is shown. Dropped messages are not queued.
     */
    public void showError(String errorMessage, boolean longDuration) {
        double currentTime = System.currentTimeMillis();
        if ((currentTime - toastDelay) >= 5000) {
            Toast.makeText(this, errorMessage, (longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT)).show();
            toastDelay = currentTime;
        }
    }

    /**
     * FINISHED is the starting state and the one reported after resets and at the end of a queue;
     * INITIALIZING marks player or Cast setup, during which track changes are ignored.
     */
    public enum State {
        UNKNOWN,
        INITIALIZING,
        BUFFERING,
        PLAYING,
        PREPARED,
        STOPPED,
        PAUSED,
        FINISHED
    }
}
