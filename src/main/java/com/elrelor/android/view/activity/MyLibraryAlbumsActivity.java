/*
 * Shows the user's library albums in a two-column grid, fetched page by page from the server
 * through the user controller or, in offline or downloaded-only mode, read in one go from releases
 * stored on the device. Loading runs as a background task tagged "library_load_albums", and
 * updateUi applies each result on the UI thread: page 1 replaces the list and picks between the
 * grid and an empty-state view, while later pages are appended. Bus events, subscribed in onCreate
 * and disposed in onDestroy, trigger reloads or in-place card updates. The sort state chosen in
 * the filter popup feeds both load paths, and a shuffle button queues tracks for playback behind a
 * repeat-tap guard.
 */
package com.elrelor.android.view.activity;

import android.Manifest;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elrelor.android.R;
import com.elrelor.android.controller.UserController;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.enumeration.SortField;
import com.elrelor.android.controller.model.Pagination;
import com.elrelor.android.controller.model.RewardDetails;
import com.elrelor.android.controller.request.GetUserReleaseListRequest;
import com.elrelor.android.controller.request.GetUserTrackListRequest;
import com.elrelor.android.controller.response.GetUserReleaseListResponse;
import com.elrelor.android.controller.response.GetUserTrackListResponse;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.AlbumDeletedFromDeviceEvent;
import com.elrelor.android.eventbus.event.AlbumRemovedFromDeviceEvent;
import com.elrelor.android.eventbus.event.DownloadProgressEvent;
import com.elrelor.android.eventbus.event.GoToMenuEvent;
import com.elrelor.android.eventbus.event.OfflineModeEvent;
import com.elrelor.android.eventbus.event.ReleaseMetadataUpdatedEvent;
import com.elrelor.android.eventbus.event.ReviewSavedEvent;
import com.elrelor.android.eventbus.event.TrackRemovedFromDeviceEvent;
import com.elrelor.android.eventbus.event.UploadStatusUpdateEvent;
import com.elrelor.android.eventbus.event.UserReleaseSavedEvent;
import com.elrelor.android.persistence.LibraryDAO;
import com.elrelor.android.persistence.enumeration.UploadStatus;
import com.elrelor.android.persistence.model.BaseModel;
import com.elrelor.android.persistence.model.UserRelease;
import com.elrelor.android.persistence.model.UserTrack;
import com.elrelor.android.util.LibraryUtils;
import com.elrelor.android.util.Utils;
import com.elrelor.android.view.adapter.AlbumCardAdapter;
import com.elrelor.android.view.adapter.ListPopupAdapter;
import com.elrelor.android.view.utils.EndlessRecyclerOnScrollListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.reactivex.disposables.CompositeDisposable;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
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
import org.androidannotations.rest.spring.annotations.RestService;
import org.apache.commons.lang3.builder.CompareToBuilder;

@EActivity(R.layout.activity_my_albums)
public class MyLibraryAlbumsActivity extends BaseActivityWithMiniPlayer {
    @Bean
    AlbumCardAdapter albumCardAdapter;
    @Bean
    LibraryUtils libraryUtils;
    @Bean
    LibraryDAO libraryDAO;
    @ViewById(R.id.list)
    RecyclerView list;
    @ViewById(R.id.fab_shuffle_all)
    FloatingActionButton shuffleAll;
    @ViewById(R.id.no_content)
    LinearLayout noContent;
    @ViewById(R.id.no_content_downloaded_only)
    LinearLayout noContentDownloadedOnly;
    @ViewById(R.id.no_connection)
    LinearLayout noConnection;
    @ViewById(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @ViewById(R.id.upload_music)
    AppCompatButton uploadMusic;
    @ViewById(R.id.uploading_button)
    AppCompatButton uploadingButton;
    @ViewById(R.id.go_offline)
    AppCompatButton goOffline;
    @StringRes(R.string.loading_albums)
    String loadingAlbums;
    @StringRes(R.string.my_albums)
    String myAlbums;
    @RestService
    UserController userController;
    /**
     * The default sort is date added, newest first. This must agree with selectedSortIndex 2, the
     * third popup entry ("most recently added").
     */
    private SortField sortField = SortField.DATE_ADDED;
    private boolean descending = true;
    /**
     * This is the position of the checked entry in the filter popup. It is compared with the
     * tapped position so that picking the current sort again does not reload.
     */
    private int selectedSortIndex = 2;
    /**
     * A two-column layout manager shared by every paging scroll listener this class creates. The
     * column count also drives the even-count padding rule in updateUi.
     */
    private GridLayoutManager manager;
    /**
     * This stays null if the activity starts in offline or downloaded-only mode, until an online
     * OfflineModeEvent creates it.
     */
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    /**
     * Set on the background thread before an online request and cleared once it succeeds. The
     * delayed main-thread runnable in loadData reads it to decide whether to show device content
     * instead.
     */
    private boolean shouldPreLoadContent;
    @StringRes(R.string.thanks_for_rate_and_review)
    String thanksForRateAndReview;
    @StringRes(R.string.unexpected_error_try_again)
    String unexpectedErrorTryAgain;
    @StringRes(R.string.thanks_for_rate)
    String thanksForRate;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Guards onShuffleAll against repeat taps. Every path that finishes or abandons a track fetch
     * resets it to false.
     */
    private boolean isFetchingTracks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The filter matches exact classes with equals, so a subclass of one of these events is
        // not passed through. The subscriber then dispatches on instanceof to the matching
        // handler.
        disposables.add(RxBus.getSubject()
                .filter(o -> o.getClass().equals(OfflineModeEvent.class) ||
                        o.getClass().equals(UploadStatusUpdateEvent.class) ||
                        o.getClass().equals(ReviewSavedEvent.class) ||
                        o.getClass().equals(TrackRemovedFromDeviceEvent.class) ||
                        o.getClass().equals(UserReleaseSavedEvent.class) ||
                        o.getClass().equals(AlbumDeletedFromDeviceEvent.class) ||
                        o.getClass().equals(DownloadProgressEvent.class) ||
                        o.getClass().equals(ReleaseMetadataUpdatedEvent.class) ||
                        o.getClass().equals(AlbumRemovedFromDeviceEvent.class))
                .subscribe(o -> {
                    if (o instanceof UploadStatusUpdateEvent) {
                        onUploadStatusUpdateEvent((UploadStatusUpdateEvent) o);
                    } else if (o instanceof OfflineModeEvent) {
                        onOfflineModeEvent((OfflineModeEvent) o);
                    } else if (o instanceof ReviewSavedEvent) {
                        onReviewSavedEvent((ReviewSavedEvent) o);
                    } else if (o instanceof TrackRemovedFromDeviceEvent) {
                        onTrackRemovedFromDeviceEvent((TrackRemovedFromDeviceEvent) o);
                    } else if (o instanceof UserReleaseSavedEvent) {
                        onUserReleaseSavedEvent((UserReleaseSavedEvent) o);
                    } else if (o instanceof AlbumDeletedFromDeviceEvent) {
                        onAlbumDeletedFromDeviceEvent();
                    } else if (o instanceof AlbumRemovedFromDeviceEvent) {
                        onAlbumRemovedFromDeviceEvent();
                    } else if (o instanceof ReleaseMetadataUpdatedEvent) {
                        onReleaseMetadataUpdatedEvent();
                    } else if(o instanceof DownloadProgressEvent) {
                        onDownloadProgressEvent((DownloadProgressEvent) o);
                    }
                }));
    }

    @Override
    public void onStart() {
        super.onStart();
        // The adapter is handed the download manager only when both exist. Otherwise it keeps
        // whatever it had before.
        if (mediaManager != null && mediaManager.getTrackDownloadManager() != null) {
            albumCardAdapter.setTrackDownloadManager(mediaManager.getTrackDownloadManager());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        bugFenderHelper.logViewEvent("My Music / Albums");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels queued and running loadData tasks, interrupting them, so a load cannot reach
        // views after the activity is gone. Disposing the subscription then stops bus events from
        // arriving.
        BackgroundExecutor.cancelAll("library_load_albums", true);

        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    @AfterViews
    @Override
    void afterViewsInjection() {
        super.afterViewsInjection();

        albumCardAdapter.setFragmentManager(getSupportFragmentManager());

        getSupportActionBar().setTitle(myAlbums);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Passing null removes the subtitle, so it is shown only in downloaded-only mode.
        getSupportActionBar().setSubtitle(eMusic.isDownloadedOnly() ? getString(R.string.downloaded_only).toUpperCase() : null);

        manager = new GridLayoutManager(this, 2);
        // Infinite scrolling is attached only when online, because the offline path always loads
        // the whole device list as page 1.
        if (!eMusic.isOfflineMode() && !eMusic.isDownloadedOnly()) {
            list.addOnScrollListener(endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(manager, albumCardAdapter) {

                @Override
                public void onLoadMore(int currentPage) {
                    // The listener supplies the next page number. The page is appended with a
                    // progress dialog.
                    loadData(currentPage, true);
                }
            });
        }
        list.setLayoutManager(manager);
        list.setAdapter(albumCardAdapter);

        // Sets the starting button state from the scanner. Later changes arrive through
        // onUploadStatusUpdateEvent.
        if (mediaScanner.isUploading()) {
            uploadMusic.setVisibility(View.GONE);
            uploadingButton.setVisibility(View.VISIBLE);
        } else {
            uploadMusic.setVisibility(View.VISIBLE);
            uploadingButton.setVisibility(View.GONE);
        }

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(1, true);
            }
        });
        // The first load shows the progress dialog. The swipe-to-refresh path above also reloads
        // page 1.
        loadData(1, true);
    }

    @Background(id = "library_load_albums")
    void loadData(final int pageNumber, boolean showProgress) {
        // Even when bailing out early, the refresh spinner is stopped so it does not keep
        // spinning.
        if (isBeyingDiscarded()) {
            updatePullToRefresh(false);
            return;
        }

        // Only a fresh first page resets the scroll listener's page counter and shows the progress
        // dialog. Appended pages rely on the listener's own state.
        if (pageNumber == 1) {
            if (endlessRecyclerOnScrollListener != null) {
                endlessRecyclerOnScrollListener.resetPaging();
            }

            if (showProgress) {
                showProgress(loadingAlbums);
            }
        }

        if (eMusic.isOfflineMode() || eMusic.isDownloadedOnly()) {
            // Always asks for page 1, whatever pageNumber was, so updateUi replaces the grid with
            // the full sorted device list.
            loadOfflineContent(1);
            bugFenderHelper.logAppEvent(String.format("My Library Albums, loading OFFLINE. Page: %d", pageNumber));
        } else {
            // Set before the request so that the delayed runnable below sees true unless the
            // response succeeds.
            shouldPreLoadContent = true;

            Pagination pagination = new Pagination();
            pagination.setPageNumber(pageNumber);
            // 48 items per page fill 24 rows of the two-column grid exactly.
            pagination.setPageSize(48);
            pagination.setDescending(descending);
            pagination.setSortField(sortField);
            GetUserReleaseListRequest request = new GetUserReleaseListRequest(pagination);
            // A blocking network call, which is allowed here only because this method runs off the
            // main thread.
            GetUserReleaseListResponse response = (GetUserReleaseListResponse) userController.getReleaseList(request);

            // Show offline content after a short delay unless the online request succeeded.
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override public void run() {
                    if (shouldPreLoadContent && pageNumber == 1) {
                        loadOfflineContent(1);
                        bugFenderHelper.logNetworkEvent("PRE LOADING OFFLINE CONTENT");
                    }
                }
            }, 1000);

            bugFenderHelper.logAppEvent(String.format("My Library Albums, loading ONLINE. Page: %d", pageNumber));
            // The flag is cleared before updateUi so the pending fallback does not overwrite the
            // server list with device releases.
            if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
                shouldPreLoadContent = false;
                updateUi(pageNumber, response.getUserReleaseList());
            }
        }

        // Reached on both the online and offline paths. The dialog is dismissed and the spinner
        // stopped whether or not the request succeeded.
        dismissProgress();
        updatePullToRefresh(false);
    }

    /**
     * Sorts the DAO's list in place on the calling thread and then hands it to updateUi. Every
     * element is cast to UserRelease, so the list must hold only UserRelease objects. Only
     * DATE_ADDED and TITLE are sorted here; any other sort field keeps the order the DAO returned.
     */
    private void loadOfflineContent(int pageNumber) {
        List<? extends BaseModel> offlineUserReleases = libraryDAO.getPartiallyDownloadedReleases();

        if (sortField == SortField.DATE_ADDED) {
            Collections.sort(offlineUserReleases, new Comparator<BaseModel>() {
                @Override
                public int compare(BaseModel lhs, BaseModel rhs) {
                    UserRelease userRelease1 = (UserRelease) lhs;
                    UserRelease userRelease2 = (UserRelease) rhs;
                    // Descending order comes from swapping the operands. For example, with A
                    // created before B, compare(A, B) appends (B's date, A's date), which is
                    // positive, so B comes first. CompareToBuilder puts null before non-null
                    // values.
                    if (descending) {
                        return new CompareToBuilder()
                                .append(userRelease2.getCreationDate(), userRelease1.getCreationDate())
                                .toComparison();
                    } else {
                        return new CompareToBuilder()
                                .append(userRelease1.getCreationDate(), userRelease2.getCreationDate())
                                .toComparison();
                    }
                }
            });
        } else if (sortField == SortField.TITLE) {
            Collections.sort(offlineUserReleases, new Comparator<BaseModel>() {
                @Override
                public int compare(BaseModel lhs, BaseModel rhs) {
                    UserRelease userRelease1 = (UserRelease) lhs;
                    UserRelease userRelease2 = (UserRelease) rhs;
                    // The sort key is compared first, and the raw title breaks ties only when two
                    // sort keys are equal. The same operand swap as above makes the order
                    // descending.
                    if (descending) {
                        return new CompareToBuilder()
                                .append(userRelease2.getSortKey(userRelease2.getRelease().getTitle()), userRelease1.getSortKey(userRelease1.getRelease().getTitle()))
                                .append(userRelease2.getRelease().getTitle(), userRelease1.getRelease().getTitle())
                                .toComparison();
                    } else {
                        return new CompareToBuilder()
                                .append(userRelease1.getSortKey(userRelease1.getRelease().getTitle()), userRelease2.getSortKey(userRelease2.getRelease().getTitle()))
                                .append(userRelease1.getRelease().getTitle(), userRelease2.getRelease().getTitle())
                                .toComparison();
                    }
                }
            });
        }

        updateUi(pageNumber, offlineUserReleases);
    }

    /**
     * Runs on the UI thread. It cancels any in-flight album load before queuing a fresh page 1, so
     * an older result cannot land after this one.
     */
    @UiThread
    void reloadData(boolean showProgress) {
        BackgroundExecutor.cancelAll("library_load_albums", true);
        loadData(1, showProgress);
    }

    @UiThread
    void updatePullToRefresh(boolean showProgress) {
        refreshLayout.setRefreshing(showProgress);
    }

    /**
     * Runs on the UI thread and assumes a list of UserRelease. previousCount is read before the
     * adapter list changes, because it becomes the insert position for an appended page. For
     * example, with 48 cards shown and 48 more arriving, the call is notifyItemRangeInserted(48,
     * 48).
     */
    @UiThread
    void updateUi(int pageNumber, List<? extends BaseModel> userReleaseList) {
        if (isBeyingDiscarded()) {
            return;
        }

        libraryUtils.swapUserReleaseObjects((List<UserRelease>) userReleaseList);

        int previousCount = 0;
        if (albumCardAdapter.getUserReleaseList() != null) {
            previousCount = albumCardAdapter.getUserReleaseList().size();
        }

        albumCardAdapter.setDummy(false);
        // Page 1 replaces the adapter contents and decides which views are visible. Any other page
        // is appended to the existing list.
        if (pageNumber == 1) {
            if (!userReleaseList.isEmpty()) {
                shuffleAll.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.VISIBLE);
                noContent.setVisibility(View.GONE);
                noConnection.setVisibility(View.GONE);
                noContentDownloadedOnly.setVisibility(View.GONE);
            } else {
                shuffleAll.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.GONE);

                // Picks one empty-state view. Offline mode shows the no-connection view, with its
                // go-offline button hidden when also downloaded-only. Otherwise the offline-mode
                // preference shows the downloaded-only message, and failing both the generic
                // no-content view appears.
                if (eMusic.isOfflineMode()) {
                    noConnection.setVisibility(View.VISIBLE);
                    if (eMusic.isDownloadedOnly()) {
                        goOffline.setVisibility(View.GONE);
                    }
                } else if (userPrefs.getOfflineModeSharedPref()) {
                    noContentDownloadedOnly.setVisibility(View.VISIBLE);
                } else {
                    noContent.setVisibility(View.VISIBLE);
                }
            }

            albumCardAdapter.setUserReleaseList(userReleaseList);
            albumCardAdapter.notifyDataSetChanged();
        } else {
            int itemCount = userReleaseList.size();
            // The adapter's own list is extended in place and set back, so it must be mutable. A
            // raw type is used because the element type is a wildcard.
            List albumsList = albumCardAdapter.getUserReleaseList();
            //noinspection ResultOfMethodCallIgnored
            albumsList.addAll(userReleaseList);
            albumCardAdapter.setUserReleaseList(albumsList);
            albumCardAdapter.notifyItemRangeInserted(previousCount, itemCount);
        }

        // add bottom padding below the last row of the list
        if (albumCardAdapter.getUserReleaseList().size() > 2 && albumCardAdapter.getUserReleaseList().size() % 2 == 0) {
            list.setClipToPadding(false);
            list.setPadding(0, 0, 0, (int) Utils.convertDpToPixel(72f, this));
        }
    }

    @Click(R.id.go_offline)
    void onGoOffline() {
        // Paging is detached right away, and the mode switch itself is announced on the bus for
        // the components that handle OfflineModeEvent.
        goOffline.setVisibility(View.GONE);
        if (endlessRecyclerOnScrollListener != null) {
            list.removeOnScrollListener(endlessRecyclerOnScrollListener);
        }
        RxBus.post(new OfflineModeEvent(true));
    }

    @Click(R.id.upload_music)
    void onClickUploadMusic() {
        // From API 23 storage read access must be granted at runtime. Request code 0 routes the
        // answer to onRequestPermissionsResult, which starts the same upload when it is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
        } else {
            uploadMusic.setVisibility(View.GONE);
            uploadingButton.setVisibility(View.VISIBLE);
            mediaScanner.uploadFiles();
        }
    }

    @Click(R.id.discover)
    void onClickDiscover() {
        // Navigation is delegated through the bus rather than by starting an activity here.
        RxBus.post(new GoToMenuEvent(MainActivity.MenuOption.DISCOVER));
    }

    @Click
    void onShuffleAll() {
        // Ignores repeat taps while tracks are being fetched. The flag is cleared in
        // addReleaseToQueue, or when the online load fails.
        if (!isFetchingTracks) {
            isFetchingTracks = true;

            // Offline, every downloaded track is queued directly on this thread. Online, the
            // tracks come from the background request in loadAllTracks.
            if (eMusic.isOfflineMode() || eMusic.isDownloadedOnly()) {
                List<UserTrack> offlineUserTracks = (List) libraryDAO.getDownloadedUserTracks();
                addReleaseToQueue(offlineUserTracks, true);
            } else {
                loadAllTracks(true);
            }
        }
    }

    /**
     * Fetches a single page of at most 100 tracks, in random order when shuffling, so a shuffle
     * queues no more than 100 tracks. Both the early return and a failed response clear
     * isFetchingTracks so the button works again.
     */
    @Background
    void loadAllTracks(boolean isShuffling) {
        if (isBeyingDiscarded()) {
            isFetchingTracks = false;
            return;
        }

        Pagination pagination = new Pagination();
        pagination.setPageNumber(1);
        pagination.setPageSize(100);
        pagination.setSortField(isShuffling ? SortField.RANDOM : SortField.ALBUM_TITLE);
        GetUserTrackListRequest request = new GetUserTrackListRequest(pagination);
        GetUserTrackListResponse response = (GetUserTrackListResponse) userController.getTrackList(request);

        if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
            addReleaseToQueue(response.getUserTrackList(), isShuffling);
        } else {
            isFetchingTracks = false;
        }
    }

    /**
     * Runs on the UI thread. The shuffle preference and icon are updated before playback starts,
     * and the repeat-tap flag is cleared only after the tracks have been handed to the media
     * manager.
     */
    @UiThread
    void addReleaseToQueue(List<UserTrack> userTrackList, boolean isShuffling) {
        userPrefs.setMediaPlayerShuffleOn(isShuffling);
        setShuffleIcon();

        if (isShuffling) {
            googleAnalyticsReporter.reportClickEvent("Playback", "Shuffle All", "Shuffle All", userTrackList.size());
        }

        mediaManager.playUserTracks(userTrackList, -1, isShuffling);

        isFetchingTracks = false;
    }
    @SuppressWarnings("unused")
    public void onDownloadProgressEvent(DownloadProgressEvent event) {
        if(event.getUserTrack().isDownloadFinished()) {
            if (userPrefs.getOfflineModeSharedPref()) {
                if (event.getUserTrack().getUserRelease().isDownloaded()) {
                    reloadData(false);
                } else if (!albumCardAdapter.getUserReleaseList().contains(event.getUserTrack().getUserRelease())) {
                    reloadData(false);
                }
            } else {
                UserRelease userRelease = event.getUserTrack().getUserRelease();
                if (userRelease != null && userRelease.isDownloaded()) {
                    albumCardAdapter.updateAlbumDownloadStatus(userRelease);
                }
            }
        }
    }

    @SuppressWarnings("unused")
    public void onReleaseMetadataUpdatedEvent() {
        googleAnalyticsReporter.reportClickEvent("UX", "Edit Details", "Edit Album Details");
        loadData(1, false);
    }

    @SuppressWarnings("unused")
    public void onAlbumDeletedFromDeviceEvent() {
        if (!eMusic.isOfflineMode()) {
            loadData(1, false);
        }
    }

    @SuppressWarnings("unused")
    public void onAlbumRemovedFromDeviceEvent() {
        if (eMusic.isOfflineMode() || eMusic.isDownloadedOnly()) {
            loadData(1, false);
        }
    }

    @SuppressWarnings("unused")
    public void onTrackRemovedFromDeviceEvent(TrackRemovedFromDeviceEvent event) {
        if (eMusic.isOfflineMode() || eMusic.isDownloadedOnly()) {
            loadData(1, true);
        } else {
            UserRelease userRelease = event.getUserTrack().getUserRelease();
            albumCardAdapter.updateAlbumDownloadStatus(userRelease);
        }
    }

    @SuppressWarnings("unused")
    public void onUserReleaseSavedEvent(UserReleaseSavedEvent event) {
        List<? extends BaseModel> userReleaseList = albumCardAdapter.getUserReleaseList();
        int index = userReleaseList.indexOf(event.getUserRelease());
        if (index != -1) {
            ((UserRelease) userReleaseList.get(index)).setUserTrackList(event.getUserRelease().getUserTrackList());
        }
    }

    @SuppressWarnings("unused")
    public void onReviewSavedEvent(ReviewSavedEvent event) {
        // On success the message depends on whether a reward was given. Either way page 1 is
        // reloaded quietly. On failure only an error message is shown.
        if (event.success()) {
            if (event.isRewardGiven()) {
                RewardDetails reward = event.getRewardDetails();

                SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy");
                // reviewRewardMessage receives the reward per action, that reward times the
                // maximum claims per period (for example 50 × 3 = 150), and the end date formatted
                // as "MMM dd, yyyy".
                showIndefiniteMessage(String.format(reviewRewardMessage, reward.getRewardPerTimePerformed()
                        , reward.getRewardPerTimePerformed() * reward.getMaxTimesClaimableInPeriod(),
                        dateFormat.format(reward.getEndDate())));
            } else {
                String thanksForReviewMessage = event.isOnlyRating() ? thanksForRate : thanksForRateAndReview;
                showMessage(thanksForReviewMessage);
            }

            loadData(1, false);
        } else {
            showMessage(unexpectedErrorTryAgain);
        }
    }

    @SuppressWarnings({"ResourceType", "unused"})
    @Override
    public void onOfflineModeEvent(OfflineModeEvent event) {
        // Going offline detaches paging. Going online attaches a brand-new listener whose page
        // counter starts over, since page 1 is reloaded just below.
        if (endlessRecyclerOnScrollListener != null && event.isOffline()) {
            list.removeOnScrollListener(endlessRecyclerOnScrollListener);
        } else if (!event.isOffline()) {
            list.addOnScrollListener(endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(manager, albumCardAdapter) {

                @Override
                public void onLoadMore(int currentPage) {
                    loadData(currentPage, true);
                }
            });
        }
        shuffleAll.setVisibility(event.isOffline() ? View.GONE : View.VISIBLE);
        loadData(1, false);
        // Only mode changes not started by the user get a toast-style notice.
        if (!event.isUserEvent()) {
            showMessage(getString(event.isOffline() ? R.string.offline : R.string.online));
        }
    }

    @SuppressWarnings("unused")
    @Override
    public void onUploadStatusUpdateEvent(UploadStatusUpdateEvent event) {
        // Only these four statuses change the buttons. Any other status leaves them as they are.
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_my_music_albums, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }

        if (itemId == R.id.action_filter) {
            // Builds the sort popup anchored to the filter action.
            final View view = findViewById(R.id.action_filter);
            String albumAZ = getString(R.string.album_title);
            String artistAZ = getString(R.string.artist_name);
            String dateAdded = getString(R.string.most_recently_added);
            // The order of these entries must match the switch cases 0 to 2 and the meaning of
            // selectedSortIndex.
            String[] items = new String[]{albumAZ, artistAZ, dateAdded};
            final ListPopupAdapter listPopupAdapter = new ListPopupAdapter(this, items, selectedSortIndex);
            final ListPopupWindow popup = new ListPopupWindow(this);
            popup.setAnchorView(view);
            popup.setAdapter(listPopupAdapter);
            popup.setModal(true);
            View headerView = View.inflate(this, R.layout.popup_menu_header, null);
            Utils.setFont((TextView) headerView.findViewById(R.id.title), "MaisonNeue-Bold.otf");
            popup.setPromptPosition(ListPopupWindow.POSITION_PROMPT_ABOVE);
            popup.setPromptView(headerView);
            // The height fits exactly three rows plus the bottom margin and the header, matching
            // the three entries.
            popup.setHeight(3 * getResources().getDimensionPixelSize(R.dimen.popup_menu_element_height)
                    + getResources().getDimensionPixelSize(R.dimen.list_item_popup_bottom_margin)
                    + getResources().getDimensionPixelSize(R.dimen.popup_menu_header_height));
            popup.setContentWidth(getResources().getDimensionPixelSize(R.dimen.popup_menu_width));
            popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    popup.dismiss();
                    // Tapping the current sort does nothing. Each new choice sets the field and
                    // direction, cancels any running album load, and reloads page 1 with the
                    // progress dialog.
                    if (selectedSortIndex != i) {
                        switch (i) {
                            case 0:
                                selectedSortIndex = 0;
                                sortField = SortField.TITLE;
                                descending = false;
                                BackgroundExecutor.cancelAll("library_load_albums", true);
                                loadData(1, true);
                                break;
                            case 1:
                                selectedSortIndex = 1;
                                sortField = SortField.ARTIST_NAME;
                                descending = false;
                                BackgroundExecutor.cancelAll("library_load_albums", true);
                                loadData(1, true);
                                break;
                            case 2:
                                selectedSortIndex = 2;
                                sortField = SortField.DATE_ADDED;
                                descending = true;
                                BackgroundExecutor.cancelAll("library_load_albums", true);
                                loadData(1, true);
                                break;
                        }
                    }
                }
            });
            popup.show();
        } else if (itemId == R.id.action_search) {
            // SearchResultsActivity_ is the generated intent builder, opened on the My Music tab.
            SearchResultsActivity_.intent(this)
                    .tabIndex(SearchResultsActivity.TabIndex.MY_MUSIC)
                    .start();
        }
        // The superclass result is returned even after handling the filter or search action.
        return super.onOptionsItemSelected(item);
    }

    // Handle the result of a permission request
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request code 0 comes from onClickUploadMusic and starts the upload once read access is
        // granted. Request code 1 resumes the adapter's pending download. A denial leaves the
        // buttons unchanged.
        switch (requestCode) {
            case 0: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    uploadMusic.setVisibility(View.GONE);
                    uploadingButton.setVisibility(View.VISIBLE);
                    mediaScanner.uploadFiles();
                }
                break;
            }
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    albumCardAdapter.runPendingDownload();
                }
                break;
            }
        }
    }
}
