/*
 * Drives playback on a Cast receiver through the Cast framework's RemoteMediaClient, keeping it in
 * step with the app's SongPlayer queue. loadQueue turns UserTracks into MediaQueueItems tagged
 * with each track's code, and play sends them with queueLoad; queues over 50 items go in batches,
 * each later batch inserted 5 seconds after the previous one succeeds. Receiver status updates
 * come in through CastMediaClientListener to setPlayerState, which maps receiver state onto
 * SongPlayer, switches the current track by its code, notifies listeners and saves progress.
 * startRemoteClient binds the client and callbacks that other methods rely on, and setSongPlayer
 * must come before loadQueue, updateRepeatMode or reorderQueue. The queue callback finishes
 * reorders and jumps that had to wait for items not yet cached.
 */
package com.elrelor.android.chromecast;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.elrelor.android.persistence.model.Artist;
import com.elrelor.android.persistence.model.Label;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.persistence.model.UserTrack;
import com.elrelor.android.player.MediaManager;
import com.elrelor.android.player.SongPlayer;
import com.elrelor.android.util.Utils;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.MediaQueue;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONObject;

public class CastPlayback {
    private static final String MIME_TYPE_AUDIO_MPEG = "audio/mpeg";
    // Marker for an unset playback position
    private static final long TIME_UNSET = -9223372036854775807L;

    /**
     * Null until startRemoteClient and after stopRemoteClient; most public methods do nothing or
     * return a default while it is null.
     */
    private RemoteMediaClient remoteMediaClient;
    private RemoteMediaClient.Callback remoteMediaClientCallback;

    /**
     * Batches of an over-50 queue still being sent, or null when the last load went in one call.
     */
    private MediaQueueItem[][] separateArrays;
    /**
     * Index in separateArrays of the batch whose request is in flight; isCurrentBatch uses it to
     * let stale callbacks of an older load stop.
     */
    private int currentItemsArray = 0;

    private SongPlayer songPlayer;
    private final Context appContext;
    /**
     * Created with the constructing thread's Looper, so play runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Position in the local SongPlayer queue of the track the receiver is on; set by loadQueue and
     * by setPlayerState when the receiver moves on.
     */
    private int currentIndex = 0;
    /**
     * Receiver queue index a playIndex call targets; -1 means no jump is waiting.
     */
    private int pendingIndex = -1;
    /**
     * True while reorderQueue is waiting for queue items the client had not cached.
     */
    private boolean isReorderingPending = false;
    /**
     * True when playIndex found no cached item and the queue callback must make the jump.
     */
    private boolean isJumpToItemPending = false;
    // Receiver item ids by track code, gathered by reorderQueue and the queue updates after it.
    private final HashMap<Long, Integer> reorderItemIds = new HashMap<>();

    public CastPlayback(Context context) {
        appContext = context;
    }

    /**
     * Runs on each change to the client's cached queue items and finishes whichever deferred
     * operation is waiting, the reorder taking precedence over the jump.
     */
    private MediaQueue.Callback mediaQueueCallback = new MediaQueue.Callback() {
        @Override
        public void itemsUpdatedAtIndexes(int[] indexes) {
            // This is the deferred half of reorderQueue. The map keeps the items of earlier
            // updates, as the queue caches only some items, and the reorder waits for an update
            // that completes it.
            if (isReorderingPending) {
                try {
                    MediaQueue mediaQueue = remoteMediaClient.getMediaQueue();
                    HashMap<Long, Integer> itemsMapList = reorderItemIds;

                    for (int index : indexes) {
                        MediaQueueItem item = mediaQueue.getItemAtIndex(index);
                        if (item != null) {
                            // getString turns the long code stored by prepareTracks into text,
                            // which Long.valueOf parses back into the map key.
                            itemsMapList.put(Long.valueOf(item.getCustomData().getString("com.android.emusic.USER_TRACK_CODE")), item.getItemId());
                        }
                    }

                    // Builds receiver item ids in the local queue's order; a track with no id yet
                    // ends this attempt with the reorder still pending, so a later update retries.
                    ArrayList<UserTrack> tracks = songPlayer.getMediaManager().getUserTrackQueue();
                    int[] newIndexes = new int[tracks.size()];
                    for (int i = 0; i < tracks.size(); i++) {
                        Integer itemId = itemsMapList.get(tracks.get(i).getCode());
                        if (itemId == null) {
                            return;
                        }
                        newIndexes[i] = itemId;
                    }

                    // Item id 0 is the SDK's invalid id, which places the listed items at the end;
                    // listing every item therefore gives the receiver queue exactly this order.
                    remoteMediaClient.queueReorderItems(newIndexes, 0, null).setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                        @Override
                        public void onResult(RemoteMediaClient.MediaChannelResult mediaChannelResult) {
                            isReorderingPending = false;
                        }
                    });
                } catch (Exception e) {
                    // Any failure, such as an item without the code in its custom data, is logged
                    // and leaves the reorder pending.
                    e.printStackTrace();
                }
            } else {
                // This completes a playIndex call whose target item was not cached yet. The
                // pending state is cleared only once the item is found, so the jump is retried
                // on each update until then.
                if (isJumpToItemPending && pendingIndex != -1) {
                    // pendingIndex is a receiver queue position, so the item is looked up by index
                    // and the jump made by its item id.
                    MediaQueueItem item = remoteMediaClient.getMediaQueue().getItemAtIndex(pendingIndex);
                    if (item != null) {
                        remoteMediaClient.queueJumpToItem(item.getItemId(), null).setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                            @Override
                            public void onResult(RemoteMediaClient.MediaChannelResult mediaChannelResult) {
                                Log.e("RESULT", "R: " + mediaChannelResult.getStatus().toString());
                            }
                        });
                        pendingIndex = -1;
                        isJumpToItemPending = false;
                    }
                }
            }
        }
    };

    /**
     * Binds to the client of the session current at call time, registering the status listener and
     * the queue callback that the deferred operations need.
     */
    public void startRemoteClient() {
        remoteMediaClient = CastContext.getSharedInstance(appContext).getSessionManager().getCurrentCastSession().getRemoteMediaClient();
        remoteMediaClient.registerCallback(remoteMediaClientCallback = new CastMediaClientListener());
        remoteMediaClient.getMediaQueue().registerCallback(mediaQueueCallback);
    }

    /**
     * Unregisters both callbacks before dropping the client so no later status or queue update
     * reaches setPlayerState or the deferred code.
     */
    public void stopRemoteClient() {
        if (remoteMediaClient != null) {
            remoteMediaClient.getMediaQueue().unregisterCallback(mediaQueueCallback);
            remoteMediaClient.unregisterCallback(remoteMediaClientCallback);
            remoteMediaClient = null;
        }
    }

    /**
     * Loads the whole playlist starting at track, at the given position or from the start when
     * position is TIME_UNSET; the repeat mode comes from the stored preference, with unknown
     * values meaning off.
     */
    public void loadQueue(final UserTrack track, ArrayList<UserTrack> playlist, final boolean autoPlay, final long position) {
        if (remoteMediaClient != null) {
            // indexOf gives -1 when track is not in the playlist; then no item matches startIndex
            // and every item is set to autoplay.
            final MediaQueueItem[] queueItems = prepareTracks(playlist, autoPlay, currentIndex = playlist.indexOf(track));
            final int repeatMode;
            switch (songPlayer.getSharedPreferencesHelper().getMediaPlayerRepeatMode()) {
                case "com.elrelor.REPEAT_MODE_QUEUE":
                    repeatMode = MediaStatus.REPEAT_MODE_REPEAT_ALL;
                    break;
                case "com.elrelor.REPEAT_MODE_SONG":
                    repeatMode = MediaStatus.REPEAT_MODE_REPEAT_SINGLE;
                    break;
                case "com.elrelor.REPEAT_MODE_OFF":
                default:
                    repeatMode = MediaStatus.REPEAT_MODE_REPEAT_OFF;
                    break;
            }

            // Posting defers queueLoad to the handler's thread after loadQueue returns.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    play(queueItems, currentIndex, position, repeatMode);
                }
            });
        }
    }

    /**
     * For large queues the start index must fall in the first batch; with 120 items and itemIndex
     * 75, position 75 is not in the first 50, so a random position 0 to 49 is used instead.
     */
    private void play(MediaQueueItem[] queueItems, int itemIndex, long position, int repeatMode) {
        // Split into multiple arrays with max 50 elements each and send them to the chromecast one at a time.
        if (queueItems.length > 50) {
            currentItemsArray = 0;
            int newIndex = itemIndex;
            if (itemIndex >= 50) {
                Random rand = new Random(System.currentTimeMillis());
                newIndex = rand.nextInt(50);
            }

            separateArrays = Utils.chunkArray(queueItems, 50);
            // TIME_UNSET becomes 0 so the receiver starts the item from its beginning.
            long startPosition = position == TIME_UNSET ? 0 : position;
            // Kept to compare by reference in the callback: if another play replaced the batches
            // meanwhile, this callback must not advance them.
            final MediaQueueItem[] firstBatch = separateArrays[currentItemsArray];
            remoteMediaClient.queueLoad(separateArrays[currentItemsArray], newIndex, repeatMode, startPosition, null).setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                @Override
                public void onResult(RemoteMediaClient.MediaChannelResult mediaChannelResult) {
                    Log.e("CAST", "R: " + mediaChannelResult.getStatus().toString());

                    if (!isCurrentBatch(firstBatch)) {
                        return;
                    }
                    // Each success moves to the next batch; with 120 items, batches of 50 and 20
                    // follow, one at a time.
                    currentItemsArray++;
                    if (currentItemsArray < separateArrays.length) {
                        appendItemsToQueue(separateArrays[currentItemsArray]);
                    }
                }
            });
        } else {
            // Clearing the batches makes isCurrentBatch false for callbacks of any earlier batched
            // load, so they stop appending.
            separateArrays = null;
            long positionOffset = position == TIME_UNSET ? 0 : position;
            remoteMediaClient.queueLoad(queueItems, itemIndex, repeatMode, positionOffset, null).setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                @Override
                public void onResult(RemoteMediaClient.MediaChannelResult mediaChannelResult) {
                    Log.e("CAST", "R: " + mediaChannelResult.getStatus().toString());
                }
            });
        }
    }

    /**
     * Waits 5 seconds, then appends items at the end of the receiver queue (insert-before id 0)
     * and chains the next batch once this one succeeds.
     */
    private void appendItemsToQueue(final MediaQueueItem[] items) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again after the delay because stopRemoteClient or a new load may have
                // happened during the wait.
                if (remoteMediaClient != null && isCurrentBatch(items)) {
                    remoteMediaClient.queueInsertItems(items, 0, null).setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                        @Override
                        public void onResult(RemoteMediaClient.MediaChannelResult mediaChannelResult) {
                            Log.e("CAST", "R: " + mediaChannelResult.getStatus().toString());

                            // A new load can also arrive while the insert is in flight, so the
                            // result is checked once more before advancing.
                            if (!isCurrentBatch(items)) {
                                return;
                            }
                            currentItemsArray++;
                            if (currentItemsArray < separateArrays.length) {
                                appendItemsToQueue(separateArrays[currentItemsArray]);
                            }
                        }
                    });
                }
            }
        }, 5000);
    }

    /**
     * Compares by reference, so an equal but different array from a newer load does not count.
     */
    private boolean isCurrentBatch(MediaQueueItem[] items) {
        return separateArrays != null && currentItemsArray < separateArrays.length && separateArrays[currentItemsArray] == items;
    }

    /**
     * Builds one queue item per track, in list order, tagging each with the session id and the
     * track code that reorderQueue and setPlayerState use to match receiver items to local tracks.
     */
    private MediaQueueItem[] prepareTracks(ArrayList<UserTrack> mediaQueue, boolean autoPlay, int startIndex) {
        MediaQueueItem[] queueItems = new MediaQueueItem[mediaQueue.size()];
        int i = 0;
        String sessionId = songPlayer.getSharedPreferencesHelper().getSessionId();
        for (UserTrack userTrack : mediaQueue) {
            JSONObject customData = new JSONObject();
            try {
                customData.put("sessionID", sessionId);
                customData.put("com.android.emusic.USER_TRACK_CODE", userTrack.getCode());
            } catch (Exception e) {
                e.printStackTrace();
            }

            Track track = userTrack.getTrack();
            Artist artist = track.getArtist();
            Release release = track.getRelease();
            Label label = release != null ? release.getLabel() : null;
            MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK);
            mediaMetadata.putString(MediaMetadata.KEY_TITLE, track.getTitle());
            if (artist != null)
                mediaMetadata.putString(MediaMetadata.KEY_ARTIST, artist.getName());
            if (release != null)
                mediaMetadata.putString(MediaMetadata.KEY_ALBUM_TITLE, release.getTitle());
            if (label != null)
                mediaMetadata.putString(MediaMetadata.KEY_STUDIO, label.getName());
            // Stored as a double; setPlayerState casts it back to long to find the current track.
            mediaMetadata.putDouble("com.android.emusic.USER_TRACK_CODE", userTrack.getCode().longValue());

            // Both images use the same cover URL; the large one is added first.
            WebImage smallImage = new WebImage(new Uri.Builder().encodedPath(track.getCoverUrl()).build());
            WebImage largeImage = new WebImage(new Uri.Builder().encodedPath(track.getCoverUrl()).build());
            mediaMetadata.addImage(largeImage);
            mediaMetadata.addImage(smallImage);

            // The stream duration is set in milliseconds, which setPlayerState reports with the
            // progress.
            MediaInfo mediaInfo = new MediaInfo.Builder(String.valueOf(userTrack.getCode()))
                    .setStreamDuration(track.getDurationInSeconds().intValue() * 1000L)
                    .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                    .setContentType(MIME_TYPE_AUDIO_MPEG)
                    .setMetadata(mediaMetadata)
                    .build();
            // Only the start item can have autoplay off: with startIndex 2 and autoPlay false,
            // item 2 waits paused while items 0, 1, 3 and on still autoplay.
            MediaQueueItem item = new MediaQueueItem.Builder(mediaInfo)
                    .setCustomData(customData)
                    .setAutoplay(i != startIndex || autoPlay)
                    .build();

            queueItems[i] = item;
            i++;
        }

        return queueItems;
    }

    public void pause() {
        if (remoteMediaClient != null) {
            remoteMediaClient.pause();
        }
    }

    public void resume() {
        if (remoteMediaClient != null) {
            remoteMediaClient.play();
        }
    }

    /**
     * Skips only when the current track is not the last of the local queue, or the receiver
     * repeats all; with 10 tracks at index 9 and repeat off, nothing is sent.
     */
    public void next() {
        if (remoteMediaClient != null && songPlayer != null && (getCurrentIndex() != songPlayer.getMediaManager().getUserTrackQueue().size() - 1 ||
                (remoteMediaClient.getMediaStatus() != null && remoteMediaClient.getMediaStatus().getQueueRepeatMode() == MediaStatus.REPEAT_MODE_REPEAT_ALL))) {
            remoteMediaClient.queueNext(null);
        }
    }

    /**
     * Starts playback after moving back if the receiver was not playing, using the status seen
     * before queuePrev takes effect.
     */
    public void previous() {
        if (remoteMediaClient != null) {
            remoteMediaClient.queuePrev(null);

            if (!isPlaying()) {
                resume();
            }
        }
    }

    /**
     * The index is recorded even without a client; when the item is not cached, the jump is left
     * to the queue callback.
     */
    public void playIndex(int index) {
        pendingIndex = index;
        if (remoteMediaClient != null) {
            MediaQueueItem item = remoteMediaClient.getMediaQueue().getItemAtIndex(index);
            if (item != null) {
                remoteMediaClient.queueJumpToItem(item.getItemId(), null).setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                    @Override
                    public void onResult(RemoteMediaClient.MediaChannelResult mediaChannelResult) {
                        Log.e("RESULT", "R: " + mediaChannelResult.getStatus().toString());
                    }
                });
            } else {
                isJumpToItemPending = true;
            }
        }
    }

    public void stop() {
        if (remoteMediaClient != null) {
            remoteMediaClient.stop();
        }
    }

    /**
     * Seeks within the current item in milliseconds and resumes playing afterwards, whatever the
     * state was before.
     */
    public void seekTo(long millis) {
        if (remoteMediaClient != null) {
            performSeek(millis);
        }
    }

    private void performSeek(long position) {
        remoteMediaClient.seek(position, RemoteMediaClient.RESUME_STATE_PLAY, new JSONObject());
    }

    /**
     * Returns -1 with no client bound, whatever currentIndex holds.
     */
    public int getCurrentIndex() {
        if (remoteMediaClient != null) {
            return currentIndex;
        }

        return -1;
    }

    /**
     * Uses the same preference mapping as loadQueue and sends only the repeat mode, leaving the
     * queue as it is.
     */
    public void updateRepeatMode() {
        if (remoteMediaClient != null) {
            final int repeatMode;
            switch (songPlayer.getSharedPreferencesHelper().getMediaPlayerRepeatMode()) {
                case "com.elrelor.REPEAT_MODE_QUEUE":
                    repeatMode = MediaStatus.REPEAT_MODE_REPEAT_ALL;
                    break;
                case "com.elrelor.REPEAT_MODE_SONG":
                    repeatMode = MediaStatus.REPEAT_MODE_REPEAT_SINGLE;
                    break;
                case "com.elrelor.REPEAT_MODE_OFF":
                default:
                    repeatMode = MediaStatus.REPEAT_MODE_REPEAT_OFF;
                    break;
            }

            remoteMediaClient.queueSetRepeatMode(repeatMode, null);
        }
    }

    /**
     * Reorders the receiver queue to match the local queue's order. Cached items are mapped from
     * track code to item id; any uncached item marks the reorder pending so the queue callback
     * completes it. For local codes 7, 3, 5 with ids 10, 11, 12, the request is [10, 11, 12].
     */
    public void reorderQueue() {
        if (remoteMediaClient != null) {
            try {
                isReorderingPending = false;
                MediaQueue mediaQueue = remoteMediaClient.getMediaQueue();
                // Cleared so ids from an earlier reorder are not reused for this one.
                reorderItemIds.clear();
                HashMap<Long, Integer> itemsMapList = reorderItemIds;
                for (int i = 0; i < mediaQueue.getItemCount(); i++) {
                    MediaQueueItem item = mediaQueue.getItemAtIndex(i);
                    if (item != null) {
                        itemsMapList.put(Long.valueOf(item.getCustomData().getString("com.android.emusic.USER_TRACK_CODE")), item.getItemId());
                    } else {
                        isReorderingPending = true;
                    }
                }

                if (!isReorderingPending) {
                    ArrayList<UserTrack> tracks = songPlayer.getMediaManager().getUserTrackQueue();
                    int[] newIndexes = new int[tracks.size()];
                    for (int i = 0; i < tracks.size(); i++) {
                        newIndexes[i] = itemsMapList.get(tracks.get(i).getCode());
                    }

                    remoteMediaClient.queueReorderItems(newIndexes, 0, null).setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                        @Override
                        public void onResult(RemoteMediaClient.MediaChannelResult mediaChannelResult) {

                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failure drops the pending state so later queue updates do not retry this
                // reorder.
                isReorderingPending = false;
            }
        }
    }

    /**
     * Reads the session afresh, so it does not depend on startRemoteClient having run.
     */
    public boolean isConnected() {
        CastSession castSession = CastContext.getSharedInstance(appContext).getSessionManager().getCurrentCastSession();
        return castSession != null && castSession.isConnected();
    }

    public boolean isPlaying() {
        if (remoteMediaClient != null) {
            return remoteMediaClient.isPlaying();
        }

        return false;
    }

    public boolean isPaused() {
        if (remoteMediaClient != null) {
            return remoteMediaClient.isPaused();
        }

        return false;
    }

    /**
     * Mirrors one receiver status into SongPlayer: maps the state, switches track when the
     * receiver's code differs, then reports and saves progress. An exception in any step ends this
     * update, skipping the steps after it.
     */
    private void setPlayerState() {
        try {
            MediaStatus rvc = remoteMediaClient.getMediaStatus();
            if (rvc != null) {
                final int state = rvc.getPlayerState();

                Log.e("CHROMECAST", "QUEUE SIZE: " + rvc.getQueueItemCount());
                Log.e("CHROMECAST", "STATE: " + state);

                SongPlayer.State playerState;
                switch (state) {
                    case MediaStatus.PLAYER_STATE_PAUSED:
                        playerState = SongPlayer.State.PAUSED;
                        break;
                    case MediaStatus.PLAYER_STATE_PLAYING:
                        playerState = SongPlayer.State.PLAYING;
                        break;
                    case MediaStatus.PLAYER_STATE_BUFFERING:
                        playerState = SongPlayer.State.BUFFERING;
                        break;
                    case MediaStatus.PLAYER_STATE_IDLE:
                        // Only an idle that finished the media counts as stopped; other idle
                        // reasons, such as loading between items, show as buffering.
                        if (remoteMediaClient.getIdleReason() == MediaStatus.IDLE_REASON_FINISHED) {
                            playerState = SongPlayer.State.STOPPED;
                        } else {
                            playerState = SongPlayer.State.BUFFERING;
                        }
                        break;
                    default:
                        playerState = SongPlayer.State.STOPPED;
                }

                // State listeners hear only of changes, not of every status update.
                if (playerState != songPlayer.getState()) {
                    songPlayer.setState(playerState);

                    if (!songPlayer.getStateListeners().isEmpty()) {
                        for (SongPlayer.SongPlayerStateListener listener : songPlayer.getStateListeners()) {
                            listener.updatePlaybackState(playerState);
                        }
                    }
                }

                // Reads back the code prepareTracks stored as a double in the item's metadata.
                Long code = (long) remoteMediaClient.getMediaInfo().getMetadata().getDouble("com.android.emusic.USER_TRACK_CODE");
                if (code != null && !songPlayer.getUserTrack().getCode().equals(code)) {
                    UserTrack track = getUserTrackWithCode(code);
                    if (track != null) {
                        // track is an element of this same queue, so indexOf finds its position.
                        currentIndex = songPlayer.getMediaManager().getUserTrackQueue().indexOf(track);
                        Log.e("CHROMECAST", "INDEX: " + currentIndex);

                        songPlayer.setUserTrack(track);
                        songPlayer.setTrack(track.getTrack());
                        songPlayer.getMediaManager().setCurrentPosition(currentIndex);
                        for (SongPlayer.SongPlayerMetadataListener updateTrackUI : songPlayer.getMetadataListeners()) {
                            updateTrackUI.updateTrackMetadata(track.getTrack(), track);
                        }

                        for (MediaManager.QueueChangedListener listener : songPlayer.getMediaManager().getQueueChangedListeners()) {
                            listener.onQueueIndexChanged(currentIndex);
                        }
                    }
                }

                // Progress is sent and saved on every status update, even when the state and track
                // are unchanged.
                for (SongPlayer.SongPlayerMetadataListener updateProgress : songPlayer.getMetadataListeners()) {
                    updateProgress.updateTrackProgress(songPlayer.getTrack(), rvc.getStreamPosition(), rvc.getMediaInfo().getStreamDuration());
                }

                songPlayer.getMediaManager().saveTrackProgress(rvc.getStreamPosition());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear scan of the local queue for the first track with an equal code; null when none
     * matches.
     */
    public UserTrack getUserTrackWithCode(Long code) {
        MediaManager mediaManager = songPlayer.getMediaManager();
        for (UserTrack u : mediaManager.getUserTrackQueue()) {
            if (u.getCode().equals(code)) {
                return u;
            }
        }

        return null;
    }

    public void setSongPlayer(SongPlayer songPlayer) {
        this.songPlayer = songPlayer;
    }

    /**
     * Sends every receiver status update to setPlayerState.
     */
    private class CastMediaClientListener extends RemoteMediaClient.Callback {
        @Override
        public void onStatusUpdated() {
            setPlayerState();
        }
    }
}
