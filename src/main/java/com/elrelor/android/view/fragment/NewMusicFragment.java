/*
 * Shows one catalog section as a horizontally paged grid of up to sixteen new-music items, with a
 * row of page dots. Once the views are bound, it sizes the bottom margin for the mini player,
 * builds the dots and the grid, and requests the first page of the section given through
 * setSection, handing a non-empty result to the adapter. While started, it listens for media
 * manager queue changes, so the margin appears when the queue has items and goes away when the
 * queue is empty. A scroll listener moves the highlighted dot according to the last fully visible
 * item position.
 */
package com.elrelor.android.view.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.elrelor.android.R;
import com.elrelor.android.controller.CatalogController;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.model.Pagination;
import com.elrelor.android.controller.model.Section;
import com.elrelor.android.controller.model.SectionItem;
import com.elrelor.android.controller.request.GetSectionItemListRequest;
import com.elrelor.android.controller.response.GetSectionItemListResponse;
import com.elrelor.android.player.MediaManager;
import com.elrelor.android.view.adapter.NewMusicAdapter;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

public class NewMusicFragment extends BaseFragment implements MediaManager.QueueChangedListener {

    /**
     * Serves as both the grid's span count and the number of page dots; in a horizontal grid the
     * spans are rows, so sixteen items form four groups of four.
     */
    private static final int COLS = 4;  // number of columns
    /**
     * Page size of the single request; together with COLS it gives the positions 7, 11 and 15 that
     * the scroll listener checks.
     */
    private static final int NEW_MUSIC_SIZE = 16;

    /**
     * Index of the dot that is currently disabled, which marks the selected page; it starts at the
     * first page.
     */
    private int selectedIndex = 0;

    RecyclerView newMusicList;
    LinearLayout pageIndicator;
    NewMusicAdapter newMusicAdapter;
    CatalogController catalogController;
    RelativeLayout mainContainer;
    private Section section;

    @Override
    public void afterViewsInjection() {
        // The margin is set from the queue size at this moment, and later changes arrive through
        // onQueueChanged.
        updateBottomMargin(mediaManager.getQueueSize());

        for (int i = 0; i < COLS; i++) {
            // Each inflate appends one dot to pageIndicator, so child i is the dot just added, and
            // the selected dot is marked by disabling it.
            LayoutInflater.from(getActivity()).inflate(R.layout.blue_page_indicator, pageIndicator);
            if (i == selectedIndex) {
                pageIndicator.getChildAt(i).setEnabled(false);
            } else {
                pageIndicator.getChildAt(i).setEnabled(true);
            }

        }

        // A horizontal grid with COLS spans fills each group of four items top to bottom before
        // moving right.
        final GridLayoutManager manager = new GridLayoutManager(getActivity(), COLS, GridLayoutManager.HORIZONTAL, false);
        SnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(newMusicList);

        newMusicList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (pageIndicator != null) {

                    // The last fully visible position picks the page: 7 gives page 1, 11 gives
                    // page 2 and 15 gives page 3, while any other position, such as 3 or 9, falls
                    // back to page 0.
                    final int firstVisibleSimpleDataId = manager.findLastCompletelyVisibleItemPosition();
                    int index = 0;
                    if (firstVisibleSimpleDataId == 7) {  // page 1
                        index = 1;
                    } else if (firstVisibleSimpleDataId == 11) {  // page 2
                        index = 2;
                    } else if (firstVisibleSimpleDataId == 15) {  // page 3
                        index = 3;
                    }

                    View child = pageIndicator.getChildAt(selectedIndex);

                    // If the previous dot is missing, nothing changes; otherwise it is re-enabled
                    // and the new one is disabled, so exactly one dot stays marked.
                    if (child != null) {
                        child.setEnabled(true);
                        pageIndicator.getChildAt(index).setEnabled(false);
                        selectedIndex = index;
                    }
                }
            }
        });

        newMusicList.setLayoutManager(manager);
        newMusicList.setAdapter(newMusicAdapter);
        // Loading depends on setSection having been called before the views were bound, and with
        // no section nothing is requested.
        loadNewMusic();
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Cancels any background task queued under this id, interrupting it if it is running, so
        // it cannot run against a destroyed fragment.
        BackgroundExecutor.cancelAll("new_music_load_music_section", true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isResumed();
        }
    }

    void loadNewMusic() {
        if (!isFragmentBeyingDiscarded() && section != null) {
            Pagination pagination = new Pagination();
            // The request is always for page 1 of NEW_MUSIC_SIZE items, and no further pages are
            // requested.
            pagination.setPageNumber(1);
            pagination.setPageSize(NEW_MUSIC_SIZE);
            GetSectionItemListRequest request = new GetSectionItemListRequest();
            request.setSectionId(section.getId());
            request.setPagination(pagination);
            GetSectionItemListResponse response = (GetSectionItemListResponse) catalogController.getSectionItemList(request);
            // A null response, or any status other than SUCCESS, leaves the list as it was.
            if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
                List<SectionItem> sectionItemList = response.getSectionItemList();
                updateUi(sectionItemList);
            }
        }
    }

    void updateUi(List<SectionItem> sectionItemList) {
        // A null or empty list is ignored, so the adapter keeps its current items instead of being
        // cleared.
        if (!isFragmentBeyingDiscarded() && sectionItemList != null && !sectionItemList.isEmpty()) {
            newMusicAdapter.setSectionItemList(sectionItemList);
            newMusicAdapter.notifyDataSetChanged();
        }
    }

    public void setSection(Section section) {
        this.section = section;
    }

    @Override
    public void onQueueChanged(int size) {
        // The queue may change on a background thread (the sign-out after a lost session), and
        // views may only be changed on the main thread.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> updateBottomMargin(size));
        }
    }

    @Override
    public void onQueueIndexChanged(int index) {
    }

    void updateBottomMargin(int size) {
        // The container's params are cast to LinearLayout.LayoutParams, so its parent must be a
        // LinearLayout. A queue of size 3 reserves mini_player_height at the bottom, and size 0
        // removes the margin.
        LinearLayout.LayoutParams relativeLayoutParams = (LinearLayout.LayoutParams) mainContainer.getLayoutParams();
        if (size > 0) {
            relativeLayoutParams.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.mini_player_height));
        } else {
            relativeLayoutParams.setMargins(0, 0, 0, 0);
        }
        // Setting the params again makes the layout apply the new margin.
        mainContainer.setLayoutParams(relativeLayoutParams);
    }
}
