/*
 * Shows the album-browse screen: a carousel of genre recommendations that advances on its own, a
 * row of active filter tags, and a two-column grid of up to 48 albums. Data comes from two
 * background loads: afterViewsInjection starts the recommendation load and, 400 ms later, the
 * album load. Each load hands its result to a main-thread update method. Filter changes arrive
 * through onActivityResult and through event-bus events. Each change replaces the shared
 * catalogFilter and sortField fields and reloads the grid. A single Handler carries the delayed
 * first load and the carousel timer, and both teardown callbacks purge it.
 */
package com.elrelor.android.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elrelor.android.R;
import com.elrelor.android.controller.AlgoliaController;
import com.elrelor.android.controller.CatalogController;
import com.elrelor.android.controller.enumeration.FeaturedFilter;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.enumeration.SortField;
import com.elrelor.android.controller.model.CatalogFilter;
import com.elrelor.android.controller.model.Filter;
import com.elrelor.android.controller.model.Pagination;
import com.elrelor.android.controller.model.Section;
import com.elrelor.android.controller.model.SectionItem;
import com.elrelor.android.controller.request.GetReleaseListRequest;
import com.elrelor.android.controller.request.GetSectionListRequest;
import com.elrelor.android.controller.response.GetReleaseListResponse;
import com.elrelor.android.controller.response.GetSectionListResponse;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.ActivityResultEvent;
import com.elrelor.android.eventbus.event.CatalogFilterEvent;
import com.elrelor.android.eventbus.event.SavedFilterEvent;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.view.activity.BrowseSeeAllActivity;
import com.elrelor.android.view.activity.BrowseSeeAllActivity_;
import com.elrelor.android.view.adapter.AlbumCardAdapter;
import com.elrelor.android.view.adapter.TagFilterAdapter;

import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.api.BackgroundExecutor;

@EFragment(R.layout.fragment_browse_albums)
public class BrowseAlbumsFragment extends BaseFragment {

  @ViewById RecyclerView filters;
  @ViewById RecyclerView albums;
  @ViewById ViewPager carousel;
  @ViewById TextView pageNumber;
  @ViewById LinearLayout pageIndicator;
  @ViewById(R.id.see_all_albums) AppCompatButton seeAll;

  @FragmentArg String browseFilter;

  @Bean AlbumCardAdapter albumCardAdapter;

  @StringRes String loadingAlbums;

  @Bean AlgoliaController algoliaController;
  @Bean CatalogController catalogController;

  @Bean TagFilterAdapter tagFilterAdapter;

  private Disposable disposable;

  /**
   * Shared by every load, the see-all launch and the tag row. The event handlers may set it to
   * null, meaning no filtering.
   */
  private CatalogFilter catalogFilter = new CatalogFilter();
  /**
   * When this is null, loadData falls back to POPULARITY_THIS_MONTH, but onSeeAll passes the null
   * on unchanged.
   */
  private SortField sortField;
  private CarouselPagerAdapter carouselPagerAdapter;
  private List<SectionItem> genreRecommendations;
  /**
   * Index of the carousel page whose indicator is disabled. The page listener moves it and the
   * auto-advance timer reads it.
   */
  private int selectedIndex = 0;
  private Handler handler = new Handler();

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);

    // Matches by exact class, so a subclass of one of these three events is not delivered here.
    // Each handler is a main-thread method, so events posted from any thread end up on the UI
    // thread.
    disposable = RxBus.getSubject()
        .filter((Object o) -> o.getClass().equals(ActivityResultEvent.class)
            || o.getClass().equals(SavedFilterEvent.class)
            || o.getClass().equals(CatalogFilterEvent.class))
        .subscribe((Object o) -> {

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
    //unsubscribe to RxBus
    super.onDestroy();
    // The null check covers a teardown where onCreate never assigned the subscription.
    if (disposable != null && !disposable.isDisposed()) {
      disposable.dispose();
    }
    // stop the runnable callbacks
    handler.removeCallbacksAndMessages(null);
    // cancel loading album list task
    BackgroundExecutor.cancelAll("browse_load_release_list", true);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Stops the carousel's advance and the first load, which afterViewsInjection posts again
    // when the view is recreated.
    handler.removeCallbacksAndMessages(null);
  }

  @AfterViews
  @Override
  public void afterViewsInjection() {
    // Runs on a background thread and returns at once, so the carousel may fill in before or after
    // the grid.
    loadGenreRecommendations();

    albumCardAdapter.setLocalyticsReferral("Browse");
    // Until updateUi clears it, the adapter shows placeholder cards instead of releases.
    albumCardAdapter.setDummy(true);
    albumCardAdapter.setShowPromoBanner(eMusic.isBoosterPromotionEnabled());
    albumCardAdapter.setFragmentManager(getChildFragmentManager());

    filters.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
    filters.setNestedScrollingEnabled(false);
    filters.setAdapter(tagFilterAdapter);

    GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
    albums.setLayoutManager(gridLayoutManager);
    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        // The promo banner takes both columns, and every other position takes one. With the banner
        // at position 4, for example, rows are 0–1, 2–3, then the banner alone.
        if (albumCardAdapter.isShowPromoBanner() && position == albumCardAdapter.getPromoPosition()) {
          return 2;
        }
        return 1;
      }
    });
    albums.setAdapter(albumCardAdapter);
    albums.setNestedScrollingEnabled(false);

    // Setup catalog filter from the browse filter argument.
    setupCatalogFilter();

    // Load albums into view after a short delay.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        // Uses the filter as setupCatalogFilter left it. If the view is destroyed within the
        // 400 ms, this post is removed and never runs.
        loadData(catalogFilter);
      }
    }, 400);
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);

    if (isVisibleToUser && this.isResumed()) {

    }
  }

  private void setupCatalogFilter() {

    // Only the value EMU_DEAL adds a criterion. Any other non-null value still shows the tag row,
    // with an unchanged filter.
    if (browseFilter != null) {
      switch (browseFilter) {
        case "EMU_DEAL":
          catalogFilter.getFeatureFilterList().add(FeaturedFilter.ON_EMU_QUALIFIED_SALE);
          break;
      }

      filters.setVisibility(View.VISIBLE);
      tagFilterAdapter.setCatalogFilter(catalogFilter);
      tagFilterAdapter.notifyDataSetChanged();
    } else {
      filters.setVisibility(View.GONE);
    }

    // afterViewsInjection runs again on each view recreation. Clearing the argument keeps the sale
    // criterion from being added to the surviving catalogFilter a second time, and later
    // recreations hide the tag row.
    browseFilter = null;
  }

  @Click(R.id.see_all_albums)
  void onSeeAll() {
    BrowseSeeAllActivity_.intent(this).typeOfBrowse(BrowseSeeAllActivity.TypeOfBrowse.RELEASE)
        .catalogFilter(catalogFilter)
        .sortField(sortField)
        .start();
  }

  @Background(id = "browse_load_release_list")
  void loadData(CatalogFilter catalogFilter) {
    // Each reload fetches page 1 only. The size of 48 is also the threshold updateUi uses to
    // decide whether See All is worth showing.
    if (!isFragmentBeyingDiscarded()) {
      showProgress(loadingAlbums);

      final Pagination pagination = new Pagination();
      pagination.setPageNumber(1);
      pagination.setPageSize(48);
      pagination.setSortField(sortField != null ? sortField : SortField.POPULARITY_THIS_MONTH);

      GetReleaseListRequest releaseListRequest = new GetReleaseListRequest();
      releaseListRequest.setPagination(pagination);
      // Uses the parameter, not the field. This is the filter captured at call time, and after a
      // cleared filter it is null.
      releaseListRequest.setFilters(catalogFilter);

      GetReleaseListResponse response = (GetReleaseListResponse) algoliaController.getReleaseList(releaseListRequest);

      if (null != response && ResponseStatus.SUCCESS == response.getResponseStatus()) {
        updateUi(response.getReleaseList());
      }

      // Runs whether or not the response succeeded, but not if the controller call throws.
      dismissProgress();
    }
  }

  @Background(id = "load_genre_recommendations")
  void loadGenreRecommendations() {
    if (!isFragmentBeyingDiscarded()) {
      // In offline mode the carousel is left empty and no indicators are created.
      if (!eMusic.isOfflineMode()) {
        GetSectionListRequest genreRecommendationsRequest = new GetSectionListRequest();
        genreRecommendationsRequest.setSectionContextList(Arrays.asList("BROWSE"));

        GetSectionListResponse response = (GetSectionListResponse) catalogController.getSectionList(genreRecommendationsRequest);

        if (null != response && ResponseStatus.SUCCESS == response.getResponseStatus()) {
          List<Section> sectionList = response.getSectionList();

          // Only the first section's items are used. An empty list leaves genreRecommendations
          // null and skips the carousel setup.
          if (sectionList.size() > 0) {
            genreRecommendations = sectionList.get(0).getSectionItemList();

            updateUiForGenreRecommendations();
          }
        }
      }
    }
  }

  @UiThread
  void updateUiForGenreRecommendations() {
    if (!isFragmentBeyingDiscarded()) {
      carouselPagerAdapter = new CarouselPagerAdapter(getChildFragmentManager());
      // Keeps every recommendation page alive, so swiping or auto-advance never rebuilds a page
      // fragment.
      carousel.setOffscreenPageLimit(genreRecommendations.size());
      carousel.setAdapter(carouselPagerAdapter);

      int count = carouselPagerAdapter.getCount();
      for (int i = 0; i < count; i++) {
        // Appends one indicator per page. Child i is assumed to belong to page i, and a disabled
        // indicator marks the current page.
        LayoutInflater.from(getActivity()).inflate(R.layout.white_page_indicator, pageIndicator);
        if (i == selectedIndex) {
          pageIndicator.getChildAt(i).setEnabled(false);
        } else {
          pageIndicator.getChildAt(i).setEnabled(true);
        }
      }

      carousel.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        @Override public void onPageSelected(int position) {
          if (pageNumber != null && pageIndicator != null) {
            // two-digit page number
            if (position + 1 < 10) {
              // Pads to two digits. Position 0 shows "01" and position 9 shows "10".
              pageNumber.setText("0".concat(String.valueOf(position + 1)));
            } else {
              pageNumber.setText(String.valueOf(position + 1));
            }

            View view = pageIndicator.getChildAt(selectedIndex);
            if (view != null) {
              view.setEnabled(true);
              // Re-enables the old indicator before disabling the new one, so exactly one
              // indicator is disabled.
              pageIndicator.getChildAt(position).setEnabled(false);
              selectedIndex = position;
            }
          }
        }

        @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override public void onPageScrollStateChanged(int state) {

        }
      });

      handler.postDelayed(new Runnable() {
        @Override public void run() {
          int newIndex = selectedIndex;

          if (carousel != null) {
            // Wraps at the end. With 3 pages and selectedIndex 2, newIndex becomes -1 and then 0,
            // so the carousel returns to the first page.
            if (newIndex + 1 >= carouselPagerAdapter.getCount()) {
              newIndex = -1;
            }

            ++newIndex;
            carousel.setCurrentItem(newIndex, true);
          }
          // Reschedules itself until the handler purge in onDestroyView or onDestroy stops it.
          handler.postDelayed(this, 7000);
        }
      }, 7000);
    }
  }

  @UiThread
  void updateUi(List<Release> list) {
    if (!isFragmentBeyingDiscarded() && seeAll != null) {
      // A page shorter than 48 means every match is already shown, so See All is hidden.
      if (list.size() < 48) {
        seeAll.setVisibility(View.GONE);
      } else {
        seeAll.setVisibility(View.VISIBLE);
      }

      albumCardAdapter.setDummy(false);
      albumCardAdapter.setReleaseList(list);
      albumCardAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request code 0 is the only one handled. Anything else, or a cancelled result, leaves the
    // filter and grid unchanged.
    if (requestCode == 0 && resultCode == Activity.RESULT_OK) {

      Serializable serializable = data.getSerializableExtra("filter");

      // The extra may be a full Filter that carries its own sort field, or a bare CatalogFilter
      // whose sort is read from it. Any other type keeps the current filter, but the grid still
      // reloads.
      if (serializable instanceof Filter) {
        Filter filter = (Filter) serializable;
        catalogFilter = filter.getFilters();
        sortField = filter.getSortField();

        tagFilterAdapter.setFilter(filter);
      } else if (serializable instanceof CatalogFilter) {
        catalogFilter = (CatalogFilter) serializable;
        sortField = catalogFilter.getSortField();

        tagFilterAdapter.setCatalogFilter(catalogFilter);
      }

      if (filters != null) {
        filters.setVisibility(View.VISIBLE);
      }
      tagFilterAdapter.notifyDataSetChanged();

      loadData(catalogFilter);
    }
  }

  @UiThread
  public void onCatalogFilterEvent(CatalogFilterEvent event) {

    if (event.getAction() == CatalogFilterEvent.Action.CHANGED
        || event.getAction() == CatalogFilterEvent.Action.APPLIED) {
      catalogFilter = event.getFilter();
      sortField = catalogFilter.getSortField();

      // An all-empty filter is treated as no filter. The field is nulled and the sort goes back to
      // the default, so the grid shows the unfiltered list.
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
        // The tag row gets the event's filter object, which is the same instance now held in
        // catalogFilter.
        tagFilterAdapter.setCatalogFilter(event.getFilter());
        tagFilterAdapter.notifyDataSetChanged();

        loadData(catalogFilter);
      }
    }
  }

  @UiThread
  public void onSavedFilterEvent(SavedFilterEvent event) {

    // Removing or deleting a saved filter always returns the screen to the unfiltered default,
    // whatever filter was active.
    if (event.getAction() == SavedFilterEvent.Action.REMOVED
        || event.getAction() == SavedFilterEvent.Action.DELETED) {
      if (filters != null) {
        filters.setVisibility(View.GONE);
      }
      catalogFilter = null;
      sortField = SortField.POPULARITY_THIS_MONTH;
      loadData(catalogFilter);
    }
  }

  @UiThread
  public void onActivityResultEvent(ActivityResultEvent event) {
    // Lets results delivered through the bus follow the same path as a direct onActivityResult
    // call.
    onActivityResult(event.requestCode, event.resultCode, event.data);
  }

  /**
   * Pages over genreRecommendations, which must be non-null before this adapter is created.
   * updateUiForGenreRecommendations only builds it after a non-empty load.
   */
  public class CarouselPagerAdapter extends FragmentPagerAdapter {

    public CarouselPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public int getCount() {
      return genreRecommendations.size();
    }

    @Override
    public Fragment getItem(int pos) {
      // Creates a new carousel fragment for each position. The pager's fragment manager then keeps
      // it.
      return BrowseAlbumsCarouselFragment_.builder().currentRecommendation(genreRecommendations.get(pos)).build();
    }
  }
}
