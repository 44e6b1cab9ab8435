/*
 * A concrete adapter that fills the parent's resource strings, its eMusic instance and its context
 * from a given Context. Instances come only from the getInstance_ factories, whose constructors
 * call init_; rebind repeats that setup for a new context.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;
import android.content.res.Resources;

import com.elrelor.android.R;
import com.elrelor.android.eMusic_;

public final class UserReviewsAdapter_ extends UserReviewsAdapter {
    private Context context_;
    private Object rootFragment_;

    private UserReviewsAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private UserReviewsAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static UserReviewsAdapter_ getInstance_(Context context) {
        return new UserReviewsAdapter_(context);
    }

    public static UserReviewsAdapter_ getInstance_(Context context, Object rootFragment) {
        return new UserReviewsAdapter_(context, rootFragment);
    }

    /**
     * Must run before any row is created or bound, since both use context.
     */
    private void init_() {
        Resources resources_ = context_.getResources();
        yourReviewHasBeenFlagged = resources_.getString(R.string.your_review_has_been_flagged);
        guidelines = resources_.getString(R.string.guidelines);
        forPostingReview = resources_.getString(R.string.for_posting_review);
        writeReviewGetEmu = resources_.getString(R.string.write_review_get_emu);
        learnMore = resources_.getString(R.string.learn_more_camel_case);
        eMusic = eMusic_.getInstance();
        context = context_;
    }

    /**
     * Reloads every string through the new context's resources, so the text follows that context's
     * configuration.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
