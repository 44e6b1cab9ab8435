/*
 * Shows one image, picked by resource id, inside an inflated slide layout.
 */
package com.elrelor.android.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.elrelor.android.R;

/**
 * A fragment containing a simple view.
 */
public class PremiumMMCBenefitsFragment extends Fragment {
    private ImageView mainIMGV;
    /**
     * Drawable resource id read in onCreateView. Set it before the view is created, because a
     * later call does not touch an image already shown.
     */
    private int imgViewResourceID;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_premium_mmc_benefits, container, false);
        mainIMGV = (ImageView) rootView.findViewById(R.id.slideIMG);
        mainIMGV.setImageResource(imgViewResourceID);
        return rootView;
    }


    public void setImgViewResourceID(int imgViewResourceID) {
        this.imgViewResourceID = imgViewResourceID;
    }
}
