/*
 * Shows the user's wish lists in a paged RecyclerView with pull-to-refresh, a sort popup and an
 * offline state. onCreate subscribes to RxBus events, and wish list changes and purchases reload
 * page 1. onDestroy disposes that subscription and cancels tasks tagged load_wish_lists.
 * afterViewsInjection wires the scroll listener, which asks for further pages, and starts the
 * first load. loadData builds a Pagination from the current sort fields, calls the controller and
 * passes a successful result to updateUi. updateUi replaces the adapter's list for page 1 and
 * appends to it for later pages.
 */
package com.elrelor.android.view.fragment;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elrelor.android.R;
import com.elrelor.android.controller.WishListController;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.enumeration.SortField;
import com.elrelor.android.controller.model.Pagination;
import com.elrelor.android.controller.model.WishList;
import com.elrelor.android.controller.request.GetWishListListRequest;
import com.elrelor.android.controller.response.GetWishListListResponse;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.AlbumPurchasedEvent;
import com.elrelor.android.eventbus.event.GoToMenuEvent;
import com.elrelor.android.eventbus.event.OfflineModeEvent;
import com.elrelor.android.eventbus.event.TrackPurchasedEvent;
import com.elrelor.android.eventbus.event.WishListChangedEvent;
import com.elrelor.android.util.Utils;
import com.elrelor.android.view.activity.MainActivity;
import com.elrelor.android.view.adapter.ListPopupAdapter;
import com.elrelor.android.view.adapter.WishListAdapter;
import com.elrelor.android.view.dialog.WishListNameDialog_;
import com.elrelor.android.view.utils.EndlessRecyclerOnScrollListener;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Wish List
 */
public class WishListFragment extends BaseFragment {

    /**
     * These package-private fields are never assigned in this class, yet afterViewsInjection and
     * loadData dereference them, so they must be set before either runs.
     */
    RecyclerView list;
    RelativeLayout noContent;
    LinearLayout noConnection;
    SwipeRefreshLayout refreshLayout;
    TextView createNewList;
    AppCompatButton goOffline;
    WishListAdapter wishListAdapter;
    WishListController wishListController;
    String loadingWishLists;

    /**
     * Created in afterViewsInjection and null before then, which is why onWishListChangedEvent
     * checks it.
     */
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    /**
     * The three sort fields start as most recently updated, descending, and index 1 matches that
     * entry's position in the popup choices, so the popup opens with the right entry marked.
     */
    private SortField sortField = SortField.DATE_UPDATED;
    private boolean descending = true;
    private int selectedSortIndex = 1;

    /**
     * Created in onCreate and disposed in onDestroy, so the fragment stops receiving events once
     * it is destroyed.
     */
    private Disposable disposable;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        disposable = RxBus.getSubject()
                .filter(o -> {
                    // Matches exact classes, so subclasses of these events are filtered out before
                    // the instanceof chain below sees them.
                    return o.getClass().equals(WishListChangedEvent.class) ||
                            o.getClass().equals(AlbumPurchasedEvent.class) ||
                            o.getClass().equals(TrackPurchasedEvent.class) ||
                            o.getClass().equals(OfflineModeEvent.class);
                })
                .subscribe(o -> {
                    // No scheduler is set, so these handlers run on whichever thread posted the
                    // event.
                    if (o instanceof WishListChangedEvent) {
                        onWishListChangedEvent();
                    } else if (o instanceof AlbumPurchasedEvent) {
                        onAlbumPurchasedEvent();
                    } else if (o instanceof TrackPurchasedEvent) {
                        onTrackPurchasedEvent();
                    } else if (o instanceof OfflineModeEvent) {
                        onOfflineModeEvent();
                    }
                });

    }

    public void onResume() {
        super.onResume();
        bugFenderHelper.logViewEvent("Wishlist");
    }

    public void onDestroy() {
        super.onDestroy();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Cancels queued and running tasks tagged load_wish_lists, interrupting those already
        // running.
        BackgroundExecutor.cancelAll("load_wish_lists", true);
    }

    public void afterViewsInjection() {
        setHasOptionsMenu(true);

        wishListAdapter.setFragmentManager(getFragmentManager());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        // The listener is stored in the same expression so that the refresh handler and the sort
        // popup can later reset its paging; each page it reports is fetched by loadData and
        // appended.
        list.addOnScrollListener(endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager, wishListAdapter) {

            @Override
            public void onLoadMore(int currentPage) {
                loadData(currentPage);
            }

        });

        // The same layout manager is given to the scroll listener so it can tell when the end of
        // the list is reached.
        list.setLayoutManager(linearLayoutManager);
        list.setAdapter(wishListAdapter);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                // Paging is reset before page 1 is reloaded so that the next load-more asks for
                // page 2 again.
                endlessRecyclerOnScrollListener.resetPaging();
                loadData(1);
            }
        });

        loadData(1);
    }

    void onGoOffline() {
        goOffline.setVisibility(View.GONE);
        RxBus.post(new OfflineModeEvent(true));
    }

    void onCreateNewListClick() {
        WishListNameDialog_.builder()
                .empty(true)
                .build()
                .show(getFragmentManager(), "name_dialog");
    }

    void updatePullToRefresh(boolean show) {
        // Skips touching refreshLayout while isFragmentBeyingDiscarded returns true.
        if (!isFragmentBeyingDiscarded()) {
            refreshLayout.setRefreshing(show);
        }
    }

    void loadData(int pageNumber) {
        if (!isFragmentBeyingDiscarded()) {
            // In offline mode no request is made and only the offline views are shown.
            if (eMusic.isOfflineMode()) {
                updateOfflineUi();
            } else {
                // The progress message is shown only for the first page, so loading further pages
                // happens without it.
                if (pageNumber == 1) {
                    showProgress(loadingWishLists);
                }

                Pagination pagination = new Pagination();
                pagination.setPageNumber(pageNumber);
                pagination.setPageSize(48);
                pagination.setDescending(descending);
                pagination.setSortField(sortField);

                GetWishListListRequest request = new GetWishListListRequest(pagination);
                // The controller call completes before loadData continues, on the caller's thread;
                // a null or non-success response leaves the list unchanged.
                GetWishListListResponse response = (GetWishListListResponse) wishListController.getWishListList(request);

                if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
                    updateUi(pageNumber, response.getWishListList());
                }

                // Called whether or not the request succeeded, so the page-1 progress message
                // never stays up.
                dismissProgress();
            }
        }

        // Runs on every path, so the refresh spinner always stops.
        updatePullToRefresh(false);
    }

    void updateOfflineUi() {
        if (!isFragmentBeyingDiscarded()) {
            list.setVisibility(View.GONE);
            createNewList.setVisibility(View.GONE);
            noConnection.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);

            // goOffline is hidden only in downloaded-only mode; otherwise it keeps its current
            // visibility.
            if (eMusic.isDownloadedOnly()) {
                goOffline.setVisibility(View.GONE);
            }
        }
    }

    void updateUi(int pageNumber, List<WishList> wishListList) {
        if (!isFragmentBeyingDiscarded()) {
            // Taken before the list changes, so it marks where appended items start; for example,
            // with 48 items shown and page 2 returning 48, rows 48 to 95 are reported as inserted.
            int positionStart = (wishListAdapter.getWishListList() != null) ? wishListAdapter.getWishListList().size() : 0;

            createNewList.setVisibility(View.VISIBLE);
            noConnection.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);

            // Page 1 replaces the whole list, and an empty result swaps the list for the noContent
            // view; wishListList must not be null, since isEmpty is called on it.
            if (pageNumber == 1) {
                if (!wishListList.isEmpty()) {
                    list.setVisibility(View.VISIBLE);
                    noContent.setVisibility(View.GONE);
                } else {
                    list.setVisibility(View.GONE);
                    noContent.setVisibility(View.VISIBLE);
                }
                wishListAdapter.setWishListList(wishListList);
                wishListAdapter.notifyDataSetChanged();
            } else {
                int itemCount = wishListList.size();

                List<WishList> currentList = wishListAdapter.getWishListList();
                // Later pages are appended to the adapter's current list in place rather than
                // replacing it.
                currentList.addAll(wishListList);
                wishListAdapter.setWishListList(currentList);

                wishListAdapter.notifyItemRangeInserted(positionStart, itemCount);
            }
        }
    }

    void onClickDiscover() {
        RxBus.post(new GoToMenuEvent(MainActivity.MenuOption.DISCOVER));
    }

    void onClickBrowse() {
        RxBus.post(new GoToMenuEvent(MainActivity.MenuOption.BROWSE));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the filter action opens the popup; every item is still passed to super.
        if (item.getItemId() == R.id.action_filter) {
            final View anchorView = getActivity().getWindow().findViewById(R.id.action_filter);

            // The order of these choices must match switch cases 0 to 2 and the values of
            // selectedSortIndex.
            String[] choices = {
                    getString(R.string.most_recently_added),
                    getString(R.string.most_recently_updated),
                    getString(R.string.name),
            };
            ListPopupAdapter adapter = new ListPopupAdapter(getActivity(), choices, selectedSortIndex);

            final ListPopupWindow popup = new ListPopupWindow(getActivity());
            popup.setAnchorView(anchorView);
            popup.setAdapter(adapter);
            popup.setModal(true);

            View header = View.inflate(getActivity(), R.layout.popup_menu_header, null);
            Utils.setFont( (TextView) header.findViewById(R.id.title), "MaisonNeue-Bold.otf");
            popup.setPromptPosition(ListPopupWindow.POSITION_PROMPT_ABOVE);
            popup.setPromptView(header);

            // The height fits every row plus the margin and the header; with three choices it is
            // three row heights, plus the bottom margin, plus the header height.
            popup.setHeight(
                    getResources().getDimensionPixelSize(R.dimen.popup_menu_element_height) * choices.length
                            +
                            getResources().getDimensionPixelSize(R.dimen.list_item_popup_bottom_margin)
                            +
                            getResources().getDimensionPixelSize(R.dimen.popup_menu_header_height)
            );
            popup.setContentWidth(getResources().getDimensionPixelSize(R.dimen.popup_menu_width));

            popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    popup.dismiss();

                    // Picking the entry already selected only dismisses the popup.
                    if (selectedSortIndex != i) {
                        switch (i) {
                            case 0:
                                selectedSortIndex = 0;
                                sortField = SortField.DATE_ADDED;
                                descending = true;
                                endlessRecyclerOnScrollListener.resetPaging();
                                break;
                            case 1:
                                selectedSortIndex = 1;
                                sortField = SortField.DATE_UPDATED;
                                descending = true;
                                endlessRecyclerOnScrollListener.resetPaging();
                                break;
                            case 2:
                                selectedSortIndex = 2;
                                sortField = SortField.NAME;
                                // Sorting by name is ascending, while both date sorts are
                                // descending.
                                descending = false;
                                endlessRecyclerOnScrollListener.resetPaging();
                                break;
                            default:
                                break;
                        }

                        // Cancels loads tagged load_wish_lists before reloading page 1 with the
                        // new sort.
                        BackgroundExecutor.cancelAll("load_wish_lists", true);
                        loadData(1);
                    }
                }
            });
            popup.show();
        }

        return super.onOptionsItemSelected(item);
    }

    public void onWishListChangedEvent() {
        // The paging reset is skipped if a change event arrives before afterViewsInjection has
        // created the listener.
        if (endlessRecyclerOnScrollListener != null) {
            endlessRecyclerOnScrollListener.resetPaging();
        }
        loadData(1);
    }

    public void onAlbumPurchasedEvent() {
        // Reloads the first page with the current sort, the same as onTrackPurchasedEvent.
        loadData(1);
    }

    public void onTrackPurchasedEvent() {
        loadData(1);
    }

    public void onOfflineModeEvent() {

    }

}
