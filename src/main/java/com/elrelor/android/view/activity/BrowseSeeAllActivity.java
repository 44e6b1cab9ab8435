/*
 * Paged list of artists, tracks or releases from the catalog, chosen by the typeOfBrowse extra and
 * sorted and filtered by the other extras. afterViewsInjection configures one adapter and layout,
 * attaches an endless-scroll listener and asks for page 1. Each page request runs loadData on a
 * background thread, which calls AlgoliaController and passes the result to updateUi on the main
 * thread. updateUi replaces the adapter's list on page 1 and appends to it on later pages. All
 * background loads share one task id, so onDestroy can cancel them.
 */
package com.elrelor.android.view.activity;

import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.R;
import com.elrelor.android.controller.AlgoliaController;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.enumeration.SortField;
import com.elrelor.android.controller.model.CatalogFilter;
import com.elrelor.android.controller.model.Pagination;
import com.elrelor.android.controller.request.GetArtistListRequest;
import com.elrelor.android.controller.request.GetReleaseListRequest;
import com.elrelor.android.controller.request.GetTrackListRequest;
import com.elrelor.android.controller.response.GetArtistListResponse;
import com.elrelor.android.controller.response.GetReleaseListResponse;
import com.elrelor.android.controller.response.GetTrackListResponse;
import com.elrelor.android.persistence.model.Artist;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.view.adapter.AlbumCardAdapter;
import com.elrelor.android.view.adapter.ArtistAdapter;
import com.elrelor.android.view.adapter.TrackAdapter;
import com.elrelor.android.view.adapter.decoration.DividerItemDecoration;
import com.elrelor.android.view.utils.EndlessRecyclerOnScrollListener;

import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.api.BackgroundExecutor;

@EActivity(R.layout.activity_browse_see_all)
public class BrowseSeeAllActivity extends BaseActivityWithMiniPlayer {

    /**
     * Task id shared by every loadData call, so onDestroy can cancel all of them at once.
     */
    private static final String BACKGROUND_TASK_ID = "browse_load_data";

    /**
     * Items requested per page; page 2 starts after the first 48.
     */
    private static final int PAGE_SIZE = 48;

    /**
     * Also selects the adapter; RELEASE has no case of its own and uses the default branch in both
     * switches.
     */
    public enum TypeOfBrowse {
        ARTIST, RELEASE, TRACK
    }

    @StringRes(R.string.albums)
    String albumsStr;
    @StringRes(R.string.tracks)
    String tracksStr;
    @StringRes(R.string.artists)
    String artistsStr;

    @Bean
    AlgoliaController algoliaController;
    @Bean
    AlbumCardAdapter albumCardAdapter;
    @Bean
    ArtistAdapter artistAdapter;
    @Bean
    TrackAdapter trackAdapter;

    @ViewById
    RecyclerView list;
    @ViewById
    ProgressBar loading;

    /**
     * Required: without it the activity finishes straight away.
     */
    @Extra
    TypeOfBrowse typeOfBrowse;
    /**
     * Optional; loadData falls back to POPULARITY_THIS_MONTH when it is null.
     */
    @Extra
    SortField sortField;
    /**
     * Passed as it is to every request, null included.
     */
    @Extra
    CatalogFilter catalogFilter;

    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;

    @Override
    void afterViewsInjection() {
        super.afterViewsInjection();

        // Without a type nothing can be loaded, so the screen closes before any setup.
        if (typeOfBrowse == null) {
            finish();
            return;
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        LinearLayoutManager layoutManager;
        RecyclerView.Adapter adapter;
        switch (typeOfBrowse) {
            case ARTIST:
                getSupportActionBar().setTitle(artistsStr);
                artistAdapter.setShowPromoBanner(eMusic.isBoosterPromotionEnabled());
                artistAdapter.setFragmentManager(getSupportFragmentManager());
                // Dummy mode stays on until updateUi receives the first page and sets it back to
                // false.
                artistAdapter.setDummy(true);
                layoutManager = new LinearLayoutManager(this);
                list.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
                adapter = artistAdapter;
                break;
            case TRACK:
                getSupportActionBar().setTitle(tracksStr);
                trackAdapter.setDummy(true);
                trackAdapter.setShowPromoBanner(eMusic.isBoosterPromotionEnabled());
                trackAdapter.setShowNumber(false);
                trackAdapter.setShowLength(true);
                trackAdapter.setShowMore(true);
                trackAdapter.setShowRedPlayingIcon(false);
                trackAdapter.setShowWhitePlayingIcon(true);
                trackAdapter.setFragmentManager(getSupportFragmentManager());
                trackAdapter.setLoadTrackStatus(true);
                layoutManager = new LinearLayoutManager(this);
                list.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
                adapter = trackAdapter;
                break;
            default:
                getSupportActionBar().setTitle(albumsStr);
                albumCardAdapter.setShowPromoBanner(eMusic.isBoosterPromotionEnabled());
                albumCardAdapter.setLocalyticsReferral("Browse");
                albumCardAdapter.setFragmentManager(getSupportFragmentManager());
                albumCardAdapter.setSubtitle(true);
                // Two-column grid for album cards; the other types use a vertical list with
                // dividers.
                layoutManager = new GridLayoutManager(this, 2);
                adapter = albumCardAdapter;
                break;
        }

        // Each page the scroll listener requests goes straight to loadData.
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(layoutManager, adapter) {
            @Override
            public void onLoadMore(int currentPage) {
                loadData(currentPage);
            }
        };
        // The listener is added before the layout manager and adapter are set on the list; it was
        // built with the same layoutManager and adapter it reads from.
        list.addOnScrollListener(endlessRecyclerOnScrollListener);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);

        // The first page is requested here once the list has its layout manager and adapter; later
        // pages come through the scroll listener.
        loadData(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true interrupts loads that are already running, and updateUi still checks
        // isBeyingDiscarded for any result that arrives late.
        BackgroundExecutor.cancelAll(BACKGROUND_TASK_ID, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            // The action-bar up arrow closes this screen rather than navigating to a parent
            // activity.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Background(id = BACKGROUND_TASK_ID)
    void loadData(int pageNumber) {
        // Checked again here because a queued load may start after the activity has begun
        // finishing.
        if (isBeyingDiscarded()) {
            return;
        }
        changeLoadingIndicatorVisibility(View.VISIBLE);

        Pagination pagination = new Pagination();
        pagination.setPageNumber(pageNumber);
        pagination.setPageSize(PAGE_SIZE);
        // Each call builds a fresh Pagination; only the page number differs between calls.
        pagination.setSortField(sortField != null ? sortField : SortField.POPULARITY_THIS_MONTH);

        switch (typeOfBrowse) {
            case ARTIST: {
                GetArtistListRequest request = new GetArtistListRequest();
                request.setPagination(pagination);
                request.setFilters(catalogFilter);
                GetArtistListResponse response = (GetArtistListResponse) algoliaController.getArtistList(request);
                // A null or failed response leaves the list unchanged; the indicator is still
                // hidden below.
                if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
                    updateUi(pageNumber, null, response.getArtistList(), null);
                }
                break;
            }
            case TRACK: {
                GetTrackListRequest request = new GetTrackListRequest();
                request.setPagination(pagination);
                request.setFilters(catalogFilter);
                GetTrackListResponse response = (GetTrackListResponse) algoliaController.getTrackList(request);
                if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
                    updateUi(pageNumber, null, null, response.getTrackList());
                }
                break;
            }
            default: {
                GetReleaseListRequest request = new GetReleaseListRequest();
                request.setPagination(pagination);
                request.setFilters(catalogFilter);
                GetReleaseListResponse response = (GetReleaseListResponse) algoliaController.getReleaseList(request);
                if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
                    updateUi(pageNumber, response.getReleaseList(), null, null);
                }
                break;
            }
        }
        // Reached on every path through the switch, so the indicator does not stay visible after a
        // load that returns normally.
        changeLoadingIndicatorVisibility(View.GONE);
    }

    @UiThread
    public void changeLoadingIndicatorVisibility(int visibility) {
        if (!isBeyingDiscarded() && loading != null) {
            loading.setVisibility(visibility);
        }
    }

    /**
     * Exactly one of the three lists is non-null in each call from loadData, and the else-if chain
     * picks that one.
     */
    @UiThread
    void updateUi(int pageNumber, List<Release> releaseList, List<Artist> artistList, List<Track> trackList) {
        if (isBeyingDiscarded()) {
            return;
        }
        if (releaseList != null) {
            albumCardAdapter.setDummy(false);
            // Page 1, or an adapter with no list yet, replaces the data and redraws everything; a
            // later page appends and notifies only the new range, so 48 existing releases plus a
            // second page of 48 give notifyItemRangeInserted(48, 48).
            if (pageNumber == 1 || albumCardAdapter.getReleaseList() == null) {
                albumCardAdapter.setReleaseList(releaseList);
                albumCardAdapter.notifyDataSetChanged();
            } else {
                List<Release> data = albumCardAdapter.getReleaseList();
                int previousSize = data.size();
                // Appends to the list object the adapter returned, then sets it back.
                data.addAll(releaseList);
                albumCardAdapter.setReleaseList(data);
                albumCardAdapter.notifyItemRangeInserted(previousSize, releaseList.size());
            }
        } else if (artistList != null) {
            artistAdapter.setDummy(false);
            // Same replace-or-append rule as for releases.
            if (pageNumber == 1 || artistAdapter.getArtistList() == null) {
                artistAdapter.setArtistList(artistList);
                artistAdapter.notifyDataSetChanged();
            } else {
                List<Artist> data = artistAdapter.getArtistList();
                int previousSize = data.size();
                data.addAll(artistList);
                artistAdapter.setArtistList(data);
                artistAdapter.notifyItemRangeInserted(previousSize, artistList.size());
            }
        } else if (trackList != null) {
            trackAdapter.setDummy(false);
            // Same rule again for tracks.
            if (pageNumber == 1 || trackAdapter.getTrackList() == null) {
                trackAdapter.setTrackList(trackList);
                trackAdapter.notifyDataSetChanged();
            } else {
                List<Track> data = trackAdapter.getTrackList();
                int previousSize = data.size();
                data.addAll(trackList);
                trackAdapter.setTrackList(data);
                trackAdapter.notifyItemRangeInserted(previousSize, trackList.size());
            }
        }
    }
}
