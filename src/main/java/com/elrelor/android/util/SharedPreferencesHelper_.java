/*
 * Supplies one shared helper instance. getInstance_ builds it on the first call from the
 * application context. init_ then fills the inherited eMusic field from eMusic_.getInstance(), so
 * the preference methods can reach the file. Later calls return the cached instance, whatever
 * context they pass.
 */
package com.elrelor.android.util;

import android.content.Context;

import com.elrelor.android.eMusic_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SharedPreferencesHelper_
    extends SharedPreferencesHelper
{

    private Context context_;
    private Object rootFragment_;

    private SharedPreferencesHelper_(Context context) {
        context_ = context;
    }

    private SharedPreferencesHelper_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static SharedPreferencesHelper_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view-change notifier is cleared during construction and restored afterwards, so
            // the bean's setup runs without the notifier that was active.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new SharedPreferencesHelper_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private static SharedPreferencesHelper_ instance_;

    private void init_() {
        eMusic = eMusic_.getInstance();
    }

}
