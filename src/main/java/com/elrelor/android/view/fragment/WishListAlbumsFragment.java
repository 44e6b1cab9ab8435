/*
 * Shows the albums of one wish list in a two-column grid, fetching them from WishListController 48
 * at a time as the user scrolls. afterViewsInjection wires the endless-scroll listener and the
 * adapter, then starts the first load. loadData builds the paged, sorted request and passes
 * successful results to updateUi, which replaces the list on page 1 and appends to it on later
 * pages. Both the sort menu and the event-bus subscription opened in onCreate reload from page 1
 * through loadData. onDestroy disposes that subscription and cancels background tasks with the
 * load_wish_list_albums id.
 */
package com.elrelor.android.view.fragment;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.R;
import com.elrelor.android.controller.WishListController;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.enumeration.SortField;
import com.elrelor.android.controller.model.Pagination;
import com.elrelor.android.controller.model.RewardDetails;
import com.elrelor.android.controller.model.WishListItem;
import com.elrelor.android.controller.request.GetWishListReleaseListRequest;
import com.elrelor.android.controller.response.GetWishListItemListResponse;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.AlbumPurchasedEvent;
import com.elrelor.android.eventbus.event.GoToMenuEvent;
import com.elrelor.android.eventbus.event.ReviewSavedEvent;
import com.elrelor.android.eventbus.event.TrackPurchasedEvent;
import com.elrelor.android.eventbus.event.WishListChangedEvent;
import com.elrelor.android.util.Utils;
import com.elrelor.android.view.activity.MainActivity;
import com.elrelor.android.view.adapter.AlbumCardAdapter;
import com.elrelor.android.view.adapter.ListPopupAdapter;
import com.elrelor.android.view.utils.EndlessRecyclerOnScrollListener;

import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

public class WishListAlbumsFragment extends BaseFragment {

    AlbumCardAdapter albumCardAdapter;

    RecyclerView list;

    RelativeLayout noContent;

    String loadingAlbums;

    String thanksForRateAndReview;

    String thanksForRate;

    String reviewRewardMessage;

    String unexpectedErrorTryAgain;

    WishListController wishListController;

    /**
     * Sent as the bucket id of every list request.
     */
    Long wishListId;

    /**
     * Created in afterViewsInjection and null before that, which is why onWishListChangedEvent
     * checks it.
     */
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;

    /**
     * Event-bus subscription held from onCreate until onDestroy.
     */
    private Disposable disposable;

    /**
     * The initial sort matches popup option 0, recently added and newest first. The sort popup
     * always changes these three fields together.
     */
    private SortField sortField = SortField.DATE_ADDED;
    private boolean descending = true;
    private int selectedSortIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Filters on the exact event class, so subclasses of these four events never reach the
        // dispatch below.
        disposable = RxBus.getSubject()
                .filter(e -> e.getClass().equals(WishListChangedEvent.class)
                        || e.getClass().equals(AlbumPurchasedEvent.class)
                        || e.getClass().equals(TrackPurchasedEvent.class)
                        || e.getClass().equals(ReviewSavedEvent.class))
                .subscribe(e -> {
                    if (e instanceof WishListChangedEvent) {
                        onWishListChangedEvent((WishListChangedEvent) e);
                    } else if (e instanceof AlbumPurchasedEvent) {
                        onAlbumPurchasedEvent((AlbumPurchasedEvent) e);
                    } else if (e instanceof TrackPurchasedEvent) {
                        onTrackPurchasedEvent((TrackPurchasedEvent) e);
                    } else if (e instanceof ReviewSavedEvent) {
                        onReviewSavedEvent((ReviewSavedEvent) e);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        // Passing true also interrupts a task already running under this id, not just queued ones.
        BackgroundExecutor.cancelAll("load_wish_list_albums", true);
    }

    @Override
    public void afterViewsInjection() {

        // Required for onOptionsItemSelected to receive the sort and home actions.
        setHasOptionsMenu(true);
        albumCardAdapter.setShowRemoveFromWishList(true);
        albumCardAdapter.setLocalyticsReferral("Wish List");
        albumCardAdapter.setFragmentManager(getFragmentManager());
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);

        // The listener and the list share one layout manager. Each onLoadMore requests a later
        // page without showing the progress indicator.
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(
                gridLayoutManager, albumCardAdapter) {
            @Override
            public void onLoadMore(int pageNumber) {
                loadData(pageNumber, false);
            }
        };

        list.addOnScrollListener(endlessRecyclerOnScrollListener);
        list.setLayoutManager(gridLayoutManager);
        list.setAdapter(albumCardAdapter);

        // The first page loads with the progress indicator shown.
        loadData(1, true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
        }
    }

    /**
     * Stores the new sort and resets the scroll listener's paging, but does not fetch anything
     * itself. It depends on afterViewsInjection having already created that listener.
     */
    public void updateFilter(SortField sortField, boolean descending) {
        this.sortField = sortField;
        this.descending = descending;

        endlessRecyclerOnScrollListener.resetPaging();
    }

    public void loadData(int pageNumber, boolean isFirstLoad) {

        // Once the fragment is being discarded, no request is made.
        if (!isFragmentBeyingDiscarded()) {
            // Only a first load shows progress, but dismissProgress runs after every request.
            if (isFirstLoad)
                showProgress(loadingAlbums);

            Pagination pagination = new Pagination();
            pagination.setPageNumber(pageNumber);
            // Fixed page size. Page numbers count from 1, which is the page passed by the initial
            // load and by every reset.
            pagination.setPageSize(48);
            pagination.setDescending(descending);
            pagination.setSortField(sortField);

            GetWishListReleaseListRequest getWishListReleaseListRequest = new GetWishListReleaseListRequest();
            getWishListReleaseListRequest.setBucketId(wishListId);
            getWishListReleaseListRequest.setPagination(pagination);

            GetWishListItemListResponse response = (GetWishListItemListResponse)
                    wishListController.getWishListReleaseList(getWishListReleaseListRequest);

            // A null response, or any status other than SUCCESS, leaves the grid unchanged.
            if (response != null &&
                    response.getResponseStatus() == ResponseStatus.SUCCESS) {
                updateUi(pageNumber, response.getWishListReleaseList());
            }

            dismissProgress();
        }
    }

    void updateUi(int pageNumber, List<WishListItem> res) {
        if (!isFragmentBeyingDiscarded()) {
            // Item count before this page is added; when appending, it is used as the insert
            // position.
            final int total = albumCardAdapter.getWishListItemList() != null ? albumCardAdapter.getWishListItemList().size() : 0;
            albumCardAdapter.setDummy(false);

            // Page 1 replaces the whole list and switches between the grid and the empty-state
            // layout.
            if (pageNumber == 1) {
                if (!res.isEmpty()) {
                    list.setVisibility(View.VISIBLE);
                    noContent.setVisibility(View.GONE);
                } else {
                    list.setVisibility(View.GONE);
                    noContent.setVisibility(View.VISIBLE);
                }

                albumCardAdapter.setWishListItemList(res);
                albumCardAdapter.notifyDataSetChanged();
            } else {
                // Later pages are appended to the adapter's existing list. With 48 items shown and
                // 48 returned, the call is notifyItemRangeInserted(48, 48), which announces
                // positions 48 through 95.
                final int newListSize = res.size();
                List<WishListItem> wishListItemList = albumCardAdapter.getWishListItemList();
                wishListItemList.addAll(res);

                albumCardAdapter.setWishListItemList(wishListItemList);
                albumCardAdapter.notifyItemRangeInserted(total, newListSize);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();

        switch (itemId) {
            case R.id.action_sort: {
                // The popup is anchored to the sort item's view, looked up in the activity window.
                final View anchorView = getActivity().getWindow().findViewById(R.id.action_sort);

                String[] data = {
                        getString(R.string.recently_added),
                        getString(R.string.album_title),
                        getString(R.string.artist_name)
                };

                // selectedSortIndex lets the adapter mark the option currently in use.
                final ListPopupAdapter listPopupAdapter = new ListPopupAdapter(getActivity(), data, selectedSortIndex);
                final ListPopupWindow popup = new ListPopupWindow(getActivity());
                popup.setAnchorView(anchorView);
                popup.setAdapter(listPopupAdapter);
                popup.setModal(true);

                // Create Prompt View
                final View viewPromptHeader = View.inflate(getActivity(), R.layout.popup_menu_header, null);
                // Prompt Title Text
                TextView textViewPromptTitle = (TextView) viewPromptHeader.findViewById(R.id.title);
                Utils.setFont(textViewPromptTitle, "MaisonNeue-Bold.otf");

                popup.setPromptPosition(ListPopupWindow.POSITION_PROMPT_ABOVE);
                popup.setPromptView(viewPromptHeader);

                final int listItemHeight = getResources().getDimensionPixelSize(R.dimen.popup_menu_element_height);
                final int listItemPadding = getResources().getDimensionPixelSize(R.dimen.list_item_popup_bottom_margin);
                final int promptHeight = getResources().getDimensionPixelSize(R.dimen.popup_menu_header_height);
                // The height fits the three options plus one bottom margin and the header. For
                // example, dimensions of 48, 8 and 56 pixels give 3*48+8+56 = 208.
                final int totalHeight = (3 * listItemHeight) + listItemPadding + promptHeight;

                popup.setHeight(totalHeight);
                popup.setContentWidth(getResources().getDimensionPixelSize(R.dimen.popup_menu_width));

                popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                        popup.dismiss();
                        // The positions map to: 0 date added descending, 1 title ascending, 2
                        // artist name ascending.
                        if (selectedSortIndex != position) {

                            switch (position) {
                                case 0: {
                                    selectedSortIndex = 0;
                                    sortField = SortField.DATE_ADDED;
                                    descending = true;
                                }
                                break;
                                case 1: {
                                    selectedSortIndex = 1;
                                    sortField = SortField.TITLE;
                                    descending = false;
                                }
                                break;
                                case 2: {
                                    selectedSortIndex = 2;
                                    sortField = SortField.ARTIST_NAME;
                                    descending = false;
                                }
                                break;
                            }
                        }

                        // This also runs when the current option is picked again, so any choice
                        // resets paging, cancels pending loads and fetches page 1 again.
                        updateFilter(sortField, descending);
                        BackgroundExecutor.cancelAll("load_wish_list_albums", true);
                        loadData(1, true);
                    }
                });

                popup.show();
            }

            return true;
            // Up navigation closes the hosting activity.
            case android.R.id.home:
                getActivity().finish();

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts a GoToMenuEvent for the DISCOVER option on the bus; onClickBrowse does the same for
     * BROWSE.
     */
    void onClickDiscover() {
        RxBus.post(new GoToMenuEvent(MainActivity.MenuOption.DISCOVER));
    }

    void onClickBrowse() {
        RxBus.post(new GoToMenuEvent(MainActivity.MenuOption.BROWSE));
    }

    //============ EVENTS ============
    public void onWishListChangedEvent(WishListChangedEvent event ) {
        // Resets paging the way updateFilter does before reloading page 1. The null check covers
        // an event that arrives before the views exist.
        if (endlessRecyclerOnScrollListener != null) {
            endlessRecyclerOnScrollListener.resetPaging();
        }
        loadData(1, true);
    }

    /**
     * A purchase reloads page 1 with progress but leaves the scroll paging as it was.
     */
    public void onAlbumPurchasedEvent(AlbumPurchasedEvent event ) {
        loadData(1, true);
    }

    public void onTrackPurchasedEvent(TrackPurchasedEvent event) {
        loadData(1, true);
    }

    public void onReviewSavedEvent(ReviewSavedEvent event ) {
        if (event.success()) {
            if (event.isRewardGiven()) {
                RewardDetails rewardDetails = event.getRewardDetails();

                // reviewRewardMessage receives the per-action reward, the maximum per period and
                // the formatted end date. The maximum is the per-action reward times the maximum
                // number of claims, for example 5 × 4 = 20.
                SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
                showIndefiniteMessage(
                        String.format(
                                reviewRewardMessage,
                                rewardDetails.getRewardPerTimePerformed(),
                                rewardDetails.getRewardPerTimePerformed() * rewardDetails.getMaxTimesClaimableInPeriod(),
                                sdf.format(rewardDetails.getEndDate())));
            } else {
                showMessage(event.isOnlyRating() ? thanksForRate : thanksForRateAndReview);
            }

            // Reloads page 1 without showing progress.
            loadData(1, false);
        } else {
            // A failed save only shows the error message; nothing is reloaded.
            showMessage(unexpectedErrorTryAgain);
        }
    }
}
