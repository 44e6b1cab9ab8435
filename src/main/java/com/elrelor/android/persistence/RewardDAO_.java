/*
 * Keeps one RewardDAO for the process, created with the application context on first request; it
 * has no collaborators, so init_ is empty.
 */
package com.elrelor.android.persistence;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RewardDAO_
    extends RewardDAO
{

    private Context context_;
    private Object rootFragment_;

    private RewardDAO_(Context context) {
        context_ = context;
    }

    private RewardDAO_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Later calls return that same object and ignore the context they pass.
     */
    public static RewardDAO_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new RewardDAO_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {}

    private static RewardDAO_ instance_;

}
