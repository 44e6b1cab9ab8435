/*
 * Adds the wiring and threading that ActivityLogReporter relies on. getInstance_ lazily creates
 * one process-wide instance bound to the application context. init_ injects AccountDAO and then
 * calls afterInjection. reportEvent is rerouted onto BackgroundExecutor, so the blocking network
 * call never runs on the caller's thread.
 */
package com.elrelor.android.util;

import android.content.Context;

import com.elrelor.android.persistence.AccountDAO_;
import com.elrelor.android.persistence.enumeration.ActivityType;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityLogReporter_
 extends ActivityLogReporter
{
    private Context context_;
    private static ActivityLogReporter_ instance_;
    private Object rootFragment_;

    private ActivityLogReporter_(Context context) {
        context_ = context;
    }

    private ActivityLogReporter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static ActivityLogReporter_ getInstance_(final Context context) {
        if (instance_ == null) {
            // The view-change notifier is cleared while the instance is built and restored
            // afterwards, so construction does not register with whatever notifier the caller has
            // active.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is stored instead of the caller's, so the long-lived
            // instance does not keep an activity reachable.
            instance_ = new ActivityLogReporter_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        accountDAO = AccountDAO_.getInstance_(context_);
        // afterInjection must follow the accountDAO assignment, because reportEvent later reads
        // that field.
        afterInjection();
    }

    @Override
    void reportEvent(final ActivityType activityType, final Context context) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("reportEvent", 0L, "") {
            @Override
            public void execute() {
                try {
                    // Any throwable from the real reportEvent is handed to the default
                    // uncaught-exception handler instead of being lost on the worker thread.
                    ActivityLogReporter_.super.reportEvent(activityType, context);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }
}
