/*
 * Creates a UserTrackQueueAdapter and fills its context, eMusic, MediaManager and
 * GoogleAnalyticsReporter fields from the given Context. Both getInstance_ overloads store the
 * context and run init_; rebind reruns init_ with a new context.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;

import com.elrelor.android.eMusic_;
import com.elrelor.android.player.MediaManager_;
import com.elrelor.android.util.GoogleAnalyticsReporter_;

public final class UserTrackQueueAdapter_
        extends UserTrackQueueAdapter {

    private Context context_;

    /**
     * Kept only by the two-argument factory; nothing in this class reads it.
     */
    private Object rootFragment_;

    private UserTrackQueueAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private UserTrackQueueAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static UserTrackQueueAdapter_ getInstance_(Context context) {
        return new UserTrackQueueAdapter_(context);
    }

    public static UserTrackQueueAdapter_ getInstance_(Context context, Object rootFragment) {
        return new UserTrackQueueAdapter_(context, rootFragment);
    }

    /**
     * Runs after context_ is set; these fields must be filled before the adapter binds rows or
     * calls setAdapterQueueItems.
     */
    private void init_() {
        eMusic = eMusic_.getInstance();
        mediaManager = MediaManager_.getInstance_(context_);
        googleAnalyticsReporter = GoogleAnalyticsReporter_.getInstance_(context_);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
