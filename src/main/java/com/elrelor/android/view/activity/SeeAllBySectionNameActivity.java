/*
 * Shows the releases of one named catalog section as a two-column grid of album cards, 48 per
 * page. The screen closes if the section name is missing or empty. Pages load on a background
 * thread, and section items without a release are dropped. On the UI thread, page 1 replaces the
 * adapter's list and later pages are added to it. Each successful load also sets the title to the
 * section name.
 */
package com.elrelor.android.view.activity;

import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.R;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.model.Pagination;
import com.elrelor.android.controller.model.SectionItem;
import com.elrelor.android.controller.request.GetSectionItemListBySectionNameRequest;
import com.elrelor.android.controller.response.GetSectionItemListResponse;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.view.adapter.AlbumCardAdapter;
import com.elrelor.android.view.utils.EndlessRecyclerOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;

@EActivity(R.layout.activity_browse_see_all)
public class SeeAllBySectionNameActivity extends BaseActivityWithMiniPlayer {

    private static final String BACKGROUND_TASK_ID = "seel_all_load_data";

    private static final int PAGE_SIZE = 48;

    @Bean
    AlbumCardAdapter albumCardAdapter;

    @ViewById
    RecyclerView list;
    @ViewById
    ProgressBar loading;

    @Extra
    String sectionName;

    @Override
    void afterViewsInjection() {
        super.afterViewsInjection();

        if (sectionName == null || sectionName.isEmpty()) {
            finish();
            return;
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        albumCardAdapter.setShowPromoBanner(eMusic.isBoosterPromotionEnabled());
        albumCardAdapter.setLocalyticsReferral("Discover");
        albumCardAdapter.setFragmentManager(getSupportFragmentManager());
        albumCardAdapter.setSubtitle(true);

        // Two cards per row. The endless-scroll listener works with this grid manager.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(layoutManager, albumCardAdapter) {
            @Override
            public void onLoadMore(int currentPage) {
                loadData(currentPage);
            }
        };
        list.addOnScrollListener(endlessRecyclerOnScrollListener);
        list.setLayoutManager(layoutManager);
        list.setAdapter(albumCardAdapter);

        loadData(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BackgroundExecutor.cancelAll(BACKGROUND_TASK_ID, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Background(id = BACKGROUND_TASK_ID)
    void loadData(int pageNumber) {
        if (isBeyingDiscarded()) {
            return;
        }
        changeLoadingIndicatorVisibility(View.VISIBLE);

        Pagination pagination = new Pagination();
        pagination.setPageNumber(pageNumber);
        pagination.setPageSize(PAGE_SIZE);

        GetSectionItemListBySectionNameRequest request = new GetSectionItemListBySectionNameRequest();
        request.setSectionName(sectionName);
        request.setPagination(pagination);

        GetSectionItemListResponse response = catalogController.getSectionItemListBySectionName(request);
        // A null item list is handled like a failure: nothing is updated, but the spinner is still
        // hidden.
        if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS && response.getSectionItemList() != null) {
            List<Release> releaseList = new ArrayList<>();
            // Items without a release are skipped, so a page can hold fewer than 48 releases.
            for (SectionItem sectionItem : response.getSectionItemList()) {
                if (sectionItem.getRelease() != null) {
                    releaseList.add(sectionItem.getRelease());
                }
            }
            updateUi(pageNumber, releaseList, sectionName);
        }
        changeLoadingIndicatorVisibility(View.GONE);
    }

    @UiThread
    public void changeLoadingIndicatorVisibility(int visibility) {
        if (!isBeyingDiscarded() && loading != null) {
            loading.setVisibility(visibility);
        }
    }

    @UiThread
    void updateUi(int pageNumber, List<Release> releaseList, String title) {
        if (isBeyingDiscarded()) {
            return;
        }
        getSupportActionBar().setTitle(title);

        albumCardAdapter.setDummy(false);
        // A null adapter list is also treated as a fresh start, which avoids calling size on null
        // below.
        if (pageNumber == 1 || albumCardAdapter.getReleaseList() == null) {
            albumCardAdapter.setReleaseList(releaseList);
            albumCardAdapter.notifyDataSetChanged();
        } else {
            // Later pages are added in place to the adapter's existing list, and only the new
            // range is announced. Example: 48 shown and 40 fetched gives
            // notifyItemRangeInserted(48, 40).
            List<Release> data = albumCardAdapter.getReleaseList();
            int previousSize = data.size();
            data.addAll(releaseList);
            albumCardAdapter.setReleaseList(data);
            albumCardAdapter.notifyItemRangeInserted(previousSize, releaseList.size());
        }
    }
}
