/*
 * Supplies DailyDownloadAdapter's dependencies: each getInstance_ call builds a new adapter, and
 * init_ sets mediaManager from MediaManager_.getInstance_ for the given Context and copies that
 * Context into the inherited context field. rebind stores a new Context and reruns init_, which
 * fetches mediaManager again for it; the rootFragment argument is only kept in a field.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;

import com.elrelor.android.player.MediaManager_;

public final class DailyDownloadAdapter_
    extends DailyDownloadAdapter
{

    private Context context_;
    private Object rootFragment_;

    private DailyDownloadAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private DailyDownloadAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static DailyDownloadAdapter_ getInstance_(Context context) {
        return new DailyDownloadAdapter_(context);
    }

    public static DailyDownloadAdapter_ getInstance_(Context context, Object rootFragment) {
        return new DailyDownloadAdapter_(context, rootFragment);
    }

    private void init_() {
        mediaManager = MediaManager_.getInstance_(context_);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
