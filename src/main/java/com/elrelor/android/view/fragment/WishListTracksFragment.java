/*
 * Shows the tracks of one wish list, chosen by the wishListId argument, fetching them in pages of
 * 48 on a serial background task. An endless-scroll listener asks for further pages, and page 1
 * replaces the adapter's items and toggles the empty view while later pages append. A three-option
 * sort popup changes the sort field and direction, resets paging, cancels pending loads and
 * reloads from page 1. Purchase events from RxBus also trigger a reload from page 1. Song-player
 * listeners, registered only between onStart and onStop, keep the adapter's playing-track
 * highlight current.
 */
package com.elrelor.android.view.fragment;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.R;
import com.elrelor.android.controller.WishListController;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.enumeration.SortField;
import com.elrelor.android.controller.model.Pagination;
import com.elrelor.android.controller.model.WishListItem;
import com.elrelor.android.controller.request.GetWishListTrackListRequest;
import com.elrelor.android.controller.response.GetWishListItemListResponse;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.AlbumPurchasedEvent;
import com.elrelor.android.eventbus.event.GoToMenuEvent;
import com.elrelor.android.eventbus.event.TrackPurchasedEvent;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.persistence.model.UserTrack;
import com.elrelor.android.player.SongPlayer;
import com.elrelor.android.util.Utils;
import com.elrelor.android.view.activity.MainActivity;
import com.elrelor.android.view.adapter.ListPopupAdapter;
import com.elrelor.android.view.adapter.WishlistTrackAdapter;
import com.elrelor.android.view.adapter.decoration.DividerItemDecoration;
import com.elrelor.android.view.utils.EndlessRecyclerOnScrollListener;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.api.BackgroundExecutor;

@EFragment(R.layout.fragment_wishlist_tracks)
@OptionsMenu(R.menu.actionbar_wishlist)
public class WishListTracksFragment
        extends BaseFragment
        implements SongPlayer.SongPlayerMetadataListener, SongPlayer.SongPlayerStateListener {

    /**
     * This constant is used as both the serial and the id of loadData, so loads run one after
     * another and onDestroy or a sort change can cancel them all.
     */
    static final String TAG_LOAD_WISH_LIST_TRACKS = "load_wish_list_tracks";

    @ViewById(R.id.tracks)
    RecyclerView list;

    @ViewById(R.id.card_view)
    CardView cardView;

    @ViewById(R.id.no_content)
    RelativeLayout noContent;

    /**
     * This value is sent as the request's bucket id on every page load.
     */
    @FragmentArg
    Long wishListId;

    @Bean
    WishListController wishListController;

    @Bean
    WishlistTrackAdapter wishlistTrackAdapter;

    @StringRes(R.string.loading_tracks)
    String loadingTracks;

    @StringRes(R.string.thanks_for_rate)
    String thanksForRate;

    @StringRes(R.string.thanks_for_rate_and_write)
    String thanksForRateAndReview;

    @StringRes(R.string.unexpected_error)
    String unexpectedErrorTryAgain;

    /**
     * The defaults match sort index 0, which is most recently added, descending. The three fields
     * must always change together, as the sort popup does.
     */
    private SortField sortField = SortField.DATE_ADDED;
    private boolean descending = true;
    private int selectedSortIndex = 0;
    private Disposable disposable;
    /**
     * Created in afterViewsInjection, so updateFilter must not be called before the views are
     * injected.
     */
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The filter compares exact classes, so subclasses of the two purchase events are not
        // delivered. The subscription lives from onCreate until onDestroy disposes it.
        disposable = RxBus.getSubject()
                .filter(o -> (o.getClass().equals(AlbumPurchasedEvent.class) ||
                        o.getClass().equals(TrackPurchasedEvent.class))).subscribe(o -> {
                    if (o instanceof AlbumPurchasedEvent) {
                        onAlbumPurchasedEvent();
                    } else if (o instanceof TrackPurchasedEvent) {
                        onTrackPurchasedEvent();
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        final SongPlayer songPlayer;
        songPlayer = mediaManager.getSongPlayer();
        // When no player exists, no listeners are registered and the highlight is left unchanged.
        // When one exists, the adapter is synced at once, because changes made while the fragment
        // was stopped were never reported.
        if (songPlayer != null) {
            songPlayer.registerStateListener(this);
            songPlayer.registerMetadataListener(this);
            wishlistTrackAdapter.updatePlayingTrack(songPlayer.getTrack());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        final SongPlayer songPlayer = mediaManager.getSongPlayer();
        if (songPlayer != null) {
            songPlayer.unregisterStateListener(this);
            songPlayer.unregisterMetadataListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // The true flag lets running loads be interrupted as well as queued ones dropped.
        BackgroundExecutor.cancelAll(TAG_LOAD_WISH_LIST_TRACKS, true);
    }

    @AfterViews
    @Override
    public void afterViewsInjection() {
        setHasOptionsMenu(true);
        wishlistTrackAdapter.setFragmentManager(getFragmentManager());
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        list.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        list.setAdapter(wishlistTrackAdapter);
        list.setLayoutManager(layoutManager);
        // The listener reports the page number it has reached, and that number is passed unchanged
        // to loadData.
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(layoutManager, wishlistTrackAdapter) {

            @Override
            public void onLoadMore(int currentPage) {
                WishListTracksFragment.this.loadData(currentPage);
            }
        };
        list.addOnScrollListener(endlessRecyclerOnScrollListener);
        // The first page is requested only after the adapter and scroll listener are attached.
        loadData(1);
    }

    @Override
    public void updateTrackProgress(Track track, long progress, long bufferedPosition) {

    }

    @Override
    public void updateTrackMetadata(Track track, UserTrack storeTrack) {
        wishlistTrackAdapter.updatePlayingTrack(track);
    }

    @Override
    public void updatePlaybackState(SongPlayer.State state) {
        // The state value is not used, and the adapter works out the playing state itself.
        wishlistTrackAdapter.updatePlayingState();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            this.isResumed();
        }
    }

    public void updateFilter(SortField sortField, boolean descending) {
        this.sortField = sortField;
        this.descending = descending;
        // Resetting paging makes the next load-more count pages from the start again under the new
        // order.
        endlessRecyclerOnScrollListener.resetPaging();
    }

    @Click(R.id.discover_store)
    void onClickDiscover() {
        RxBus.post(new GoToMenuEvent(MainActivity.MenuOption.DISCOVER));
    }

    @Click(R.id.browse_store)
    void onClickBrowse() {
        RxBus.post(new GoToMenuEvent(MainActivity.MenuOption.BROWSE));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            return onHome();
        }
        if (itemId == R.id.action_sort) {
            return onSort();
        }
        return super.onOptionsItemSelected(item);
    }

    boolean onSort() {
        // The popup is anchored to the sort action's view, found in the activity window.
        View view = getActivity().getWindow().findViewById(R.id.action_sort);
        final String[] sortNames = {getString(R.string.recently_added),
                getString(R.string.track_title),
                getString(R.string.artist_name)};
        ListPopupAdapter adapter = new ListPopupAdapter(getActivity(), sortNames, selectedSortIndex);
        final androidx.appcompat.widget.ListPopupWindow popup = new ListPopupWindow(getActivity());
        popup.setAnchorView(view);
        popup.setAdapter(adapter);
        popup.setModal(true);
        View header = View.inflate(getActivity(), R.layout.popup_menu_header, null);
        TextView title = (TextView) header.findViewById(R.id.title);
        Utils.setFont(title, "MaisonNeue-Bold.otf");
        popup.setPromptPosition(ListPopupWindow.POSITION_PROMPT_ABOVE);
        popup.setPromptView(header);
        // The height fits three rows plus a bottom margin plus the header, to match the three sort
        // names. For example, rows of 48 px, a margin of 8 px and a header of 40 px give 3 × 48 +
        // 8 + 40 = 192 px.
        popup.setHeight((3 * getResources().getDimensionPixelSize(R.dimen.popup_menu_element_height))
                + getResources().getDimensionPixelSize(R.dimen.list_item_popup_bottom_margin)
                + getResources().getDimensionPixelSize(R.dimen.popup_menu_header_height));
        popup.setContentWidth(getResources().getDimensionPixelSize(R.dimen.popup_menu_width));
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                popup.dismiss();
                // Fields change only for a different choice. Picking the current option still
                // resets paging and reloads page 1.
                if (selectedSortIndex != position) {
                    switch (position) {
                        case 0:
                            selectedSortIndex = 0;
                            sortField = SortField.DATE_ADDED;
                            descending = true;
                            break;
                        case 1:
                            selectedSortIndex = 1;
                            sortField = SortField.TITLE;
                            descending = false;
                            break;
                        case 2:
                            selectedSortIndex = 2;
                            sortField = SortField.ARTIST_NAME;
                            descending = false;
                            break;
                    }
                }
                updateFilter(sortField, descending);
                // Pending loads under the old order are cancelled first, so their pages cannot be
                // appended after the fresh page 1.
                BackgroundExecutor.cancelAll(TAG_LOAD_WISH_LIST_TRACKS, true);
                loadData(1);
            }
        });
        popup.show();
        return true;
    }

    boolean onHome() {
        getActivity().finish();
        return true;
    }


    public void onAlbumPurchasedEvent() {
        // A purchase reloads from page 1, which replaces the whole list.
        loadData(1);
    }


    public void onTrackPurchasedEvent() {
        loadData(1);
    }

    @Background(serial = TAG_LOAD_WISH_LIST_TRACKS, id = TAG_LOAD_WISH_LIST_TRACKS)
    void loadData(int pageNumber) {
        // Nothing is fetched once the fragment is being discarded, and progress is not touched
        // either.
        if (!isFragmentBeyingDiscarded()) {
            if (pageNumber == 1) {
                // Only the first page shows a progress message, so later pages load silently.
                showProgress(loadingTracks);
            }
            Pagination pagination = new Pagination();
            pagination.setPageNumber(pageNumber);
            pagination.setPageSize(48);
            pagination.setDescending(descending);
            pagination.setSortField(sortField);
            GetWishListTrackListRequest request = new GetWishListTrackListRequest();
            request.setBucketId(wishListId);
            request.setPagination(pagination);
            GetWishListItemListResponse response = (GetWishListItemListResponse) wishListController.getWishListTrackList(request);
            // A null response or any status other than SUCCESS leaves the list unchanged. Progress
            // is still dismissed.
            if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
                updateUi(pageNumber, response.getWishListTrackList());
            }
            dismissProgress();
        }
    }

    /**
     * REUSE runs the body directly when the caller is already on the UI thread, and otherwise
     * posts it there.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void updateUi(int pageNumber, List<WishListItem> wishListItemList) {
        if (!isFragmentBeyingDiscarded()) {
            if (pageNumber == 1) {
                // The list must be non-null. An empty first page hides the card and shows the
                // no-content view, while a non-empty one does the reverse.
                if (!wishListItemList.isEmpty()) {
                    cardView.setVisibility(View.VISIBLE);
                    noContent.setVisibility(View.GONE);
                } else {
                    cardView.setVisibility(View.GONE);
                    noContent.setVisibility(View.VISIBLE);
                }
                wishlistTrackAdapter.setWishlistItemList(wishListItemList);
            } else {
                // Pages after the first are appended, which relies on pages arriving in order, as
                // the serial background task ensures.
                wishlistTrackAdapter.addWishlistItems(wishListItemList);
            }
        }
    }

}
