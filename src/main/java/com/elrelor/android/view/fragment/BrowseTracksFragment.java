/*
 * Shows a list of tracks fetched through algoliaController, with a horizontal strip of active tag
 * filters and a button that opens a full listing. Once the views are bound, afterViewsInjection
 * sets up both lists and calls loadData. loadData builds a first-page request from catalogFilter
 * and sortField off the main thread and passes a successful result to updateUi on the UI thread. A
 * filter returned to onActivityResult replaces those two fields, refreshes the filter strip and
 * reloads, and onSeeAll passes the same two fields on.
 */
package com.elrelor.android.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.controller.AlgoliaController;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.enumeration.SortField;
import com.elrelor.android.controller.model.CatalogFilter;
import com.elrelor.android.controller.model.Filter;
import com.elrelor.android.controller.model.Pagination;
import com.elrelor.android.controller.request.GetTrackListRequest;
import com.elrelor.android.controller.response.GetTrackListResponse;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.view.activity.BrowseSeeAllActivity;
import com.elrelor.android.view.activity.BrowseSeeAllActivity_;
import com.elrelor.android.view.adapter.TagFilterAdapter;
import com.elrelor.android.view.adapter.TrackAdapter;
import com.elrelor.android.view.adapter.decoration.DividerItemDecoration;

import java.io.Serializable;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.api.BackgroundExecutor;

@EFragment(resName = "fragment_browse_tracks")
public class BrowseTracksFragment extends BaseFragment {

    @Bean
    AlgoliaController algoliaController;

    @Bean
    TrackAdapter trackAdapter;

    @Bean
    TagFilterAdapter tagFilterAdapter;

    @ViewById(resName = "tracks")
    RecyclerView list;

    @ViewById(resName = "filters")
    RecyclerView filters;

    @ViewById(resName = "see_all_tracks")
    AppCompatButton seeAll;

    @StringRes(resName = "loading_tracks")
    String loadingTracks;

    @StringRes(resName = "item_successfully_added_to_your_library")
    String itemSuccessfullyAddedToYourLibrary;

    @StringRes(resName = "unexpected_error_try_again")
    String unexpectedErrorTryAgain;

    @StringRes(resName = "unexpected_error_try_again_with_code")
    String unexpectedErrorTryAgainWithCode;

    @StringRes(resName = "dismiss")
    String dismiss;

    /**
     * Null until a filter arrives in onActivityResult, so the first load sends a null filter set.
     */
    private CatalogFilter catalogFilter;
    /**
     * If this is null, loadData falls back to popularity this month, while onSeeAll passes it on
     * unchanged.
     */
    private SortField sortField = SortField.POPULARITY_THIS_MONTH;

    @Override
    @AfterViews
    public void afterViewsInjection() {
        // Dummy mode stays on until updateUi receives the first real list.
        this.trackAdapter.setDummy(true);
        this.trackAdapter.setShowPromoBanner(eMusic.isBoosterPromotionEnabled());
        this.trackAdapter.setShowNumber(false);
        this.trackAdapter.setShowLength(true);
        this.trackAdapter.setShowMore(true);
        this.trackAdapter.setShowRedPlayingIcon(false);
        this.trackAdapter.setShowWhitePlayingIcon(true);
        this.trackAdapter.setFragmentManager(getFragmentManager());
        this.trackAdapter.setLoadTrackStatus(true);
        this.filters.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        this.filters.setAdapter(this.tagFilterAdapter);
        this.filters.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity());
        this.list.addItemDecoration(new DividerItemDecoration(this.getActivity(), 1));
        this.list.setLayoutManager(layoutManager);
        this.list.setAdapter(this.trackAdapter);
        this.list.setNestedScrollingEnabled(false);
        // Starts the first load with whatever filter is set, which is null on a fresh fragment.
        this.loadData(catalogFilter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a load still queued or running under the same id as loadData's background task,
        // interrupting it if it has already started.
        BackgroundExecutor.cancelAll("browse_load_track_list", true);
    }

    void onSeeAll() {
        // Opens the full track listing with the current filter and sort order, so it continues the
        // same query this list shows.
        BrowseSeeAllActivity_.intent(this).typeOfBrowse(BrowseSeeAllActivity.TypeOfBrowse.TRACK).catalogFilter(catalogFilter).sortField(sortField).start();
    }

    /**
     * Runs off the main thread, and the id ties it to the cancel in onDestroy. Progress is shown
     * first and dismissed at the end. A null or unsuccessful response leaves the list as it was.
     */
    @Background(id = "browse_load_track_list")
    void loadData(CatalogFilter catalogFilter) {
        if (!this.isFragmentBeyingDiscarded()) {
            this.showProgress(this.loadingTracks);
            Pagination pagination = new Pagination();
            pagination.setPageNumber(1);
            // 48 is also the threshold updateUi uses for the see-all button: a full first page
            // means more tracks may exist.
            pagination.setPageSize(48);
            pagination.setSortField(this.sortField == null ? SortField.POPULARITY_THIS_MONTH : this.sortField);
            GetTrackListRequest request = new GetTrackListRequest();
            request.setPagination(pagination);
            request.setFilters(catalogFilter);
            // A blocking call, which is acceptable here only because this method runs on a
            // background thread.
            GetTrackListResponse response = (GetTrackListResponse) this.algoliaController.getTrackList(request);
            if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
                this.updateUi(response.getTrackList());
            }
            this.dismissProgress();
        }
    }

    @UiThread
    void updateUi(List<Track> trackList) {
        if (!this.isFragmentBeyingDiscarded()) {
            // Fewer than 48 means the first page held every match, so there is nothing more to
            // see. For example, 30 tracks hide the button and exactly 48 show it.
            if (trackList.size() < 48) {
                this.seeAll.setVisibility(View.GONE);
            } else {
                this.seeAll.setVisibility(View.VISIBLE);
            }
            // Turning off dummy mode before the list is set lets the adapter draw real rows from
            // now on.
            this.trackAdapter.setDummy(false);
            this.trackAdapter.setTrackList(trackList);
            this.trackAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 with RESULT_OK is handled, and any other result is ignored.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            Serializable filter = data.getSerializableExtra("filter");
            // The extra may be a full Filter, whose filters and sort field are unpacked, or a bare
            // CatalogFilter that carries its own sort field. Any other value keeps the old query
            // but still shows the strip and reloads.
            if (filter instanceof Filter) {
                this.catalogFilter = ((Filter) filter).getFilters();
                this.sortField = ((Filter) filter).getSortField();
                this.tagFilterAdapter.setFilter((Filter) filter);
            } else if (filter instanceof CatalogFilter) {
                this.catalogFilter = (CatalogFilter) filter;
                this.sortField = this.catalogFilter.getSortField();
                this.tagFilterAdapter.setCatalogFilter(this.catalogFilter);
            }
            // The filter strip is made visible as soon as any OK result arrives.
            this.filters.setVisibility(View.VISIBLE);
            this.tagFilterAdapter.notifyDataSetChanged();
            this.loadData(catalogFilter);
        }
    }
}
