/*
 * Shows the Discover screen as a vertical pager of catalog sections, or a no-connection panel in
 * offline mode. loadData asks the catalog controller for the DISCOVER section list, drops the
 * daily-download section if its content fails to load, and hands the rest to updateUi. updateUi
 * builds a VerticalPagerAdapter with one child page per section found, then jumps to a chosen
 * page. The adapter posts a DiscoverMenuEvent listing the pages, page changes post
 * DiscoverPageChangedEvent, and a RefreshDiscoveryEvent on the bus reruns loadData.
 * initialPageNumber is shared state: page selection or setInitialPageNumber writes it, and
 * updateUi reads it.
 */
package com.elrelor.android.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elrelor.android.R;
import com.elrelor.android.controller.CatalogController;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.model.Section;
import com.elrelor.android.controller.request.GetSectionListRequest;
import com.elrelor.android.controller.response.GetDailyDownloadResponse;
import com.elrelor.android.controller.response.GetSectionListResponse;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.DiscoverMenuEvent;
import com.elrelor.android.eventbus.event.DiscoverPageChangedEvent;
import com.elrelor.android.eventbus.event.OfflineModeEvent;
import com.elrelor.android.eventbus.event.RefreshDiscoveryEvent;
import com.elrelor.android.view.activity.SeeAllBySectionNameActivity_;
import com.elrelor.android.view.widget.VerticalViewPager;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

public class DiscoverFragment extends BaseFragment {

    /**
     * Section name taken from the fragment arguments; when non-empty, the see-all screen for it is
     * opened once the views are wired.
     */
    String showSeeAllSectionName;

    /**
     * Set from the arguments; the first updateUi that finds a recommendations section uses it and
     * clears it.
     */
    boolean showRecommended;

    CatalogController catalogController;

    VerticalViewPager pager;

    LinearLayout noConnection;

    AppCompatButton goOffline;

    private Disposable disposable;
    /**
     * Page to restore on the next updateUi; null means the pager stays where the new adapter puts
     * it. It is boxed so that unset differs from page 0.
     */
    private Integer initialPageNumber;

    public DiscoverFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The subscription lasts for the fragment's lifetime and is disposed in onDestroy, so
        // refresh events stop reaching a destroyed fragment.
        disposable = RxBus.getSubject().filter(o -> o.getClass().equals(RefreshDiscoveryEvent.class)).subscribe(o -> {
            if (o instanceof RefreshDiscoveryEvent) {
                onRefreshDiscoveryEvent((RefreshDiscoveryEvent) o);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        bugFenderHelper.logViewEvent("Discover");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        // Cancels any queued or running section load under this id, interrupting it if it is
        // running.
        BackgroundExecutor.cancelAll("discover_load_section_list", true);
    }

    @Override
    public void afterViewsInjection() {
        // Records each selected page so a later rebuild in updateUi returns to it, and announces
        // the position on the bus.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                initialPageNumber = position;
                RxBus.post(new DiscoverPageChangedEvent(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Runs only after the views are bound, since updateUi and updateOfflineUi write to the
        // pager and panels.
        loadData();

        if (showSeeAllSectionName != null && !showSeeAllSectionName.isEmpty()) {
            SeeAllBySectionNameActivity_
                    .intent(this)
                    .sectionName(showSeeAllSectionName)
                    .start();
        }
    }

    /**
     * Makes the controller calls synchronously and passes the result on, returning early without
     * any network call when the fragment is being discarded.
     */
    void loadData() {
        if (isFragmentBeyingDiscarded()) {
            return;
        }

        if (eMusic.isOfflineMode()) {
            updateOfflineUi();
        } else {
            GetSectionListRequest request = new GetSectionListRequest();
            request.setSectionContextList(Arrays.asList("DISCOVER"));
            GetSectionListResponse response = (GetSectionListResponse) catalogController.getSectionList(request);

            // A null response or any non-success status leaves the current screen unchanged; no
            // error view is shown.
            if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
                List<Section> sections = response.getSectionList();

                // Drop the daily download page when its content cannot be loaded
                if (getSectionByType(sections, "DAILY_DOWNLOAD") != null) {
                    GetDailyDownloadResponse getDailyDownloadResponse = (GetDailyDownloadResponse) catalogController.getDailyDownload();
                    if (getDailyDownloadResponse == null || getDailyDownloadResponse.getResponseStatus() != ResponseStatus.SUCCESS) {
                        // Example: sections [FEATURED, DAILY_DOWNLOAD, NEW_MUSIC] with a failed
                        // daily-download call become [FEATURED, NEW_MUSIC], so no daily page is
                        // built.
                        int pos = getPositionOfSectionByType(sections, "DAILY_DOWNLOAD");
                        if (pos != -1) {
                            sections.remove(pos);
                        }
                    }
                }

                updateUi(sections);

            }
        }
    }

    /**
     * Hides the button and leaves the switch to offline mode to whichever listener handles
     * OfflineModeEvent.
     */
    void onGoOffline() {
        goOffline.setVisibility(View.GONE);
        RxBus.post(new OfflineModeEvent(true));
    }

    void updateOfflineUi() {
        if (isFragmentBeyingDiscarded()) {
            return;
        }

        pager.setVisibility(View.GONE);
        noConnection.setVisibility(View.VISIBLE);
        // The go-offline button is hidden only in downloaded-only mode; otherwise it keeps its
        // current visibility.
        if (eMusic.isDownloadedOnly()) {
            goOffline.setVisibility(View.GONE);
        }
    }

    void updateUi(List<Section> sections) {
        if (isFragmentBeyingDiscarded()) {
            return;
        }

        Section recommendedSection = getSectionByType(sections, "DISCOVER_RECOMMENDATIONS");

        pager.setVisibility(View.VISIBLE);
        // A fresh adapter on each call rebuilds every page from the latest sections; a type that
        // is missing is passed as null and gets no page.
        pager.setAdapter(new VerticalPagerAdapter(
                getChildFragmentManager(),
                recommendedSection,
                getSectionByType(sections, "SPOTLIGHT"),
                getSectionByType(sections, "FEATURED"),
                getSectionByType(sections, "DAILY_DOWNLOAD"),
                getSectionByType(sections, "NEW_MUSIC"),
                getSectionByType(sections, "RELEASE_CHARTS")));

        // When asked to show recommendations and the section exists, its page wins over any saved
        // or preset page once. It is page 1 when a featured page precedes it, else page 0.
        if (showRecommended && recommendedSection != null) {
            initialPageNumber = getSectionByType(sections, "FEATURED") != null ? 1 : 0;
            showRecommended = false;
        }
        // Example: after the user selected page 2 and a refresh arrives, the rebuilt pager is
        // moved back to page 2.
        if (initialPageNumber != null) {
            setCurrentPage(initialPageNumber);
        }
    }

    /**
     * Returns the first section whose type matches exactly, or null for a null list or no match;
     * each section's type must be non-null for the comparison.
     */
    private Section getSectionByType(List<Section> sections, String sectionType) {
        if (sections != null) {
            for (Section section : sections) {
                if (section.getSectionType().equals(sectionType)) {
                    return section;
                }
            }
        }
        return null;
    }

    /**
     * Same match rule as getSectionByType, but returns the index, or -1 when absent.
     */
    private int getPositionOfSectionByType(List<Section> sections, String sectionType) {
        if (sections != null) {
            for (int s = 0; s < sections.size(); s++) {
                if (sections.get(s).getSectionType().equals(sectionType)) {
                    return s;
                }
            }
        }
        return -1;
    }

    public void setCurrentPage(int page) {
        // Jumps without a scroll animation.
        pager.setCurrentItem(page, false);
    }

    public void onRefreshDiscoveryEvent(RefreshDiscoveryEvent event) {
        loadData();
    }

    /**
     * Page order is fixed as featured, recommended, release charts, daily download, new music,
     * spotlight, skipping absent sections. Each page gets a menu option carrying its own fixed
     * number from 0 to 5, and both lists grow together, so they always have the same length.
     */
    public class VerticalPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragmentList;
        private List<DiscoverMenuEvent.MenuItem> options;

        public VerticalPagerAdapter(FragmentManager fm, Section recommended,
                                    Section spotlight, Section featured,
                                    Section dailyDownload, Section newMusic, Section releaseCharts) {
            super(fm);

            DiscoverMenuEvent event = new DiscoverMenuEvent();
            fragmentList = new ArrayList<>();
            options = new ArrayList<>();

            if (featured != null) {
                FeaturedPagerFragment fragment = new FeaturedPagerFragment_();
                fragment.setSection(featured);
                fragmentList.add(fragment);

                options.add(event.new MenuItem(getString(R.string.featured), 0));
            }
            if (recommended != null) {
                RecommendedFragment fragment = new RecommendedFragment_();
                fragment.setSection(recommended);
                fragmentList.add(fragment);

                options.add(event.new MenuItem(getString(R.string.recommended), 1));
            }
            if (releaseCharts != null) {
                ReleaseChartFragment fragment = new ReleaseChartFragment_();
                fragment.setSection(releaseCharts);
                fragmentList.add(fragment);

                options.add(event.new MenuItem(getString(R.string.release_chart), 2));
            }
            if (dailyDownload != null) {
                // This page is created without a section.
                fragmentList.add(new DailyDownloadFragment_());

                options.add(event.new MenuItem(getString(R.string.free_daily_download), 3));
            }
            if (newMusic != null) {
                NewMusicFragment fragment = new NewMusicFragment_();
                fragment.setSection(newMusic);
                fragmentList.add(fragment);

                options.add(event.new MenuItem(getString(R.string.new_music), 4));
            }
            if (spotlight != null) {
                SpotlightPagerFragment fragment = new SpotlightPagerFragment_();
                fragment.setSection(spotlight);
                fragmentList.add(fragment);

                options.add(event.new MenuItem(getString(R.string.spotlight), 5));
            }

            event.setOptions(options);

            // Posted from the constructor, so every adapter that updateUi builds republishes the
            // menu.
            RxBus.post(event);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes the pager treat every existing item as changed when notified, so pages are
            // fetched again from this adapter.
            return PagerAdapter.POSITION_NONE;
        }
    }

    /**
     * Applied on the next updateUi, and ignored there if the recommended page is to be shown.
     */
    public void setInitialPageNumber(int initialPageNumber) {
        this.initialPageNumber = initialPageNumber;
    }
}
