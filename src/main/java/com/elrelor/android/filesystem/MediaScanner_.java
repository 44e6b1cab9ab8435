/*
 * Extends MediaScanner with a single application-wide instance whose collaborators come from their
 * own singletons on first use, and moves uploadFiles onto a background task.
 */
package com.elrelor.android.filesystem;

import android.content.Context;

import com.elrelor.android.controller.UploadController_;
import com.elrelor.android.util.BugFenderHelper_;
import com.elrelor.android.util.LocalyticsReporter_;
import com.elrelor.android.util.SharedPreferencesHelper_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MediaScanner_
    extends MediaScanner
{

    private Context context_;
    private Object rootFragment_;

    private MediaScanner_(Context context) {
        context_ = context;
    }

    private MediaScanner_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Builds the instance only on the first call and keeps the application context rather than the
     * one passed in, so later calls ignore their argument. The view notifier is set to null while
     * init_ runs and is restored afterwards.
     */
    public static MediaScanner_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new MediaScanner_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        uploadController = UploadController_.getInstance_(context_);
        localyticsReporter = LocalyticsReporter_.getInstance_(context_);
        bugFenderHelper = BugFenderHelper_.getInstance_(context_);
        sharedPreferencesHelper = SharedPreferencesHelper_.getInstance_(context_);
        context = context_;
    }

    /**
     * Returns at once; the base upload runs later on a BackgroundExecutor task named upload_files
     * with no delay.
     */
    @Override
    public void uploadFiles() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("upload_files", 0L, "") {

            @Override
            public void execute() {
                try {
                    // Calls the base method, not this override, which would only queue another
                    // task.
                    MediaScanner_.super.uploadFiles();
                } catch (Throwable e) {
                    // Any failure goes to the process-wide default handler instead of being lost
                    // inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    private static MediaScanner_ instance_;

}
