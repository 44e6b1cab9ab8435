/*
 * Coordinates music playback and the play queue. It binds to the SongPlayer and
 * TrackDownloadManager services and keeps two in-memory queues: sample Tracks and the user's own
 * UserTracks. Before a queue is handed to the player, it fetches signed streaming URLs for it. The
 * user-track queue and its position are also stored through QueueDAO, and when the player connects
 * that stored queue is restored. bindServices must have connected before any play call can work;
 * until then, play calls only log, start a bind and return. Registered listeners are told the new
 * queue size after each change.
 */
package com.elrelor.android.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.elrelor.android.R;
import com.elrelor.android.controller.CatalogController;
import com.elrelor.android.controller.UserController;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.model.UserTrackStreamingUrl;
import com.elrelor.android.controller.request.GetSampleUrlRequest;
import com.elrelor.android.controller.request.GetTrackStreamingUrlListRequest;
import com.elrelor.android.controller.response.GetSampleUrlResponse;
import com.elrelor.android.controller.response.GetTrackStreamingUrlListResponse;
import com.elrelor.android.download.TrackDownloadManager;
import com.elrelor.android.download.TrackDownloadManager_;
import com.elrelor.android.eMusic;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.SnackbarEvent;
import com.elrelor.android.eventbus.event.TrackRemovedFromDeviceEvent;
import com.elrelor.android.filesystem.FileUtils;
import com.elrelor.android.persistence.LibraryDAO;
import com.elrelor.android.persistence.QueueDAO;
import com.elrelor.android.persistence.enumeration.DownloadStatus;
import com.elrelor.android.persistence.model.Playlist;
import com.elrelor.android.persistence.model.Queue;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.persistence.model.UserTrack;
import com.elrelor.android.util.BugFenderHelper;
import com.elrelor.android.util.ConnectivityUtils;
import com.elrelor.android.util.LibraryUtils;
import com.elrelor.android.util.SharedPreferencesHelper;
import com.elrelor.android.view.adapter.helper.QueueAdapterItem;
import com.google.android.gms.cast.framework.CastState;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * AndroidAnnotations singleton scope gives one instance per application, so the queues, service
 * references and listeners are shared by every caller that injects this bean.
 */
@EBean(scope = EBean.Scope.Singleton)
public class MediaManager
{
    @RootContext
    Context context;

    @Bean
    FileUtils fileUtils;

    @Bean
    CatalogController catalogController;

    @Bean
    UserController userController;

    @Bean
    QueueDAO queueDao;

    @Bean
    LibraryDAO libraryDAO;

    @Bean
    SharedPreferencesHelper sharedPreferencesHelper;

    @App
    eMusic eMusic;

    @Bean
    BugFenderHelper bugFenderHelper;

    @Bean
    LibraryUtils libraryUtils;

    /**
     * Null until the player service connects and again after unbindServices; most methods check it
     * and return a default such as null, 0, false or STOPPED.
     */
    private SongPlayer songPlayer;

    /**
     * downloader can only download UserTrack objects
     */
    private TrackDownloadManager trackDownloadManager;

    /**
     * Each connection object also works as a bound flag: bindServices binds only while it is null,
     * and disconnection or unbinding sets it back to null.
     */
    private ServiceConnection playerServiceConnection;
    private ServiceConnection downloaderServiceConnection;

    /**
     * ArrayLists containing the user's queue, either fills with sample tracks or with user tracks
     */
    private final ArrayList<Track> trackQueue = new ArrayList<>();
    /**
     * Also serves as the lock for clearing, adding, removing, ordering and signing user tracks;
     * trackQueue is the lock for adding and signing sample tracks.
     */
    private final ArrayList<UserTrack> userTrackQueue = new ArrayList<>();

    /**
     * QueueChangedListener interface, observer pattern
     * the listeners are notified whenever the user's queue changes.
     */
    private ArrayList<QueueChangedListener> queueChangedListeners;

    /**
     * Holds the last value written by saveTrackProgress, so a repeated identical progress value
     * causes no database write.
     */
    private long lastSavedProgress;

    /**
     * AndroidAnnotations calls this after the fields are injected and before the bean is handed
     * out, so the listener list exists before any register call.
     */
    @AfterInject
    void afterInjection()
    {
        queueChangedListeners = new ArrayList<>();
    }

    /**
     * Binding goes through the application context so the bindings are not tied to an activity's
     * lifecycle, and BIND_AUTO_CREATE starts the service if it is not already running. Binding is
     * asynchronous: songPlayer and trackDownloadManager stay null until the matching
     * onServiceConnected runs.
     */
    public void bindServices()
    {
        if (playerServiceConnection == null)
        {
            Intent track = SongPlayer_.intent(context.getApplicationContext()).get();

            // The connection is assigned to the field inside the bindService argument, so the
            // field is non-null at once and a second call does not bind again while the first
            // connection is still pending.
            context.getApplicationContext().bindService(track, playerServiceConnection = new ServiceConnection()
            {
                @Override
                public void onServiceConnected(ComponentName componentName, IBinder iBinder)
                {
                    // The cast works because the service hands back its own LocalBinder, which
                    // holds a direct reference to the service object.
                    SongPlayer.LocalBinder localBinder = (SongPlayer.LocalBinder) iBinder;
                    songPlayer = localBinder.getService();

                    Queue queue = queueDao.getQueue();

                    ArrayList<UserTrack> userTrackList = queue.getUserTrackList();

                    // A stored queue is restored only if it has tracks; with an empty stored
                    // queue, playback state is left untouched.
                    if (userTrackList.size() > 0)
                    {
                        libraryUtils.swapUserTrackObjects(userTrackList);

                        int queuePositionIndex = queue.getPositionInQueue();
                        int queuePositionInMs = queue.getPositionInMilliseconds();

                        // Restores the saved index and millisecond offset with startPlayback
                        // false, so the player is prepared at the saved point without starting
                        // sound. The int offset widens to the long seekTo parameter.
                        playUserTracks(userTrackList, queuePositionIndex, queuePositionInMs, false, false);

                        // The playlist is set after playUserTracks, so it attaches to the queue
                        // that was just restored.
                        if (queue.getPlaylist() != null)
                        {
                            songPlayer.setPlaylist(queue.getPlaylist());
                        }
                    }

                    bugFenderHelper.logServiceBindingEvent("SONG PLAYER onServiceConnected");
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName)
                {
                    bugFenderHelper.logServiceBindingError(String.format("%s : SONG PLAYER onServiceDisconnected", componentName));
                    // Clearing the field lets the next bindServices call bind the player again.
                    playerServiceConnection = null;
                }
            }, Context.BIND_AUTO_CREATE);
        }

        if (downloaderServiceConnection == null)
        {
            Intent downloader = TrackDownloadManager_.intent(context.getApplicationContext()).get();

            context.getApplicationContext().bindService(downloader, downloaderServiceConnection = new ServiceConnection()
            {
                @Override
                public void onServiceConnected(ComponentName componentName, IBinder iBinder)
                {
                    TrackDownloadManager.LocalBinder localBinder = (TrackDownloadManager.LocalBinder) iBinder;
                    trackDownloadManager = localBinder.getService();

                    bugFenderHelper.logServiceBindingEvent("TRACK DOWNLOAD MANAGER onServiceConnected");
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName)
                {
                    bugFenderHelper.logServiceBindingError(String.format("%s : TRACK DOWNLOAD MANAGER onServiceDisconnected", componentName));
                    downloaderServiceConnection = null;
                }
            }, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Each unbind has its own try block, so a failure on one (unbindService throws for a
     * connection that is not registered) does not stop the other. The nulled references send later
     * play calls into the rebind path.
     */
    public void unbindServices()
    {
        try
        {
            if (playerServiceConnection != null)
            {
                context.getApplicationContext().unbindService(playerServiceConnection);
                playerServiceConnection = null;
                songPlayer = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            if (downloaderServiceConnection != null)
            {
                context.getApplicationContext().unbindService(downloaderServiceConnection);
                downloaderServiceConnection = null;
                trackDownloadManager = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The stored queue is cleared before the in-memory lists, and listeners get a size of 0
     * afterwards; both play paths call this whenever the requested list differs from the current
     * one.
     */
    public void clearQueues()
    {
        synchronized (userTrackQueue)
        {
            queueDao.clearQueue();

            trackQueue.clear();
            userTrackQueue.clear();

            for (QueueChangedListener queueChangedListener : queueChangedListeners)
            {
                queueChangedListener.onQueueChanged(0);
            }
        }
    }

    /**
     * Appends to both the in-memory queue and the stored queue, so a restart restores the same
     * tracks in the same order.
     */
    public void addUserTrackListToQueue(List<UserTrack> userTrackList)
    {
        synchronized (userTrackQueue)
        {
            userTrackQueue.addAll(userTrackList);
            queueDao.addUserTracksToQueue(userTrackList);

            for (QueueChangedListener queueChangedListener : queueChangedListeners)
            {
                // Listeners receive the new total size of the queue.
                queueChangedListener.onQueueChanged(userTrackQueue.size());
            }
        }
    }

    /**
     * Sample tracks live only in memory; no QueueDAO call is made, so they are not restored when
     * the player reconnects.
     */
    public void addTrackListToQueue(List<Track> trackList)
    {
        synchronized (trackQueue)
        {
            trackQueue.addAll(trackList);

            for (QueueChangedListener queueChangedListener : queueChangedListeners)
            {
                queueChangedListener.onQueueChanged(trackQueue.size());
            }
        }
    }

    /**
     * Wraps the track in a one-element list and plays it from index 0.
     */
    public void playTrack(Track track)
    {
        ArrayList<Track> trackArrayList = new ArrayList<>();
        trackArrayList.add(track);
        playTracks(trackArrayList, 0);
    }

    /**
     * Puts the player in sampling mode first. The queue is rebuilt only if the new list is not
     * element-wise equal to trackQueue under Arrays.equals. For example, calling with the same [a,
     * b, c] and index 2 while the player is PLAYING goes straight to playIndex(2), with no
     * re-signing.
     */
    public void playTracks(final List<Track> _tracks, final int _startPosition)
    {
        if (songPlayer != null)
        {
            songPlayer.setSampling(true);

            boolean queueChanged = false;
            if (!Arrays.equals(trackQueue.toArray(), _tracks.toArray()))
            {
                clearQueues();
                addTrackListToQueue(_tracks);

                queueChanged = true;
            }

            // Signs and reloads the whole queue when it changed or when the player is not in a
            // ready state such as STOPPED; otherwise it only jumps to the index.
            if (queueChanged || !(getState() == SongPlayer.State.PREPARED || getState() == SongPlayer.State.PLAYING || getState() == SongPlayer.State.PAUSED))
            {
                signTracks(trackQueue, new SignedTracksCallback()
                {
                    @Override
                    public void onFinished(boolean was_success)
                    {
                        if (was_success)
                        {
                            // signTracks always reports success, so this runs even when some
                            // sample URLs could not be fetched.
                            songPlayer.playTracks(trackQueue, _startPosition, true);
                        }
                    }
                });
            }
            else
            {
                playIndex(_startPosition);
            }
        }
        else
        {
            // If the player is unbound, this call plays nothing: it starts a bind, and the caller
            // has to call again once the service is connected.
            bugFenderHelper.logServiceBindingError("PLAY SAMPLE TRACKS: SONG PLAYER NOT BOUND");
            bindServices();
        }
    }

    /**
     * Starts playback at once, passing -Long.MAX_VALUE through as seekTo without a reset being
     * forced.
     */
    public void playUserTracks(List<UserTrack> userTracks, int _startPosition)
    {
        playUserTracks(userTracks, _startPosition, -Long.MAX_VALUE, true, false);
    }

    /**
     * Same as above, but forceResetQueue rebuilds and re-saves the queue even when the list equals
     * the current one.
     */
    public void playUserTracks(List<UserTrack> userTracks, int _startPosition, boolean forceResetQueue)
    {
        playUserTracks(userTracks, _startPosition, -Long.MAX_VALUE, true, forceResetQueue);
    }

    /**
     * Private form that also carries a seek offset and a startPlayback flag, used when a saved
     * queue is restored. Turning sampling off first makes the later playIndex call save the index.
     */
    private void playUserTracks(final List<UserTrack> _userTracks, final int _startPosition, final long seekTo, final boolean startPlayback, boolean forceResetQueue)
    {
        if (songPlayer != null)
        {
            songPlayer.setSampling(false);

            boolean queueChanged = false;
            // forceResetQueue skips the equality check; a rebuild also saves _startPosition as the
            // current position.
            if (forceResetQueue || !Arrays.equals(userTrackQueue.toArray(), _userTracks.toArray()))
            {
                clearQueues();
                addUserTrackListToQueue(_userTracks);
                setCurrentPosition(_startPosition);

                queueChanged = true;
            }

            bugFenderHelper.logPlaybackEvent(String.format("playUserTracks - %d tracks - queue has changed: %b",
                    _userTracks.size(), queueChanged));

            if (queueChanged || !(getState() == SongPlayer.State.PREPARED || getState() == SongPlayer.State.PLAYING || getState() == SongPlayer.State.PAUSED))
            {
                // The URLs are signed on the live userTrackQueue, so the tracks handed to the
                // player carry the new URLs. If signing fails, nothing is played, but the rebuilt
                // queue stays in place.
                signUserTracks(userTrackQueue, new SignedTracksCallback()
                {
                    @Override
                    public void onFinished(boolean was_success)
                    {
                        if (was_success)
                        {
                            songPlayer.playUserTracks(userTrackQueue, _startPosition, seekTo, startPlayback);
                        }
                    }
                });
            }
            else
            {
                playIndex(_startPosition);
            }
        }
        else
        {
            bugFenderHelper.logServiceBindingEvent("PLAY USER TRACKS: SONG PLAYER NOT BOUND");
            bindServices();
        }
    }

    /**
     * The caller must already have checked that songPlayer is not null. Only the user-track
     * position is saved, because sample queues are never stored.
     */
    private void playIndex(final int index)
    {
        if (!isSampling())
        {
            setCurrentPosition(index);
        }

        songPlayer.playIndex(index);
    }

    public void nextTrack()
    {
        if (songPlayer != null)
        {
            songPlayer.next();
        }
    }

    public void previousTrack()
    {
        if (songPlayer != null)
        {
            songPlayer.previous();
        }
    }

    /**
     * When the player is not ready, including when it is unbound (getState then returns STOPPED),
     * the current queue is replayed from the stored index. With no player, isSampling is false, so
     * the user-track path runs, which logs and binds. When the player is ready, this simply
     * toggles pause and resume.
     */
    public void playPause()
    {
        boolean playerIsReady = getState() == SongPlayer.State.PREPARED || getState() == SongPlayer.State.PLAYING || getState() == SongPlayer.State.PAUSED;
        if (!playerIsReady)
        {
            int index = getCurrentIndex();

            if (isSampling())
            {
                playTracks(trackQueue, index);
            }
            else
            {
                playUserTracks(userTrackQueue, index);
            }
        }
        else
        {
            if (isPlaying())
            {
                pause();
            }
            else
            {
                resume();
            }
        }
    }

    public void resume()
    {
        if (songPlayer != null)
        {
            songPlayer.resume();
        }
    }

    public void pause()
    {
        if (songPlayer != null)
        {
            songPlayer.pause();
        }
    }

    /**
     * The value is a percentage of the track, passed to the player unchanged.
     */
    public void seekTo(int progressPercent)
    {
        if (songPlayer != null)
        {
            songPlayer.seekTo(progressPercent);
        }
    }

    /**
     * Writes only while the player is actually playing and the value has changed. For example, two
     * calls with 12000 give one write, and no call writes while paused.
     */
    public void saveTrackProgress(long progress)
    {
        if (songPlayer != null
                && songPlayer.isPlaying()
                && lastSavedProgress != progress)
        {
            queueDao.setCurrentPositionInMilliseconds(progress);
            lastSavedProgress = progress;
        }
    }

    public void setCurrentPosition(int position)
    {
        queueDao.setCurrentPositionInQueue(position);
    }

    public int getCurrentIndex()
    {
        return queueDao.getCurrentPositionInQueue();
    }

    /**
     * Scans forward from currentIndex, inclusive, for the first DOWNLOADED user track, or returns
     * -1. For example, statuses [DOWNLOADED, NOT_DOWNLOADED, DOWNLOADED] with currentIndex 1 give
     * 2. A currentIndex at or past the end gives -1; it must not be negative.
     */
    public int getNextDownloadedTrackIndexFromTimeline(int currentIndex)
    {
        int nextDownloadedIndex = -1;
        for (int i = currentIndex; i < userTrackQueue.size(); ++i)
        {
            UserTrack nextTrack = userTrackQueue.get(i);
            if (nextTrack.getDownloadStatus() == DownloadStatus.DOWNLOADED)
            {
                nextDownloadedIndex = i;
                break;
            }
        }

        return nextDownloadedIndex;
    }

    /**
     * The preference is saved even when the player is unbound, and getOrderedQueue reads the
     * preference rather than the player.
     */
    public void setShuffle(boolean enable)
    {
        if (songPlayer != null)
        {
            songPlayer.setShuffle(enable);
        }

        sharedPreferencesHelper.setMediaPlayerShuffleOn(enable);
    }

    public void updateRepeatMode()
    {
        if (songPlayer != null)
        {
            songPlayer.updateRepeatMode();
        }
    }

    public int getCurrentPositionInMilliseconds()
    {
        return queueDao.getCurrentPositionInMilliseconds();
    }

    /**
     * Returns null for an empty queue, for -1 (which other methods use to mean no position) and
     * for an index past the end.
     */
    public UserTrack getUserTrack(int index)
    {
        if (userTrackQueue.isEmpty()
                || index == -1
                || index >= userTrackQueue.size())
        {
            return null;
        }

        return userTrackQueue.get(index);
    }

    public Track getTrack(int index)
    {
        if (trackQueue.isEmpty()
                || index == -1
                || index >= trackQueue.size())
        {
            return null;
        }

        return trackQueue.get(index);
    }

    /**
     * Reads the track the player holds now, not an entry picked from the queue.
     */
    public UserTrack getUserTrack()
    {
        if (songPlayer != null)
        {
            return songPlayer.getUserTrack();
        }

        return null;
    }

    public Track getTrack()
    {
        if (songPlayer != null)
        {
            return songPlayer.getTrack();
        }

        return null;
    }

    /**
     * With shuffle off, the items come back in queue order. With shuffle on, the list starts from
     * the stored current index (-1 becomes 0), walks forward with songPlayer.getNextIndex until -1
     * and appends each item, then walks backward with getPreviousIndex and prepends each one. For
     * example, with current index 2, next indices 0 then -1, and previous 1 then -1, the result is
     * [1, 2, 0].
     */
    public ArrayList<QueueAdapterItem> getOrderedQueue()
    {
        try
        {
            synchronized (userTrackQueue)
            {
                ArrayList<QueueAdapterItem> activeQueue = new ArrayList<>();
                activeQueue.addAll(userTrackQueue);

                if (!sharedPreferencesHelper.isMediaPlayerShuffleOn())
                {
                    bugFenderHelper.logQueueEvent("EXO PLAYER QUEUE SIZE: " + activeQueue.size());
                    return activeQueue;
                }
                else
                {
                    ArrayList<QueueAdapterItem> queueItems = new ArrayList<>();

                    int originalIndex = getCurrentIndex();
                    if (originalIndex == -1)
                    {
                        originalIndex = 0;
                    }

                    int index = originalIndex;

                    queueItems.add(activeQueue.get(index));

                    while (index != -1)
                    {
                        index = songPlayer.getNextIndex(index);
                        if (index != -1)
                        {
                            queueItems.add(activeQueue.get(index));
                        }
                    }

                    index = originalIndex;
                    while (index != -1)
                    {
                        index = songPlayer.getPreviousIndex(index);
                        if (index != -1)
                        {
                            queueItems.add(0, activeQueue.get(index));
                        }
                    }

                    bugFenderHelper.logQueueEvent("EXO PLAYER QUEUE SIZE: " + queueItems.size());
                    return queueItems;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * The user-track queue takes precedence; the sample queue size is reported only when no user
     * tracks are queued.
     */
    public int getQueueSize()
    {
        if (!userTrackQueue.isEmpty())
        {
            return userTrackQueue.size();
        }

        if (!trackQueue.isEmpty())
        {
            return trackQueue.size();
        }

        return 0;
    }

    public boolean isSampling()
    {
        if (songPlayer != null)
        {
            return songPlayer.isSampling();
        }

        return false;
    }

    public boolean isPlaying()
    {
        if (songPlayer != null)
        {
            return songPlayer.isPlaying();
        }

        return false;
    }

    /**
     * STOPPED stands in for an unbound player, so readiness checks treat unbound as not ready.
     */
    public SongPlayer.State getState()
    {
        if (songPlayer != null)
        {
            return songPlayer.getState();
        }

        return SongPlayer.State.STOPPED;
    }

    /**
     * Returns the live list, so a caller's changes affect this manager's queue directly.
     */
    public ArrayList<UserTrack> getUserTrackQueue()
    {
        return userTrackQueue;
    }

    public long getCurrentProgress()
    {
        if (songPlayer != null)
        {
            return songPlayer.getCurrentProgress();
        }

        return 0;
    }

    public long getCurrentDuration()
    {
        if (songPlayer != null)
        {
            return songPlayer.getCurrentDuration();
        }

        return 0;
    }

    /**
     * The playlist is stored on the saved queue even while unbound, so onServiceConnected can
     * restore it later.
     */
    public void setPlaylist(Playlist playlist)
    {
        Queue queue = queueDao.getQueue();
        queue.setPlaylist(playlist);
        queue.save();

        if (songPlayer != null)
        {
            songPlayer.setPlaylist(playlist);
        }
    }

    public Playlist getPlaylist()
    {
        if (songPlayer != null)
        {
            return songPlayer.getPlaylist();
        }

        return null;
    }

    public SongPlayer getSongPlayer()
    {
        return songPlayer;
    }

    /**
     * Binding is asynchronous, so the call that starts the bind still returns null.
     */
    public TrackDownloadManager getTrackDownloadManager()
    {
        if (trackDownloadManager == null)
        {
            bugFenderHelper.logServiceBindingEvent("GET TRACK DOWNLOAD MANAGER: DOWNLOAD MANAGER NOT BOUND");
            bindServices();
        }

        return trackDownloadManager;
    }

    /**
     * True for any cast state other than NO_DEVICES_AVAILABLE, so NOT_CONNECTED, CONNECTING and
     * CONNECTED all count.
     */
    public boolean isChromecastAvailable()
    {
        return songPlayer != null
                && songPlayer.getCastContext() != null
                && songPlayer.getCastContext().getCastState() != CastState.NO_DEVICES_AVAILABLE;
    }

    public boolean isChromecastConnected()
    {
        return songPlayer != null
                && songPlayer.getCastPlayback() != null
                && songPlayer.getCastPlayback().isConnected();
    }

    /**
     * Each item is found with indexOf, which uses equals, and the same index is removed from the
     * player's media sources so the player and the list stay aligned. Indices are looked up again
     * after each removal. Items not in the queue are skipped. The stored queue is then rewritten
     * in full from the in-memory list. An exception stops the rest of the steps, including
     * notifying listeners and saving.
     */
    public void removeItemsFromQueue(List<UserTrack> items)
    {
        synchronized (userTrackQueue)
        {
            try
            {
                bugFenderHelper.logQueueEvent("REMOVING " + items.size() + " ITEMS FROM QUEUE");

                for (UserTrack item : items)
                {
                    int index = userTrackQueue.indexOf(item);
                    if (index != -1)
                    {
                        userTrackQueue.remove(index);

                        songPlayer.removeMediaSource(index);
                    }
                }

                for (QueueChangedListener queueChangedListener : queueChangedListeners)
                {
                    queueChangedListener.onQueueChanged(userTrackQueue.size());
                }

                queueDao.clearQueue();
                queueDao.addUserTracksToQueue(userTrackQueue);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the live listener list, not a copy.
     */
    public ArrayList<QueueChangedListener> getQueueChangedListeners()
    {
        return queueChangedListeners;
    }

    public void unregisterQueueChangedListener(QueueChangedListener queueChangedListener)
    {
        queueChangedListeners.remove(queueChangedListener);
    }

    public void registerQueueChangedListener(QueueChangedListener queueChangedListener)
    {
        queueChangedListeners.add(queueChangedListener);
    }

    /**
     * Requests one sample URL per track, synchronously, on the calling thread. A failed or null
     * response leaves that track's URL as it was, and the callback always gets true before the
     * method returns.
     */
    public void signTracks(ArrayList<Track> trackList, SignedTracksCallback callback)
    {
        synchronized (trackQueue)
        {
            for (Track track : trackList)
            {
                if (track != null)
                {
                    GetSampleUrlRequest request = new GetSampleUrlRequest(track.getCode());
                    GetSampleUrlResponse response = (GetSampleUrlResponse) catalogController.getSampleUrl(request);

                    if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS)
                    {
                        track.setSignedUrl(response.getUrl());
                        track.setDateSigned(new Date());
                    }
                }
                else
                {
                    bugFenderHelper.logPlaybackError("PROBLEMS SIGNING SAMPLES, TRACK IS NULL");
                }
            }

            callback.onFinished(true);
        }
    }

    /**
     * Collects the codes of tracks whose signed URL is missing, has no sign date, or is too old,
     * and requests them all in one call. Downloaded tracks are requested only if their file is
     * gone. The callback gets false for a null or empty list or a failed response, and true when
     * nothing needed signing.
     */
    public void signUserTracks(ArrayList<UserTrack> userTrackList, SignedTracksCallback callback)
    {
        synchronized (userTrackQueue)
        {
            ArrayList<Long> userTrackIds = new ArrayList<>();

            if (userTrackList != null
                    && userTrackList.size() > 0)
            {
                for (UserTrack userTrack : userTrackList)
                {
                    boolean needsUrl;
                    boolean signedAfterExpirationDate = false;

                    if (userTrack != null && userTrack.getTrack() != null)
                    {
                        Track track = userTrack.getTrack();

                        boolean trackHasSignedUrl = track.getSignedUrl() != null;

                        if (trackHasSignedUrl)
                        {
                            // signed urls older than 20 hours are treated as expired
                            Date dateExpired = new Date();
                            // 72,000,000 ms is 72,000 seconds. A URL signed 21 hours ago is
                            // therefore before dateExpired and is requested again, while one
                            // signed 19 hours ago is kept.
                            dateExpired.setTime(System.currentTimeMillis() - 72000000L);

                            Date dateSigned = track.getDateSigned();
                            signedAfterExpirationDate = dateSigned != null && dateSigned.after(dateExpired);
                        }

                        needsUrl = !trackHasSignedUrl || !signedAfterExpirationDate;

                        if (needsUrl)
                        {
                            boolean isDownloaded = userTrack.isDownloaded();
                            if (!isDownloaded)
                            {
                                userTrackIds.add(userTrack.getCode());
                            }
                            else
                            {
                                // A downloaded track whose file still exists needs no URL, so only
                                // a missing file puts it back on the request list.
                                if (userTrack.isDownloaded() && !fileUtils.isFileExist(userTrack))
                                {
                                    userTrackIds.add(userTrack.getCode());
                                }
                            }
                        }
                    }
                    else
                    {
                        bugFenderHelper.logPlaybackError(String.format("PROBLEMS SIGNING USER TRACKS -> %s IS NULL. USER TRACK ID: %s",
                                userTrack == null ? "USERTRACK" : "TRACK", userTrack != null ? userTrack.getCode() : "NULL"));
                    }
                }

                if (userTrackIds.size() > 0)
                {
                    // One timestamp, taken before the request, is stored on every track signed in
                    // this batch.
                    Date dateSigned = new Date();
                    GetTrackStreamingUrlListRequest request = new GetTrackStreamingUrlListRequest();
                    request.setUserTrackIdList(userTrackIds);
                    GetTrackStreamingUrlListResponse response = userController.getTrackStreamingUrlList(request);

                    if (response != null
                            && response.getUserTrackStreamingUrlList() != null
                            && response.getResponseStatus() == ResponseStatus.SUCCESS)
                    {
                        for (UserTrackStreamingUrl userTrackStreamingUrl : response.getUserTrackStreamingUrlList())
                        {
                            Long userTrackId = userTrackStreamingUrl.getUserTrackId();

                            for (UserTrack userTrack : userTrackList)
                            {
                                // Responses are matched by Long equality of the user-track code; a
                                // code that matches no queued track is ignored.
                                if (userTrack != null && userTrack.getCode().equals(userTrackId))
                                {
                                    Track track = userTrack.getTrack();
                                    if (track != null)
                                    {
                                        track.setSignedUrl(userTrackStreamingUrl.getStreamingUrl());
                                        track.setDateSigned(dateSigned);
                                    }
                                }
                            }
                        }

                        callback.onFinished(true);
                    }
                    else
                    {
                        callback.onFinished(false);
                    }
                }
                else
                {
                    callback.onFinished(true);
                }
            }
            else
            {
                callback.onFinished(false);
            }
        }
    }

    public interface QueueChangedListener
    {
        /**
         * Receives the queue's new size after each change, or 0 after clearQueues.
         */
        void onQueueChanged(int queueSize);

        void onQueueIndexChanged(int index);
    }

    private void updateUserTrackDownloadStatus(final UserTrack userTrack)
    {
        userTrack.setDownloadStatus(DownloadStatus.NOT_DOWNLOADED);
        userTrack.setDownloaded(false);
        userTrack.setEnqueueId(0L);
        userTrack.save();
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable()
        {
            public void run()
            {
                RxBus.post(new TrackRemovedFromDeviceEvent(userTrack));
            }
        });

        boolean saveToSdStorage = sharedPreferencesHelper.saveToSdStorage();
        boolean sdCardAvailable = fileUtils.isSdCardAvailable();
        if (saveToSdStorage && !sdCardAvailable)
        {
            handler.post(new Runnable()
            {
                public void run()
                {
                    RxBus.post(new SnackbarEvent(context.getString(R.string.sd_card_removed)));
                }
            });
        }

        if (ConnectivityUtils.isConnected(context) && trackDownloadManager != null)
        {
            trackDownloadManager.addTrackToDownloadQueue(userTrack, null);
        }
    }

    /**
     * In the sign methods, the callback is invoked synchronously, on the calling thread, while
     * that method's queue lock is still held.
     */
    public interface SignedTracksCallback
    {
        void onFinished(boolean was_success);
    }
}
