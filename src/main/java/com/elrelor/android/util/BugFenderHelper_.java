/*
 * Lazily creates one BugFenderHelper bound to the application context and fills its fields. The
 * app object comes from eMusic_. The two DAOs, the reporter and the preferences helper each come
 * from their own getInstance_.
 */
package com.elrelor.android.util;

import android.content.Context;

import com.elrelor.android.eMusic_;
import com.elrelor.android.persistence.AccountDAO_;
import com.elrelor.android.persistence.LibraryDAO_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BugFenderHelper_
 extends BugFenderHelper
{
    private Context context_;
    private static BugFenderHelper_ instance_;
    private Object rootFragment_;

    private BugFenderHelper_(Context context) {
        context_ = context;
    }

    private BugFenderHelper_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static BugFenderHelper_ getInstance_(final Context context) {
        if (instance_ == null) {
            // The current view-change notifier is set aside while the instance is built and is
            // restored after init_ has run.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new BugFenderHelper_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        eMusic = eMusic_.getInstance();
        accountDAO = AccountDAO_.getInstance_(context_);
        libraryDAO = LibraryDAO_.getInstance_(context_);
        localyticsReporter = LocalyticsReporter_.getInstance_(context_);
        sharedPreferencesHelper = SharedPreferencesHelper_.getInstance_(context_);
    }
}
