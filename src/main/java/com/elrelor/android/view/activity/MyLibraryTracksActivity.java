/*
 * Shows the signed-in user's library as a list of tracks, sorted by the chosen field and
 * direction. The list comes from the server a page at a time, or from the local database when
 * offline or in downloaded-only mode. onCreate subscribes to bus events and routes each one to a
 * handler, and most handlers reload page 1. afterViewsInjection wires the list, the
 * pull-to-refresh and the first load. loadData runs on a background thread under the id
 * "load_my_tracks" and hands rows to updateUi on the UI thread, which either replaces the adapter
 * content (page 1) or appends to it. The shuffle button takes a separate path: onShuffleAll, then
 * loadAllTracks, then addReleaseToQueue, which starts playback. The mutable fields sortField,
 * descending, shouldPreLoadContent and isFetchingTracks are shared by these paths.
 */
package com.elrelor.android.view.activity;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elrelor.android.R;
import com.elrelor.android.controller.UserController;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.enumeration.SortField;
import com.elrelor.android.controller.model.Pagination;
import com.elrelor.android.controller.request.GetUserTrackListRequest;
import com.elrelor.android.controller.response.GetUserTrackListResponse;
import com.elrelor.android.download.TrackDownloadManager;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.AlbumDeletedFromDeviceEvent;
import com.elrelor.android.eventbus.event.AlbumRemovedFromDeviceEvent;
import com.elrelor.android.eventbus.event.DownloadProgressEvent;
import com.elrelor.android.eventbus.event.GoToMenuEvent;
import com.elrelor.android.eventbus.event.OfflineModeEvent;
import com.elrelor.android.eventbus.event.TrackMetadataUpdatedEvent;
import com.elrelor.android.eventbus.event.TrackRemovedFromDeviceEvent;
import com.elrelor.android.eventbus.event.UploadStatusUpdateEvent;
import com.elrelor.android.persistence.LibraryDAO;
import com.elrelor.android.persistence.enumeration.UploadStatus;
import com.elrelor.android.persistence.model.BaseModel;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.persistence.model.UserTrack;
import com.elrelor.android.player.SongPlayer;
import com.elrelor.android.util.LibraryUtils;
import com.elrelor.android.util.Utils;
import com.elrelor.android.view.adapter.ListPopupAdapter;
import com.elrelor.android.view.adapter.UserTrackAdapter;
import com.elrelor.android.view.utils.EndlessRecyclerOnScrollListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.api.BackgroundExecutor;
import org.apache.commons.lang3.builder.CompareToBuilder;

@EActivity(R.layout.activity_library_tracks)
public class MyLibraryTracksActivity extends BaseActivityWithMiniPlayer {

    /**
     * Position of the current choice in the sort popup built in onOptionsItemSelected. The default
     * 3 is "most recently added", which matches the DATE_ADDED, descending defaults below.
     */
    private int selectedSortIndex = 3;
    /**
     * Sort direction used both in the server request and in the local comparators of
     * loadOfflineContent, where true swaps the two operands.
     */
    private boolean descending = true;
    /**
     * Sort field sent to the server and used to pick the comparator for local lists. Only the sort
     * popup changes it, and it can set only TITLE, ALBUM_TITLE, ARTIST_NAME or DATE_ADDED.
     */
    private SortField sortField = SortField.DATE_ADDED;
    @ViewById(R.id.list)
    RecyclerView list;
    @ViewById(R.id.pull_to_refresh)
    SwipeRefreshLayout refreshLayout;
    @ViewById(R.id.no_content)
    LinearLayout noContent;
    @ViewById(R.id.no_content_downloaded_only)
    LinearLayout noContentDownloadedOnly;
    @ViewById(R.id.upload_music)
    AppCompatButton uploadMusic;
    @ViewById(R.id.uploading)
    AppCompatButton uploadingButton;
    @ViewById(R.id.no_connection)
    LinearLayout noConnection;
    @ViewById(R.id.shuffle_all)
    FloatingActionButton shuffleAll;
    @Bean
    UserTrackAdapter userTracksAdapter;
    @Bean
    LibraryUtils libraryUtils;
    @Bean
    UserController userController;
    @Bean
    LibraryDAO libraryDAO;
    @StringRes
    String myTracks;
    @StringRes
    String unexpectedErrorTryAgain;
    @StringRes
    String loadingTracks;
    private LinearLayoutManager layoutManager;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Page-loading scroll listener. It stays null while the screen starts offline or in
     * downloaded-only mode, because local content is loaded in one go.
     */
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    /**
     * Set when an online request starts and cleared only after a successful response. The delayed
     * runnable in loadData reads it to decide whether to fall back to local content.
     */
    private boolean shouldPreLoadContent;
    /**
     * Guard against starting a second shuffle while one is being prepared. It is set in
     * onShuffleAll and cleared on every exit of loadAllTracks and addReleaseToQueue.
     */
    boolean isFetchingTracks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The filter matches exact classes, so a subclass of one of these events is not delivered.
        // The disposable is kept so onDestroy can end the subscription.
        disposables.add(RxBus.getSubject().filter(object
                -> object.getClass().equals(OfflineModeEvent.class)
                || object.getClass().equals(UploadStatusUpdateEvent.class)
                || object.getClass().equals(TrackRemovedFromDeviceEvent.class)
                || object.getClass().equals(AlbumRemovedFromDeviceEvent.class)
                || object.getClass().equals(DownloadProgressEvent.class)
                || object.getClass().equals(TrackMetadataUpdatedEvent.class)
                || object.getClass().equals(AlbumDeletedFromDeviceEvent.class))
                .subscribe(object -> {
                    if (object instanceof OfflineModeEvent) {
                        onOfflineModeEvent((OfflineModeEvent) object);
                    } else if (object instanceof UploadStatusUpdateEvent) {
                        onUploadStatusUpdateEvent((UploadStatusUpdateEvent) object);
                    } else if (object instanceof TrackRemovedFromDeviceEvent) {
                        onTrackRemovedFromDeviceEvent((TrackRemovedFromDeviceEvent) object);
                    } else if (object instanceof AlbumRemovedFromDeviceEvent) {
                        onAlbumRemovedFromDeviceEvent();
                    } else if (object instanceof AlbumDeletedFromDeviceEvent) {
                        onAlbumDeletedFromDeviceEvent();
                    } else if (object instanceof TrackMetadataUpdatedEvent) {
                        onTrackMetadataUpdatedEvent();
                    } else if (object instanceof DownloadProgressEvent) {
                        onDownloadProgressEvent((DownloadProgressEvent) object);
                    }
                }));
    }

    @Override
    public void onResume() {
        super.onResume();
        bugFenderHelper.logViewEvent("MY MUSIC / MY TRACKS");
    }

    @Override
    public void onStart() {
        super.onStart();
        // The manager may be null. The adapter then keeps whatever download manager it already
        // had.
        TrackDownloadManager trackDownloadManager = mediaManager.getTrackDownloadManager();
        if (trackDownloadManager != null) {
            userTracksAdapter.setTrackDownloadManager(trackDownloadManager);
        }
        // Registering here and unregistering in onStop limits player callbacks to the time the
        // screen is visible. The two adapter calls resync the highlighted row with what played
        // while the screen was hidden.
        SongPlayer songPlayer = mediaManager.getSongPlayer();
        if (songPlayer != null){
            songPlayer.registerStateListener(MyLibraryTracksActivity.this);
            songPlayer.registerMetadataListener(MyLibraryTracksActivity.this);
            userTracksAdapter.updatePlayingState();
            userTracksAdapter.updatePlayingTrack(songPlayer.getUserTrack());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        SongPlayer songPlayer = mediaManager.getSongPlayer();
        if (songPlayer != null) {
            songPlayer.unregisterStateListener(MyLibraryTracksActivity.this);
            songPlayer.unregisterMetadataListener(MyLibraryTracksActivity.this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the bus subscription and cancels pending or running loads, so handlers and loads do
        // not act on a destroyed screen.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        BackgroundExecutor.cancelAll("load_my_tracks", true);
    }

    @Override
    @AfterViews
    void afterViewsInjection() {
        super.afterViewsInjection();

        // Runs after view injection, so the views used below are non-null here.
        getSupportActionBar().setTitle(myTracks);
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //noinspection ConstantConditions
        getSupportActionBar().setSubtitle((eMusic.isDownloadedOnly())
                ? getString(R.string.downloaded_only).toUpperCase()
                : null);

        layoutManager = new LinearLayoutManager(this);
        userTracksAdapter.setShowCover(true);
        userTracksAdapter.setMoreOptionsShowGoToAlbum(true);
        userTracksAdapter.setFragmentManager(getSupportFragmentManager());

        // Endless scrolling is installed only for online, full-library browsing. Local lists
        // arrive complete, so paging them would only append duplicates.
        if (!eMusic.isOfflineMode() && !eMusic.isDownloadedOnly()) {
            list.addOnScrollListener(endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(layoutManager, userTracksAdapter) {
                @Override
                public void onLoadMore(int current_page) {
                    loadData(current_page, true);
                }
            });
        }
        list.setLayoutManager(layoutManager);
        list.setAdapter(userTracksAdapter);

        // Matches the upload buttons to a scan that may have started before this screen opened.
        if (mediaScanner.isUploading()) {
            uploadMusic.setVisibility(View.GONE);
            uploadingButton.setVisibility(View.VISIBLE);
        } else {
            uploadMusic.setVisibility(View.VISIBLE);
            uploadingButton.setVisibility(View.GONE);
        }

        // Pull-to-refresh reloads page 1 with the progress dialog. loadData ends by calling
        // updatePullToRefresh(false), which stops the spinner.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(1, true);
            }
        });

        loadData(1, true);
    }

    @Override
    public void updateTrackMetadata(Track track, UserTrack userTrack) {
        super.updateTrackMetadata(track, userTrack);
        userTracksAdapter.updatePlayingTrack(userTrack);
    }

    @Override
    public void updatePlaybackState(SongPlayer.State state) {
        super.updatePlaybackState(state);
        userTracksAdapter.updatePlayingState();
    }

    /**
     * Page 1 replaces the list and any higher page is appended. Because every load shares the id
     * "load_my_tracks", callers can cancel all of them with BackgroundExecutor.cancelAll. The
     * spinner is stopped even when the screen is being discarded.
     */
    @Background(id = "load_my_tracks")
    void loadData(final int pageNumber, boolean showProgress) {
        if (!isBeyingDiscarded()) {
            // The progress dialog is shown only for a full reload that asks for it. Appended pages
            // and silent event reloads load without it.
            if (pageNumber == 1 && showProgress) {
                showProgress(loadingTracks);
            }

            // Online path: a synchronous server call. Offline or downloaded-only: the local
            // database.
            if (!eMusic.isOfflineMode() && !eMusic.isDownloadedOnly()) {
                bugFenderHelper.logAppEvent(String.format("MY TRACKS - LOADING ONLINE PAGE %d", pageNumber));

                shouldPreLoadContent = true;
                Pagination pagination = new Pagination();
                pagination.setPageNumber(pageNumber);
                // Every page asks for 100 rows, as the server counts pages by this size. For
                // example, page 2 holds rows 101 to 200. The server may return fewer rows.
                pagination.setPageSize(100);
                pagination.setDescending(descending);
                pagination.setSortField(sortField);
                GetUserTrackListRequest request = new GetUserTrackListRequest(pagination);
                // Blocks this background thread until the server answers.
                GetUserTrackListResponse response = (GetUserTrackListResponse) userController.getTrackList(request);

                // Show locally stored tracks if the server has not answered after a second
                new Handler(getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (shouldPreLoadContent) {
                            loadOfflineContent(pageNumber);
                        }
                    }
                }, 1000L);

                // A failed or null response leaves the UI untouched here. The delayed runnable
                // above fills it instead.
                if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
                    shouldPreLoadContent = false;

                    logNullTracks(response.getUserTrackList());

                    updateUi(pageNumber, response.getUserTrackList());
                }
            } else {
                // Runs on this background thread. loadOfflineContent ignores pageNumber when
                // choosing rows, and only uses it for replace-or-append in updateUi.
                loadOfflineContent(pageNumber);
            }

            dismissProgress();
        }

        updatePullToRefresh(false);
    }

    /**
     * Offline mode lists only finished downloads. Downloaded-only mode also includes downloads in
     * progress. Otherwise every stored UserTrack is listed. Rows are sorted locally to mimic the
     * server order, then passed to updateUi. A null or empty result skips sorting and still
     * reaches updateUi, which ignores null.
     */
    private void loadOfflineContent(int pageNumber) {
        bugFenderHelper.logAppEvent("MY TRACKS - LOADING OFFLINE");

        List userTrackList;

        if (eMusic.isOfflineMode()) {
            userTrackList = libraryDAO.getDownloadedUserTracks();
        } else if (eMusic.isDownloadedOnly()) {
            userTrackList = libraryDAO.getDownloadedOrDownloadingUserTracks();
        } else {
            userTrackList = libraryDAO.getAll(UserTrack.class);
        }

        if (userTrackList != null && userTrackList.size() > 0) {
            // For every comparator below, an exception, for example a null track, artist or
            // release, makes the pair compare as equal (0) instead of aborting the sort.
            if (sortField == SortField.DATE_ADDED) {
                Collections.sort(userTrackList, new Comparator<BaseModel>() {
                    @Override
                    public int compare(BaseModel lhs, BaseModel rhs) {
                        UserTrack obj1 = (UserTrack) lhs;
                        UserTrack obj2 = (UserTrack) rhs;

                        try {
                            // A track without its own creation date falls back to the creation
                            // date of its user release.
                            Date creationDate1 = (obj1.getCreationDate() == null) ? obj1.getUserRelease().getCreationDate() : obj1.getCreationDate();
                            Date creationDate2 = (obj2.getCreationDate() == null) ? obj2.getUserRelease().getCreationDate() : obj2.getCreationDate();

                            // Descending is done by swapping the operands. For dates A earlier
                            // than B, appending (B, A) gives a positive result, so B comes first.
                            if (descending) {
                                return new CompareToBuilder()
                                        .append(creationDate2, creationDate1)
                                        .toComparison();
                            } else {
                                return new CompareToBuilder()
                                        .append(creationDate1, creationDate2)
                                        .toComparison();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return 0;
                    }
                });
            } else if (sortField == SortField.TITLE) {
                Collections.sort(userTrackList, new Comparator<BaseModel>() {
                    @Override
                    public int compare(BaseModel lhs, BaseModel rhs) {
                        UserTrack obj1 = (UserTrack) lhs;
                        UserTrack obj2 = (UserTrack) rhs;

                        try {
                            if (descending) {
                                try {
                                    // The sort key from getSortKey is compared first, and the raw
                                    // title only breaks ties between equal keys.
                                    return new CompareToBuilder()
                                            .append(obj2.getSortKey(obj2.getTrack().getTitle()), obj1.getSortKey(obj1.getTrack().getTitle()))
                                            .append(obj2.getTrack().getTitle(), obj1.getTrack().getTitle())
                                            .toComparison();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    return new CompareToBuilder()
                                            .append(obj1.getSortKey(obj1.getTrack().getTitle()), obj2.getSortKey(obj2.getTrack().getTitle()))
                                            .append(obj1.getTrack().getTitle(), obj2.getTrack().getTitle())
                                            .toComparison();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return 0;
                    }
                });
            } else if (sortField == SortField.ARTIST_NAME) {
                Collections.sort(userTrackList, new Comparator<BaseModel>() {
                    @Override
                    public int compare(BaseModel lhs, BaseModel rhs) {
                        UserTrack obj1 = (UserTrack) lhs;
                        UserTrack obj2 = (UserTrack) rhs;

                        try {
                            if (descending) {
                                // Same two-level ordering as the title sort, using the track
                                // artist's name.
                                return new CompareToBuilder()
                                        .append(obj2.getSortKey(obj2.getTrack().getArtist().getName()), obj1.getSortKey(obj1.getTrack().getArtist().getName()))
                                        .append(obj2.getTrack().getArtist().getName(), obj1.getTrack().getArtist().getName())
                                        .toComparison();
                            } else {
                                return new CompareToBuilder()
                                        .append(obj1.getSortKey(obj1.getTrack().getArtist().getName()), obj2.getSortKey(obj2.getTrack().getArtist().getName()))
                                        .append(obj1.getTrack().getArtist().getName(), obj2.getTrack().getArtist().getName())
                                        .toComparison();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return 0;
                    }
                });
            } else if (sortField == SortField.ALBUM_TITLE) {
                Collections.sort(userTrackList, new Comparator<BaseModel>() {
                    @Override
                    public int compare(BaseModel lhs, BaseModel rhs) {
                        UserTrack obj1 = (UserTrack) lhs;
                        UserTrack obj2 = (UserTrack) rhs;

                        try {
                            if (descending) {
                                // Same two-level ordering, using the title of the track's release.
                                return new CompareToBuilder()
                                        .append(obj2.getSortKey(obj2.getTrack().getRelease().getTitle()), obj1.getSortKey(obj1.getTrack().getRelease().getTitle()))
                                        .append(obj2.getTrack().getRelease().getTitle(), obj1.getTrack().getRelease().getTitle())
                                        .toComparison();
                            } else {
                                return new CompareToBuilder()
                                        .append(obj1.getSortKey(obj1.getTrack().getRelease().getTitle()), obj2.getSortKey(obj2.getTrack().getRelease().getTitle()))
                                        .append(obj1.getTrack().getRelease().getTitle(), obj2.getTrack().getRelease().getTitle())
                                        .toComparison();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return 0;
                    }
                });
            }
        }

        updateUi(pageNumber, userTrackList);
    }

    /**
     * Only logs: each UserTrack whose track is null is reported by code, and the list is not
     * changed. Iterating a copy keeps the loop independent of changes to the caller's list. A
     * per-item exception is logged and the loop continues.
     */
    private void logNullTracks(List<UserTrack> userTrackList){
        bugFenderHelper.logAppEvent("LOOKING FOR NULL TRACK INSIDE USERTRACK OBJECTS");
        List<UserTrack> userTrackListClone = new ArrayList<>(userTrackList);
        for (UserTrack userTrack : userTrackListClone) {
            try {
                if (userTrack.getTrack() == null) {
                    bugFenderHelper.logAppError(String.format("NULL TRACK ON USERTRACK ID: %s", userTrack.getCode()));
                }
            } catch (Exception e) {
                bugFenderHelper.logAppError(e.getMessage());
            }
        }
    }

    @UiThread
    void updateUi(int pageNumber, List userTrackList) {
        // A null list, such as a failed local query, leaves the current content and empty-state
        // views untouched.
        if (isBeyingDiscarded() || userTrackList == null) {
            return;
        }
        libraryUtils.swapUserTrackObjects(userTrackList);
        // Page 1 decides which views show. Non-empty shows the list and shuffle button and hides
        // every empty state. Empty hides the list and shows exactly one empty state: no connection
        // when offline, the downloaded-only message when the offline preference is on, or the
        // generic empty view.
        if (pageNumber == 1) {
            if (!userTrackList.isEmpty()) {
                shuffleAll.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.VISIBLE);
                noContent.setVisibility(View.GONE);
                noConnection.setVisibility(View.GONE);
                noContentDownloadedOnly.setVisibility(View.GONE);
            } else {
                shuffleAll.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.GONE);
                if (eMusic.isOfflineMode()) {
                    noConnection.setVisibility(View.VISIBLE);
                } else {
                    if (userPrefs.getOfflineModeSharedPref()) {
                        noContentDownloadedOnly.setVisibility(View.VISIBLE);
                    } else {
                        noContent.setVisibility(View.VISIBLE);
                    }
                }
            }
            userTracksAdapter.setUserTrackList(userTrackList);
        } else {
            // Later pages only append rows and never change empty-state visibility.
            userTracksAdapter.addUserTracks(userTrackList);
        }

        // Add bottom padding below the last row
        if (userTracksAdapter.getItemCount() > 2 && userTracksAdapter.getItemCount() % 2 == 0) {
            list.setClipToPadding(false);
            list.setPadding(0, 0, 0, (int) Utils.convertDpToPixel(72, MyLibraryTracksActivity.this));
        }
    }

    @UiThread
    void reloadData(boolean showProgress) {
        // Cancels queued or running loads first, so the reload that follows is the only one under
        // the "load_my_tracks" id.
        BackgroundExecutor.cancelAll("load_my_tracks", true);

        bugFenderHelper.logAppEvent("MY TRACKS - RELOAD DATA");

        loadData(1, showProgress);
    }

    @UiThread
    void updatePullToRefresh(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    @Click({R.id.upload_music})
    void onClickUploadMusic() {
        // From API 23, storage read access must be granted at run time. Request code 0 makes
        // onRequestPermissionsResult start the same upload once access is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(MyLibraryTracksActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(MyLibraryTracksActivity.this,
                        new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                        0);
                return;
            }
        }

        // Switches the buttons right away. onUploadStatusUpdateEvent switches them back when the
        // scan reports its end.
        uploadMusic.setVisibility(View.GONE);
        uploadingButton.setVisibility(View.VISIBLE);

        mediaScanner.uploadFiles();
    }

    @Click({R.id.go_the_my_albums})
    void onClickDiscover() {
        RxBus.post(new GoToMenuEvent(MainActivity.MenuOption.DISCOVER));
    }

    @Click({R.id.shuffle_all})
    void onShuffleAll() {
        // Blocks repeated taps while a shuffle is being prepared. The flag is cleared at the
        // end of addReleaseToQueue, or when the online load fails.
        if (!isFetchingTracks) {
            isFetchingTracks = true;
            // Online shuffles use a server-side random page. Offline and downloaded-only shuffles
            // queue every finished download from the local database.
            if (!eMusic.isOfflineMode() && !eMusic.isDownloadedOnly()) {
                loadAllTracks(true);
            } else {
                bugFenderHelper.logAppEvent("MY TRACKS SHUFFLE ALL - LOADING OFFLINE");
                List userTrackList = libraryDAO.getDownloadedUserTracks();
                addReleaseToQueue(userTrackList, true);
            }
        }
    }

    @Background
    void loadAllTracks(boolean shuffle) {
        // The guard flag is cleared on this early exit too, so the button is not left blocked.
        if (isBeyingDiscarded()) {
            isFetchingTracks = false;
            return;
        }

        bugFenderHelper.logAppEvent("MY TRACKS SHUFFLE ALL - LOADING ONLINE");

        Pagination pagination = new Pagination();

        pagination.setPageNumber(1);
        pagination.setPageSize(100);
        pagination.setSortField(shuffle ? SortField.RANDOM : SortField.ALBUM_TITLE);
        GetUserTrackListRequest request = new GetUserTrackListRequest(pagination);
        request.setPagination(pagination);
        GetUserTrackListResponse response = (GetUserTrackListResponse) userController.getTrackList(request);

        if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
            addReleaseToQueue(response.getUserTrackList(), shuffle);
        } else {
            isFetchingTracks = false;
        }
    }

    @Background
    void addReleaseToQueue(List<UserTrack> userTrackList, boolean shuffle) {
        logNullTracks(userTrackList);
        userPrefs.setMediaPlayerShuffleOn(shuffle);
        setShuffleIcon();
        if (shuffle) {
                // Only changes the label sent with the shuffle event. The event's value is the
                // number of queued tracks.
                String chromecastSuffix = mediaManager.isChromecastConnected() ? "Chromecast " : "";
            googleAnalyticsReporter.reportClickEvent(
                    "Playback",
                    "Shuffle Tracks",
                    String.format("Shuffle %sTracks", chromecastSuffix),
                    userTrackList.size());
        }
        int indexToPlay = shuffle ? -1 : 0;
        mediaManager.playUserTracks(userTrackList, indexToPlay, shuffle);
        isFetchingTracks = false;
    }

    @SuppressWarnings("unused")
    public void onDownloadProgressEvent(DownloadProgressEvent event) {
        // With the offline-mode preference on, the list holds only downloaded tracks, so a
        // finished download reloads page 1 silently to add it. Otherwise only that row's progress
        // is redrawn.
        if (userPrefs.getOfflineModeSharedPref()) {
            if (event.getUserTrack().isDownloadFinished()) {
                reloadData(false);
            }
        } else {
            userTracksAdapter.updateTrackDownloadProgress(event.getUserTrack());
        }
    }

    @SuppressWarnings("unused")
    public void onAlbumDeletedFromDeviceEvent() {
        // A deleted album can change the full online list, so any mode but offline reloads.
        if (!eMusic.isOfflineMode()) {

            bugFenderHelper.logAppEvent("MY TRACKS - ON ALBUM DELETED");

            loadData(1, false);
        }
    }

    @SuppressWarnings("unused")
    public void onAlbumRemovedFromDeviceEvent() {
        // A removed download only changes the list when it is built from local files, that is
        // offline or downloaded-only. Online lists are left alone.
        if (eMusic.isOfflineMode() || eMusic.isDownloadedOnly()) {

            bugFenderHelper.logAppEvent("MY TRACKS - ON ALBUM REMOVED");

            loadData(1, false);
        }
    }

    @SuppressWarnings("unused")
    public void onTrackRemovedFromDeviceEvent(TrackRemovedFromDeviceEvent event) {
        // In local-list modes the removed track must leave the list, hence a reload with progress.
        // Online, the row stays and only its download state is redrawn.
        if (eMusic.isOfflineMode() || eMusic.isDownloadedOnly()) {

            bugFenderHelper.logAppEvent("MY TRACKS - ON TRACK REMOVED");

            loadData(1, true);
        } else {
            userTracksAdapter.updateTrackDownloadProgress(event.getUserTrack());
        }
    }

    @Override
    public void onOfflineModeEvent(OfflineModeEvent event) {

        bugFenderHelper.logAppEvent("MY TRACKS - ON OFFLINE MODE");

        if (endlessRecyclerOnScrollListener != null && event.isOffline()) {
            list.removeOnScrollListener(endlessRecyclerOnScrollListener);
        } else if (!event.isOffline()) {
            list.addOnScrollListener(endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(layoutManager, userTracksAdapter) {
                @Override
                public void onLoadMore(int current_page) {
                    loadData(current_page, true);
                }
            });
        }

        shuffleAll.setVisibility(event.isOffline() ? View.GONE : View.VISIBLE);

        loadData(1, true);

        if (!event.isUserEvent()) {
            showMessage(getString(event.isOffline() ? R.string.offline : R.string.online));
        }
    }

    @Override
    public void onUploadStatusUpdateEvent(UploadStatusUpdateEvent event) {
        if (event.getStatus() == UploadStatus.NO_TRACKS_FOUND || event.getStatus() == UploadStatus.TRACKS_UPLOADED) {
            uploadMusic.setVisibility(View.VISIBLE);
            uploadingButton.setVisibility(View.GONE);
        } else if (event.getStatus() == UploadStatus.UPLOADING) {
            uploadMusic.setVisibility(View.GONE);
            uploadingButton.setVisibility(View.VISIBLE);
        } else if (event.getStatus() == UploadStatus.CANCELLED) {
            uploadMusic.setVisibility(View.VISIBLE);
            uploadingButton.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("unused")
    public void onTrackMetadataUpdatedEvent() {
        googleAnalyticsReporter.reportClickEvent("UX", "Edit Details", "Edit Track Details");
        loadData(1, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_my_music_albums, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen. Search opens the search screen on its library tab. Filter
        // opens the sort popup. Search and filter still fall through to the superclass call at the
        // end.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_search:
                SearchResultsActivity_.intent(this).tabIndex(SearchResultsActivity.TabIndex.MY_MUSIC).start();
                break;
            case R.id.action_filter:
                View menuItemView = findViewById(R.id.action_filter);
                // The order here defines the popup positions 0 to 3 that onItemClick maps to sort
                // settings. Position 3 is the default selectedSortIndex.
                String[] items =
                        {getString(R.string.track_title), getString(R.string.album_title), getString(R.string.artist_name), getString(R.string.most_recently_added)
                        };

                final ListPopupAdapter adapter = new ListPopupAdapter(this, items, selectedSortIndex);
                final ListPopupWindow popup = new ListPopupWindow(this);
                popup.setAnchorView(menuItemView);
                popup.setAdapter(adapter);
                popup.setModal(true);

                View headerView = View.inflate(this, R.layout.popup_menu_header, null);
                TextView title = (TextView) headerView.findViewById(R.id.title);
                Utils.setFont(title, "MaisonNeue-Bold.otf");
                popup.setPromptPosition(ListPopupWindow.POSITION_PROMPT_ABOVE);
                popup.setPromptView(headerView);

                popup.setContentWidth(getResources().getDimensionPixelSize(R.dimen.popup_menu_width));
                // The height fits every row plus the margin and header. With 4 items it is 4 ×
                // element height + bottom margin + header height.
                popup.setHeight(getResources().getDimensionPixelSize(R.dimen.popup_menu_element_height)
                        * items.length
                        + getResources().getDimensionPixelSize(R.dimen.list_item_popup_bottom_margin)
                        + getResources().getDimensionPixelSize(R.dimen.popup_menu_header_height));
                popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Picking the option that is already selected only dismisses the popup,
                        // with no reload.
                        boolean selectedOptionsChanged = selectedSortIndex != position;
                        if (selectedOptionsChanged) {

                            bugFenderHelper.logAppEvent(String.format("MY TRACKS - SORT CHANGED - %d", position));

                            // Each case sets the index, field and direction together, so the popup
                            // highlight, the server request and the local comparator agree. Text
                            // fields sort ascending and date added sorts newest first. Loads still
                            // using the old sort are cancelled before page 1 is reloaded.
                            switch (position) {
                                case 0:
                                    selectedSortIndex = 0;
                                    sortField = SortField.TITLE;
                                    descending = false;

                                    BackgroundExecutor.cancelAll("load_my_tracks", true);
                                    loadData(1, true);
                                    break;
                                case 1:
                                    selectedSortIndex = 1;
                                    sortField = SortField.ALBUM_TITLE;
                                    descending = false;

                                    BackgroundExecutor.cancelAll("load_my_tracks", true);
                                    loadData(1, true);
                                    break;
                                case 2:
                                    selectedSortIndex = 2;
                                    sortField = SortField.ARTIST_NAME;
                                    descending = false;

                                    BackgroundExecutor.cancelAll("load_my_tracks", true);
                                    loadData(1, true);
                                    break;
                                case 3:
                                    selectedSortIndex = 3;
                                    sortField = SortField.DATE_ADDED;
                                    descending = true;

                                    BackgroundExecutor.cancelAll("load_my_tracks", true);
                                    loadData(1, true);
                                    break;
                            }
                        }

                        popup.dismiss();
                    }
                });
                popup.show();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String permissions[], final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 0 comes from onClickUploadMusic and repeats the upload once storage access is
        // granted. Code 1 makes the adapter run its pending download. A denial, or an empty result
        // array from an interrupted request, does nothing.
        switch (requestCode) {
            case 0:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    uploadMusic.setVisibility(View.GONE);
                    uploadingButton.setVisibility(View.VISIBLE);

                    mediaScanner.uploadFiles();
                }

                break;

            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    userTracksAdapter.runPendingDownload();
                }
                break;
        }
    }


}
