/*
 * Shows a single wish list in two swipeable tabs, albums and tracks, each a fragment built with
 * the list's id. Once the views are bound, afterViewsInjection sets the action bar title and the
 * back arrow. It then attaches the pager adapter, links the tab strip to the pager and selects the
 * tab given by the tabIndex extra.
 */
package com.elrelor.android.view.activity;

import android.view.Menu;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elrelor.android.R;
import com.elrelor.android.controller.enumeration.WishListType;
import com.elrelor.android.controller.model.WishList;
import com.elrelor.android.view.fragment.WishListAlbumsFragment;
import com.elrelor.android.view.fragment.WishListAlbumsFragment_;
import com.elrelor.android.view.fragment.WishListTracksFragment;
import com.elrelor.android.view.fragment.WishListTracksFragment_;
import com.google.android.material.tabs.TabLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EActivity(R.layout.activity_wish_list_detail)
public class WishListDetailActivity extends BaseActivityWithMiniPlayer {

    /**
     * The order matters because the ordinal is used directly as the pager position: ALBUMS is 0
     * and TRACKS is 1, matching getItem and getPageTitle.
     */
    public enum TabIndex {
        ALBUMS,
        TRACKS
    }

    @ViewById
    CoordinatorLayout mainLayout;
    @ViewById
    TabLayout tabLayout;
    @ViewById
    ViewPager viewPager;
    @Extra
    WishList wishList;
    /**
     * Falls back to the albums tab when the launching intent does not supply a tab.
     */
    @Extra
    TabIndex tabIndex = TabIndex.ALBUMS;
    @StringRes
    String defaultWishListStr;

    /**
     * Set inside getItem, so each field refers to the fragment the adapter created most recently
     * for that page.
     */
    private WishListAlbumsFragment wishListAlbumsFragment;
    private WishListTracksFragment wishListTracksFragment;
    private TabsPagerAdapter tabsPagerAdapter;

    public class TabsPagerAdapter extends FragmentPagerAdapter {

        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The adapter calls this when it needs a page, and both pages read wishList, so the extra
         * must be non-null. Positions other than 0 and 1 return null, but getCount never asks for
         * them.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0: // Fragment # 0 - This will show wishListAlbumsFragment
                    wishListAlbumsFragment = WishListAlbumsFragment_.builder().wishListId(wishList.getId()).build();
                    return wishListAlbumsFragment;
                case 1: // Fragment # 1 - This will show wishListTracksFragment
                    wishListTracksFragment = WishListTracksFragment_.builder().wishListId(wishList.getId()).build();
                    return wishListTracksFragment;
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getResources().getString(R.string.albums).toUpperCase();
                case 1:
                    return getResources().getString(R.string.tracks).toUpperCase();
            }
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }

        /**
         * With no call to super, pages that leave the pager keep their fragments instead of having
         * them torn down.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // fragments in the viewpager are intentionally never destroyed
        }
    }

    @AfterViews
    @Override
    void afterViewsInjection() {
        super.afterViewsInjection();
        // A list of DEFAULT type shows the localized default-list string, and every other list
        // shows its own name.
        getSupportActionBar().setTitle(wishList.getType() == WishListType.DEFAULT ? defaultWishListStr : wishList.getName());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tabsPagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());
        // With two pages, a limit of 2 keeps both fragments alive while the user switches tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(tabsPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // For example, a TRACKS extra has ordinal 1 and opens on the tracks tab.
        viewPager.setCurrentItem(tabIndex.ordinal());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the view each time the screen is resumed, not only when it is first created.
        bugFenderHelper.logViewEvent("Wishlist Detail");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_wish_list_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
