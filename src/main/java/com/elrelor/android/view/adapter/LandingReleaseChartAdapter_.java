/*
 * Factory-built LandingReleaseChartAdapter whose init_ reads the previous-position and
 * new-position strings from the context's resources and fills the inherited context. rebind reruns
 * the same init_, so after switching context the strings follow the new context's resources.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;
import android.content.res.Resources;

import com.elrelor.android.R;

public final class LandingReleaseChartAdapter_
    extends LandingReleaseChartAdapter
{

    private Context context_;
    private Object rootFragment_;

    private LandingReleaseChartAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private LandingReleaseChartAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static LandingReleaseChartAdapter_ getInstance_(Context context) {
        return new LandingReleaseChartAdapter_(context);
    }

    public static LandingReleaseChartAdapter_ getInstance_(Context context, Object rootFragment) {
        return new LandingReleaseChartAdapter_(context, rootFragment);
    }

    private void init_() {
        // Resources come from context_, so it must be set before init_ runs, as both constructors
        // and rebind do.
        Resources resources_ = context_.getResources();
        previousPosition = resources_.getString(R.string.previous_position);
        newPosition = resources_.getString(R.string.new_position);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
