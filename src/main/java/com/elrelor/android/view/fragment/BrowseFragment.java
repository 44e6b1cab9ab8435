/*
 * Hosts a two-tab pager of album and artist browse pages, opens the filter screen, and acts once
 * on deep-link arguments. The active filter is held in catalogFilter and sortField. It is
 * prefilled into the filter screen when the button is clicked. It is replaced or cleared by three
 * routes: the filter screen's result in onActivityResult, and catalog-filter or saved-filter
 * events arriving over RxBus. The bus subscription is made in onCreate and disposed in onDestroy,
 * while views are set up in afterViewsInjection once they are bound.
 */
package com.elrelor.android.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elrelor.android.R;
import com.elrelor.android.controller.enumeration.FeaturedFilter;
import com.elrelor.android.controller.enumeration.Quality;
import com.elrelor.android.controller.enumeration.SortField;
import com.elrelor.android.controller.model.CatalogFilter;
import com.elrelor.android.controller.model.Filter;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.ActivityResultEvent;
import com.elrelor.android.eventbus.event.CatalogFilterEvent;
import com.elrelor.android.eventbus.event.OfflineModeEvent;
import com.elrelor.android.eventbus.event.SavedFilterEvent;
import com.elrelor.android.util.GoogleAnalyticsReporter;
import com.elrelor.android.view.activity.AlbumDetailActivity_;
import com.elrelor.android.view.activity.FilterActivity_;
import com.elrelor.android.view.activity.LabelDetailActivity_;
import com.elrelor.android.view.activity.SearchResultsActivity;
import com.elrelor.android.view.activity.SearchResultsActivity_;
import com.elrelor.android.view.adapter.AlbumCardAdapter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.disposables.Disposable;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.io.Serializable;

@EFragment(R.layout.fragment_browse)
public class BrowseFragment extends BaseFragment {
    /**
     * Tab positions double as page indexes in TabsPagerAdapter; TABS_COUNT must equal the number
     * of positions that getItem and getPageTitle handle, since any other position gets null from
     * them.
     */
    public static final int TAB_POSITION_ALBUMS = 0;
    public static final int TAB_POSITION_ARTISTS = 1;
    public static final int TABS_COUNT = 2;

    /**
     * Request code sent when the filter screen is launched; onActivityResult reads a filter back
     * only when the result carries this code.
     */
    public static final int FILTER_REQUEST_CODE = 0;

    @FragmentArg
    Long showAlbumId;     // For deep-linking to a specific album detail view

    @ViewById
    CoordinatorLayout container;

    @ViewById(R.id.tabs)
    TabLayout tabLayout;

    @ViewById(R.id.pager)
    ViewPager viewPager;

    @ViewById
    LinearLayout noConnection;

    @ViewById
    AppCompatButton goOffline;

    @ViewById
    FloatingActionButton filter;

    @FragmentArg
    Long showLabelId;     // For deep-linking to a specific label detail view

    @Bean
    GoogleAnalyticsReporter googleAnalyticsReporter;

    @Bean
    AlbumCardAdapter albumCardAdapter;

    @FragmentArg
    boolean showRateModal;

    @FragmentArg
    boolean showSearch;

    private TabsPagerAdapter tabsPagerAdapter;
    private Disposable disposable;
    /**
     * Null means no filter is active, after an event clears it or it turns out empty. It starts
     * non-null so setupCatalogFilter can add the deal flag before any event arrives.
     */
    private CatalogFilter catalogFilter = new CatalogFilter();
    /**
     * Kept apart from catalogFilter because a returned Filter carries its sort field separately
     * from its filter set.
     */
    private SortField sortField;

    @FragmentArg
    String browseFilter;

    @FragmentArg
    String browseTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only events whose runtime class is exactly one of the two types pass; getClass().equals
        // is used rather than instanceof, so subclasses are dropped. Each match is routed to its
        // handler, which the subclass runs on the main thread.
        disposable = RxBus.getSubject().filter(o -> o.getClass().equals(SavedFilterEvent.class) || o.getClass().equals(CatalogFilterEvent.class))
            .subscribe(o -> {
                if (o instanceof SavedFilterEvent) {
                    onSavedFilterEvent((SavedFilterEvent) o);
                }
                else if (o instanceof CatalogFilterEvent) {
                    onCatalogFilterEvent((CatalogFilterEvent) o);
                }
            });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Deep-link arguments are one-shot: each is cleared after use so a later resume does not
        // reopen the screen. Only one branch runs per resume, in the priority album, label,
        // search, tab. If both an album and a label id are given, the label opens on the next
        // resume.
        if (showAlbumId != null) {
            AlbumDetailActivity_.intent(BrowseFragment.this).releaseId(showAlbumId)
                    .showRateModal(showRateModal).localyticsReferral("Deep Link").start();
            showAlbumId = null;
            showRateModal = false;
        } else if (showLabelId != null) {
            LabelDetailActivity_.intent(BrowseFragment.this).labelId(showLabelId).start();
            showLabelId = null;
        } else if (showSearch) {
            showSearch = false;
            SearchResultsActivity_
                    .intent(BrowseFragment.this)
                    .tabIndex(SearchResultsActivity.TabIndex.STORE)
                    .start();
        }
        else if (browseTab != null && browseTab.equalsIgnoreCase("albums")) {
            viewPager.setCurrentItem(TAB_POSITION_ALBUMS);
            browseTab = null;
        }

        bugFenderHelper.logViewEvent("Browse");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ending the subscription stops events from reaching a destroyed fragment; the checks skip
        // a missing or already disposed subscription.
        if(disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }
    }

    @Override
    public void afterViewsInjection() {
        albumCardAdapter.setLocalyticsReferral("Browse");
        albumCardAdapter.setFragmentManager(getChildFragmentManager());
        tabsPagerAdapter = new TabsPagerAdapter(getChildFragmentManager());
        // With two tabs, an offscreen limit of one keeps the other page alive while one is shown.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(tabsPagerAdapter);
        // Links the tabs to the pager, so tab titles come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prefills the filter screen from the active filter; only the first quality,
                // decade and year are passed. The sub-genre list supplies both ids: for [12, 34]
                // genreId is 12 and subGenreId 34, and for [12] subGenreId is null. A null filter
                // opens the screen with nothing set.
                if (catalogFilter != null) {
                    FilterActivity_
                            .intent(BrowseFragment.this)
                            .emuDealsChecked(catalogFilter.getFeatureFilterList().contains(FeaturedFilter.ON_EMU_QUALIFIED_SALE))
                            .dateAdded(catalogFilter.getDateAddedFilter())
                            .genreId(!catalogFilter.getSubGenreList().isEmpty() ? catalogFilter.getSubGenreList().get(0) : null)
                            .subGenreId(!catalogFilter.getSubGenreList().isEmpty() && catalogFilter.getSubGenreList().size() > 1 ? catalogFilter.getSubGenreList().get(1) : null)
                            .quality(!catalogFilter.getQualityList().isEmpty() ? catalogFilter.getQualityList().get(0) : null)
                            .decade(!catalogFilter.getDecadeList().isEmpty() ? catalogFilter.getDecadeList().get(0) : null)
                            .year(!catalogFilter.getYearList().isEmpty() ? catalogFilter.getYearList().get(0) : null)
                            .albumRatingFilter(catalogFilter.getAlbumRatingFilter())
                            .releaseTypeFilter(catalogFilter.getReleaseType())
                            .sortBy(sortField)
                            .startForResult(FILTER_REQUEST_CODE);
                } else {
                    FilterActivity_
                            .intent(BrowseFragment.this)
                            .startForResult(FILTER_REQUEST_CODE);
                }
            }
        });

        // Picks between the browse content and the no-connection panel each time views are bound,
        // using the offline state at that moment.
        if (eMusic.isOfflineMode()) {
            container.setVisibility(View.GONE);
            noConnection.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.VISIBLE);
            noConnection.setVisibility(View.GONE);
        }

        setupCatalogFilter();
    }

    /**
     * Applies the filter named by the browseFilter argument. Only "EMU_DEAL" is handled, by adding
     * the deal flag to the feature list; any other value does nothing.
     */
    private void setupCatalogFilter() {
        if (browseFilter != null) {
            switch (browseFilter) {
                case "EMU_DEAL":
                    // A filter cleared by an event stays cleared.
                    if (catalogFilter != null) {
                        catalogFilter.getFeatureFilterList().add(FeaturedFilter.ON_EMU_QUALIFIED_SALE);
                    }
                    break;
            }
        }
    }

    @Click(R.id.go_offline)
    void onGoOffline() {
        // Only hides the button and announces offline mode on the bus; the content and
        // no-connection panels are not switched here.
        goOffline.setVisibility(View.GONE);
        RxBus.post(new OfflineModeEvent(true));
    }

    @UiThread
    public void onCatalogFilterEvent(CatalogFilterEvent event) {
        // Only CHANGED and APPLIED actions replace the filter; other actions leave state as it is.
        if (event.getAction() == CatalogFilterEvent.Action.CHANGED || event.getAction() == CatalogFilterEvent.Action.APPLIED) {
            this.catalogFilter = event.getFilter();
            this.sortField = catalogFilter.getSortField();

            // When a sort field is set, a click event is reported with a category taken from the
            // selected tab and a label taken from the sort field. For example, RELEASE_DATE on the
            // artists tab gives category "Sort Browsed Artists" and label "Release Date"; an
            // unmatched tab or sort field reports "Empty".
            if (sortField != null) {
                String category = "Empty";
                if (tabLayout.getSelectedTabPosition() == TAB_POSITION_ALBUMS) {
                    category = "Sort Browsed Albums";
                }
                else if (tabLayout.getSelectedTabPosition() == TAB_POSITION_ARTISTS) {
                    category = "Sort Browsed Artists";
                }

                String label = "Empty";
                if (sortField == SortField.POPULARITY_THIS_MONTH) {
                    label = "Popular This Month";
                }
                else if (sortField == SortField.POPULARITY) {
                    label = "Popular This Year";
                }
                else if (sortField == SortField.RELEASE_DATE) {
                    label = "Release Date";
                }

                googleAnalyticsReporter.reportClickEvent("Browse Sorting", category, label);
            }

            // A filter with nothing set is stored as null, so the filter button then opens the
            // screen without prefilled values.
            if (catalogFilter.isAllFiltersEmpty()) {
                catalogFilter = null;
                sortField = null;
            }
        }
    }

    @UiThread
    public void onSavedFilterEvent(SavedFilterEvent event) {
        // Removing or deleting a saved filter drops the active one; other actions are ignored.
        if (event.getAction() == SavedFilterEvent.Action.REMOVED || event.getAction() == SavedFilterEvent.Action.DELETED) {
            catalogFilter = null;
            sortField = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The "filter" extra may hold a Filter wrapper or a bare CatalogFilter. Any other type, or
        // a result that is not OK, leaves the current filter unchanged.
        if (requestCode == FILTER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Serializable obj = data.getSerializableExtra("filter");
            if (obj instanceof Filter) {
                Filter filter = (Filter) obj;
                catalogFilter = filter.getFilters();
                sortField = filter.getSortField();
            } else if (obj instanceof CatalogFilter) {
                catalogFilter = (CatalogFilter) obj;
                sortField = catalogFilter.getSortField();
            }
        }

        // Every result, whatever its request code, is posted on the bus so that its subscribers
        // see it too.
        RxBus.post(new ActivityResultEvent(requestCode, resultCode, data));
    }

    /**
     * Pages are built on demand by position; the albums page receives the same browseFilter
     * argument as this fragment.
     */
    public class TabsPagerAdapter extends FragmentPagerAdapter {
        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case TAB_POSITION_ALBUMS:
                    return BrowseAlbumsFragment_.builder().browseFilter(browseFilter).build();
                case TAB_POSITION_ARTISTS:
                    return new BrowseArtistsFragment_();
            }

            // Reached only for positions outside the two tabs, which getCount keeps the pager from
            // requesting.
            return null;
        }

        @Override
        public int getCount() {
            return TABS_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case TAB_POSITION_ALBUMS:
                    return getResources().getString(R.string.albums_uppercase);
                case TAB_POSITION_ARTISTS:
                    return getResources().getString(R.string.artists_uppercase);
            }

            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are kept instead of being destroyed
        }
    }
}
