/*
 * Gives GoogleAnalyticsReporter one lazily created instance bound to the application context and
 * injects the app object from eMusic_. The three background-marked methods, reportShare and both
 * reportClickEvent overloads, are rerouted onto BackgroundExecutor. The sign and purchase
 * reporters are inherited unchanged, so they run on the caller's thread.
 */
package com.elrelor.android.util;

import android.content.Context;

import com.elrelor.android.eMusic_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GoogleAnalyticsReporter_
 extends GoogleAnalyticsReporter
{
    private Context context_;
    private static GoogleAnalyticsReporter_ instance_;
    private Object rootFragment_;

    private GoogleAnalyticsReporter_(Context context) {
        context_ = context;
    }

    private GoogleAnalyticsReporter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static GoogleAnalyticsReporter_ getInstance_(final Context context) {
        if (instance_ == null) {
            // The view-change notifier is set aside while the instance is built and restored once
            // init_ has run.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new GoogleAnalyticsReporter_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Only the app object is injected. The sign and purchase reporters dereference it, and
        // getInstance_ runs init_ before returning the instance.
        eMusic = eMusic_.getInstance();
    }

    @Override
    public void reportClickEvent(final String category, final String action, final String label, final long value) {
        // The task has an empty id and no delay. This method returns immediately, and the base
        // reportClickEvent runs later on a worker thread, with any throwable passed to the default
        // uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    GoogleAnalyticsReporter_.super.reportClickEvent(category, action, label, value);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    @Override
    public void reportClickEvent(final String category, final String action, final String label) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    GoogleAnalyticsReporter_.super.reportClickEvent(category, action, label);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    @Override
    public void reportShare(final String action) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    GoogleAnalyticsReporter_.super.reportShare(action);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }
}
