/*
 * Searches the store catalog and shows the results in one RecyclerView. performSearch cancels any
 * running searches by task id, then starts two background searches: a full search over releases,
 * tracks, artists and labels, and a five-item similar-artists search. Each search hands its lists
 * to a @UiThread method that hides the loading indicator and feeds the shared
 * SearchResultsAdapter, which then rebuilds its view types. Tapping an item opens the matching
 * detail screen, and in offline mode a no-connection view replaces the list. Between onStart and
 * onStop the fragment listens to the song player so the adapter can mark the playing track.
 */
package com.elrelor.android.view.fragment;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.R;
import com.elrelor.android.controller.AlgoliaController;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.enumeration.SortField;
import com.elrelor.android.controller.model.Pagination;
import com.elrelor.android.controller.request.SearchCatalogRequest;
import com.elrelor.android.controller.response.SearchCatalogResponse;
import com.elrelor.android.persistence.model.Artist;
import com.elrelor.android.persistence.model.Label;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.player.SongPlayer;
import com.elrelor.android.util.GoogleAnalyticsReporter;
import com.elrelor.android.view.activity.AlbumDetailActivity_;
import com.elrelor.android.view.activity.ArtistDetailActivity_;
import com.elrelor.android.view.activity.LabelDetailActivity_;
import com.elrelor.android.view.adapter.SearchResultsAdapter;
import com.elrelor.android.view.adapter.listener.OnItemClickListener;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;

@EFragment(R.layout.fragment_search_results_store)
public class SearchResultsStoreFragment
    extends BaseFragment
    implements SongPlayer.SongPlayerStateListener {

  @Bean
  AlgoliaController algoliaController;
  @Bean
  GoogleAnalyticsReporter googleAnalyticsReporter;
  @Bean
  SearchResultsAdapter searchResultsAdapter;
  @ViewById(R.id.list)
  RecyclerView list;
  @ViewById(R.id.loading_store_search)
  ProgressBar loadingStoreSearch;
  @ViewById(R.id.empty_view_no_connectivity)
  View noConnection;


  @Override
  @AfterViews
  public void afterViewsInjection() {
    searchResultsAdapter.setOnItemClickListener(new OnItemClickListener() {


      @Override
      public void onClick(Object... itemClicked) {
        // Only the first vararg matters. A null or empty call, or an item of any other type, opens
        // nothing.
        if ((itemClicked != null) && (itemClicked.length > 0)) {
          if (itemClicked[0] instanceof Track) {
            Track track = (Track) itemClicked[0];
            // A track opens its release's album screen with the same "Search" referral as a tapped
            // release.
            AlbumDetailActivity_
                .intent(getActivity())
                .release(track.getRelease())
                .localyticsReferral("Search")
                .start();
          }
          else if (itemClicked[0] instanceof Artist) {
            Artist artist = (Artist) itemClicked[0];
            ArtistDetailActivity_
                .intent(getActivity())
                .artistId(artist.getCode())
                .start();
          }
          else if (itemClicked[0] instanceof Release) {
            Release release = (Release) itemClicked[0];
            AlbumDetailActivity_
                .intent(getActivity())
                .release(release)
                .localyticsReferral("Search")
                .start();
          }
          else if (itemClicked[0] instanceof Label) {
            Label label = (Label) itemClicked[0];
            LabelDetailActivity_
                .intent(getActivity())
                .labelId(label.getCode())
                .start();
          }
        }
      }
    });
    // The layout manager is set before the adapter so the list can lay out rows as soon as it has
    // data.
    list.setLayoutManager(new LinearLayoutManager(getActivity()));
    list.setAdapter(searchResultsAdapter);

    // Offline, the loader and the list are hidden behind the no-connection view; online, the
    // keyboard is raised so the user can type a query.
    if (eMusic.isOfflineMode()) {
      noConnection.setVisibility(View.VISIBLE);
      loadingStoreSearch.setVisibility(View.GONE);
      list.setVisibility(View.GONE);
    }
    else {
      noConnection.setVisibility(View.GONE);
      list.setVisibility(View.VISIBLE);
      showKeyboard(getActivity());
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // With no player nothing is registered and the playing-track mark is not refreshed.
    SongPlayer songPlayer = mediaManager.getSongPlayer();
    if (songPlayer != null) {
      songPlayer.registerStateListener(this);
      // Refreshes at once because state changes made while the fragment was stopped were not
      // delivered.
      searchResultsAdapter.updatePlayingTrack();
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    SongPlayer songPlayer = mediaManager.getSongPlayer();
    if (songPlayer != null) {
      // Mirrors the registration in onStart so the player stops calling a stopped fragment.
      songPlayer.unregisterStateListener(this);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Passing true interrupts tasks that are already running, so results do not arrive after the
    // fragment is destroyed.
    BackgroundExecutor.cancelAll("load_data_from_store", true);
    BackgroundExecutor.cancelAll("load_similar_artists", true);
  }

  @Override
  public void updatePlaybackState(SongPlayer.State playbackState) {
    searchResultsAdapter.updatePlayingTrack();
  }

  public void performSearch(final String textToSearchFor, final int pageSize) {
    // Cancelling first keeps results of an older query from overwriting the new one; both task ids
    // are cleared because both searches are started again.
    BackgroundExecutor.cancelAll("load_data_from_store", true);
    BackgroundExecutor.cancelAll("load_similar_artists", true);
    loadData(textToSearchFor, pageSize);
    loadSimilarArtists(textToSearchFor);

  }

  public void cancelCurrentSearches() {
    BackgroundExecutor.cancelAll("load_data_from_store", true);
    BackgroundExecutor.cancelAll("load_similar_artists", true);
  }


  @Background(id = "load_similar_artists")
  public void loadSimilarArtists(String textToSearchFor) {
    Pagination paginationForSimilarArtists = new Pagination();
    paginationForSimilarArtists.setSortField(SortField.POPULARITY);
    paginationForSimilarArtists.setPageNumber(1);
    // Fixed to the first five artists by popularity, independent of the pageSize used by loadData.
    paginationForSimilarArtists.setPageSize(5);
    paginationForSimilarArtists.setCountTotalResults(true);
    // By the argument order used in loadData, only the artists slot receives a pagination;
    // releases, tracks and labels are null.
    SearchCatalogRequest searchSimilarRequest = new SearchCatalogRequest(textToSearchFor, null, null,
        paginationForSimilarArtists, null);
    SearchCatalogResponse searchSimilarResponse = (SearchCatalogResponse) algoliaController.searchSimilar(searchSimilarRequest);
    // On a null or failed response nothing is shown and nothing is reported; on success the
    // analytics value is the query length, for example 4 for "jazz".
    if ((searchSimilarResponse != null) && (searchSimilarResponse.getResponseStatus() == ResponseStatus.SUCCESS)) {
      updateSimilarUi(textToSearchFor, searchSimilarResponse.getArtistList());
      googleAnalyticsReporter.reportClickEvent("Store Search Results", "Store Searches With Similars",
          "Store Searches With Similars", textToSearchFor.length());
    }
  }

  @Background(id = "load_data_from_store")
  public void loadData(String textToSearchFor, final int pageSize) {
    // Skipped once the fragment is being discarded, so no request is made for a screen that is
    // going away.
    if (!isFragmentBeyingDiscarded()) {

      googleAnalyticsReporter.reportClickEvent("Store Search", "Store Searches Performed",
          "Store Searches Performed", textToSearchFor.length());

      // Called from the background thread; @UiThread moves it to the main thread.
      changeLoadingIndicatorVisibility(View.VISIBLE);

      // All four result types share one setup: first page, pageSize items, sorted by popularity,
      // with total counts requested for the see-all flags.
      Pagination paginationForReleases = new Pagination();
      paginationForReleases.setSortField(SortField.POPULARITY);
      paginationForReleases.setPageNumber(1);
      paginationForReleases.setPageSize(pageSize);
      paginationForReleases.setCountTotalResults(true);

      Pagination paginationForTracks = new Pagination();
      paginationForTracks.setSortField(SortField.POPULARITY);
      paginationForTracks.setPageNumber(1);
      paginationForTracks.setPageSize(pageSize);
      paginationForTracks.setCountTotalResults(true);

      Pagination paginationForArtists = new Pagination();
      paginationForArtists.setSortField(SortField.POPULARITY);
      paginationForArtists.setPageNumber(1);
      paginationForArtists.setPageSize(pageSize);
      paginationForArtists.setCountTotalResults(true);

      Pagination paginationForLabels = new Pagination();
      paginationForLabels.setSortField(SortField.POPULARITY);
      paginationForLabels.setPageNumber(1);
      paginationForLabels.setPageSize(pageSize);
      paginationForLabels.setCountTotalResults(true);

      SearchCatalogRequest searchCatalogRequest = new SearchCatalogRequest(textToSearchFor, paginationForReleases, paginationForTracks,
          paginationForArtists, paginationForLabels);
      SearchCatalogResponse searchCatalogResponse = (SearchCatalogResponse) algoliaController.searchCatalog(searchCatalogRequest);
      // Each see-all flag is true only when the total exceeds the page. With pageSize 5, a release
      // count of 12 gives true and exactly 5 gives false. On failure the indicator stays visible
      // until updateSimilarUi hides it.
      if ((searchCatalogResponse != null) && (searchCatalogResponse.getResponseStatus() == ResponseStatus.SUCCESS)) {
        updateUi(textToSearchFor, searchCatalogResponse.getReleaseList(), searchCatalogResponse.getArtistList(),
            searchCatalogResponse.getTrackList(), searchCatalogResponse.getLabelList(), searchCatalogResponse.getReleaseCount() > pageSize,
            searchCatalogResponse.getArtistCount() > pageSize, searchCatalogResponse.getTrackCount() > pageSize,
            searchCatalogResponse.getLabelCount() > pageSize);
      }
    }
  }

  @UiThread
  public void updateSimilarUi(String textToSearchFor, List<Artist> similarArtistList) {
    // Checked again on the main thread, because the fragment may have started going away while the
    // background search ran.
    if (!isFragmentBeyingDiscarded()) {
      changeLoadingIndicatorVisibility(View.GONE);
      // Similar artists never get a see-all entry.
      searchResultsAdapter.setSimilarArtistList(similarArtistList, textToSearchFor, false);
      searchResultsAdapter.setupViewTypes();
    }
  }

  @UiThread
  public void updateUi(String textToSearchFor, List<Release> releaseList, List<Artist> artistList, List<Track> trackList,
                       List<Label> labelList, boolean showSeeAllReleases, boolean showSeeAllArtists, boolean showSeeAllTracks,
                       boolean showSeeAllLabels) {
    if (!isFragmentBeyingDiscarded()) {
      changeLoadingIndicatorVisibility(View.GONE);
      // All four lists are set before one setupViewTypes call, so the adapter rebuilds its view
      // types once per result.
      searchResultsAdapter.setTrackList(trackList, textToSearchFor, showSeeAllTracks);
      searchResultsAdapter.setLabelList(labelList, textToSearchFor, showSeeAllLabels);
      searchResultsAdapter.setArtistList(artistList, textToSearchFor, showSeeAllArtists);
      searchResultsAdapter.setReleaseList(releaseList, textToSearchFor, showSeeAllReleases);
      searchResultsAdapter.setupViewTypes();
    }
  }

  @UiThread
  public void changeLoadingIndicatorVisibility(int visibility) {
    // Does nothing while the views are unbound.
    if ((loadingStoreSearch != null) && (list != null)) {
      loadingStoreSearch.setVisibility(visibility);
      // Indicator and list are mutually exclusive: VISIBLE hides the list, while GONE or INVISIBLE
      // shows it.
      list.setVisibility((visibility == View.VISIBLE) ? View.GONE : View.VISIBLE);
    }
  }

  /**
   * Empties all five adapter sections on the caller's thread. Running searches are not cancelled,
   * so a search still in flight can fill the lists again.
   */
  public void clear() {
    searchResultsAdapter.setTrackList(null, null, false);
    searchResultsAdapter.setArtistList(null, null, false);
    searchResultsAdapter.setReleaseList(null, null, false);
    searchResultsAdapter.setLabelList(null, null, false);
    searchResultsAdapter.setSimilarArtistList(null, null, false);
    searchResultsAdapter.setupViewTypes();
  }

}
