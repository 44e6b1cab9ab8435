/*
 * Shows the playback queue under a compact player header and keeps both in step with the shared
 * media manager. Playback state and metadata arrive through the song player's listener callbacks,
 * which are registered in onStart and removed in onStop. Offline-mode and download events come
 * from the app-wide event bus for the whole life of the activity. Each state change flows through
 * updatePlayerState, which sets the controls, then updatePlayerMetadata, which refreshes title and
 * cover when the track changed, then loadQueueItems, which fills or updates the adapter and
 * records the current track. That order matters: the metadata step compares against
 * currentUserTrack before loadQueueItems overwrites it.
 */
package com.elrelor.android.view.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elrelor.android.R;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.DownloadProgressEvent;
import com.elrelor.android.eventbus.event.OfflineModeEvent;
import com.elrelor.android.eventbus.event.PlayerPanelVisibilityEvent;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.persistence.model.UserTrack;
import com.elrelor.android.player.MediaManager;
import com.elrelor.android.player.SongPlayer;
import com.elrelor.android.view.adapter.UserTrackQueueAdapter;
import com.elrelor.android.view.adapter.decoration.HeaderItemDecoration;
import com.elrelor.android.view.adapter.helper.QueueAdapterItem;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Listens to the song player for both state and metadata. Its injected fields are assigned only in
 * PlayerQueueActivity_, so that subclass is the one to launch, for example through its intent()
 * builder.
 */
@EActivity(R.layout.activity_player_queue)
public class PlayerQueueActivity extends BaseActivity implements SongPlayer.SongPlayerStateListener, 
        SongPlayer.SongPlayerMetadataListener {    
        
    /**
     * Supplies the queue rows. It stays empty until the first loadQueueItems call that finds a
     * current track fills it from the ordered queue.
     */
    @Bean UserTrackQueueAdapter adapter;
    
    /**
     * Source of the player, its state, the current user track and the ordered queue; every control
     * click is forwarded to it.
     */
    @Bean MediaManager mediaManager;            
        
    @ViewById(R.id.cover) ImageView cover;
    @ViewById(R.id.white_playing_icon) ImageView whitePlayingIcon;
    @ViewById(R.id.title) TextView title;
    @ViewById(R.id.subtitle) TextView subtitle;
    @ViewById(R.id.loading) ProgressBar loading;
    @ViewById(R.id.play_pause) ImageButton playPause;
    @ViewById(R.id.controls) LinearLayout controls;
    @ViewById(R.id.next) ImageButton next;
    @ViewById(R.id.previous) ImageButton previous;
    @ViewById(R.id.queue_items) RecyclerView queueItems;
    
    /**
     * Track that the header and adapter last reflected, or null until loadQueueItems first sees a
     * track. It is compared against the manager's track so the cover reloads and the adapter
     * updates only when the track differs.
     */
    private UserTrack currentUserTrack;
    /**
     * Bus subscription opened in onCreate and kept until onDestroy, so offline and download events
     * still reach the list while the activity is stopped.
     */
    private Disposable disposable;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The filter compares exact classes, so subclasses of the two event types are dropped
        // here; the instanceof checks below only pick which handler runs.
        disposable = RxBus.getSubject()
                .filter((o) -> o.getClass().equals(OfflineModeEvent.class)
                        || o.getClass().equals(DownloadProgressEvent.class))
                .subscribe((o) -> {
                    if (o instanceof OfflineModeEvent) {
                        onOfflineModeEvent();
                    } 
                    else if (o instanceof DownloadProgressEvent) {
                        onDownloadProgressEvent((DownloadProgressEvent)o);
                    }
                });
    }
    
    @Override
    public void onStart() {
        super.onStart();
        SongPlayer songPlayer = mediaManager.getSongPlayer();
        if (songPlayer != null) {
            // Listeners are attached only while the activity is visible. If the manager has no
            // player yet, no callbacks arrive and the screen relies on the state read below.
            songPlayer.registerStateListener(this);
            songPlayer.registerMetadataListener(this);
        }
        // Reads the current state once so header and queue are right even if no callback fires
        // after attaching. Called on the main thread, this runs synchronously, so on first start
        // the adapter is filled before the scroll below.
        updatePlayerState(mediaManager.getState());
        // Opens the list at the up-next header rather than at its first row.
        queueItems.scrollToPosition(adapter.getUpNextHeaderIndex());
    }
    
    @Override
    public void onStop() {
        super.onStop();
        SongPlayer songPlayer = mediaManager.getSongPlayer();
        if (songPlayer != null) {
            // Mirrors the registration in onStart; without it the player would keep calling into a
            // stopped activity.
            songPlayer.unregisterStateListener(this);
            songPlayer.unregisterMetadataListener(this);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guard makes this a no-op when the subscription was never created or was already
        // disposed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
    
    @AfterViews
    @Override
    void afterViewsInjection() {
        super.afterViewsInjection();
        queueItems.setLayoutManager(new LinearLayoutManager(this));
        queueItems.addItemDecoration(new HeaderItemDecoration(queueItems, adapter));
        queueItems.setAdapter(adapter);
        bugFenderHelper.logViewEvent("Player Queue");
    }   

    @UiThread
    @Override
    public void updateTrackProgress(Track track, long progress, long duration) {}

    @UiThread
    @Override
    public void updateTrackMetadata(Track track, final UserTrack userTrack) {
        updatePlayerMetadata();
        loadQueueItems();
    }

    @UiThread
    @Override
    public void updatePlaybackState(SongPlayer.State state) {
        updatePlayerState(state);
    }
    
    @Click(R.id.arrow)
    void onCloseQueueAndPlayerClick() {
        // Announces player panel visibility on the bus before closing, unlike the queue-icon
        // close, which only finishes.
        RxBus.post(new PlayerPanelVisibilityEvent(true));
        finish();
    }
    
    @Click(R.id.queue_icon)
    void onCloseQueueClick() {
        finish();
        // Called right after finish so the exit uses the fade animations instead of the default
        // transition.
        overridePendingTransition(R.anim.fade_in_150, R.anim.fade_out_150);
    }

    @Click(R.id.play_pause)
    void onClickPlayPauseMiniPlayer() {
        // The button icon changes only when the resulting state callback reaches
        // updatePlayerState, not here.
        mediaManager.playPause();
    }

    @Click(R.id.next)
    void onClickNextMiniPlayer() {
        // The new track shows up through the metadata and state callbacks, not directly from this
        // call.
        mediaManager.nextTrack();
        googleAnalyticsReporter.reportClickEvent("Playback", "Q Playback", "Skip to Next");
    }

    @Click(R.id.previous)
    void onClickPreviousMiniPlayer() {
        mediaManager.previousTrack();
        googleAnalyticsReporter.reportClickEvent("Playback", "Q Playback", "Skip to Previous");
    }
        
    @UiThread
    public void onOfflineModeEvent() {
        // Rebinds every row, since the event carries no detail about which rows are affected.
        adapter.notifyDataSetChanged();
    }

    @UiThread
    public void updatePlayerState(SongPlayer.State state) {
        // Skips all view work once the activity is being torn down, since this can run from a post
        // queued earlier from another thread.
        if ( !isBeyingDiscarded() ) {            
            // The application context ties these icon loads to the app's lifecycle; the cover load
            // below uses the activity instead.
            RequestManager requestManager = Glide.with(getApplicationContext());
            // PLAYING shows the pause icon and the animated indicator. The paused, stopped,
            // finished and prepared states show the play icon and a still image. INITIALIZING and
            // BUFFERING swap the controls for the spinner. Any other state leaves these views as
            // they were but still refreshes metadata and queue.
            if (state == SongPlayer.State.PLAYING) {
                loading.setVisibility(View.GONE);
                controls.setVisibility(View.VISIBLE);
                playPause.setImageResource(R.drawable.ic_mini_pause_red);
                requestManager.load(R.drawable.playing_sample_animation).into(whitePlayingIcon);
            } 
            else if (state == SongPlayer.State.PAUSED || state == SongPlayer.State.STOPPED 
                    || state == SongPlayer.State.FINISHED || state == SongPlayer.State.PREPARED) {
                loading.setVisibility(View.GONE);
                controls.setVisibility(View.VISIBLE);
                playPause.setImageResource(R.drawable.ic_mini_play_drk);
                requestManager.load(R.drawable.start_state_sample).into(whitePlayingIcon);
                if (state == SongPlayer.State.STOPPED || state == SongPlayer.State.FINISHED) {
                    loading.setVisibility(View.GONE);
                    controls.setVisibility(View.VISIBLE);
                }
            } 
            else if (state == SongPlayer.State.INITIALIZING || state == SongPlayer.State.BUFFERING) {
                loading.setVisibility(View.VISIBLE);
                controls.setVisibility(View.GONE);
            }
            // Runs for every state, so metadata and queue stay current even when this is the only
            // callback fired.
            updatePlayerMetadata();
            loadQueueItems();
        }
    }
    
    @UiThread
    public void updatePlayerMetadata() {
        if ( !isBeyingDiscarded() ) {
            UserTrack newUserTrack = mediaManager.getUserTrack();
            Track newTrack = newUserTrack != null ? newUserTrack.getTrack() : null;
            Track currentTrack = currentUserTrack != null ? currentUserTrack.getTrack() : null;
            // Reloads only when the manager has a track that differs from the one in
            // currentUserTrack. A null manager track leaves the old title and cover in place.
            if (newTrack != null && (currentTrack == null || !currentTrack.equals(newTrack))) {
                title.setText(newTrack.getTitle());
                subtitle.setText(newTrack.getArtist().getName());

                // Appends a width parameter: a cover URL ending in ?id=7 becomes ?id=7&width=300.
                // The ampersand assumes a query string is already present; a null URL is passed on
                // to Glide unchanged.
                String coverUrl = newTrack.getCoverUrl() != null 
                        ? newTrack.getCoverUrl().concat("&width=").concat(String.valueOf(300))
                        : null;
                // Glide.with(this) ties the cover request to this activity's lifecycle.
                Glide.with(this)
                        .asBitmap()
                        .load(coverUrl)
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model,
                                    Target<Bitmap> target, boolean isFirstResource) {
                                // Returning false lets Glide handle the failure on the target as
                                // usual.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model,
                                    Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                // The bitmap can arrive after teardown has begun, so the view is
                                // touched only while the activity is live.
                                if (!isBeyingDiscarded()) {
                                    RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory
                                            .create(getResources(), resource);
                                    // The radius is in pixels of the drawable.
                                    roundedBitmapDrawable.setCornerRadius(8);
                                    cover.setImageDrawable(roundedBitmapDrawable);
                                }
                                // Returning true tells Glide the resource is handled, so it does
                                // not put the square bitmap into cover over the rounded one. This
                                // holds even when the drawable was skipped.
                                return true;
                            }
                        })
                        .into(cover);
            }
        }
    }
    
    @UiThread
    public void loadQueueItems() {
        // Does nothing when the manager has no current track, leaving both the list and
        // currentUserTrack unchanged.
        UserTrack newUserTrack = mediaManager.getUserTrack();
        if (newUserTrack != null) {
            // List is empty
            if (adapter.getQueueAdapterItems().size() == 0) {
                // First fill: the whole ordered queue is loaded at once, and later calls apply
                // only incremental updates.
                ArrayList<QueueAdapterItem> queueAdapterItems = mediaManager.getOrderedQueue();
                
                /**
                 * If the ordered queue is empty, notify the user and close the activity shortly after.
                 */
                if (!queueAdapterItems.isEmpty()) {
                    adapter.setAdapterQueueItems(queueAdapterItems);
                } else {
                    showMessage("Unexpected problems, please try again.");
                    // The no-argument Handler uses this thread's looper, the main one here, so
                    // finish runs on the UI thread two seconds after the message.
                    new Handler().postDelayed(this::finish, 2000L);
                }
            }        
            else if ( !newUserTrack.equals(currentUserTrack) ) {
                // Gives the adapter both the new and the previous track. When currentUserTrack is
                // null, equals returns false by its contract, so this branch runs.
                adapter.updateQueue(newUserTrack, currentUserTrack);
            }
            // Recorded on every path, including the first fill and the empty-queue path, so the
            // next call compares against this track.
            currentUserTrack = newUserTrack;
        }
    }
    
    @UiThread
    public void onDownloadProgressEvent(DownloadProgressEvent event) {
        // Only completed downloads touch the list; earlier progress events are dropped.
        if (event.getUserTrack().isDownloadFinished()) {
            adapter.updateDownloadStatus(event.getUserTrack());
        }
    }
    
}
