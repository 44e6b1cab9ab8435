/*
 * Shows a two-column grid of one artist's releases, fetched from the Algolia controller sorted by
 * popularity, 48 at a time. An endless-scroll listener requests each further page.
 * afterViewsInjection sets up the window, action bar and adapter, then asks for page 1. Each
 * successful response goes to updateUi, which replaces the list for page 1, appends for later
 * pages, and retitles the bar with the total count. Both loadData and updateUi return early when
 * isBeyingDiscarded reports true.
 */
package com.elrelor.android.view.activity;

import android.os.Build;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.R;
import com.elrelor.android.controller.AlgoliaController;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.enumeration.SortField;
import com.elrelor.android.controller.model.Pagination;
import com.elrelor.android.controller.request.GetReleaseListRequest;
import com.elrelor.android.controller.response.GetReleaseListResponse;
import com.elrelor.android.persistence.model.Artist;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.view.adapter.AlbumCardAdapter;
import com.elrelor.android.view.utils.EndlessRecyclerOnScrollListener;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

public class AlbumsByArtistActivity extends BaseActivityWithMiniPlayer {

    RecyclerView list;
    Artist artist;
    String albumsTitle;
    /**
     * Passed into the release request as its collaborations-only flag.
     */
    boolean showCollaborationsOnly;
    String albumsStr;
    AlgoliaController algoliaController;
    AlbumCardAdapter albumCardAdapter;

    @Override
    void afterViewsInjection() {
        super.afterViewsInjection();

        albumCardAdapter.setFragmentManager(getSupportFragmentManager());
        // setStatusBarColor exists only from API 21, so the status bar styling is skipped on older
        // devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.soft_black));
        }
        getSupportActionBar().setTitle(albumsTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        // The listener is given both the layout manager and the adapter, and passes the page
        // number it computes straight to loadData.
        EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener(layoutManager, albumCardAdapter) {
            @Override
            public void onLoadMore(int currentPage) {
                loadData(currentPage);
            }
        };

        albumCardAdapter.setLocalyticsReferral("Artist Albums");
        albumCardAdapter.setSubtitle(false);
        list.addOnScrollListener(scrollListener);
        list.setLayoutManager(layoutManager);
        list.setAdapter(albumCardAdapter);
        // Page 1 is requested right after wiring. Later pages arrive only through scrolling.
        loadData(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        bugFenderHelper.logViewEvent("Browse / Sell All Albums by Artist");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels background tasks registered under this id, interrupting any that are running,
        // once the activity is destroyed.
        BackgroundExecutor.cancelAll("artist_load_release_list", true);
    }

    void loadData(int pageNumber) {
        if (isBeyingDiscarded()) {
            return;
        }
        Pagination pagination = new Pagination();
        pagination.setPageNumber(pageNumber);
        pagination.setCountTotalResults(true);
        // 48 items per page; in the two-column grid that is 24 rows.
        pagination.setPageSize(48);
        pagination.setSortField(SortField.POPULARITY);
        GetReleaseListRequest getReleaseListRequest = new GetReleaseListRequest();
        getReleaseListRequest.setPagination(pagination);
        getReleaseListRequest.setArtistId(artist.getCode());
        getReleaseListRequest.setShowCollaborationsOnly(showCollaborationsOnly);
        // A null response or a non-SUCCESS status leaves the grid and title unchanged, and no
        // error is shown here.
        GetReleaseListResponse response = (GetReleaseListResponse) algoliaController.getReleaseList(getReleaseListRequest);
        if (response != null) {
            if (response.getResponseStatus() == ResponseStatus.SUCCESS) {
                updateUi(pageNumber, response.getReleaseList(), response.getTotalCount().intValue());
            }
        }
    }

    void updateUi(int pageNumber, List<Release> releaseList, int totalResults) {
        if (isBeyingDiscarded()) {
            return;
        }
        if (getSupportActionBar() != null) {
            // albumsStr is a format pattern that receives the total as text. With totalResults of
            // 120, the title shows 120 in place of the pattern's %s. This replaces the albumsTitle
            // set in afterViewsInjection.
            getSupportActionBar().setTitle(String.format(albumsStr, String.valueOf(totalResults)));
        }
        // Taken before the list changes. With 48 cards already shown and a page of 48 arriving,
        // the insert is reported for positions 48 to 95.
        int previousPosition = 0;
        if (albumCardAdapter.getReleaseList() != null) {
            previousPosition = albumCardAdapter.getReleaseList().size();
        }
        albumCardAdapter.setDummy(false);
        // Page 1 replaces the list and redraws everything. Later pages are appended to the
        // adapter's own list, which must already be non-null because addAll is called on it.
        if (pageNumber == 1) {
            albumCardAdapter.setReleaseList(releaseList);
            albumCardAdapter.notifyDataSetChanged();
        } else {
            int releasesAdded = releaseList.size();
            List<Release> updatedReleaseList = albumCardAdapter.getReleaseList();
            updatedReleaseList.addAll(releaseList);
            albumCardAdapter.setReleaseList(updatedReleaseList);
            albumCardAdapter.notifyItemRangeInserted(previousPosition, releasesAdded);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up arrow simply finishes this activity.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
