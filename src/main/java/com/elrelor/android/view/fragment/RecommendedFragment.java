/*
 * Shows four horizontal lists of recommendations (tracks, artists, releases and labels) for one
 * catalog section. Once the views are bound, each list gets its own adapter in dummy mode, tagged
 * with its template, and loadRecommended fetches the first page of the section's items. updateUi
 * then splits those items by template into the four adapters and shows each adapter's count. While
 * the fragment is started it listens to the player queue and reserves bottom space for the mini
 * player when the queue is not empty. Fields without modifiers are filled in by
 * RecommendedFragment_.
 */
package com.elrelor.android.view.fragment;

import android.widget.LinearLayout;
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
import com.elrelor.android.view.adapter.RecommendedAdapter;
import com.elrelor.android.view.widget.CustomFontTextView;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

public class RecommendedFragment extends BaseFragment implements MediaManager.QueueChangedListener {

    /**
     * Its layout params are cast to LinearLayout.LayoutParams in updateBottomMargin, so its parent
     * must be a LinearLayout.
     */
    RelativeLayout mainContainer;

    RecyclerView tracksList;

    RecyclerView artistsList;

    RecyclerView albumsList;

    RecyclerView labelsList;

    RecommendedAdapter tracksAdapter;

    RecommendedAdapter artistsAdapter;

    RecommendedAdapter albumsAdapter;

    RecommendedAdapter labelsAdapter;

    CustomFontTextView tracksCount;

    CustomFontTextView albumsCount;

    CustomFontTextView artistsCount;

    CustomFontTextView labelsCount;

    CatalogController catalogController;

    /**
     * Section whose items are loaded. While it is null, loadRecommended does nothing, so
     * setSection must be called before the views are bound.
     */
    private Section section;

    public void afterViewsInjection()
    {
        // Each list scrolls horizontally and is not reversed.
        tracksList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        artistsList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        albumsList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        labelsList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        // Each adapter is tagged with the same template string that updateUi uses to route items
        // to it.
        tracksAdapter.setDummy(true);
        tracksAdapter.setDummyRecommendationType("RECOMMENDED_TRACK");

        artistsAdapter.setDummy(true);
        artistsAdapter.setDummyRecommendationType("RECOMMENDED_ARTIST");

        albumsAdapter.setDummy(true);
        albumsAdapter.setDummyRecommendationType("RECOMMENDED_RELEASE");

        labelsAdapter.setDummy(true);
        labelsAdapter.setDummyRecommendationType("RECOMMENDED_LABEL");

        tracksList.setAdapter(tracksAdapter);
        artistsList.setAdapter(artistsAdapter);
        albumsList.setAdapter(albumsAdapter);
        labelsList.setAdapter(labelsAdapter);

        // Runs on every view binding; through RecommendedFragment_ it runs on a background task.
        loadRecommended();
    }

    @Override
    public void onStart() {

        super.onStart();
        // Paired with the unregister in onStop, so margin updates arrive only while the fragment
        // is started.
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
        // Cancels a pending or running load by its task id; true allows a running one to be
        // interrupted.
        BackgroundExecutor.cancelAll("load_recommended_section", true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)
        {
            isResumed();
        }
    }

    @Override
    public void onQueueChanged(int queueSize)
    {
        // The queue may change on a background thread (the sign-out after a lost session), and
        // views may only be changed on the main thread.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> updateBottomMargin(queueSize));
        }
    }

    @Override
    public void onQueueIndexChanged(int indexInQueue) {

    }

    void loadRecommended()
    {
        // Both checks return before any request is sent.
        if (isFragmentBeyingDiscarded() || this.section == null)
            return;
        // Always asks for page 1 with up to 20 items; no later page is requested here.
        Pagination pagination = new Pagination();
        pagination.setPageNumber(1);
        pagination.setPageSize(20);

        GetSectionItemListRequest request = new GetSectionItemListRequest();
        request.setSectionId(this.section.getId());
        request.setPagination(pagination);
        // A blocking call, hence the background thread. A null response or a status other than
        // SUCCESS leaves the lists as they are.
        GetSectionItemListResponse response = (GetSectionItemListResponse) catalogController.getSectionItemList(request);
        if(response != null && response.getResponseStatus() == ResponseStatus.SUCCESS)
            updateUi(response.getSectionItemList());
    }

    void updateUi(final List<SectionItem> sectionItemList)
    {
        try
        {
            if(isFragmentBeyingDiscarded())
                return;

            if(sectionItemList == null || sectionItemList.isEmpty())
                return;

            // Routing example: items with templates RECOMMENDED_TRACK, RECOMMENDED_LABEL and
            // RECOMMENDED_TRACK add two items to the tracks adapter and one to the labels adapter.
            // Items with any other template are skipped.
            for(SectionItem item : sectionItemList){
                String identifier = item.getTemplate();
                if(identifier.equals("RECOMMENDED_TRACK")){
                    tracksAdapter.addSectionItem(item);
                }else if(identifier.equals("RECOMMENDED_RELEASE")){
                    albumsAdapter.addSectionItem(item);
                }else if(identifier.equals("RECOMMENDED_ARTIST")){
                    artistsAdapter.addSectionItem(item);
                }else if(identifier.equals("RECOMMENDED_LABEL")){
                    labelsAdapter.addSectionItem(item);
                }
            }
            // Each adapter is refreshed once, after all items are added, rather than per item.
            tracksAdapter.notifyDataSetChanged();
            albumsAdapter.notifyDataSetChanged();
            artistsAdapter.notifyDataSetChanged();
            labelsAdapter.notifyDataSetChanged();

            // Each label shows whatever its adapter's getItemCount reports after the additions.
            tracksCount.setText(String.valueOf(tracksAdapter.getItemCount()));
            albumsCount.setText(String.valueOf(albumsAdapter.getItemCount()));
            artistsCount.setText(String.valueOf(artistsAdapter.getItemCount()));
            labelsCount.setText(String.valueOf(labelsAdapter.getItemCount()));

        }
        catch (Exception e)
        {
            // Any exception is logged and not rethrown, so the caller never sees a failure.
            bugFenderHelper.logAppError(String.format("RecommendedFragment updateSubscriptionBannerUi - %s", e.getMessage()));
        }
    }

    public void setSection(Section section) {
        this.section = section;
    }

    void updateBottomMargin(int queueSize)
    {
        LinearLayout.LayoutParams marginLayoutParams = (LinearLayout.LayoutParams)mainContainer.getLayoutParams();
        // Example: a queue of 3 gives a bottom margin of mini_player_height in pixels, while an
        // empty queue gives 0 and lets the content reach the bottom edge.
        if(queueSize > 0)
            marginLayoutParams.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.mini_player_height));
        else
            marginLayoutParams.setMargins(0, 0, 0, 0);
        // Setting the params again makes the view lay out anew with the changed margin.
        mainContainer.setLayoutParams(marginLayoutParams);
    }
}
