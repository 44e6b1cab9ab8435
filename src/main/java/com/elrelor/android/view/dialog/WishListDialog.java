/*
 * Lets the user add a release or a track to one of their wish lists, or start creating a new list.
 * afterViewsInjection fills the header from whichever item is set and loads page 1 of the lists;
 * scrolling to the end requests later pages, and updateUi puts the results into the adapter.
 * Tapping a list row calls addToWishList, which saves the item, posts a WishListChangedEvent and
 * closes the dialog on success. loadData and addToWishList call the controller synchronously, and
 * WishListDialog_ runs them as background tasks while updateUi runs on the main thread.
 */
package com.elrelor.android.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elrelor.android.controller.WishListController;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.enumeration.SortField;
import com.elrelor.android.controller.enumeration.WishListType;
import com.elrelor.android.controller.model.Pagination;
import com.elrelor.android.controller.model.WishList;
import com.elrelor.android.controller.request.GetWishListListRequest;
import com.elrelor.android.controller.request.SaveWishListReleaseRequest;
import com.elrelor.android.controller.request.SaveWishListTrackRequest;
import com.elrelor.android.controller.response.CommonResponse;
import com.elrelor.android.controller.response.GetWishListListResponse;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.WishListChangedEvent;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.util.LocalyticsReporter;
import com.elrelor.android.view.adapter.DialogAdapter;
import com.elrelor.android.view.utils.EndlessRecyclerOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

public class WishListDialog
        extends BaseDialog {

    /**
     * Either release or track must be set. Release wins wherever both are checked, and the header
     * reads track whenever release is null.
     */
    Release release;

    Track track;

    /**
     * Must not be null and should already contain a query string, because "&width=300" is appended
     * to it.
     */
    String coverUrl;

    RecyclerView list;

    // Release info

    ImageView cover;

    TextView title;

    TextView subtitle;

    WishListController wishListController;

    LocalyticsReporter localyticsReporter;

    String addingToWishList;

    /**
     * Format string that takes the item title and then the list name; errorAddingToWishList takes
     * only the title.
     */
    String addedToWishList;

    String errorAddingToWishList;

    /**
     * Shown in place of the name of the list whose type is DEFAULT.
     */
    String defaultWishListStr;

    private DialogAdapter adapter;

    /**
     * Since the user can make several calls to add an Item to a WishList, this flags prevent several request
     */
    private boolean adding;

    /**
     * Id of the list row tapped most recently.
     */
    private Long wishListId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    void afterViewsInjection() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layoutManager);
        adapter = new DialogAdapter(getActivity(), this);
        list.setAdapter(adapter);
        // Later pages come from this listener, while page 1 is loaded directly at the end of this
        // method.
        list.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager, adapter) {
            @Override
            public void onLoadMore(int pageNumber) {
                WishListDialog.this.loadData(pageNumber);
            }
        });
        adapter.setItemClickListener(new DialogAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseDialog dialog, int selectedIndex, int position) {

                List<DialogAdapter.Element> elements = adapter.getElements();

                // position indexes the adapter's element list, which spans every page loaded so
                // far.
                DialogAdapter.Element element = elements.get(position);
                wishListId = element.getId();
                addToWishList(wishListId, element.getTitle());
            }
        });

        title.setText(release != null ? release.getTitle() : track.getTitle());
        subtitle.setText((release != null ? release.getArtist() : track.getArtist()).getName());
        // A cover URL ending in a query gets "&width=300" appended, so the image is requested at a
        // width of 300.
        Glide.with(getActivity().getApplicationContext())
                .load(coverUrl.concat("&width=").concat("300"))
                .into(cover);

        loadData(1);
    }

    void onCreateNewList() {

        // The name dialog receives the code of whichever item is set and null for the other, and
        // this dialog dismisses itself right after showing it.
        WishListNameDialog_.builder()
                .trackId(track != null ? track.getCode() : null)
                .releaseId(release != null ? release.getCode() : null)
                .build()
                .show(getFragmentManager(), "name_dialog");

        dismiss();
    }

    void addToWishList(Long wishListId, String wishListName) {

        // The adding flag drops taps that arrive while an earlier save is still running, since
        // each tap starts its own call.
        if (isDialogBeyingDiscarded() || adding) {
            return;
        }

        adding = true;

        // Release is checked first. If neither item is set, nothing is saved and the flag is
        // simply reset.
        if (release != null) {
            SaveWishListReleaseRequest request = new SaveWishListReleaseRequest(wishListId, release.getCode());
            CommonResponse response = wishListController.saveWishListRelease(request);
            // A null response counts as a failure: the error message is shown and the dialog stays
            // open so another list can be tried.
            if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
                RxBus.post(new WishListChangedEvent(wishListId, WishListChangedEvent.Action.ADDED));
                showMessage(String.format(addedToWishList, release.getTitle(), wishListName));
                localyticsReporter.reportAddToWishlist(release);
                dismiss();
            } else {
                showMessage(String.format(errorAddingToWishList, release.getTitle()));
            }
        } else if (track != null) {
            SaveWishListTrackRequest request = new SaveWishListTrackRequest(wishListId, track.getCode());
            CommonResponse response = wishListController.saveWishListTrack(request);
            if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
                RxBus.post(new WishListChangedEvent(wishListId, WishListChangedEvent.Action.ADDED));
                showMessage(String.format(addedToWishList, track.getTitle(), wishListName));
                localyticsReporter.reportAddToWishlist(track);
                dismiss();
            } else {
                showMessage(String.format(errorAddingToWishList, track.getTitle()));
            }
        }

        // The flag is reset after either outcome, so a later tap can try again.
        adding = false;
    }

    void loadData(int pageNumber) {
        if (isDialogBeyingDiscarded()) {
            return;
        }
        // Pages are 1-based and hold 48 lists each, newest update first, so page 2 covers the 49th
        // to 96th lists.
        Pagination pagination = new Pagination();
        pagination.setPageNumber(pageNumber);
        pagination.setPageSize(48);
        pagination.setDescending(true);
        pagination.setSortField(SortField.DATE_UPDATED);

        GetWishListListRequest request = new GetWishListListRequest(
                pagination,
                release != null ? release.getCode() : null,
                track != null ? track.getCode() : null);

        GetWishListListResponse response = (GetWishListListResponse) wishListController.getWishListList(request);

        // A null or failed response leaves the list exactly as it was, with no message shown.
        if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
            updateUi(pageNumber, response.getWishListList());
        }
    }

    void updateUi(int pageNumber, List<WishList> wishListList) {
        if (isDialogBeyingDiscarded()) {
            return;
        }
        // The size is read before any append, so it is where the new rows start. For example, with
        // 48 rows shown and 20 more arriving, notifyItemRangeInserted(48, 20) is called.
        int previousSize = adapter.getElements() != null ?
                adapter.getElements().size() : 0;
        // Page 1 replaces all rows and hides the list when it is empty. Later pages only append
        // and leave visibility unchanged.
        if (pageNumber == 1) {
            if (!wishListList.isEmpty()) {
                list.setVisibility(View.VISIBLE);
            } else {
                list.setVisibility(View.GONE);
            }
            adapter.setElements(transform(wishListList));
            adapter.notifyDataSetChanged();
        } else {
            int wishListSize = wishListList.size();
            List<DialogAdapter.Element> elements = adapter.getElements();
            // The new rows are appended to the very list the adapter returns, and then that list
            // is set back on the adapter.
            elements.addAll(transform(wishListList));
            adapter.setElements(elements);
            adapter.notifyItemRangeInserted(previousSize, wishListSize);
        }
    }

    private List<DialogAdapter.Element> transform(List<WishList> wishListList) {
        List<DialogAdapter.Element> elements = new ArrayList<>();
        for (int i = 0; i < wishListList.size(); i++) {
            WishList wishList = wishListList.get(i);

            DialogAdapter.Element element = new DialogAdapter.Element();
            if (wishList.getType() == WishListType.DEFAULT) {
                element.setTitle(defaultWishListStr);
            } else {
                element.setTitle(wishList.getName());
            }

            // Lists flagged as already holding the item become disabled rows.
            element.setDisabled(wishList.isAlreadyInBucket());

            element.setId(wishList.getId());

            // i restarts at 0 for each page, so on later pages this is the index within that page,
            // not across the whole list.
            element.setPosition(i);

            elements.add(element);
        }

        return elements;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels queued or running tasks with the ids WishListDialog_ uses for adding and
        // loading; true also interrupts a task that is already running.
        BackgroundExecutor.cancelAll("add_to_wish_list", true);
        BackgroundExecutor.cancelAll("load_wish_lists", true);
    }
}
