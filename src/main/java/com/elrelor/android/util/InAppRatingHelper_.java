/*
 * Builds one process-wide InAppRatingHelper and wires its dependencies. getInstance_ creates it on
 * the first call from the application context, runs init_ to fill each injected field from that
 * bean's own accessor, and returns the same object on every later call.
 */
package com.elrelor.android.util;

import android.content.Context;

import com.elrelor.android.eMusic_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InAppRatingHelper_ extends InAppRatingHelper {

    private Context context_;
    private Object rootFragment_;

    private InAppRatingHelper_(Context context) {
        context_ = context;
    }

    private InAppRatingHelper_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    private void init_() {
        eMusic = eMusic_.getInstance();
        sharedPreferencesHelper = SharedPreferencesHelper_.getInstance_(context_);
        localyticsReporter = LocalyticsReporter_.getInstance_(context_);
        bugFenderHelper = BugFenderHelper_.getInstance_(context_);
    }

    public static InAppRatingHelper_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is detached during construction and restored
            // afterwards, so building the bean leaves whatever notifier is active untouched.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Holds the application context rather than the caller's, so the static instance keeps
            // no activity alive. Later calls ignore their argument.
            instance_ = new InAppRatingHelper_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private static InAppRatingHelper_ instance_;
}
