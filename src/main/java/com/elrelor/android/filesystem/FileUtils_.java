/*
 * Singleton holder that builds one FileUtils_ on the application context and fills in the
 * inherited context and helper fields before handing it out.
 */
package com.elrelor.android.filesystem;

import android.content.Context;

import com.elrelor.android.util.BugFenderHelper_;
import com.elrelor.android.util.SharedPreferencesHelper_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FileUtils_ extends FileUtils {

    private Context context_;
    private Object rootFragment_;

    private FileUtils_(Context context) {
        context_ = context;
    }

    private FileUtils_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    private static FileUtils_ instance_;

    /**
     * The first caller creates the instance; every later call returns it, whatever context is
     * passed. The view-change notifier is set to null during construction and restored afterwards,
     * so building the bean does not register with any notifier that is currently active.
     */
    public static FileUtils_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new FileUtils_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        bugFenderHelper = BugFenderHelper_.getInstance_(context_);
        sharedPreferencesHelper = SharedPreferencesHelper_.getInstance_(context_);
        context = context_;
    }

}
