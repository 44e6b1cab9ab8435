/*
 * Shows the first page of a catalog section's items in a vertical list, and lifts the list's
 * bottom edge above the mini player while the playback queue has items. Once views are bound,
 * afterViewsInjection sets the margin, attaches the adapter, layout manager and divider, and then
 * starts the load. loadReleaseChart calls the catalog controller directly, waits for its response
 * and passes a successful item list to updateUi. A section must be set through setSection before
 * the load starts, or no request is made. Queue-size callbacks arrive only between onStart and
 * onStop, and onDestroy cancels loads tagged "load_release_chart".
 */
package com.elrelor.android.view.fragment;

import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.R;
import com.elrelor.android.controller.CatalogController;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.model.Pagination;
import com.elrelor.android.controller.model.Section;
import com.elrelor.android.controller.model.SectionItem;
import com.elrelor.android.controller.request.GetSectionItemListRequest;
import com.elrelor.android.controller.response.GetSectionItemListResponse;
import com.elrelor.android.player.MediaManager;
import com.elrelor.android.view.adapter.ReleaseChartAdapter;
import com.elrelor.android.view.adapter.decoration.DividerItemDecoration;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

public class ReleaseChartFragment extends BaseFragment
        implements MediaManager.QueueChangedListener {
    RecyclerView releaseList;

    ReleaseChartAdapter releaseChartAdapter;

    CatalogController catalogController;

    MediaManager mediaManager;

    private Section section;

    @Override
    public void afterViewsInjection() {
        // The margin is set from the current queue size here because the listener reports only
        // later changes.
        updateBottomMargin(mediaManager.getQueueSize());
        releaseChartAdapter.setFragmentManager(getChildFragmentManager());
        releaseList.setAdapter(releaseChartAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        releaseList.setLayoutManager(layoutManager);
        releaseList.addItemDecoration(new DividerItemDecoration(getContext(),
                1, R.drawable.line_divider_gray));
        // The load runs last, so any result it produces reaches a list that already has its
        // adapter and layout manager.
        loadReleaseChart();
    }

    @Override
    public void onStart() {
        super.onStart();
        // This registration pairs with the removal in onStop, so queue callbacks reach the
        // fragment only while it is started.
        mediaManager.registerQueueChangedListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        mediaManager.unregisterQueueChangedListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The tag matches the one used for the background chart load, and true lets a load that is
        // already running be interrupted.
        BackgroundExecutor.cancelAll("load_release_chart", true);
    }

    @Override
    public void onQueueChanged(int queueSize) {
        // The queue may change on a background thread (the sign-out after a lost session), and
        // views may only be changed on the main thread.
        if (getActivity() != null) {
            // A callback that arrives after the fragment has detached finds no activity and is
            // dropped.
            getActivity().runOnUiThread(() -> updateBottomMargin(queueSize));
        }
    }

    @Override
    public void onQueueIndexChanged(int queueIndex) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isResumed();
        }
    }

    void loadReleaseChart() {
        // A null section means no request is sent and the list keeps whatever it already showed.
        if (isFragmentBeyingDiscarded() == false) {
            if (section != null) {
                // Only page 1 of size 20 is requested, so a section with 50 items shows its first
                // 20.
                Pagination pagination = new Pagination();
                pagination.setPageNumber(1);
                pagination.setPageSize(20);
                GetSectionItemListRequest request = new GetSectionItemListRequest();
                request.setSectionId(section.getId());
                request.setPagination(pagination);
                GetSectionItemListResponse response = (GetSectionItemListResponse) catalogController.getSectionItemList(request);
                // A null response or any status other than SUCCESS leaves the current list as it
                // is and shows no message.
                if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
                    updateUi(response.getSectionItemList());
                }
            }
        }
    }

    void updateUi(List<SectionItem> releaseChartItemList) {
        if (isFragmentBeyingDiscarded() == false) {
            // The whole item list is replaced and then redrawn in full.
            releaseChartAdapter.setReleaseChartItems(releaseChartItemList);
            releaseChartAdapter.notifyDataSetChanged();
        }
    }

    void updateBottomMargin(int queueSize) {
        // The cast requires the list to sit inside a RelativeLayout; any other parent throws
        // ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) releaseList
                .getLayoutParams();
        // A queue size of 3 sets the bottom margin to the mini_player_height dimension in pixels,
        // and a size of 0 resets it to 0.
        if (queueSize > 0) {
            layoutParams.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen
                    .mini_player_height));
        } else {
            layoutParams.setMargins(0, 0, 0, 0);
        }
        // Setting the parameters again makes the list lay itself out with the new margin.
        releaseList.setLayoutParams(layoutParams);
    }

    public Section getSection() {
        return section;
    }

    public void setSection(Section section) {
        this.section = section;
    }
}
