/*
 * Dialog that pages through benefit images in a ViewPager with a page indicator, a close button
 * and a next button. afterViewsInjection fills images with drawable IDs and sets a
 * ScreenSlidePagerAdapter, which creates a PremiumMMCBenefitsFragment for each position and sets
 * the next button's label from the current page. The next button moves one page forward, and on
 * the last page it dismisses the dialog.
 */
package com.elrelor.android.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elrelor.android.R;
import com.elrelor.android.util.Utils;
import com.elrelor.android.view.fragment.PremiumMMCBenefitsFragment;
import com.rd.PageIndicatorView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;

public class PremiumMMCBenefitsDialog extends BaseDialog {

	private static final int NUM_PAGES = 5;
	private PagerAdapter mPagerAdapter;
	@ViewById(R.id.viewPagerUI)
	ViewPager viewPager;
	@ViewById
	Button nextBTN;
	@ViewById
	PageIndicatorView pageIndicatorView;
	/**
	 * Drawable resource IDs, one per page. They are boxed into Number when added and turned back
	 * into int in getItem. The list size is the page count.
	 */
	public ArrayList<Number> images;


	/**
	 * Pager adapter that shows one benefits image per page.
	 */
	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
		public ScreenSlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// A new fragment is created each time one is requested, because
			// FragmentStatePagerAdapter may destroy pages and ask for them again.
			PremiumMMCBenefitsFragment fragment = new PremiumMMCBenefitsFragment();
			fragment.setImgViewResourceID(images.get(position).intValue());
			return fragment;
		}

		@Override
		public int getCount() {
			// Also updates the next button's label for the current page.
			if( viewPager.getCurrentItem() == images.size()-1) {
				nextBTN.setText("GOT IT!");
				nextBTN.setTextColor(getResources().getColor(R.color.emusic_red));
			}else {
				nextBTN.setText("NEXT");
				nextBTN.setTextColor(getResources().getColor(R.color.soft_light_gray));
			}


			return images.size();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// requestFeature must be called before any content is added to the window, so it comes
		// before super.onCreateView.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@AfterViews
	void afterViewsInjection() {
		Utils.setFont(nextBTN, "MaisonNeue-Bold.otf");
		// The list must be filled before setAdapter, because the adapter reads images in getCount
		// and getItem.
		images = new ArrayList<Number>();
		images.add(R.drawable.mmc_benefits_01);
		images.add(R.drawable.mmc_benefits_02);
		images.add(R.drawable.mmc_benefits_03);
		images.add(R.drawable.mmc_benefits_04);

		mPagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(mPagerAdapter);
		// The indicator is bound after the adapter is set, so it can take the page count from the
		// pager.
		pageIndicatorView.setViewPager(viewPager);
	}

	@Click(R.id.closeBTN)
	void onCloseBTNClick() {
		dismiss();
	}

	@Click(R.id.nextBTN)
	void onNextBTNClick() {
		// With four images, a click on index 3 dismisses the dialog; on earlier pages the pager
		// moves forward, for example from 1 to 2.
		if( viewPager.getCurrentItem() == images.size()-1) {
			dismiss();
		}
		viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
	}

	private void nextBTNLogic(){

	}

}
