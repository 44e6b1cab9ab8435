/*
 * Displays the artists of a user library in a paged RecyclerView and keeps that list current as
 * library, download, upload and offline-mode events arrive. When the app is online and not in
 * downloaded-only mode, artists come from userController 48 at a time, and further pages are
 * requested by an endless-scroll listener. Otherwise the whole list is read from libraryDAO in one
 * call and sorted in memory. Every load goes through loadData, which hands results to updateUi,
 * and both share the sort fields set from the filter popup. onCreate subscribes to RxBus;
 * afterViewsInjection must then wire the list and adapter before the first loadData(1); onDestroy
 * disposes the subscription and cancels pending "load_artists" tasks.
 */
package com.elrelor.android.view.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.cardview.widget.CardView;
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
import com.elrelor.android.controller.request.GetUserArtistListRequest;
import com.elrelor.android.controller.response.GetUserArtistListResponse;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.AlbumDeletedFromDeviceEvent;
import com.elrelor.android.eventbus.event.DownloadProgressEvent;
import com.elrelor.android.eventbus.event.GoToMenuEvent;
import com.elrelor.android.eventbus.event.OfflineModeEvent;
import com.elrelor.android.eventbus.event.ReleaseMetadataUpdatedEvent;
import com.elrelor.android.eventbus.event.TrackDeletedFromDeviceEvent;
import com.elrelor.android.eventbus.event.UploadStatusUpdateEvent;
import com.elrelor.android.persistence.LibraryDAO;
import com.elrelor.android.persistence.enumeration.UploadStatus;
import com.elrelor.android.persistence.model.BaseModel;
import com.elrelor.android.persistence.model.UserArtist;
import com.elrelor.android.util.Utils;
import com.elrelor.android.view.adapter.ArtistAdapter;
import com.elrelor.android.view.adapter.ListPopupAdapter;
import com.elrelor.android.view.adapter.decoration.DividerItemDecoration;
import com.elrelor.android.view.utils.EndlessRecyclerOnScrollListener;

import io.reactivex.disposables.Disposable;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.apache.commons.lang3.builder.CompareToBuilder;

public class MyLibraryArtistsActivity extends BaseActivityWithMiniPlayer {

    /**
     * myArtists becomes the action-bar title and loadingArtists the progress message shown while
     * page 1 loads.
     */
    String myArtists;
    String loadingArtists;

    /**
     * Each place that changes uploadMusic or uploadingButton makes one VISIBLE and the other GONE.
     * The empty-state layouts are switched only by updateUi when page 1 arrives.
     */
    AppCompatButton goOffline;
    RecyclerView list;
    LinearLayout noConnection;
    CardView card;
    LinearLayout noContent;
    LinearLayout noContentDownloadedOnly;
    SwipeRefreshLayout refreshLayout;
    AppCompatButton uploadMusic;
    AppCompatButton uploadingButton;

    UserController userController;
    LibraryDAO libraryDAO;
    ArtistAdapter artistAdapter;

    /**
     * Sort state is read by loadData for both the server request and the local sort. It is written
     * only by the filter popup. The defaults, name ascending at index 0, match the popup's first
     * entry.
     */
    private SortField sortField = SortField.NAME;
    private boolean descending = false;
    private int selectedSortIndex = 0;

    /**
     * manager is shared by the list and every scroll listener, including the one recreated in
     * onOfflineModeEvent.
     */
    private LinearLayoutManager manager;
    /**
     * This stays null when the activity starts offline or in downloaded-only mode, so each removal
     * checks it first.
     */
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;

    /**
     * Holds the RxBus subscription made in onCreate, which must be disposed in onDestroy so events
     * stop reaching a destroyed activity.
     */
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The filter matches on exact class, so subclasses of these events are dropped even though
        // the dispatch below uses instanceof.
        disposable = RxBus.getSubject()
                .filter(o ->
                        o.getClass().equals(AlbumDeletedFromDeviceEvent.class) ||
                                o.getClass().equals(TrackDeletedFromDeviceEvent.class) ||
                                o.getClass().equals(UploadStatusUpdateEvent.class) ||
                                o.getClass().equals(DownloadProgressEvent.class) ||
                                o.getClass().equals(ReleaseMetadataUpdatedEvent.class) ||
                                o.getClass().equals(OfflineModeEvent.class)
                )
                .subscribe(o -> {
                    if (o instanceof AlbumDeletedFromDeviceEvent) {
                        onAlbumDeletedFromDeviceEvent();
                    } else if (o instanceof TrackDeletedFromDeviceEvent) {
                        onTrackDeletedFromDeviceEvent();
                    } else if (o instanceof UploadStatusUpdateEvent) {
                        onUploadStatusUpdateEvent((UploadStatusUpdateEvent) o);
                    } else if (o instanceof OfflineModeEvent) {
                        onOfflineModeEvent((OfflineModeEvent) o);
                    } else if (o instanceof ReleaseMetadataUpdatedEvent) {
                        onReleaseMetadataUpdatedEvent();
                    } else if (o instanceof DownloadProgressEvent) {
                        onDownloadProgressEvent((DownloadProgressEvent) o);
                    }
                });
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, not just on first creation.
        bugFenderHelper.logViewEvent("My Music / Artists");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }

        // Passing true interrupts running tasks with this id as well as removing queued ones.
        BackgroundExecutor.cancelAll("load_artists", true);
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    void afterViewsInjection() {
        super.afterViewsInjection();

        getSupportActionBar().setTitle(myArtists);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A null subtitle clears it when downloaded-only mode is off.
        getSupportActionBar()
                .setSubtitle(
                        eMusic.isDownloadedOnly() ?
                                getString(R.string.downloaded_only).toUpperCase() :
                                null);

        manager = new LinearLayoutManager(this);
        // Infinite scroll is attached only for server data; local lists arrive complete on page 1,
        // so there is nothing more to page in.
        if (!eMusic.isOfflineMode() && !eMusic.isDownloadedOnly()) {
            // The page number passed to onLoadMore is produced by EndlessRecyclerOnScrollListener
            // and sent straight to loadData, which appends it.
            endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(manager, artistAdapter) {
                @Override
                public void onLoadMore(int currentPage) {
                    loadData(currentPage);
                }
            };

            list.addOnScrollListener(endlessRecyclerOnScrollListener);
        }

        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(this, 1);
        list.addItemDecoration(dividerItemDecoration);
        list.setLayoutManager(manager);
        list.setAdapter(artistAdapter);

        // The initial button state follows mediaScanner, because an upload may already be running
        // when the screen opens.
        if (mediaScanner.isUploading()) {
            uploadMusic.setVisibility(View.GONE);
            uploadingButton.setVisibility(View.VISIBLE);
        } else {
            uploadMusic.setVisibility(View.VISIBLE);
            uploadingButton.setVisibility(View.GONE);
        }

        // Pull-to-refresh restarts from page 1, so updateUi replaces the list instead of appending
        // to it.
        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        loadData(1);
                    }
                });

        loadData(1);
    }

    /**
     * Stops paging right away and broadcasts offline mode. The subscription made in onCreate
     * listens for OfflineModeEvent.
     */
    void onGoOffline() {
        goOffline.setVisibility(View.GONE);

        if (endlessRecyclerOnScrollListener != null)
            list.removeOnScrollListener(endlessRecyclerOnScrollListener);

        RxBus.post(new OfflineModeEvent(true));
    }

    /**
     * Page 1 shows progress and replaces the list, while later pages append. If the server
     * response is null or not SUCCESS, updateUi is skipped and the current list stays, but
     * progress is still dismissed. The refresh indicator is stopped even when isBeyingDiscarded is
     * true.
     */
    void loadData(int pageNumber) {
        if (!isBeyingDiscarded()) {
            if (pageNumber == 1) {
                showProgress(loadingArtists);
            }

            if (!eMusic.isOfflineMode() && !eMusic.isDownloadedOnly()) {
                GetUserArtistListResponse getUserReleaseListResponse;
                Pagination pagination = new Pagination();
                pagination.setPageNumber(pageNumber);
                // With a page size of 48, page 2 is requested after the first 48 artists.
                pagination.setPageSize(48);
                pagination.setDescending(descending);
                pagination.setSortField(sortField);
                GetUserArtistListRequest getUserArtistListRequest = new GetUserArtistListRequest(pagination);
                getUserReleaseListResponse = (GetUserArtistListResponse) userController.getArtistList(getUserArtistListRequest);

                if (getUserReleaseListResponse != null &&
                        getUserReleaseListResponse.getResponseStatus() == ResponseStatus.SUCCESS) {
                    updateUi(pageNumber, getUserReleaseListResponse.getUserArtistList());
                }
            } else {
                List downloadedArtistsList;

                // Offline mode lists fully downloaded artists. Downloaded-only mode while online
                // lists partially downloaded artists.
                if (eMusic.isOfflineMode()) {
                    downloadedArtistsList = libraryDAO.getDownloadedArtists();
                } else if (eMusic.isDownloadedOnly()) {
                    downloadedArtistsList = libraryDAO.getPartiallyDownloadedArtists();
                } else {
                    downloadedArtistsList = libraryDAO.getAll(UserArtist.class);
                }

                // The direction is flipped by swapping operands. CompareToBuilder orders a null
                // creation date before any non-null one, so when ascending, artists without a date
                // come first.
                if (sortField == SortField.DATE_ADDED) {
                    Collections.sort(downloadedArtistsList, new Comparator<BaseModel>() {
                        @Override
                        public int compare(BaseModel lhs, BaseModel rhs) {
                            UserArtist artist1 = (UserArtist) lhs;
                            UserArtist artist2 = (UserArtist) rhs;

                            if (!descending)
                                return new CompareToBuilder().append(
                                        artist1.getCreationDate(),
                                        artist2.getCreationDate())
                                        .toComparison();
                            else
                                return new CompareToBuilder().append(
                                        artist2.getCreationDate(),
                                        artist1.getCreationDate())
                                        .toComparison();
                        }
                    });
                } else if (sortField == SortField.NAME) {
                    Collections.sort(downloadedArtistsList, new Comparator<BaseModel>() {
                        @Override
                        public int compare(BaseModel lhs, BaseModel rhs) {
                            UserArtist artist1 = (UserArtist) lhs;
                            UserArtist artist2 = (UserArtist) rhs;

                            // getSortKey of the name is the primary key and the raw name breaks
                            // ties between equal keys. Any other sortField leaves the DAO order
                            // untouched.
                            if (descending)
                                return new CompareToBuilder()
                                        .append(artist2.getSortKey(artist2.getArtist().getName()),
                                                artist1.getSortKey(artist1.getArtist().getName()))
                                        .append(artist2.getArtist().getName(),
                                                artist1.getArtist().getName())
                                        .toComparison();
                            else
                                return new CompareToBuilder()
                                        .append(artist1.getSortKey(artist1.getArtist().getName()),
                                                artist2.getSortKey(artist2.getArtist().getName()))
                                        .append(artist1.getArtist().getName(),
                                                artist2.getArtist().getName())
                                        .toComparison();
                        }
                    });
                }

                // This path passes the whole local list, so with pageNumber 1 it replaces
                // everything shown.
                updateUi(pageNumber, downloadedArtistsList);
            }

            dismissProgress();
        }

        updatePullToRefresh(false);
    }

    /**
     * Cancelling first keeps an older pending load from finishing after this fresh page-1 load.
     */
    void reloadData() {
        BackgroundExecutor.cancelAll("load_artists", true);
        loadData(1);
    }

    void updatePullToRefresh(boolean set) {
        refreshLayout.setRefreshing(set);
    }

    /**
     * The list type is left raw because server and DAO results both come in here, then it is cast
     * to List<UserArtist>.
     */
    void updateUi(int pageNumber, List userArtistList) {
        if (!isBeyingDiscarded()) {
            // The size is captured before any change, because it is the insertion position for
            // appended pages. For example, 48 shown plus a page of 48 gives
            // notifyItemRangeInserted(48, 48).
            int previousSize = artistAdapter.getUserArtistList() != null ? artistAdapter.getUserArtistList().size() : 0;

            // This is reset on every update, before the list changes.
            artistAdapter.setDummy(false);

            // A first page decides the empty state. If the app is offline, noConnection shows, and
            // goOffline is hidden too in downloaded-only mode. If it is online with the
            // offline-mode preference set, noContentDownloadedOnly shows; otherwise noContent
            // shows.
            if (pageNumber == 1) {
                if (!userArtistList.isEmpty()) {
                    list.setVisibility(View.VISIBLE);
                    card.setVisibility(View.VISIBLE);
                    noContent.setVisibility(View.GONE);
                    noConnection.setVisibility(View.GONE);
                    noContentDownloadedOnly.setVisibility(View.GONE);
                } else {
                    list.setVisibility(View.GONE);
                    card.setVisibility(View.GONE);

                    if (eMusic.isOfflineMode()) {
                        noConnection.setVisibility(View.VISIBLE);

                        if (eMusic.isDownloadedOnly()) {
                            goOffline.setVisibility(View.GONE);
                        }
                    } else {
                        if (userPrefs.getOfflineModeSharedPref()) {
                            noContentDownloadedOnly.setVisibility(View.VISIBLE);
                        } else {
                            noContent.setVisibility(View.VISIBLE);
                        }
                    }
                }

                artistAdapter.setUserArtistList((List<UserArtist>) userArtistList);
                artistAdapter.notifyDataSetChanged();
            } else {
                // This appends in place to the adapter's current list, so that list must already
                // exist when a later page arrives.
                int count = userArtistList.size();

                List<UserArtist> existingArtists = (List<UserArtist>) artistAdapter.getUserArtistList();
                existingArtists.addAll((List<UserArtist>) userArtistList);
                artistAdapter.setUserArtistList(existingArtists);
                artistAdapter.notifyItemRangeInserted(previousSize, count);
            }
        }
    }

    /**
     * From API 23 on, READ_EXTERNAL_STORAGE must be granted at runtime. Request code 0 is matched
     * in onRequestPermissionsResult, which starts the upload once it is granted. Older versions
     * upload straight away.
     */
    void onClickUploadMusic() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        0);
            } else {
                uploadMusic.setVisibility(View.GONE);
                uploadingButton.setVisibility(View.VISIBLE);
                mediaScanner.uploadFiles();
            }
        } else {
            uploadMusic.setVisibility(View.GONE);
            uploadingButton.setVisibility(View.VISIBLE);
            mediaScanner.uploadFiles();
        }
    }

    void onClickDiscover() {
        // Navigation is left to whatever handles GoToMenuEvent on the bus.
        RxBus.post(new GoToMenuEvent(MainActivity.MenuOption.DISCOVER));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_my_music_artists, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only home returns directly. Search and filter break out and return the result of
        // super.onOptionsItemSelected.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_search:
                SearchResultsActivity_.intent(this).tabIndex(SearchResultsActivity.TabIndex.MY_MUSIC).start();
                break;
            case R.id.action_filter:
                // The popup is anchored to the filter action's own view in the toolbar.
                View anchor = findViewById(R.id.action_filter);
                final String[] sortFields = new String[]{
                        getString(R.string.artist_name),
                        getString(R.string.most_recently_added),
                };

                final ListPopupAdapter adapter = new ListPopupAdapter(this, sortFields, selectedSortIndex);
                final ListPopupWindow popup = new ListPopupWindow(this);
                popup.setAnchorView(anchor);
                popup.setAdapter(adapter);
                popup.setModal(true);

                final View popupHeader = View.inflate(this, R.layout.popup_menu_header, null);
                TextView title = (TextView) popupHeader.findViewById(R.id.title);
                Utils.setFont(title, "MaisonNeue-Bold.otf");

                popup.setPromptPosition(ListPopupWindow.POSITION_PROMPT_ABOVE);
                popup.setPromptView(popupHeader);
                // The height is two rows plus the bottom margin plus the header, matching the two
                // entries in sortFields. Adding a sort option needs this multiplier changed too.
                popup.setHeight(
                        getResources().getDimensionPixelSize(R.dimen.popup_menu_element_height) * 2 +
                                getResources().getDimensionPixelSize(R.dimen.list_item_popup_bottom_margin) +
                                getResources().getDimensionPixelSize(R.dimen.popup_menu_header_height));
                popup.setContentWidth(getResources().getDimensionPixelSize(R.dimen.popup_menu_width));
                popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        popup.dismiss();
                        // Picking the current option does nothing. Name sorts ascending and
                        // date-added sorts descending, newest first. Each change cancels pending
                        // loads and reloads from page 1.
                        if (selectedSortIndex != position) {
                            switch (position) {
                                case 0: {
                                    selectedSortIndex = 0;
                                    sortField = SortField.NAME;
                                    descending = false;

                                    BackgroundExecutor.cancelAll("load_artists", true);
                                    loadData(1);
                                    break;
                                }
                                case 1: {
                                    selectedSortIndex = 1;
                                    sortField = SortField.DATE_ADDED;
                                    descending = true;

                                    BackgroundExecutor.cancelAll("load_artists", true);
                                    loadData(1);
                                    break;
                                }
                            }
                        }
                    }
                });
                popup.show();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 0 is the one sent by onClickUploadMusic. An empty grantResults, as happens when the
        // request is interrupted, is ignored.
        if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                uploadMusic.setVisibility(View.GONE);
                uploadingButton.setVisibility(View.VISIBLE);
                mediaScanner.uploadFiles();
            }
        }
    }

    /**
     * This only reacts when a track finishes downloading while the offline-mode preference is set.
     * A fully downloaded release always reloads. Otherwise the list reloads only if the track's
     * artist is already in getArtistList, which skips needless reloads for artists not shown.
     */
    public void onDownloadProgressEvent(DownloadProgressEvent event) {
        if (event.getUserTrack().isDownloadFinished() && userPrefs.getOfflineModeSharedPref()) {

            if (event.getUserTrack().getUserRelease().isDownloaded()) {
                this.reloadData();
            } else {
                if (artistAdapter.getArtistList().contains(event.getUserTrack().getTrack().getArtist())) {
                    this.reloadData();
                }
            }
        }
    }

    public void onReleaseMetadataUpdatedEvent() {
        // This reloads unconditionally, in every mode.
        loadData(1);
    }

    @Override
    public void onOfflineModeEvent(OfflineModeEvent event) {
        // Going offline only removes the listener; coming online replaces it with a new one unless
        // downloaded-only mode is on. Going offline with no listener set skips both branches but
        // still reloads.
        if (endlessRecyclerOnScrollListener != null && event.isOffline()) {
            list.removeOnScrollListener(endlessRecyclerOnScrollListener);
        } else if (!event.isOffline() && !eMusic.isDownloadedOnly()) {
            if (endlessRecyclerOnScrollListener != null)
                list.removeOnScrollListener(endlessRecyclerOnScrollListener);
            endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(manager, artistAdapter) {
                @Override
                public void onLoadMore(int current_page) {
                    loadData(current_page);
                }
            };

            list.addOnScrollListener(endlessRecyclerOnScrollListener);
        }

        // This always restarts from page 1 so the list matches the new data source.
        loadData(1);

        // A toast is shown only for offline changes the user did not trigger.
        if (!event.isUserEvent()) {
            showMessage(getString(event.isOffline() ? R.string.offline : R.string.online));
        }
    }

    @Override
    public void onUploadStatusUpdateEvent(UploadStatusUpdateEvent event) {
        // NO_TRACKS_FOUND, TRACKS_UPLOADED and CANCELLED bring back the upload button, and
        // UPLOADING shows the busy one. Any other status leaves both buttons as they are.
        if (event.getStatus() == UploadStatus.NO_TRACKS_FOUND
                || event.getStatus() == UploadStatus.TRACKS_UPLOADED) {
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

    public void onTrackDeletedFromDeviceEvent() {
        // Device deletions trigger a reload only when not in offline mode.
        if (!eMusic.isOfflineMode()) {
            loadData(1);
        }
    }

    public void onAlbumDeletedFromDeviceEvent() {
        // Handled the same way as a track deletion: page 1 reloads unless offline mode is on.
        if (!eMusic.isOfflineMode()) {
            loadData(1);
        }
    }
}
