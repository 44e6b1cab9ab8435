/*
 * Searches the user's own library and shows the matching releases, artists and tracks in one list;
 * tapping a result opens the matching album or artist detail screen. loadData picks the source: in
 * offline or downloaded-only mode it queries the local library DAO, and otherwise it sends one
 * request with three paginated sections to the search controller. Both paths end in updateUi,
 * which fills the adapter's three lists and then rebuilds its view types. performSearch cancels
 * tasks tagged "load_data_from_library" before loading, and song-player state changes refresh the
 * playing-track marker while the fragment is started.
 */
package com.elrelor.android.view.fragment;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.controller.AlgoliaController;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.enumeration.SortField;
import com.elrelor.android.controller.model.Pagination;
import com.elrelor.android.controller.request.SearchMyMusicRequest;
import com.elrelor.android.controller.response.SearchMyMusicResponse;
import com.elrelor.android.persistence.LibraryDAO;
import com.elrelor.android.persistence.model.UserArtist;
import com.elrelor.android.persistence.model.UserRelease;
import com.elrelor.android.persistence.model.UserTrack;
import com.elrelor.android.player.SongPlayer;
import com.elrelor.android.view.activity.MyLibraryAlbumDetailActivity_;
import com.elrelor.android.view.activity.MyLibraryArtistDetailActivity_;
import com.elrelor.android.view.adapter.SearchResultsAdapter;
import com.elrelor.android.view.adapter.listener.OnItemClickListener;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

public class SearchResultsMyMusicFragment extends BaseFragment
        implements SongPlayer.SongPlayerStateListener {

    SearchResultsAdapter searchResultsAdapter;

    LibraryDAO libraryDAO;

    AlgoliaController algoliaController;

    ProgressBar loadingMyMusicSearch;

    RecyclerView list;

    @Override
    public void afterViewsInjection() {
        searchResultsAdapter.setFragmentManager(getChildFragmentManager());
        searchResultsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(Object... items) {
                // Only the first element decides the action. A null or empty array does nothing,
                // and an item of any other type is ignored.
                if (items != null && items.length > 0) {
                    if (items[0] instanceof UserTrack) {
                        UserTrack userTrack = (UserTrack) items[0];
                        // A track opens the detail screen of its release, found by release code,
                        // so a track with no release opens nothing.
                        if (userTrack.getTrack() != null && userTrack.getTrack().getRelease() !=
                                null) {
                            MyLibraryAlbumDetailActivity_.intent(getActivity()).releaseId
                                (userTrack.getTrack().getRelease().getCode()).start();
                        }
                    } else if (items[0] instanceof UserArtist) {
                        UserArtist userArtist = (UserArtist) items[0];
                        if (userArtist.getArtist() != null) {
                            MyLibraryArtistDetailActivity_.intent(getActivity()).artistId
                                    (userArtist.getArtist().getCode()).start();
                        }
                    } else if (items[0] instanceof UserRelease) {
                        UserRelease userRelease = (UserRelease) items[0];
                        if (userRelease.getRelease() != null) {
                            MyLibraryAlbumDetailActivity_.intent(getActivity()).releaseId
                                    (userRelease.getRelease().getCode()).start();
                        }
                    }
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layoutManager);
        list.setAdapter(searchResultsAdapter);
        showKeyboard(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        // With no player, no listener is registered and the playing marker is not refreshed on
        // start.
        SongPlayer songPlayer = mediaManager.getSongPlayer();
        if (songPlayer != null) {
            songPlayer.registerStateListener(this);
            // The marker is refreshed here because state changes made while the fragment was
            // stopped were not reported.
            searchResultsAdapter.updatePlayingTrack();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        SongPlayer songPlayer = mediaManager.getSongPlayer();
        if (songPlayer != null) {
            songPlayer.unregisterStateListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This tag matches the one cancelled in performSearch and cancelCurrentSearches, and true
        // allows a running task to be interrupted.
        BackgroundExecutor.cancelAll("load_data_from_library", true);
    }

    @Override
    public void updatePlaybackState(SongPlayer.State state) {
        searchResultsAdapter.updatePlayingTrack();
    }

    public void performSearch(String searchQuery, int searchResultsBatch) {
        // Tagged tasks still pending or running for an earlier query are cancelled, with
        // interruption, before the new load starts.
        BackgroundExecutor.cancelAll("load_data_from_library", true);
        loadData(searchQuery, searchResultsBatch);
    }

    public void cancelCurrentSearches() {
        BackgroundExecutor.cancelAll("load_data_from_library", true);
    }

    public void loadData(String searchQuery, int searchResultsBatch) {
        if ((isFragmentBeyingDiscarded() == false)) {
            // When downloaded-only is set, the DAO queries return only downloaded items. Offline
            // mode without it searches the whole local library. All three limited flags are false
            // on this path.
            if (eMusic.isOfflineMode() || eMusic.isDownloadedOnly()) {
                String textToSearchFor = searchQuery;
                boolean onlyDownloaded = eMusic.isDownloadedOnly();
                List<UserRelease> userReleaseFiltered = libraryDAO.getUserReleaseListForQuery
                        (textToSearchFor, onlyDownloaded);
                List<UserArtist> userArtistFiltered = libraryDAO.getUserArtistListForQuery
                        (textToSearchFor, onlyDownloaded);
                List<UserTrack> userTrackFiltered = libraryDAO.getUserTrackListForQuery
                        (textToSearchFor, onlyDownloaded);
                updateUi(textToSearchFor, userReleaseFiltered, userArtistFiltered,
                        userTrackFiltered, false, false, false);
            } else {
                // The loading indicator appears only when the batch value is 1. Any other value
                // keeps the current list visible during the request.
                if (searchResultsBatch == 1) {
                    changeLoadingIndicatorVisibility(View.VISIBLE);
                }
                // All three sections ask for the first page in relevance order with batch-sized
                // pages, and count totals so the limited flags below can be worked out.
                Pagination releasePage = new Pagination();
                releasePage.setSortField(SortField.RELEVANCE);
                releasePage.setPageNumber(1);
                releasePage.setPageSize(searchResultsBatch);
                releasePage.setCountTotalResults(true);

                Pagination artistPage = new Pagination();
                artistPage.setSortField(SortField.RELEVANCE);
                artistPage.setPageNumber(1);
                artistPage.setPageSize(searchResultsBatch);
                artistPage.setCountTotalResults(true);

                Pagination trackPage = new Pagination();
                trackPage.setSortField(SortField.RELEVANCE);
                trackPage.setPageNumber(1);
                trackPage.setPageSize(searchResultsBatch);
                trackPage.setCountTotalResults(true);

                SearchMyMusicRequest searchMyMusicRequest = new SearchMyMusicRequest
                        (searchQuery, releasePage, artistPage, trackPage);
                SearchMyMusicResponse searchMyMusicResponse = (SearchMyMusicResponse) algoliaController.searchMyMusic
                        (searchMyMusicRequest);
                // A null or failed response leaves the adapter unchanged.
                if (searchMyMusicResponse != null && searchMyMusicResponse.getResponseStatus()
                        == ResponseStatus.SUCCESS) {
                    // Each limited flag is true when the section's total is greater than the
                    // batch. With a batch of 3, 10 artists gives true, while exactly 3 artists
                    // gives false.
                    updateUi(searchQuery, searchMyMusicResponse.getUserReleaseList(),
                            searchMyMusicResponse.getUserArtistList(), searchMyMusicResponse
                                    .getUserTrackList(), searchMyMusicResponse.getUserReleaseCount
                                    () > searchResultsBatch, searchMyMusicResponse
                                    .getUserArtistCount() > searchResultsBatch, searchMyMusicResponse
                                    .getUserTrackCount() > searchResultsBatch);
                }
            }
        }
    }

    public void clear() {
        // Each list is emptied with no query and no limit, and then the view types are rebuilt so
        // the list shows no rows.
        searchResultsAdapter.setUserTrackList(null, null, false);
        searchResultsAdapter.setUserArtistList(null, null, false);
        searchResultsAdapter.setUserReleaseList(null, null, false);
        searchResultsAdapter.setupViewTypes();
    }

    public void updateUi(String query, List<UserRelease> userReleaseList,
                         List<UserArtist> userArtistList, List<UserTrack> userTrackList,
                         boolean userReleaseListLimited, boolean userArtistListLimited,
                         boolean userTrackListLimited) {
        if (isFragmentBeyingDiscarded() == false) {
            // The indicator is hidden, which also makes the list visible again through
            // changeLoadingIndicatorVisibility.
            changeLoadingIndicatorVisibility(View.GONE);
            searchResultsAdapter.setUserReleaseList(userReleaseList, query,
                    userReleaseListLimited);
            searchResultsAdapter.setUserArtistList(userArtistList, query, userArtistListLimited);
            searchResultsAdapter.setUserTrackList(userTrackList, query, userTrackListLimited);
            // View types are rebuilt only after all three lists are set, so the rows come from
            // complete data.
            searchResultsAdapter.setupViewTypes();
        }
    }

    public void changeLoadingIndicatorVisibility(int visibility) {
        // Both views must be bound, so a call made before they exist does nothing.
        if (loadingMyMusicSearch != null && list != null) {
            loadingMyMusicSearch.setVisibility(visibility);
            // The list always takes the opposite state: a VISIBLE indicator hides it, and GONE or
            // INVISIBLE shows it.
            list.setVisibility(visibility == View.VISIBLE ? View.GONE : View
                    .VISIBLE);
        }
    }
}
