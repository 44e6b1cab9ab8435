/*
 * Shows a list of artists with an optional strip of active filter tags and a "see all" button. The
 * current filter and sort order live in two fields, and every filter source writes them and then
 * reloads the list: bus events, saved-filter events and activity results. A reload builds a
 * first-page request of 48 artists, asks algoliaController for it, and hands a successful result
 * to updateUi. The adapter shows placeholder rows until the first result arrives. The bus
 * subscription made in onCreate is released in onDestroy, together with any queued load tasks.
 */
package com.elrelor.android.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.controller.AlgoliaController;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.enumeration.SortField;
import com.elrelor.android.controller.model.CatalogFilter;
import com.elrelor.android.controller.model.Filter;
import com.elrelor.android.controller.model.Pagination;
import com.elrelor.android.controller.request.GetArtistListRequest;
import com.elrelor.android.controller.response.GetArtistListResponse;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.ActivityResultEvent;
import com.elrelor.android.eventbus.event.CatalogFilterEvent;
import com.elrelor.android.eventbus.event.SavedFilterEvent;
import com.elrelor.android.persistence.model.Artist;
import com.elrelor.android.view.activity.BrowseSeeAllActivity;
import com.elrelor.android.view.activity.BrowseSeeAllActivity_;
import com.elrelor.android.view.adapter.ArtistAdapter;
import com.elrelor.android.view.adapter.TagFilterAdapter;
import com.elrelor.android.view.adapter.decoration.DividerItemDecoration;

import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

public class BrowseArtistsFragment extends BaseFragment {

    AlgoliaController algoliaController;

    ArtistAdapter artistAdapter;

    TagFilterAdapter tagFilterAdapter;

    RecyclerView list;

    RecyclerView filters;

    AppCompatButton seeAll;

    String loadingArtists;

    private SortField sortField = SortField.POPULARITY_THIS_MONTH;
    /**
     * Null means no filter; loadData passes it through to the request as is.
     */
    private CatalogFilter catalogFilter;
    /**
     * Holds the bus subscription so onDestroy can release it.
     */
    private Disposable disposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The filter uses exact class equality, so a subclass of one of these event types is
        // dropped, not dispatched.
        disposable = RxBus.getSubject().filter(o -> o.getClass().equals(ActivityResultEvent.class)
                || o.getClass().equals(SavedFilterEvent.class)
                || o.getClass().equals(CatalogFilterEvent.class))
                .subscribe(o -> {
                    if (o instanceof ActivityResultEvent) {
                        onActivityResultEvent((ActivityResultEvent) o);
                    } else if (o instanceof SavedFilterEvent) {
                        onSavedFilterEvent((SavedFilterEvent) o);
                    } else if (o instanceof CatalogFilterEvent) {
                        onCatalogFilterEvent((CatalogFilterEvent) o);
                    }
                });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        // Cancels queued or running tasks under the id used by the background loadData override,
        // interrupting a running one, so a load cannot finish against a destroyed fragment.
        BackgroundExecutor.cancelAll("browse_load_artist_list", true);
    }

    @Override
    public void afterViewsInjection() {
        artistAdapter.setShowPromoBanner(eMusic.isBoosterPromotionEnabled());
        artistAdapter.setFragmentManager(getFragmentManager());
        // Placeholder mode stays on until updateUi receives real data.
        artistAdapter.setDummy(true);

        LinearLayoutManager horizontalLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        filters.setLayoutManager(horizontalLinearLayoutManager);
        filters.setAdapter(tagFilterAdapter);
        // Nested scrolling is off on both lists, so scrolling is left to the enclosing container.
        filters.setNestedScrollingEnabled(false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        list.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        list.setLayoutManager(linearLayoutManager);
        list.setAdapter(artistAdapter);
        list.setNestedScrollingEnabled(false);

        // The first load uses whatever filter is already set, which is null on a fresh fragment
        // and gives an unfiltered list.
        loadData(catalogFilter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {

        }
    }

    void onSeeAll() {
        // Hands the current filter and sort order to the full-list screen so it shows the same
        // selection.
        BrowseSeeAllActivity_.intent(this)
                .typeOfBrowse(BrowseSeeAllActivity.TypeOfBrowse.ARTIST)
                .catalogFilter(catalogFilter)
                .sortField(sortField)
                .start();
    }

    void loadData(CatalogFilter catalogFilter) {
        // The request is made synchronously on the calling thread, so callers must not be on the
        // main thread.
        if (!isFragmentBeyingDiscarded()) {
            showProgress(loadingArtists);

            Pagination pagination = new Pagination();
            // Only the first page is fetched. Its size of 48 is the same threshold updateUi uses
            // to decide on the see-all button.
            pagination.setPageNumber(1);
            pagination.setPageSize(48);
            // A filter can carry a null sort field, which falls back to the monthly popularity
            // default here.
            pagination.setSortField(sortField == null ? SortField.POPULARITY_THIS_MONTH : sortField);

            GetArtistListRequest request = new GetArtistListRequest();
            request.setPagination(pagination);
            request.setFilters(catalogFilter);

            GetArtistListResponse response = (GetArtistListResponse) algoliaController.getArtistList(request);
            if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
                updateUi(response.getArtistList());
            }

            // Progress is dismissed whether the request succeeded, failed or returned null.
            dismissProgress();
        }
    }

    void updateUi(List<Artist> artistList) {
        // seeAll is null once the view is destroyed, so late results are dropped instead of
        // touching released views.
        if (!isFragmentBeyingDiscarded() && seeAll != null) {
            // A short page means every match is already shown: 30 artists hides the button, and
            // exactly 48 shows it.
            if (artistList.size() < 48) {
                seeAll.setVisibility(View.GONE);
            } else {
                seeAll.setVisibility(View.VISIBLE);
            }

            artistAdapter.setDummy(false);
            artistAdapter.setArtistList(artistList);
            artistAdapter.notifyDataSetChanged();
        }
    }

    public void onCatalogFilterEvent(CatalogFilterEvent event) {
        // Other filter actions are ignored.
        if (event.getAction() == CatalogFilterEvent.Action.CHANGED || event.getAction() == CatalogFilterEvent.Action.APPLIED) {
            catalogFilter = event.getFilter();
            sortField = catalogFilter.getSortField();

            // An event whose filters are all empty resets to the defaults. This makes it
            // equivalent to removing the filter, and the tag strip is hidden.
            if (catalogFilter.isAllFiltersEmpty()) {
                catalogFilter = null;
                sortField = SortField.POPULARITY_THIS_MONTH;
                if (filters != null) {
                    filters.setVisibility(View.GONE);
                }

                loadData(catalogFilter);
            } else {
                if (filters != null) {
                    filters.setVisibility(View.VISIBLE);
                }

                // The adapter gets the event's filter object, which is the same instance now held
                // in catalogFilter.
                tagFilterAdapter.setCatalogFilter(event.getFilter());
                tagFilterAdapter.notifyDataSetChanged();

                loadData(catalogFilter);
            }
        }
    }

    public void onSavedFilterEvent(SavedFilterEvent event) {
        // Removing or deleting a saved filter clears the applied one, since the list may have been
        // built from it.
        if (event.getAction() == SavedFilterEvent.Action.REMOVED || event.getAction() == SavedFilterEvent.Action.DELETED) {
            if (filters != null) {
                filters.setVisibility(View.GONE);
            }
            catalogFilter = null;
            sortField = SortField.POPULARITY_THIS_MONTH;
            loadData(catalogFilter);
        }
    }

    public void onActivityResultEvent(ActivityResultEvent event) {
        onActivityResult(event.requestCode, event.resultCode, event.data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 0 with an OK result is handled. The "filter" extra may be either a
        // Filter wrapper or a bare CatalogFilter.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                Serializable serializable = intent.getSerializableExtra("filter");
                if (serializable instanceof Filter) {
                    Filter f = (Filter) serializable;
                    // A Filter wrapper supplies the catalog filter and sort order separately, and
                    // the adapter receives the wrapper itself.
                    catalogFilter = f.getFilters();
                    sortField = f.getSortField();
                    tagFilterAdapter.setFilter(f);
                } else if (serializable instanceof CatalogFilter) {
                    catalogFilter = (CatalogFilter) serializable;
                    sortField = catalogFilter.getSortField();
                    tagFilterAdapter.setCatalogFilter(catalogFilter);
                }

                // When the extra is of neither type, the previous filter is kept, but the strip is
                // still shown and the list reloaded.
                if (filters != null) {
                    filters.setVisibility(View.VISIBLE);
                }
                tagFilterAdapter.notifyDataSetChanged();

                loadData(catalogFilter);
            }
        }
    }

}
