/*
 * Landing slide bound to the landing_order layout; it does no setup after its views are injected.
 */
package com.elrelor.android.view.fragment;

import androidx.fragment.app.Fragment;

import com.elrelor.android.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.landing_order)
public class LandingFifthSlideFragment extends Fragment {

    @AfterViews
    void afterViewsInjection() {

    }
}
