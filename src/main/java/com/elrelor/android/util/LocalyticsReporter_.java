/*
 * Builds the single LocalyticsReporter for the process on the first getInstance_ call, using the
 * application context, and hands the same object to every later caller.
 */
package com.elrelor.android.util;

import android.content.Context;

import com.elrelor.android.eMusic_;
import com.elrelor.android.persistence.AccountDAO_;
import com.elrelor.android.persistence.LibraryDAO_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LocalyticsReporter_
    extends LocalyticsReporter
{

    private Context context_;
    private Object rootFragment_;
    private static LocalyticsReporter_ instance_;

    private LocalyticsReporter_(Context context_) {
        this.context_ = context_;

    }

    private LocalyticsReporter_(Context context_, Object rootFragment_) {
        this.context_ = context_;
        this.rootFragment_ = rootFragment_;
    }

    public static LocalyticsReporter_ getInstance_(Context context) {
        if (instance_ == null) {
            // Clearing the notifier during construction and restoring the saved one keeps any view
            // notifier of the caller intact.
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new LocalyticsReporter_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    /**
     * Sets the four dependency fields of the base class; the date formatter needs no setup here
     * because it is created together with the object.
     */
    private void init_() {
        eMusic = eMusic_.getInstance();
        libraryDAO = LibraryDAO_.getInstance_(context_);
        accountDAO = AccountDAO_.getInstance_(context_);
        sharedPreferences = SharedPreferencesHelper_.getInstance_(context_);
    }

}
