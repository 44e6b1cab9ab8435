/*
 * Shows one saved playlist: a header with blurred and sharp cover images, an offline-download
 * switch, and a paged track list that can be reordered. After view injection, afterViewsInjection
 * reloads the playlist from LibraryDAO, sets up the adapter and scroll listener, and calls
 * loadData. loadData runs in the background and reads tracks from local storage (offline or
 * downloaded-only mode) or from the playlist controller (online), then passes them to updateUi on
 * the UI thread. updateUi replaces or extends the adapter's lists and, for offline playlists,
 * calls downloadPlaylist, which either reloads the full list or queues downloads. RxBus events
 * received from onCreate onward update the title, counts, reorder handles and download progress,
 * and the options menu handles play, rename, delete and file removal.
 */
package com.elrelor.android.view.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elrelor.android.Constants;
import com.elrelor.android.R;
import com.elrelor.android.controller.ServerAddresses;
import com.elrelor.android.controller.UserPlaylistController;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.enumeration.SortField;
import com.elrelor.android.controller.model.Pagination;
import com.elrelor.android.controller.request.GetUserPlaylistTrackListRequest;
import com.elrelor.android.controller.response.GetUserPlaylistTrackListResponse;
import com.elrelor.android.download.TrackDownloadManager;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.DownloadProgressEvent;
import com.elrelor.android.eventbus.event.OfflineModeEvent;
import com.elrelor.android.eventbus.event.PlaylistChangedEvent;
import com.elrelor.android.eventbus.event.RequestPermissionEvent;
import com.elrelor.android.eventbus.event.ShuffleQueueEvent;
import com.elrelor.android.eventbus.event.TrackRemovedFromDeviceEvent;
import com.elrelor.android.persistence.LibraryDAO;
import com.elrelor.android.persistence.enumeration.DownloadStatus;
import com.elrelor.android.persistence.model.BaseModel;
import com.elrelor.android.persistence.model.Playlist;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.persistence.model.UserPlaylistTrack;
import com.elrelor.android.persistence.model.UserTrack;
import com.elrelor.android.player.SongPlayer;
import com.elrelor.android.util.LibraryUtils;
import com.elrelor.android.util.LocalStatisticsReporter;
import com.elrelor.android.util.Utils;
import com.elrelor.android.view.adapter.TrackAdapter;
import com.elrelor.android.view.adapter.decoration.DividerItemDecoration;
import com.elrelor.android.view.adapter.helper.OnStartDragListener;
import com.elrelor.android.view.adapter.helper.SimpleItemTouchHelperCallback;
import com.elrelor.android.view.dialog.DeletePlaylistDialog;
import com.elrelor.android.view.dialog.DeletePlaylistDialog_;
import com.elrelor.android.view.dialog.DeletePlaylistDownloadedFilesDialog;
import com.elrelor.android.view.dialog.DeletePlaylistDownloadedFilesDialog_;
import com.elrelor.android.view.dialog.OopsDialog;
import com.elrelor.android.view.dialog.OopsDialog_;
import com.elrelor.android.view.dialog.PlaylistNameDialog_;
import com.elrelor.android.view.utils.EndlessRecyclerOnScrollListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.api.BackgroundExecutor;

@EActivity
public class MyLibraryPlaylistDetailActivity extends BaseActivityWithMiniPlayer implements OnStartDragListener {

    /**
     * Set on trackAdapter in afterViewsInjection; the implementation there raises the global
     * playlist refresh flag and saves the playlist.
     */
    public interface UserPlaylistTrackClickListener {
        void onUserPlaylistTrackDownloadClick(UserPlaylistTrack userPlaylistTrack);
    }

    /**
     * Supplied by the caller; afterViewsInjection swaps it for the stored row with the same code
     * when LibraryDAO has one, and if it is null the activity finishes after two seconds.
     */
    @Extra
    Playlist playlist;

    @ViewById
    RelativeLayout headerPlaylist;

    @ViewById
    ImageView coverBg1;

    @ViewById
    ImageView coverBg2;

    @ViewById
    ImageView coverBg3;

    @ViewById
    ImageView coverBg4;

    @ViewById
    ImageView cover1;

    @ViewById
    ImageView cover2;

    @ViewById
    ImageView cover3;

    @ViewById
    ImageView cover4;

    @ViewById
    SwitchCompat downloadToggle;

    @ViewById
    LinearLayout downloadSection;

    @ViewById
    TextView title;

    @ViewById
    TextView subtitle;

    @ViewById
    TextView downloadStatus;

    @ViewById
    ProgressBar loading;

    @ViewById
    ImageView download;

    @ViewById
    RecyclerView trackList;

    @Bean
    TrackAdapter trackAdapter;

    @Bean
    LibraryUtils libraryUtils;

    @Bean
    UserPlaylistController userPlaylistController;

    @Bean
    LibraryDAO libraryDAO;

    @Bean
    LocalStatisticsReporter localStatisticsReporter;

    @ViewById
    AppBarLayout appBarLayout;

    @ViewById
    CollapsingToolbarLayout collapsingToolbarLayout;

    /**
     * Calls loadData with rising page numbers as the list nears its end; removeAllDownloadedFiles
     * resets its paging after it reloads page 1.
     */
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    /**
     * Position i holds the blurred background view for the i-th cover URL of the playlist.
     */
    private ImageView [] bgCovers;
    /**
     * Position i holds the sharp foreground view for the i-th cover URL, matching bgCovers by
     * index.
     */
    private ImageView [] covers;
    private LinearLayoutManager trackListLayoutManager;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Set by onClickShuffleAll before playAll and cleared when playAll finishes, so a second tap
     * made while playAll is running is ignored.
     */
    private boolean stillLoadingShuffleAll;
    private boolean stillLoadingPlayAll;

    /**
     * RxBus subscription made in onCreate and disposed in onDestroy.
     */
    private Disposable disposable;

    @StringRes
    String playlistSubtitleFormatStr;

    @StringRes
    String playlistSubtitleFormatStrPlural;

    @StringRes
    String errorRemovingPlaylistStr;

    @StringRes
    String deletingPlaylistStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The filter compares exact classes, so a subclass of any of these four events is dropped
        // before the dispatch below.
        disposable = RxBus.getSubject().filter(o ->
                        o.getClass().equals(PlaylistChangedEvent.class) ||
                                o.getClass().equals(TrackRemovedFromDeviceEvent.class) ||
                                o.getClass().equals(DownloadProgressEvent.class) ||
                                o.getClass().equals(OfflineModeEvent.class)).
                subscribe(o -> {
                    if (o instanceof PlaylistChangedEvent) {
                        onPlaylistChangedEvent((PlaylistChangedEvent) o);
                    } else if (o instanceof TrackRemovedFromDeviceEvent) {
                        onTrackRemovedFromDeviceEvent((TrackRemovedFromDeviceEvent) o);
                    } else if (o instanceof OfflineModeEvent) {
                        onOfflineModeEvent((OfflineModeEvent) o);
                    } else if (o instanceof DownloadProgressEvent) {
                        onDownloadProgressEvent((DownloadProgressEvent) o);
                    }
                });
    }

    /**
     * Runs each time the activity becomes visible. If the media manager has a download manager, it
     * goes to the adapter, and if it has a player, state and metadata listeners are registered;
     * onStop removes the listeners.
     */
    @Override
    public void onStart() {
        super.onStart();
        bugFenderHelper.logViewEvent(String.format("My Music / Playlist Detail - %s", playlist != null ? playlist.getName() : "Null Playlist"));
        final TrackDownloadManager trackDownloadManager = mediaManager.getTrackDownloadManager();
        if (trackDownloadManager != null) {
            trackAdapter.setTrackDownloadManager(trackDownloadManager);
        }
        final SongPlayer songPlayer = mediaManager.getSongPlayer();
        if (songPlayer != null) {
            songPlayer.registerStateListener(this);
            songPlayer.registerMetadataListener(this);
            // The playing track may have changed while the activity was stopped, so the highlight
            // is refreshed here.
            trackAdapter.updatePlayingTrack();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        final SongPlayer songPlayer = mediaManager.getSongPlayer();
        if (songPlayer != null) {
            songPlayer.unregisterStateListener(this);
            songPlayer.unregisterMetadataListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops bus events from reaching handlers that use views of a destroyed
        // activity.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Cancelling with true interrupts tasks that are already running; loadData runs under the
        // playlists_load_playlist id.
        BackgroundExecutor.cancelAll("playlists_load_playlist", true);
        BackgroundExecutor.cancelAll("playlists_delete_playlist", true);
        BackgroundExecutor.cancelAll("playlists_rename_playlist", true);
    }

    /**
     * Builds the whole screen once the views are injected and then loads page 1; every later load
     * is triggered by scrolling, the download switch or removeAllDownloadedFiles.
     */
    @Override
    void afterViewsInjection() {
        super.afterViewsInjection();
        // Without a playlist nothing can be shown: a message is displayed, the activity closes
        // after 2000 ms, and the rest of the setup is skipped.
        if (playlist == null) {
            showMessage(getString(R.string.unexpected_error_try_again));
            new Handler().postDelayed(this::finish, 2000);
            return;
        } else {
            // Prefers the stored copy so that local flags such as offline availability override
            // the copy passed in.
            Playlist tmp = libraryDAO.get(Playlist.class, "code", playlist.getCode());
            if (tmp != null) {
                playlist = tmp;
            }
        }

        bgCovers = new ImageView[]{coverBg1,
                coverBg2,
                coverBg3,
                coverBg4};
        covers = new ImageView[]{cover1,
                cover2,
                cover3,
                cover4};

        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Reorder handles and the drag listener are turned on only when the app is not in offline
        // mode; onOfflineModeEvent changes them later.
        trackAdapter.setPlaylist(playlist);
        trackAdapter.setFragmentManager(getSupportFragmentManager());
        trackAdapter.setShowNumber(false);
        trackAdapter.setSequentialNumbering(false);
        trackAdapter.setShowPrice(false);
        trackAdapter.setShowMore(true);
        trackAdapter.setShowLength(false);
        trackAdapter.setDummy(false);
        trackAdapter.setShowCover(false);
        trackAdapter.setShowRedPlayingIcon(true);
        trackAdapter.setShowReorder(!eMusic.isOfflineMode());
        trackAdapter.setDragStartListener(eMusic.isOfflineMode() ? null :this);
        trackListLayoutManager = new LinearLayoutManager(this);

        // Each page the listener asks for goes straight to loadData; for offline playlists
        // loadData forces page 1 instead.
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(trackListLayoutManager, trackAdapter) {
            @Override
            public void onLoadMore(int current_page) {
                loadData(current_page);
            }
        };
        trackList.addOnScrollListener(endlessRecyclerOnScrollListener);
        trackList.addItemDecoration(new DividerItemDecoration(this, 1));
        trackList.setLayoutManager(trackListLayoutManager);
        trackList.setAdapter(trackAdapter);

        // The helper performs the drag-to-reorder gestures, and onStartDrag forwards the adapter's
        // drag requests to it.
        final ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(trackAdapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(trackList);

        // The spinner stays visible until the first updateUi hides it.
        loading.setVisibility(View.VISIBLE);
        title.setText(playlist.getName());
        subtitle.setText(LibraryUtils.getPlaylistSubtitle(playlist, this));

        List<String> coverList = playlist.getCoverUrlList();
        if (coverList != null && !coverList.isEmpty()) {
            for (int i = 0; i < coverList.size(); i++) {
                String url = coverList.get(i);
                // A null URL is skipped, so both views at that position keep their layout image.
                if (url != null) {
                    // relative cover paths are resolved against the server base URL
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        url = ServerAddresses.BASE_URL.getValue().concat(url);
                    }
                    final int pos = i;
                    // Asks for a 300-pixel-wide image by appending a width query parameter to the
                    // URL.
                    Glide.with(this)
                            .asBitmap()
                            .load(url.concat("&width=").concat("300"))
                            .listener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                    // Returning false lets Glide handle the failure on the target
                                    // in its usual way.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    // Blurs a mutable copy of the loaded bitmap, then scales and
                                    // center-crops the result to a 300x300 thumbnail.
                                    final Bitmap b = ThumbnailUtils.extractThumbnail(Utils.blur(MyLibraryPlaylistDetailActivity.this, resource.copy(resource.getConfig(), true)), 300, 300);
                                    bgCovers[pos].setImageBitmap(b);
                                    // Returning true tells Glide the image was handled here, so
                                    // the unblurred bitmap is not placed into the target.
                                    return true;
                                }
                            })
                            .into(bgCovers[i]);
                }
            }
            // Second pass over the same URLs loads the sharp covers, using the application context
            // instead of the activity.
            for (int i = 0; i < coverList.size(); i++) {
                String url = coverList.get(i);
                if (url != null) {
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        url = ServerAddresses.BASE_URL.getValue().concat(url);
                    }
                    // The same relative-path and width rules as the background pass apply here.
                    Glide.with(getApplicationContext())
                            .load(url.concat("&width=").concat("300"))
                            .into(covers[i]);
                }
            }
        }

        // Set before the listener is attached, so the initial state does not trigger a download or
        // a delete.
        downloadToggle.setChecked(playlist.isAvailableOffline());
        downloadToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                // Any change to the switch raises the global flag that marks playlists for
                // refresh.
                Constants.REFRESH_PLAYLISTS = true;
                if (b) {
                    // On Android 10 and below, downloading needs write storage permission. Request
                    // code 1 is answered in onRequestPermissionsResult, which then starts the
                    // download or turns the switch back off.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q
                            && ContextCompat.checkSelfPermission(MyLibraryPlaylistDetailActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        RxBus.post(new RequestPermissionEvent(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1));
                    } else {
                        showMessage("Preparing Download...");
                        downloadPlaylist();
                    }
                } else {
                    // Turning the switch off deletes each stored playlist track row and then the
                    // playlist row itself; a failure of the last step is only printed.
                    for (UserPlaylistTrack userPlaylistTrack : playlist.userPlaylistTracks()) {
                        userPlaylistTrack.delete();
                    }
                    try {
                        playlist.setAvailableOffline(false);
                        playlist.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Rebuilds the menu so onPrepareOptionsMenu recomputes whether the remove-files
                // item is shown.
                invalidateOptionsMenu();
            }
        });

        trackAdapter.setUserPlaylistTrackClickListener(new UserPlaylistTrackClickListener() {
            @Override
            public void onUserPlaylistTrackDownloadClick(UserPlaylistTrack userPlaylistTrack) {
                Constants.REFRESH_PLAYLISTS = true;
                playlist.save();
            }
        });

        // Shows the playlist name as the toolbar title only while the header is fully collapsed.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean show = true;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The total scroll range is read once, on the first callback, and then cached.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 down to minus the range. Example: with a range of
                // 400, an offset of -400 sums to 0 and shows the name; an offset of -100 clears
                // the title once, and the show flag prevents clearing it again on every frame.
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbarLayout.setTitle(playlist != null ? playlist.getName() : " ");
                    show = true;
                } else if (show) {
                    collapsingToolbarLayout.setTitle("");
                    show = false;
                }
            }
        });

        loadData(1);
    }

    @Override
    public void updateTrackMetadata(Track metadata, UserTrack userTrack) {
        super.updateTrackMetadata(metadata, userTrack);
        trackAdapter.updatePlayingTrack();
    }

    @Override
    public void updatePlaybackState(SongPlayer.State state) {
        super.updatePlaybackState(state);
        trackAdapter.updatePlayingTrack();
    }

    /**
     * Marks the playlist for offline use, then enqueues downloads only once the adapter holds at
     * least getTrackCount() tracks. Otherwise, unless offline or downloaded-only, it reloads page
     * 1, which now arrives as a single full page, and updateUi calls this method again to enqueue.
     */
    @UiThread
    public void downloadPlaylist() {
        playlist.setAvailableOffline(true);
        playlist.save();
        final List<UserTrack> localUserTracks = (List) trackAdapter.getUserTrackList();
        // Example: trackCount 120 with 48 rows loaded triggers loadData(1), which fetches 120 rows
        // in one page; updateUi then calls this method again with 120 rows and queues them. In
        // offline or downloaded-only mode nothing is reloaded or queued.
        if (playlist.getTrackCount() > localUserTracks.size()) {
            if (!eMusic.isOfflineMode() && !eMusic.isDownloadedOnly()) {
                loadData(1);
            }
        } else {
            final TrackDownloadManager trackDownloadManager = mediaManager.getTrackDownloadManager();
            if (trackDownloadManager != null) {
                // Passes the loaded tracks and their playlist-track rows together, in the same
                // order the adapter holds them.
                trackDownloadManager.addTracksToDownloadQueue(localUserTracks, trackAdapter.getUserPlaylistTrackList());
            }
        }
    }

    /**
     * Posts a shuffle-queue event and then plays the playlist with shuffle on; nothing happens
     * while a previous shuffle request is still being processed.
     */
    void onClickShuffleAll() {
        if (playlist != null && !stillLoadingShuffleAll) {
            stillLoadingShuffleAll = true;
            RxBus.post(new ShuffleQueueEvent(false, true));
            playAll(true);
        }
    }

    /**
     * Plays with shuffle on or off, following the stored player preference.
     */
    void onClickPlayAll() {
        if (playlist != null && !stillLoadingPlayAll) {
            stillLoadingPlayAll = true;
            if (userPrefs.isMediaPlayerShuffleOn()) {
                playAll(true);
            } else {
                playAll(false);
            }
        }
    }

    /**
     * The flag is passed through to playPlaylist, which stores it as the shuffle preference. In
     * offline mode only the tracks already in the adapter are played; online, the playlist is
     * fetched again and nothing plays if the request fails.
     */
    void playAll(boolean start_playing_at_first_song_in_list) {
        localStatisticsReporter.reportPlaylistPlay(playlist);
        if (eMusic.isOfflineMode()) {
            bugFenderHelper.logAppEvent("MY PLAYLIST - PLAY ALL OFFLINE");
            playPlaylist((List) trackAdapter.getUserTrackList(), start_playing_at_first_song_in_list);
        } else {
            bugFenderHelper.logAppEvent("MY PLAYLIST - PLAY ALL ONLINE");
            // Asks for page 1 with a page size of -1, sorted by sequence in ascending order.
            final Pagination pagination = new Pagination();
            pagination.setPageNumber(1);
            pagination.setPageSize(-1);
            pagination.setDescending(false);
            pagination.setSortField(SortField.SEQUENCE);
            GetUserPlaylistTrackListRequest request = new GetUserPlaylistTrackListRequest();
            request.setUserPlaylistId(playlist.getCode());
            request.setPagination(pagination);
            GetUserPlaylistTrackListResponse response = (GetUserPlaylistTrackListResponse) userPlaylistController.getUserPlaylistTrackList(request);
            if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {

                final List<UserTrack> userTrackList = libraryUtils.getUserTrackList(response.getUserPlaylistTrackList());

                // Picks the analytics label (cast, downloaded or streamed), and any exception is
                // printed so that playback still starts.
                try {
                    String playbackMethod;
                    if (mediaManager.isChromecastConnected()) {
                        playbackMethod = "Chromecast Playlist Play";
                    } else if (playlist.isDownloaded()) {
                        playbackMethod = "Downloaded Playlist Play";
                    } else {
                        playbackMethod = "Streamed Playlist Play";
                    }
                    googleAnalyticsReporter.reportClickEvent("Playback", "Play All Playlist", playbackMethod, userTrackList.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                playPlaylist(userTrackList, start_playing_at_first_song_in_list);
            }
        }
        // Both guards are cleared whatever the outcome, including a failed request.
        stillLoadingPlayAll = false;
        stillLoadingShuffleAll = false;
    }

    /**
     * An empty list does nothing. Otherwise the flag becomes the shuffle preference, the start
     * index is -1 when it is true and 0 when false, and the playlist is attached to the media
     * manager after playback begins.
     */
    void playPlaylist(final List<UserTrack> userTracks, final boolean start_playing_at_first_song_in_list) {
        if (userTracks.size() > 0) {
            logNullTracks(userTracks);
            userPrefs.setMediaPlayerShuffleOn(start_playing_at_first_song_in_list);
            setShuffleIcon();
            int startingUserTrackIndex = start_playing_at_first_song_in_list ? -1 : 0;
            mediaManager.playUserTracks(userTracks, startingUserTrackIndex, start_playing_at_first_song_in_list);
            mediaManager.setPlaylist(playlist);
            localyticsReporter.reportPlayPlaylist(playlist.isAvailableOffline(), userTracks.size(), start_playing_at_first_song_in_list);
        }
    }

    /**
     * Runs on a background thread under the id that onDestroy cancels; results reach the views
     * only through updateUi.
     */
    @Background(id = "playlists_load_playlist")
    void loadData(int page_number) {
        // Skips all work once the activity is being discarded.
        if (!isBeyingDiscarded()) {
            if (eMusic.isOfflineMode() || eMusic.isDownloadedOnly()) {
                // Local data comes in a single batch, so only page 1 is served; later pages asked
                // for by scrolling are ignored.
                if (page_number == 1) {
                    bugFenderHelper.logAppEvent("MY PLAYLIST DETAILS - LOADING OFFLINE");
                    List<UserPlaylistTrack> upts = playlist.userPlaylistTracks();
                    // Keeps only the playlist tracks that are available offline before building
                    // the list of user tracks.
                    upts = libraryUtils.getAvailableOfflineUserPlaylistTracks(upts);
                    final List<UserTrack> localUserTracks = libraryUtils.getUserTrackList(upts);
                    logNullTracks(localUserTracks);
                    updateUi(page_number, localUserTracks, upts);
                }
            } else {
                bugFenderHelper.logAppEvent(String.format("MY PLAYLIST DETAILS - LOADING ONLINE - PAGE %d", page_number));
                final Pagination pagination = new Pagination();
                pagination.setDescending(false);
                pagination.setSortField(SortField.SEQUENCE);
                // offline playlists are loaded completely in a single page
                if (playlist.isAvailableOffline()) {
                    // Example: trackCount 120 gives a page size of 120, and a scroll-triggered
                    // page 3 is turned into page 1, so updateUi replaces the list instead of
                    // appending to it.
                    pagination.setPageSize(playlist.getTrackCount());
                    page_number = 1;
                } else {
                    // With 48 rows per page, page 2 covers rows 49 to 96 of the playlist.
                    pagination.setPageSize(48);
                }
                pagination.setPageNumber(page_number);

                GetUserPlaylistTrackListRequest request = new GetUserPlaylistTrackListRequest();
                request.setUserPlaylistId(playlist.getCode());
                request.setPagination(pagination);
                GetUserPlaylistTrackListResponse response = (GetUserPlaylistTrackListResponse) userPlaylistController.getUserPlaylistTrackList(request);
                if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
                    List<UserPlaylistTrack> upts = response.getUserPlaylistTrackList();
                    // Merges the server rows with the playlist's saved rows before they reach the
                    // adapter.
                    upts = libraryUtils.mergeWithSavedUserPlaylistTracks(upts, playlist);
                    final List<UserTrack> localUserTracks = libraryUtils.getUserTrackList(upts);
                    logNullTracks(localUserTracks);
                    updateUi(page_number, localUserTracks, upts);
                } else {
                    // On failure the user sees a generic error and the adapter is left unchanged.
                    showMessage(getString(R.string.unexpected_error_try_again));
                    bugFenderHelper.logAppError(String.format("PROBLEMS LOADING PLAYLIST: %s", response != null ? response.getResponseText() : "NULL RESPONSE"));
                }
            }
        }
    }

    /**
     * Logs every user track whose track is null; it iterates over a copy of the list, and an
     * exception on one entry is logged without stopping the loop.
     */
    private void logNullTracks(List<UserTrack> userTracks) {
        for (UserTrack userTrack : new ArrayList<>(userTracks)) {
            try {
                if (userTrack.getTrack() == null) {
                    bugFenderHelper.logPlaybackError(String.format("NULL TRACK ON USERTRACK ID: %s", userTrack.getCode()));
                }
            } catch (Exception e) {
                bugFenderHelper.logAppError(e.getMessage());
            }
        }
    }

    /**
     * Page 1 replaces both adapter lists and refreshes every row; any other page appends to both
     * lists and notifies only the inserted range.
     */
    @UiThread
    void updateUi(int page_number, final List<UserTrack> localUserTracks, final List<UserPlaylistTrack> localUserPlaylistTracks) {
        if (!isBeyingDiscarded()) {

            // The old size is taken before any change so it can be used as the insert position
            // below.
            int lastModelSize = trackAdapter.getUserTrackList() != null ? trackAdapter.getUserTrackList().size() : 0;

            if (page_number == 1) {
                trackAdapter.setUserTrackList(localUserTracks);
                trackAdapter.setUserPlaylistTrackList(localUserPlaylistTracks);
                trackAdapter.setRemoveFromPlaylist(true);
                trackAdapter.notifyDataSetChanged();
            } else {
                // Example: 48 rows loaded and a page of 48 arriving means 48 items are inserted
                // starting at position 48.
                int itemCount = localUserTracks.size(); // inserted items
                List<UserTrack> userTrackList = (List) trackAdapter.getUserTrackList();
                userTrackList.addAll(localUserTracks);
                trackAdapter.setUserTrackList(userTrackList);
                trackAdapter.setRemoveFromPlaylist(true);
                trackAdapter.notifyItemRangeInserted(lastModelSize, itemCount);
                final List<UserPlaylistTrack> userPlaylistTracks = trackAdapter.getUserPlaylistTrackList();
                userPlaylistTracks.addAll(localUserPlaylistTracks);
                trackAdapter.setUserPlaylistTrackList(userPlaylistTracks);
            }
            // Rebuilds the adapter's index data after every change to its lists.
            this.trackAdapter.loadIndexes();
            // For offline playlists this runs after every load; downloadPlaylist reloads page 1
            // until the adapter holds trackCount rows and then queues the downloads.
            if (playlist.isAvailableOffline() && mediaManager.getTrackDownloadManager() != null) {
                downloadPlaylist();
            }
            loading.setVisibility(View.GONE);
            // The switch is enabled once the first load completes.
            downloadToggle.setEnabled(true);
        }
    }


    /**
     * Passes each download progress event to the adapter; a finished download also rebuilds the
     * menu so the remove-files item can appear.
     */
    public void onDownloadProgressEvent(DownloadProgressEvent event) {
        UserTrack userTrack = event.getUserTrack();
        if (userTrack != null) {
            if (userTrack.getDownloadStatus() == DownloadStatus.DOWNLOADED) {
                invalidateOptionsMenu();
            }
            this.trackAdapter.updateTrackDownloadProgress(userTrack, event, trackListLayoutManager);
        }
    }

    /**
     * All three items start out visible, and onPrepareOptionsMenu then decides whether
     * remove-files is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
            getMenuInflater().inflate(R.menu.activity_my_library_playlist, menu);
            final MenuItem actionDelete = menu.findItem(R.id.action_delete);
            final MenuItem actionRename = menu.findItem(R.id.action_rename);
            final MenuItem actionRemoveAllFiles = menu.findItem(R.id.action_remove_all_tracks);
            actionDelete.setVisible(true);
            actionRename.setVisible(true);
            actionRemoveAllFiles.setVisible(true);
            return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        final MenuItem actionRemoveAllFiles = menu.findItem(R.id.action_remove_all_tracks);
        // An offline playlist never shows remove-files. Otherwise the item is shown when at least
        // one track currently loaded in the adapter is downloaded.
        if (playlist.isAvailableOffline()) {
            actionRemoveAllFiles.setVisible(false);
        } else {
            boolean visible = false;
            for (BaseModel model : trackAdapter.getUserTrackList()) {
                if (((UserTrack) model).getDownloadStatus() == DownloadStatus.DOWNLOADED) {
                    visible = true;
                    break;
                }
            }
            actionRemoveAllFiles.setVisible(visible);

        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Delete, remove-files and rename need a connection; in offline mode they show a
        // no-connection message instead.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_delete:
                if (!eMusic.isOfflineMode()) {
                    DeletePlaylistDialog dialog = DeletePlaylistDialog_.
                            builder().
                            playlist(playlist).
                            build();
                    dialog.setOnFinishListener(new DeletePlaylistDialog.OnFinishListener() {
                        @Override
                        public void onFininsh() {
                            // After deletion, other screens are told the playlist was removed, and
                            // this screen closes.
                            RxBus.post(new PlaylistChangedEvent(playlist, PlaylistChangedEvent.Action.REMOVED));
                            finish();
                        }
                    });
                    dialog.show(getSupportFragmentManager(), "playlists_delete_playlist_dialog");
                } else {
                    showMessage(getString(R.string.no_connection_snackbar_message));
                }
                break;
            case R.id.action_play:
                onClickPlayAll();
                break;
            case R.id.action_remove_all_tracks:
                if (!eMusic.isOfflineMode()) {
                    final DeletePlaylistDownloadedFilesDialog deleteFilesDialog = DeletePlaylistDownloadedFilesDialog_.
                            builder().
                            build();
                    deleteFilesDialog.setOnDeleteClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Starts the removal in the background and closes the dialog straight
                            // away.
                            removeAllDownloadedFiles();
                            deleteFilesDialog.dismiss();
                        }
                    });
                    deleteFilesDialog.show(getSupportFragmentManager(), "playlists_delete_playlist_files_dialog");
                } else {
                    showMessage(getString(R.string.no_connection_snackbar_message));
                }
                break;
            case R.id.action_rename:
                if (!eMusic.isOfflineMode()) {
                    PlaylistNameDialog_.builder().
                        rename(true).
                        playlist(playlist).
                        playlist(playlist).
                        build().
                        show(getSupportFragmentManager(), "playlist_name_dialog");
                } else {
                    showMessage(getString(R.string.no_connection_snackbar_message));
                }
                break;
            default:
                break;
        }
        // Every item except home falls through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on a background thread. If the adapter holds fewer rows than trackCount, the full list
     * is fetched, merged, and shown as page 1 with paging reset, so every track is considered; a
     * failed fetch shows an error and deletes nothing.
     */
    @Background
    public void removeAllDownloadedFiles() {
        List<UserTrack> userTrackList = new ArrayList<>();
        final int trackCount = playlist.getTrackCount();
        final int adapterCount = trackAdapter.getUserTrackList().size();
        if (trackCount > adapterCount) {
            final Pagination pagination = new Pagination();
            pagination.setDescending(false);
            pagination.setPageNumber(1);
            pagination.setSortField(SortField.SEQUENCE);
            pagination.setPageSize(-1);
            GetUserPlaylistTrackListRequest request = new GetUserPlaylistTrackListRequest();
            request.setUserPlaylistId(playlist.getCode());
            request.setPagination(pagination);

            GetUserPlaylistTrackListResponse response = (GetUserPlaylistTrackListResponse) userPlaylistController.getUserPlaylistTrackList(request);
            if (response == null || response.getResponseStatus() != ResponseStatus.SUCCESS) {
                showMessage(getResources().getString(R.string.unexpected_error_try_again));
                return;
            }

            List<UserPlaylistTrack> userPlaylistTrackList = response.getUserPlaylistTrackList();
            userPlaylistTrackList = libraryUtils.mergeWithSavedUserPlaylistTracks(userPlaylistTrackList, playlist);

            userTrackList = libraryUtils.getUserTrackList(userPlaylistTrackList);
            endlessRecyclerOnScrollListener.resetPaging();
            updateUi(1, userTrackList, userPlaylistTrackList);
        } else {
            userTrackList = (List) trackAdapter.getUserTrackList();
        }

        // tracks that belong to an offline playlist are kept on the device
        boolean deleteOfflineTracks = false;
        // Tracks that are also on an offline playlist are removed from the deletion list and kept
        // on the device; if any are kept, a warning dialog appears 250 ms later on the main
        // thread.
        List<UserTrack> userTracksToDelete = new ArrayList<>(userTrackList);
        final List<UserTrack> userTracksOnPlaylist = libraryDAO.getUserTracksOnOfflinePlaylists();
        for (UserTrack userTrack : userTrackList) {
            if (userTracksOnPlaylist.contains(userTrack)) {
                userTracksToDelete.remove(userTrack);
                deleteOfflineTracks = true;
            }
        }
        if (deleteOfflineTracks) {
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    showWarningDialog();
                }
            },250);
        }

        // Deletes the downloaded file for each remaining track.
        for (UserTrack userTrack : userTracksToDelete) {
            libraryUtils.deleteDownloadedUserTrack(userTrack);
        }

        // Redraws every row on the UI thread so the download indicators reflect the deletions.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                trackAdapter.notifyDataSetChanged();
            }
        });
    }

    @UiThread
    public void showWarningDialog() {
        // Tells the user that some files were kept because they belong to offline playlists.
        final OopsDialog oopsDialog = OopsDialog_.builder().build();
        oopsDialog.setMessage(R.string.cant_remove_all_playlist_files_message);
        oopsDialog.show(getSupportFragmentManager(), "warning_dialog");
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String permissions[], final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Code 1 matches the request posted by the download switch.
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showMessage("Preparing Download...");
                    downloadPlaylist();
                } else {
                    if (downloadToggle.isChecked()) {
                        // Unchecking fires the switch listener with false, which deletes the
                        // stored playlist track rows and the playlist row.
                        downloadToggle.setChecked(false);
                    }
                }
            }
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Called by the adapter when a reorder handle is touched; starts the drag on the shared
        // touch helper.
        itemTouchHelper.startDrag(viewHolder);
    }

    public void onPlaylistChangedEvent(final PlaylistChangedEvent playlistChangedEvent) {
        // Only UPDATED and TRACK_REMOVED are handled. If the event names this playlist's code, the
        // title takes the new name; otherwise a removed track lowers the count and duration.
        if (playlistChangedEvent.getAction() == PlaylistChangedEvent.Action.UPDATED ||
                playlistChangedEvent.getAction() == PlaylistChangedEvent.Action.TRACK_REMOVED) {
            if (playlistChangedEvent.getPlaylistId() != null && playlistChangedEvent.getPlaylistId().equals(playlist.getCode())) {
                title.setText(playlistChangedEvent.getNewName());
            } else if (playlistChangedEvent.getUserPlaylistTrack() != null && playlistChangedEvent.getAction() == PlaylistChangedEvent.Action.TRACK_REMOVED) {
                // Example: 10 tracks lasting 2400 s, minus a 200 s track, leaves 9 tracks and 2200
                // s; when the count reaches 0 the screen closes.
                playlist.setTrackCount(playlist.getTrackCount() - 1);
                playlist.setDurationInSeconds(playlist.getDurationInSeconds() - playlistChangedEvent.getUserPlaylistTrack().getUserTrack().getTrack().getDurationInSeconds());
                subtitle.setText(LibraryUtils.getPlaylistSubtitle(playlist, this));
                if (playlist.getTrackCount() == 0) finish();
            }
        }
    }

    @Override
    public void onOfflineModeEvent(final OfflineModeEvent offlineModeEvent) {
        // Reorder handles follow the event's offline flag, while the drag listener follows the
        // app's current offline state.
        trackAdapter.setShowReorder(!offlineModeEvent.isOffline());
        trackAdapter.setDragStartListener(eMusic.isOfflineMode() ? null :this);
        trackAdapter.notifyDataSetChanged();
        invalidateOptionsMenu();
        // A message is shown only when the mode change did not come from the user.
        if (!offlineModeEvent.isUserEvent()){
            showMessage(getString(offlineModeEvent.isOffline() ? R.string.offline : R.string.online));
        }
    }

    public void onTrackRemovedFromDeviceEvent(TrackRemovedFromDeviceEvent trackRemovedFromDeviceEvent) {

    }
}
