/*
 * Runs the landing slideshow shown before sign-in: a pager of welcome slides with a row of
 * indicator dots and buttons to sign up, sign in or browse. In offline mode it shows two pages
 * (the first and fifth slides); otherwise it shows five. afterViewsInjection sets up the window,
 * fonts, pager and dots, then calls loadData, which fetches the DISCOVER sections and hands the
 * featured and chart sections to slides two and three. Sections reach a slide either through
 * loadData, if the slide already exists, or through SlidePageAdapter.getItem when the slide is
 * created after the load. Each button opens another screen and finishes this one.
 */
package com.elrelor.android.view.activity;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elrelor.android.R;
import com.elrelor.android.controller.CatalogController;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.model.Section;
import com.elrelor.android.controller.request.GetSectionListRequest;
import com.elrelor.android.controller.response.GetSectionListResponse;
import com.elrelor.android.util.Utils;
import com.elrelor.android.view.fragment.LandingFifthSlideFragment_;
import com.elrelor.android.view.fragment.LandingFirstSlideFragment_;
import com.elrelor.android.view.fragment.LandingFourthSlideFragment_;
import com.elrelor.android.view.fragment.LandingSecondSlideFragment_;
import com.elrelor.android.view.fragment.LandingThirdSlideFragment_;

import java.util.Arrays;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

public class TutorialActivity extends BaseActivity {

    /**
     * Slide fragments are created lazily by SlidePageAdapter.getItem and kept here, so loadData
     * can push sections into slides two and three once they exist.
     */
    private LandingFirstSlideFragment_ landingFirstSlideFragment;
    private LandingSecondSlideFragment_ landingSecondSlideFragment;
    private LandingThirdSlideFragment_ landingThirdSlideFragment;
    private LandingFourthSlideFragment_ landingFourthSlideFragment;
    private LandingFifthSlideFragment_ landingFifthSlideFragment;

    /**
     * Set by loadData on a successful load and left null otherwise or when no section matches;
     * getItem passes the current value to slides created later.
     */
    private Section featured;
    private Section chart;

    private SlidePageAdapter adapter;
    /**
     * Drives both getCount and the number of indicator dots, so pages and dots stay one-to-one.
     */
    private int numberOfPages;

    /**
     * Index of the dot currently shown as selected (disabled); it starts at 0 to match the dot
     * that the setup loop disables.
     */
    private int selectedIndex;

    CatalogController catalogController;

    Button signUpNow;

    Button signIn;

    Button discover;

    LinearLayout pageIndicator;

    ViewPager viewPager;

    @Override
    void afterViewsInjection() {
        super.afterViewsInjection();

        // Status bar colouring is only set on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.black_85));
        }

        // For example, offline gives pages 0 and 1, which getItem maps to the first and fifth
        // slides.
        numberOfPages = eMusic.isOfflineMode() ? 2 : 5;

        // Raises the sign-up button above overlapping siblings in its parent so it draws on top.
        signUpNow.bringToFront();

        Utils.setFont(signUpNow, "MaisonNeue-Bold.otf");
        Utils.setFont(discover, "MaisonNeue-Demi.otf");
        Utils.setFont(signIn, "MaisonNeue-Demi.otf");

        bugFenderHelper.logViewEvent("Landing View");

        adapter = new SlidePageAdapter(getSupportFragmentManager());

        viewPager.setAdapter(adapter);
        // There are at most five pages, so a limit of five keeps every page attached while swiping
        // and the kept slide fragments stay in use.
        viewPager.setOffscreenPageLimit(5);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // nothing to do here
            }

            @Override
            public void onPageSelected(int position) {
                // The current dot is marked by being disabled: re-enable the old one, disable the
                // new one and record its index; if no old dot exists, nothing changes.
                View view = pageIndicator.getChildAt(selectedIndex);
                if (view != null) {
                    view.setEnabled(true);
                    pageIndicator.getChildAt(position).setEnabled(false);
                    selectedIndex = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
                // nothing to do here
            }
        });

        for (int i = 0; i < numberOfPages; i++) {
            // Inflating with pageIndicator as root appends each dot as its next child, so child i
            // is the dot for page i.
            LayoutInflater.from(this).inflate(R.layout.white_page_indicator, pageIndicator);
            if (i == 0) {
                pageIndicator.getChildAt(i).setEnabled(false);
            } else {
                pageIndicator.getChildAt(i).setEnabled(true);
            }
        }

        // On TutorialActivity_ this call only queues the load on a background task and returns at
        // once.
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels the queued or running load by the task id that TutorialActivity_.loadData uses;
        // true allows interrupting a running task.
        BackgroundExecutor.cancelAll("tutorial_load_section_list", true);
    }

    // Run on a background thread by the generated subclass
    void loadData() {
        // The offline slides take no sections, so no request is made; it also skips when
        // isBeyingDiscarded reports true.
        if (isBeyingDiscarded() || eMusic.isOfflineMode()) {
            return;
        }

        GetSectionListRequest request = new GetSectionListRequest();
        request.setSectionContextList(Arrays.asList(new String[]{"DISCOVER"}));
        GetSectionListResponse response =
                (GetSectionListResponse) catalogController.getSectionList(request);

        // A null or failed response leaves featured and chart unchanged, and slides keep whatever
        // section they already had.
        if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
            List<Section> sectionList = response.getSectionList();
            this.featured = getSectionByType(sectionList, "FEATURED");
            this.chart = getSectionByType(sectionList, "RELEASE_CHARTS");

            // Fields are assigned before these checks, so a slide created later still gets its
            // section from getItem.
            if (landingSecondSlideFragment != null) {
                landingSecondSlideFragment.setSection(this.featured);
            }

            if (landingThirdSlideFragment != null) {
                landingThirdSlideFragment.setSection(this.chart);
            }
        }
    }

    /**
     * Returns the first section whose type equals the given string, or null for a null list or no
     * match.
     */
    private Section getSectionByType(List<Section> sectionList, String type) {
        if (sectionList != null) {
            for (Section section : sectionList) {
                if (section.getSectionType().equals(type)) {
                    return section;
                }
            }
        }
        return null;
    }

    /**
     * Each handler finishes this activity after starting the next one, so Back does not return to
     * the tutorial.
     */
    void onSignUpNowClick() {
        SignUpActivity_.intent(this)
                .showMainActivity(true)
                .start();
        finish();
    }

    void onSignInClick() {
        SignInActivity_.intent(this)
                .showMainActivity(true)
                .start();
        finish();
    }

    void onDiscoverClick() {
        MainActivity_.intent(this)
                .defaultMenuOption(MainActivity.MenuOption.DISCOVER)
                .start();
        finish();
    }

    /**
     * The pager calls getItem only for positions that have no fragment yet, and the stored fields
     * keep one instance per slide.
     */
    public class SlidePageAdapter extends FragmentPagerAdapter {

        public SlidePageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return numberOfPages;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    if (landingFirstSlideFragment == null) {
                        landingFirstSlideFragment = new LandingFirstSlideFragment_();
                    }
                    return landingFirstSlideFragment;

                case 1:
                    // Offline, getCount is 2, so position 1 is the last page and shows the fifth
                    // slide, the same instance that position 4 would use.
                    if (eMusic.isOfflineMode()) {
                        if (landingFifthSlideFragment == null) {
                            landingFifthSlideFragment = new LandingFifthSlideFragment_();
                        }
                        return landingFifthSlideFragment;
                    }

                    if (landingSecondSlideFragment == null) {
                        landingSecondSlideFragment = new LandingSecondSlideFragment_();
                        landingSecondSlideFragment.setSection(featured);
                    }
                    return landingSecondSlideFragment;

                case 2:
                    if (landingThirdSlideFragment == null) {
                        landingThirdSlideFragment = new LandingThirdSlideFragment_();
                        landingThirdSlideFragment.setSection(chart);
                    }
                    return landingThirdSlideFragment;

                case 3:
                    if (landingFourthSlideFragment == null) {
                        landingFourthSlideFragment = new LandingFourthSlideFragment_();
                    }
                    return landingFourthSlideFragment;

                case 4:
                    if (landingFifthSlideFragment == null) {
                        landingFifthSlideFragment = new LandingFifthSlideFragment_();
                    }
                    return landingFifthSlideFragment;

                // Not reached by the pager, since getCount is at most 5.
                default:
                    return null;
            }
        }
    }
}
