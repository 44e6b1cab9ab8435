/*
 * Factory-built LabelAdapter whose init_ fills the inherited context and fetches a
 * GoogleAnalyticsReporter_ for that context; rebind swaps the context and runs init_ again so the
 * reporter matches the new context.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;

import com.elrelor.android.util.GoogleAnalyticsReporter_;

public final class LabelAdapter_
    extends LabelAdapter
{

    private Context context_;
    private Object rootFragment_;

    private LabelAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private LabelAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static LabelAdapter_ getInstance_(Context context) {
        return new LabelAdapter_(context);
    }

    public static LabelAdapter_ getInstance_(Context context, Object rootFragment) {
        return new LabelAdapter_(context, rootFragment);
    }

    private void init_() {
        googleAnalyticsReporter = (GoogleAnalyticsReporter_.getInstance_(context_));
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
