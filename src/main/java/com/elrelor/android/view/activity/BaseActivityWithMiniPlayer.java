/*
 * Base activity that adds a sliding mini player, which expands into a full player, on top of the
 * menu activity it extends. Playback state, progress and track metadata come in through the song
 * player listeners. Queue changes come from the media manager and drive two view pagers, one for
 * the mini player header and one for the queue artwork. Listeners are registered in onStart and
 * removed in onStop, and the views are wired in afterViewsInjection. An event bus subscription
 * made in onCreate handles offline mode, panel visibility and cast button events until onDestroy
 * disposes it. Similar albums for the current release are fetched and cached in the shared full
 * player state manager.
 */
package com.elrelor.android.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.R;
import com.elrelor.android.controller.CatalogController;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.request.GetSimilarReleaseListRequest;
import com.elrelor.android.controller.response.GetSimilarReleaseListResponse;
import com.elrelor.android.download.TrackDownloadManager;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.EnableChromecastButton;
import com.elrelor.android.eventbus.event.OfflineModeEvent;
import com.elrelor.android.eventbus.event.PlayerPanelVisibilityEvent;
import com.elrelor.android.persistence.QueueDAO;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.persistence.model.UserRelease;
import com.elrelor.android.persistence.model.UserTrack;
import com.elrelor.android.player.MediaManager;
import com.elrelor.android.player.SongPlayer;
import com.elrelor.android.util.FullPlayerStateManager;
import com.elrelor.android.util.Utils;
import com.elrelor.android.view.adapter.AlbumCardAdapter;
import com.elrelor.android.view.fragment.MiniPlayerHeaderFragment_;
import com.elrelor.android.view.fragment.TrackQueueFragment_;
import com.elrelor.android.view.widget.CustomNestedScrollView;
import com.elrelor.android.view.widget.CustomViewPager;
import com.elrelor.android.view.widget.DepthPageTransformer;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import io.reactivex.disposables.Disposable;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for player state, player metadata, panel slides, the progress seek bar and
 * queue changes, so a single instance handles all of these callbacks.
 */
public class BaseActivityWithMiniPlayer extends MenuBaseActivity implements
        SongPlayer.SongPlayerStateListener,
        SongPlayer.SongPlayerMetadataListener,
        SlidingUpPanelLayout.PanelSlideListener, SeekBar.OnSeekBarChangeListener,
        MediaManager.QueueChangedListener {

    @ViewById(resName = "full_player_position")
    TextView position;
    @ViewById(resName = "full_player_current_track_name")
    TextView trackName;
    @ViewById(resName = "full_player_artist_name")
    TextView artistNamePlayer;
    @ViewById(resName = "full_player_length")
    TextView fullPlayerLength;
    @ViewById(resName = "full_player_subtitle")
    TextView subtitlePlayer;
    @ViewById
    TextView nowPlaying;
    @ViewById(resName = "full_player_next")
    ImageButton next;
    @ViewById(resName = "full_player_previous")
    ImageButton previous;
    @ViewById(resName = "full_player_play_pause")
    ImageButton playPause;
    @ViewById(resName = "full_player_progress_bar")
    SeekBar trackProgress;
    @ViewById(resName = "full_player_repeat")
    ImageButton repeat;
    @ViewById(resName = "full_player_shuffle")
    ImageButton shuffle;
    @ViewById(resName = "full_player_queue_icon")
    ImageButton queueIcon;
    @ViewById(resName = "full_player_volume_icon")
    ImageButton volume;
    @ViewById(resName = "full_player_loading_indicator")
    ProgressBar fullPlayerLoadingIndicator;
    @ViewById(resName = "full_player_similar_albums_section")
    View fullPlayerSimilarAlbumsSection;
    @ViewById(resName = "full_player_similar_albums")
    RecyclerView fullPlayerSimilarAlbumsList;
    @ViewById(resName = "full_player_volume_seekbar")
    SeekBar volumeSeekBar;
    @ViewById(resName = "mainappbar")
    RelativeLayout headerFullPlayer;
    @ViewById(resName = "full_player_header_arrow")
    ImageButton arrow;
    @ViewById(resName = "full_player_scroll_view")
    CustomNestedScrollView fullPlayerScrollView;
    @ViewById
    ImageButton more;
    @ViewById
    ImageButton maxVolumeIcon;
    @ViewById(resName = "relatedMarker")
    ImageView relatedMarker;
    @ViewById(resName = "related")
    TextView relatedAlbums;
    @ViewById(resName = "relatedContainer")
    View relatedContainer;
    @ViewById
    LinearLayout playerControls;

    @ViewById(resName = "mini_player_queue_pager")
    CustomViewPager miniPlayerPager;
    @ViewById(resName = "queue_pager")
    CustomViewPager queuePager;
    @ViewById
    FrameLayout miniPlayer;
    @ViewById
    MediaRouteButton mediaRouteButton;

    @StringRes(resName = "album_by_artist")
    String albumByArtist;
    @StringRes(resName = "inapp_content_review_reward_subtitle")
    String reviewRewardMessage;

    @Bean
    CatalogController catalogController;
    @Bean
    MediaManager mediaManager;
    @Bean
    FullPlayerStateManager fullPlayerStateManager;
    @Bean
    QueueDAO queueDao;
    /**
     * Both pager adapters are created in afterViewsInjection, and onStart and onQueueChanged call
     * them without a null check, so view injection has to finish first.
     */
    protected MiniPlayerPagerAdapter miniPlayerPagerAdapter;
    protected QueuePagerAdapter queuePagerAdapter;
    @Bean
    AlbumCardAdapter fullPlayerSimilarAlbumCardAdapter;

    SlidingUpPanelLayout slidingLayout;
    /**
     * True while the full player scroll view sits at the top. It is also set on expand and cleared
     * on collapse, and it decides whether lifting a finger collapses the panel.
     */
    boolean shouldCollapsePlayer;
    /**
     * Set between the start and stop of a touch on the progress bar, so player progress updates do
     * not move the thumb while the user drags it.
     */
    private boolean isUserScrubbingProgress;
    private Handler handler;
    private Runnable hideVolumeBarRunnable;
    /**
     * Callback handed over by the similar albums adapter. It is held until the panel reports
     * COLLAPSED and then posted once.
     */
    private Runnable pendingSimilarAdapterUserAction;
    private Disposable disposable;
    private boolean isVolumeBarEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Passes on only events whose class is exactly one of the three listed; subclasses are
        // dropped by the equals check. The instanceof chain then sends each one to its handler.
        disposable = RxBus.getSubject()
                .filter(event ->
                        event.getClass().equals(OfflineModeEvent.class)
                                || event.getClass().equals(PlayerPanelVisibilityEvent.class)
                                || event.getClass().equals(EnableChromecastButton.class))
                .subscribe(event -> {
                    if (event instanceof OfflineModeEvent) {
                        onOfflineModeEvent();
                    } else if(event instanceof PlayerPanelVisibilityEvent) {
                        onPlayerPanelVisibilityEvent((PlayerPanelVisibilityEvent) event);
                    } else if(event instanceof EnableChromecastButton) {
                        onEnableChromecastButtonEvent((EnableChromecastButton) event);
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();

        // The song player can be null, and in that case only the queue listener is registered.
        SongPlayer songPlayer = mediaManager.getSongPlayer();
        if (songPlayer != null) {
            songPlayer.registerStateListener(this);
            songPlayer.registerMetadataListener(this);
        }
        mediaManager.registerQueueChangedListener(this);

        // Queue change callbacks are not received while the activity is stopped, so both pagers
        // are refreshed and moved to the current index on every start.
        queuePagerAdapter.notifyDataSetChanged();
        miniPlayerPagerAdapter.notifyDataSetChanged();

        // An index of -1 means there is no current queue item, and the pagers keep their position.
        int currentIndex = mediaManager.getCurrentIndex();
        if (currentIndex != -1) {
            queuePager.setCurrentItem(currentIndex);
            miniPlayerPager.setCurrentItem(currentIndex);
        }

        // Volume bar, metadata and play state are reapplied because they may have changed while no
        // listener was registered.
        configureVolumeBar();
        updatePlayerMetadata();
        updatePlayerState(mediaManager.getState());
    }

    @Override
    public void onStop() {
        super.onStop();

        // Mirrors onStart so a stopped activity gets no player or queue callbacks.
        SongPlayer songPlayer = mediaManager.getSongPlayer();
        if (songPlayer != null) {
            songPlayer.unregisterStateListener(this);
            songPlayer.unregisterMetadataListener(this);
        }

        mediaManager.unregisterQueueChangedListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The subscription lives from onCreate to onDestroy, so events still reach a stopped
        // activity.
        if(disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

    }

    @Override
    void afterViewsInjection() {
        super.afterViewsInjection();

        // Handler used for the delayed hiding of the volume bar and for posting the pending
        // similar album action.
        handler = new Handler();

        Utils.setFont(position, "MaisonNeue-Book.otf");
        Utils.setFont(trackName, "MaisonNeue-Demi.otf");
        Utils.setFont(nowPlaying, "MaisonNeue-Medium.otf");
        Utils.setFont(subtitlePlayer, "MaisonNeue-Book.otf");
        Utils.setFont(fullPlayerLength, "MaisonNeue-Book.otf");
        Utils.setFont(artistNamePlayer, "MaisonNeue-Light.otf");

        CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), mediaRouteButton);

        fullPlayerSimilarAlbumCardAdapter.setDummy(false);
        fullPlayerSimilarAlbumCardAdapter.setSubtitle(true);
        fullPlayerSimilarAlbumCardAdapter.setLocalyticsReferral("Similar Albums");
        fullPlayerSimilarAlbumCardAdapter.setFragmentManager(getSupportFragmentManager());
        // When a similar album card opens another screen, the adapter's completion callback is
        // stored. The scroll view goes back to the top and the panel collapses, and
        // onPanelStateChanged runs the callback once COLLAPSED is reached.
        fullPlayerSimilarAlbumCardAdapter.setFullPlayerUserActionCallback(new AlbumCardAdapter.UserActionCallback() {
            @Override
            public void onUserOpenedDifferentActivity(Runnable onComplete) {
                BaseActivityWithMiniPlayer.this.pendingSimilarAdapterUserAction = onComplete;
                BaseActivityWithMiniPlayer.this.fullPlayerScrollView.scrollTo(0, 0);
                BaseActivityWithMiniPlayer.this.slidingLayout.setPanelState(
                        SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        fullPlayerSimilarAlbumsList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Similar albums are shown in a two column grid.
        fullPlayerSimilarAlbumsList.setLayoutManager(new GridLayoutManager(this, 2));
        fullPlayerSimilarAlbumsList.setAdapter(fullPlayerSimilarAlbumCardAdapter);

        queuePagerAdapter = new QueuePagerAdapter(getSupportFragmentManager());
        miniPlayerPagerAdapter = new MiniPlayerPagerAdapter(getSupportFragmentManager());
        queuePager.setAdapter(queuePagerAdapter);
        miniPlayerPager.setAdapter(miniPlayerPagerAdapter);

        queuePager.setPageTransformer(true, new DepthPageTransformer());

        // Swiping is turned off on both pagers, so pages change only through setCurrentItem from
        // queue index updates.
        queuePager.setPagingEnabled(false);
        miniPlayerPager.setPagingEnabled(false);

        int currentIndex = mediaManager.getCurrentIndex();
        if (currentIndex != -1) {
            queuePager.setCurrentItem(currentIndex);
            miniPlayerPager.setCurrentItem(currentIndex);
        }

        // The cast button cannot be clicked until the panel is expanded; onPanelStateChanged
        // toggles this.
        mediaRouteButton.setClickable(false);

        slidingLayout.addPanelSlideListener(this);
        trackProgress.setOnSeekBarChangeListener(this);

        setRepeatIcon();
        setShuffleIcon();

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        // The controls block is sized to fill the screen below the mini player strip and the
        // status bar. For example, a 1920 px screen with a 160 px mini player and a 72 px status
        // bar gives 1688 px, which pushes the similar albums section below the fold.
        int playerHeight = dm.heightPixels
                - getResources().getDimensionPixelSize(R.dimen.mini_player_height)
                - Utils.getStatusBarHeight(this);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) playerControls.getLayoutParams();
        params.height = playerHeight;
        playerControls.setLayoutParams(params);

        // Scrolling stays off while collapsed and is turned on only in the EXPANDED state.
        fullPlayerScrollView.setScrollingEnabled(false);
        fullPlayerScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Computed from the view's current scroll position after every scroll change, so
                // it is true only when the view rests at the very top.
                shouldCollapsePlayer = fullPlayerScrollView.getScrollY() == 0;
            }
        });
        fullPlayerScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A release at the top of the scroll view collapses the panel, but only when a
                // similar albums section is present and the panel is not already collapsed.
                // Returning false lets the scroll view handle the touch as usual.
                if (fullPlayerSimilarAlbumsSection.getVisibility() == View.VISIBLE
                        && event.getAction() == MotionEvent.ACTION_UP
                        && shouldCollapsePlayer
                        && slidingLayout.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
                return false;
            }
        });
    }

    @Override
    public void onQueueChanged(int queueSize) {
        // Logs the class and instance that got the event, which tells apart several activities
        // listening at the same time.
        bugFenderHelper.logQueueEvent(String.format("ON QUEUE CHANGED: %s / %s", this.getClass().toString(), this.toString()));

        // Together with getItemPosition returning POSITION_NONE, this rebuilds every page from the
        // current queue.
        queuePagerAdapter.notifyDataSetChanged();
        miniPlayerPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onQueueIndexChanged(int queueIndex) {
        // A value of -1 means no current item and is ignored; any other index moves both pagers
        // together.
        if (queueIndex != -1) {
            queuePager.setCurrentItem(queueIndex);
            miniPlayerPager.setCurrentItem(queueIndex);
        }
    }

    @Click
    public void onNext() {
        mediaManager.nextTrack();
    }

    @Click
    public void onPrevious() {
        mediaManager.previousTrack();
    }

    @Click
    public void onPlayPause() {
        mediaManager.playPause();
    }

    @Click(resName = "full_player_track_layout")
    public void onTrackNameClick() {
        // When sampling, the catalog album screen opens with the track's release. Otherwise the
        // library album screen opens by release code, and only if the user track, user release and
        // release are all present; else nothing happens.
        if (mediaManager.isSampling()) {
            AlbumDetailActivity_.intent(this).release(mediaManager.getTrack().getRelease()).start();
        }
        else {
            UserTrack userTrack = mediaManager.getUserTrack();
            if (userTrack != null) {
                UserRelease userRelease = userTrack.getUserRelease();
                if (userRelease != null) {
                    Release release = userRelease.getRelease();
                    if (release != null) {
                        MyLibraryAlbumDetailActivity_.intent(this).releaseId(release.getCode()).start();
                    }
                }
            }
        }
    }

    @Click(resName = "full_player_artist_layout")
    public void onArtistNameClick() {
        // The same artist code opens either the catalog artist screen (sampling) or the library
        // artist screen.
        if (mediaManager.isSampling()) {
            ArtistDetailActivity_.intent(this).artistId(mediaManager.getTrack().getArtist().getCode()).start();
        }
        else {
            MyLibraryArtistDetailActivity_.intent(this).artistId(mediaManager.getTrack().getArtist().getCode()).start();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an expanded or anchored full player, and first resets the scroll so the next
        // expand starts at the top. In any other state, or with no sliding layout, back works as
        // usual.
        if (slidingLayout != null
                && (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED
                || slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
            fullPlayerScrollView.scrollTo(0, 0);
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }

    @Click(resName = "full_player_header_arrow")
    public void onArrowClick() {
        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    @Click(resName = "full_player_volume_icon")
    public void onVolumeClick() {
        // With a cast session the volume icon opens the route button's dialog instead of toggling
        // the local volume bar.
        if (mediaManager.isChromecastConnected()) {
            mediaRouteButton.performClick();
        }
        else if (volumeSeekBar.getVisibility() == View.VISIBLE) {
            // Hiding puts back the queue icon and the related albums link and cancels the pending
            // auto-hide, so it cannot fire later and open the bar again.
            volumeSeekBar.setVisibility(View.GONE);
            maxVolumeIcon.setVisibility(View.GONE);
            queueIcon.setVisibility(View.VISIBLE);
            relatedAlbums.setVisibility(View.VISIBLE);
            relatedMarker.setVisibility(View.VISIBLE);
            handler.removeCallbacks(hideVolumeBarRunnable);
        } else {
            volumeSeekBar.setVisibility(View.VISIBLE);
            maxVolumeIcon.setVisibility(View.VISIBLE);
            queueIcon.setVisibility(View.GONE);
            relatedAlbums.setVisibility(View.GONE);
            relatedMarker.setVisibility(View.GONE);

            // hides the volume bar again after a short delay
            hideVolumeBarRunnable = new Runnable() {
                @Override
                public void run() {
                    onVolumeClick();
                }
            };
            // After 2000 ms the runnable calls onVolumeClick again, and since the bar is then
            // visible this takes the hiding branch.
            handler.postDelayed(hideVolumeBarRunnable, 2000);
        }
    }

    @Click(resName = "full_player_queue_icon")
    public void onQueueClick() {
        PlayerQueueActivity_.intent(this).
                start().
                withAnimation(R.anim.fade_in_150, R.anim.fade_out_150);
    }

    @Click(resName = "full_player_shuffle")
    public void onShuffleClick() {
        // The branch is chosen from the stored shuffle preference before the toggle. An analytics
        // event with the queue size is sent only when turning shuffle off.
        if (userPrefs.isMediaPlayerShuffleOn()) {
            googleAnalyticsReporter.reportClickEvent("Playback", "Unshuffle", "Unshuffle",
                    mediaManager.getQueueSize());
            shuffle.setImageResource(R.drawable.ic_shuffle_blk);
            mediaManager.setShuffle(false);
        } else {
            shuffle.setImageResource(R.drawable.ic_shuffle_red);
            mediaManager.setShuffle(true);
        }
    }

    /**
     * Shows the red shuffle icon when the preference is on and the black one otherwise; called
     * once during view setup.
     */
    public void setShuffleIcon() {
        if (userPrefs.isMediaPlayerShuffleOn()) {
            shuffle.setImageResource(R.drawable.ic_shuffle_red);
        } else {
            shuffle.setImageResource(R.drawable.ic_shuffle_blk);
        }
    }

    @Click(resName = "full_player_repeat")
    public void onRepeatClick() {
        // Cycles OFF to QUEUE to SONG and back to OFF, storing the new mode and its icon. Any
        // stored value that is neither OFF nor QUEUE moves to OFF.
        if (userPrefs.getMediaPlayerRepeatMode().equals("com.elrelor.REPEAT_MODE_OFF")) {
            userPrefs.setMediaPlayerRepeatMode("com.elrelor.REPEAT_MODE_QUEUE");
            repeat.setImageResource(R.drawable.ic_repeat_red);
        } else if (userPrefs.getMediaPlayerRepeatMode().equals("com.elrelor.REPEAT_MODE_QUEUE")) {
            userPrefs.setMediaPlayerRepeatMode("com.elrelor.REPEAT_MODE_SONG");
            repeat.setImageResource(R.drawable.ic_repeat_one_red);
        } else {
            userPrefs.setMediaPlayerRepeatMode("com.elrelor.REPEAT_MODE_OFF");
            repeat.setImageResource(R.drawable.ic_repeat_blk);
        }

        // Called after the new mode is stored, so the media manager is told only once the
        // preference holds the new value.
        mediaManager.updateRepeatMode();
    }

    /**
     * Maps the stored mode to an icon. Any value other than OFF or QUEUE shows the repeat-one
     * icon, which matches SONG.
     */
    public void setRepeatIcon() {
        if (userPrefs.getMediaPlayerRepeatMode().equals("com.elrelor.REPEAT_MODE_OFF")) {
            repeat.setImageResource(R.drawable.ic_repeat_blk);
        } else if (userPrefs.getMediaPlayerRepeatMode().equals("com.elrelor.REPEAT_MODE_QUEUE")) {
            repeat.setImageResource(R.drawable.ic_repeat_red);
        } else
            repeat.setImageResource(R.drawable.ic_repeat_one_red);
    }

    /**
     * Hides the volume icon; onStart calls it each time the activity becomes visible.
     */
    public void configureVolumeBar() {
        volume.setVisibility(View.GONE);
    }

    @Override
    public void updatePlaybackState(SongPlayer.State state) {
        updatePlayerState(state);
    }

    @Override
    public void updateTrackProgress(Track track, long progress, long duration) {
        // While scrubbing, the seek bar belongs to the user and player ticks are dropped. Progress
        // and duration are milliseconds narrowed to int for the seek bar range.
        if (!isUserScrubbingProgress) {
            position.setText(Utils.formatMillisecondsToMinutesAndSeconds(progress));
            fullPlayerLength.setText(Utils.formatMillisecondsToMinutesAndSeconds(duration));
            trackProgress.setMax((int) duration);
            trackProgress.setProgress((int) progress);
        }
    }

    @Override
    public void updateTrackMetadata(Track track, UserTrack userTrack) {
        updatePlayerMetadata();
    }

    public SlidingUpPanelLayout getSlidingLayout() {
        return slidingLayout;
    }

    public SongPlayer getSongPlayer() {
        return mediaManager.getSongPlayer();
    }

    public MediaManager getMediaManager() {
        return mediaManager;
    }

    /**
     * PLAYING shows the pause icon, while the four idle states show the play icon. STOPPED and
     * FINISHED also reset the bar to zero. INITIALIZING and BUFFERING swap the button for a
     * spinner and lock seeking. Any other state leaves the views unchanged.
     */
    private void updatePlayerState(SongPlayer.State state) {
        if (state == SongPlayer.State.PLAYING) {
            playPause.setVisibility(View.VISIBLE);
            fullPlayerLoadingIndicator.setVisibility(View.INVISIBLE);
            playPause.setImageResource(R.drawable.ic_player_pause_drk_copy_13);
            trackProgress.setEnabled(true);
        } else if (state == SongPlayer.State.PAUSED || state == SongPlayer.State.STOPPED
                || state == SongPlayer.State.FINISHED || state == SongPlayer.State.PREPARED) {
            playPause.setVisibility(View.VISIBLE);
            fullPlayerLoadingIndicator.setVisibility(View.INVISIBLE);
            playPause.setImageResource(R.drawable.ic_player_play_drk);
            if (state == SongPlayer.State.STOPPED || state == SongPlayer.State.FINISHED) {
                trackProgress.setProgress(0);
            }
            trackProgress.setEnabled(true);
        } else if (state == SongPlayer.State.INITIALIZING || state == SongPlayer.State.BUFFERING) {
            playPause.setVisibility(View.INVISIBLE);
            fullPlayerLoadingIndicator.setVisibility(View.VISIBLE);
            trackProgress.setEnabled(false);
        }
    }

    void updatePlayerMetadata() {
        Track track = mediaManager.getTrack();

        // A null track hides the whole panel. With a track, similar albums are loaded and the
        // text, progress and controls are filled in.
        if (track != null) {
            loadSimilarAlbumsForRelease(track.getRelease());

            trackName.setText(track.getTitle());
            artistNamePlayer.setText(track.getArtist().getName());
            fullPlayerLength.setText(Utils.formatSecondsToMinutesAndSeconds(
                    track.getDurationInSeconds().intValue()));
            subtitlePlayer.setText(
                    String.format(albumByArtist, track.getRelease().getTitle(),
                            track.getArtist().getName()));

            // The length text set above from the track's duration in seconds is replaced here by
            // the media manager's current duration in milliseconds.
            long currentPosition = mediaManager.getCurrentProgress();
            long duration = mediaManager.getCurrentDuration();

            position.setText(Utils.formatMillisecondsToMinutesAndSeconds(currentPosition));
            fullPlayerLength.setText(Utils.formatMillisecondsToMinutesAndSeconds(duration));
            trackProgress.setMax((int) duration);
            trackProgress.setProgress((int) currentPosition);

            // While sampling, the repeat, shuffle and queue controls are hidden. When not
            // sampling, the queue icon is still hidden during a cast session.
            if (mediaManager.isSampling()) {
                repeat.setVisibility(View.INVISIBLE);
                shuffle.setVisibility(View.INVISIBLE);
                queueIcon.setVisibility(View.INVISIBLE);
            } else {
                repeat.setVisibility(View.VISIBLE);
                shuffle.setVisibility(View.VISIBLE);
                if (mediaManager.isChromecastConnected()){
                    queueIcon.setVisibility(View.INVISIBLE);
                }
                else {
                    queueIcon.setVisibility(View.VISIBLE);
                }
            }

            // A panel that is not expanded (for example HIDDEN after the queue emptied) is brought
            // back as the collapsed mini player; an expanded one stays open.
            if (slidingLayout.getPanelState() != SlidingUpPanelLayout.PanelState.EXPANDED)
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

        } else {
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        }
    }

    public TrackDownloadManager getTrackDownloadManager() {
        return mediaManager.getTrackDownloadManager();
    }

    void loadSimilarAlbumsForRelease(Release release) {
        // Nothing is done while the activity is being discarded or when the song player has no
        // track.
        if (!isBeyingDiscarded()) {
            if (mediaManager.getSongPlayer() == null || mediaManager.getSongPlayer().getTrack() == null)
                return;
            // The request is sent only when the playing track's release differs from the last
            // fetched one cached in the full player state manager.
            if (!mediaManager.getSongPlayer().getTrack().getRelease().equals(fullPlayerStateManager.getLastFetchedRelease())) {
                // The request carries the release code of the argument, with 4 as the second
                // value. The change check above uses the song player's track.
                GetSimilarReleaseListRequest request = new GetSimilarReleaseListRequest(release.getCode(), 4);
                GetSimilarReleaseListResponse response = (GetSimilarReleaseListResponse) catalogController.getSimilarReleaseList(request);

                List<Release> releases = new ArrayList<Release>();

                // A null or failed response leaves the empty list in place, which hides the
                // section.
                if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
                    releases = response.getReleaseList();
                }

                // The release is recorded even on failure, so the same release is not requested
                // again until the playing release changes.
                fullPlayerStateManager.setLastFetchedRelease(release);
                fullPlayerStateManager.setSimilarContent(releases);
                updateSimilarAlbumsUi();
            } else if (fullPlayerSimilarAlbumCardAdapter.getItemCount() == 0) {
                updateSimilarAlbumsUi();
            }
        }
    }

    void updateSimilarAlbumsUi() {
        if (!isBeyingDiscarded()) {
            // Cached similar content fills the adapter and shows both the section and the related
            // link. An empty list hides both.
            if (!fullPlayerStateManager.getSimilarContent().isEmpty()) {
                fullPlayerSimilarAlbumCardAdapter.setReleaseList(fullPlayerStateManager.getSimilarContent());
                fullPlayerSimilarAlbumCardAdapter.notifyDataSetChanged();
                fullPlayerSimilarAlbumsSection.setVisibility(View.VISIBLE);
                relatedContainer.setVisibility(View.VISIBLE);
            } else {
                fullPlayerSimilarAlbumsSection.setVisibility(View.GONE);
                relatedContainer.setVisibility(View.GONE);
            }
        }
    }

    @Click(resName = "related")
    void onRelatedContentClick() {
        final NestedScrollView scrollView = fullPlayerScrollView;
        // Distance from the current viewport bottom to the end of the content. For example, a last
        // child bottom of 3000, padding 0, scrollY 400 and height 1800 give 800 px to scroll down.
        int delta = scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom()
                + scrollView.getPaddingBottom()
                - (scrollView.getScrollY() + scrollView.getHeight());

        scrollView.smoothScrollBy(0, delta);
    }

    private void showFtu() {
        // Points the intro overlay at the cast button. setSingleTime asks the cast framework to
        // show it only once.
        IntroductoryOverlay overlay = new IntroductoryOverlay.Builder(this, mediaRouteButton)
                .setTitleText(R.string.touch_to_cast)
                .setSingleTime()
                .build();
        overlay.show();
    }

    /**
     * v is the slide offset, where 0 is collapsed and 1 is fully expanded. The mini pager fades
     * out as the full player header fades in; at v = 0.25 their alphas are 0.75 and 0.25. At
     * exactly 1.0 the pager is removed from layout.
     */
    @Override
    public void onPanelSlide(View view, float v) {
        if (v == 1.0) {
            miniPlayerPager.setVisibility(View.GONE);
        }
        else {
            miniPlayerPager.setVisibility(View.VISIBLE);
        }

        miniPlayerPager.setAlpha(1-v);
        headerFullPlayer.setAlpha(v);

        // The container takes the pager's layout height, so it keeps the pager's size as the pager
        // is shown and hidden.
        FrameLayout.LayoutParams currLay = (FrameLayout.LayoutParams) miniPlayerPager.getLayoutParams();
        LinearLayout.LayoutParams newLay = (LinearLayout.LayoutParams) miniPlayer.getLayoutParams();
        newLay.height = currLay.height;
        miniPlayer.setLayoutParams(newLay);
    }

    @Override
    public void onPanelStateChanged(View view, SlidingUpPanelLayout.PanelState previousState,
            SlidingUpPanelLayout.PanelState newState) {
        // On collapse, scrolling is locked and the flag cleared. Any stored similar album callback
        // is posted rather than run inline, so it runs after this state change is handled. Alphas
        // are reset in case the last slide offset stopped short of 0.
        if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            fullPlayerScrollView.setScrollingEnabled(false);
            shouldCollapsePlayer = false;
            if (pendingSimilarAdapterUserAction != null) {
                handler.post(pendingSimilarAdapterUserAction);
                pendingSimilarAdapterUserAction = null;
            }

            miniPlayerPager.setVisibility(View.VISIBLE);
            miniPlayerPager.setAlpha(1);
            headerFullPlayer.setAlpha(0);

            mediaRouteButton.setClickable(false);
        } else if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            fullPlayerScrollView.setScrollingEnabled(true);
            shouldCollapsePlayer = true;

            mediaRouteButton.setClickable(true);
            if (mediaManager.isChromecastAvailable()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showFtu();
                    }
                }, 1000);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for user drags and for programmatic setProgress calls alike, so the position label
        // always matches the thumb.
        position.setText(Utils.formatMillisecondsToMinutesAndSeconds(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isUserScrubbingProgress = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The seek uses the bar's value, which is in the same milliseconds the player reports.
        // Playback resumes if the player was paused or still initializing.
        isUserScrubbingProgress = false;
        mediaManager.seekTo(seekBar.getProgress());
        if(mediaManager.getState()  == SongPlayer.State.PAUSED ||
                mediaManager.getState() == SongPlayer.State.INITIALIZING) {

            mediaManager.resume();
        }

    }

    /**
     * While sampling, tracks come straight from the media manager. Otherwise the track is taken
     * from the user track at that position, and the result is null when either is missing, which
     * is passed on to the page fragment.
     */
    private Track getTrackForFragment(int position){
        Track track;
        if (mediaManager.isSampling()) {
            track = mediaManager.getTrack(position);
        }
        else {
            UserTrack userTrack = mediaManager.getUserTrack(position);
            if (userTrack != null && userTrack.getTrack() != null) {
                track = userTrack.getTrack();
            }
            else {
                track = null;
            }
        }

        return track;
    }

    /**
     * Queue artwork pages, one per queue entry, shown with a depth transform.
     */
    public class QueuePagerAdapter extends FragmentStatePagerAdapter {
        public QueuePagerAdapter (FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Track track = BaseActivityWithMiniPlayer.this.getTrackForFragment(position);

            return TrackQueueFragment_.builder().track(track).build();
        }

        @Override
        public int getCount() {
            return mediaManager.getQueueSize();
        }

        /**
         * POSITION_NONE tells the pager that no existing page is still valid, so
         * notifyDataSetChanged rebuilds every fragment after queue changes.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Mini player header pages that share queue size and positions with the queue pager and move
     * in step with it.
     */
    public class MiniPlayerPagerAdapter extends FragmentStatePagerAdapter {
        public MiniPlayerPagerAdapter (FragmentManager fm){
            super(fm);
        }

        @Override
        public Fragment getItem(int position){
            Track track = BaseActivityWithMiniPlayer.this.getTrackForFragment(position);

            return MiniPlayerHeaderFragment_.builder().track(track).build();
        }

        @Override
        public int getCount() {
            return mediaManager.getQueueSize();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Shows or hides the cast button as the event asks; whether it can be clicked still depends on
     * the panel state.
     */
    public void onEnableChromecastButtonEvent(EnableChromecastButton event) {
        if(event.enableButton()) {
            mediaRouteButton.setVisibility(View.VISIBLE);
        } else {
            mediaRouteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Lets other screens collapse or expand the full player through the event bus.
     */
    public void onPlayerPanelVisibilityEvent(PlayerPanelVisibilityEvent event) {
        if(event.shouldCollapse()) {
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        }
    }
    
    /**
     * Rebuilds both pagers so the queue pages are made again when offline mode changes.
     */
    public void onOfflineModeEvent() {
        queuePagerAdapter.notifyDataSetChanged();
        miniPlayerPagerAdapter.notifyDataSetChanged();
    }
}
