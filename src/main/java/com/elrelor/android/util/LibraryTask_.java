/*
 * Builds one shared LibraryTask and wires its dependencies. getInstance_ creates it on the first
 * call from the application context. init_ fills the application object, user controller, DAO and
 * logging helper from their own accessors, and later calls return the same instance.
 */
package com.elrelor.android.util;

import android.content.Context;

import com.elrelor.android.controller.UserController_;
import com.elrelor.android.eMusic_;
import com.elrelor.android.persistence.LibraryDAO_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LibraryTask_ extends LibraryTask {

    private Context context_;
    private Object rootFragment_;

    private LibraryTask_(Context context) {
        context_ = context;
    }

    private LibraryTask_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    private void init_() {
        eMusic = eMusic_.getInstance();
        userController = UserController_.getInstance_(context_);
        libraryDAO = LibraryDAO_.getInstance_(context_);
        bugFenderHelper = BugFenderHelper_.getInstance_(context_);
    }

    public static LibraryTask_ getInstance_(Context context) {
        if (instance_ == null) {
            // The active view-change notifier is detached while the bean is built and restored
            // afterwards, so construction does not touch it.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new LibraryTask_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Kept in a static field, so the instance lives as long as the process and ignores the context
     * passed on later calls.
     */
    private static LibraryTask_ instance_;
}
