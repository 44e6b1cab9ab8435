/*
 * Landing slide that only shows the landing_first_slide layout and has no logic of its own.
 */
package com.elrelor.android.view.fragment;

import androidx.fragment.app.Fragment;

import com.elrelor.android.R;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.landing_first_slide)
public class LandingFirstSlideFragment extends Fragment {
}
