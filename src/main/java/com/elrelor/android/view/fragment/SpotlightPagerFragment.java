/*
 * Shows a Section's spotlight items as a horizontal carousel that snaps to one item at a time,
 * with a two-digit page number and a row of page indicators. afterViewsInjection drops items whose
 * template is unsupported, inflates one indicator per remaining item, sets up the RecyclerView and
 * adds a scroll listener that moves the page number and indicator; selectedIndex is shared by that
 * setup and that listener. While started, the fragment follows the MediaManager queue size and
 * raises the footer and list above the mini player when the queue is not empty.
 */
package com.elrelor.android.view.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.Constants;
import com.elrelor.android.R;
import com.elrelor.android.controller.model.Section;
import com.elrelor.android.controller.model.SectionItem;
import com.elrelor.android.player.MediaManager;
import com.elrelor.android.util.Utils;
import com.elrelor.android.view.adapter.SpotlightPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SpotlightPagerFragment extends BaseFragment implements MediaManager.QueueChangedListener {

    RecyclerView list;
    SpotlightPagerAdapter spotlightPagerAdapter;
    TextView pageNumber;
    LinearLayout pageIndicator;
    RelativeLayout footer;
    MediaManager mediaManager;

    /**
     * Index of the indicator shown as current, marked by being disabled; it starts at 0, so the
     * first page is marked.
     */
    private int selectedIndex = 0;

    @Override
    public void afterViewsInjection() {
        // Set from the current queue size here because queue callbacks only arrive once onStart
        // has registered the listener.
        updateBottomMargin(mediaManager.getQueueSize());

        Utils.setFont(pageNumber, "MaisonNeue-Mono.otf");

        // setSection must be called before the views are injected; with no section the filtering
        // and indicators are skipped and the adapter receives null.
        if (section != null && section.getSectionItemList() != null) {
            List<SectionItem> toRemove = new ArrayList<>();
            // Unsupported items are collected first and removed after the loop, because removing
            // while iterating would throw ConcurrentModificationException; removeAll edits the
            // section's own list in place.
            for (SectionItem item : section.getSectionItemList()) {
                if (!Constants.SUPPORTED_SPOTLIGHT_SECTIONS.contains(item.getTemplate())) {
                    toRemove.add(item);
                }
            }
            if (!toRemove.isEmpty()) {
                section.getSectionItemList().removeAll(toRemove);
            }

            //Create Page Indicator View
            int pageIndicatorCount = section.getSectionItemList().size();
            for (int i = 0; i < pageIndicatorCount; i++) {
                // Passing pageIndicator as root attaches each inflated indicator, so if the
                // container starts empty, child i belongs to item i.
                LayoutInflater.from(getActivity()).inflate(R.layout.white_page_indicator, pageIndicator);
                if (i == selectedIndex) {
                    pageIndicator.getChildAt(i).setEnabled(false);
                } else {
                    pageIndicator.getChildAt(i).setEnabled(true);
                }
            }
        }

        list.setNestedScrollingEnabled(false);
        // Marking the size as fixed lets RecyclerView skip relayout of the list itself when the
        // adapter's contents change.
        list.setHasFixedSize(true);
        spotlightPagerAdapter.setSection(section);
        final LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        list.setLayoutManager(manager);
        list.setAdapter(spotlightPagerAdapter);
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        // The snap helper settles each scroll on one item, which is what makes the carousel
        // page-like.
        snapHelper.attachToRecyclerView(list);

        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Scroll callbacks can still arrive after onDestroyView has set these views to
                // null.
                if (pageNumber == null || pageIndicator == null) {
                    return;
                }
                // Page text is the position plus one, zero-padded below ten: position 2 shows
                // "03", position 11 shows "12".
                int itemIndexSelected = manager.findLastVisibleItemPosition();
                if (itemIndexSelected + 1 < 10) {
                    pageNumber.setText("0" + String.valueOf(itemIndexSelected + 1));
                } else {
                    pageNumber.setText(String.valueOf(itemIndexSelected + 1));
                }
                View oldView = pageIndicator.getChildAt(selectedIndex);
                // With no indicator at selectedIndex, for example when no indicators were built,
                // the marked indicator and selectedIndex stay unchanged.
                if (oldView != null) {
                    oldView.setEnabled(true);
                    pageIndicator.getChildAt(itemIndexSelected).setEnabled(false);
                    selectedIndex = itemIndexSelected;
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        mediaManager.registerQueueChangedListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with onStart, so queue changes stop reaching this fragment while it is stopped.
        mediaManager.unregisterQueueChangedListener(this);
    }

    @Override
    public void onQueueChanged(int mediaPlayerQueueSize) {
        // The queue may change on a background thread (the sign-out after a lost session), and
        // views may only be changed on the main thread.
        if (getActivity() != null) {
            // Skipped while detached, when getActivity returns null and there is no UI thread to
            // post to.
            getActivity().runOnUiThread(() -> updateBottomMargin(mediaPlayerQueueSize));
        }
    }

    @Override
    public void onQueueIndexChanged(int mediaPlayerQueueIndex) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {

        }
    }

    void updateBottomMargin(int mediaPlayerQueueSize) {
        // The casts require footer and list to sit in a RelativeLayout, otherwise this throws
        // ClassCastException.
        RelativeLayout.LayoutParams footerParams = (RelativeLayout.LayoutParams) footer.getLayoutParams();
        if (mediaPlayerQueueSize > 0) {
            // Queue size 3 gives the footer the margin meant for the mini player and the list a
            // bottom margin of mini_player_height; size 0 gives the footer its base margin and the
            // list none.
            footerParams.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.spotlight_margin_bottom_with_mini_player));
        } else {
            footerParams.setMargins(0,  0, 0, getResources().getDimensionPixelSize(R.dimen.spotlight_margin_bottom));
        }
        footer.setLayoutParams(footerParams);

        RelativeLayout.LayoutParams recyclerParams = (RelativeLayout.LayoutParams) list.getLayoutParams();
        if (mediaPlayerQueueSize > 0) {
            recyclerParams.setMargins(0, 0, 0,  getResources().getDimensionPixelSize(R.dimen.mini_player_height));
        } else {
            recyclerParams.setMargins(0, 0, 0, 0);
        }
        list.setLayoutParams(recyclerParams);
    }

    private Section section;

    /**
     * Only read in afterViewsInjection, so a section set after the view is built is not shown
     * until the view is rebuilt.
     */
    public void setSection(Section section) {
        this.section = section;
    }
}
