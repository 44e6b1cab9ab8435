/*
 * Wires the storage-move service: it loads strings and helper instances before the parent's
 * onCreate, runs changeStorageLocation on a background task, and hands onSDCardEvent to the main
 * thread. It also offers an intent builder for starting the service.
 */
package com.elrelor.android.services;

import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;

import com.elrelor.android.R;
import com.elrelor.android.eventbus.event.SDCardEvent;
import com.elrelor.android.filesystem.FileUtils_;
import com.elrelor.android.persistence.LibraryDAO_;
import com.elrelor.android.util.SharedPreferencesHelper_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ServiceIntentBuilder;

@SuppressWarnings("ALL")
public final class ChangeStorageLocationService_ extends ChangeStorageLocationService {

    @Override
    public void onCreate() {
        // Runs first because the parent's onCreate and onStartCommand use the injected helpers.
        init_();
        super.onCreate();
    }

    private void init_() {
        Resources resources_ = this.getResources();
        localStorage = resources_.getString(R.string.local_storage);
        sdCard = resources_.getString(R.string.sd_card);
        finishedMovingContent = resources_.getString(R.string.finished_moving_content);
        fileUtils = FileUtils_.getInstance_(this);
        sharedPreferencesHelper = SharedPreferencesHelper_.getInstance_(this);
        libraryDAO = LibraryDAO_.getInstance_(this);
    }

    @Override
    public void onSDCardEvent(final SDCardEvent SDCardEvent) {
        // Runs at once when already on the main thread; otherwise it posts to the UI executor with
        // no delay.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onSDCardEvent(SDCardEvent);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    ChangeStorageLocationService_.super.onSDCardEvent(SDCardEvent);
                }
            }, 0);
        }
    }

    @Override
    public void changeStorageLocation(final boolean isSDCard) {
        // The task id "change_storage_location" is what onSDCardEvent cancels through
        // BackgroundExecutor.cancelAll.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("change_storage_location", 0, "") {

            @Override
            public void execute() {
                try {
                    ChangeStorageLocationService_.super.changeStorageLocation(isSDCard);
                } catch (Throwable e) {
                    // Hands any failure to the default uncaught-exception handler instead of
                    // losing it on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static ChangeStorageLocationService_.IntentBuilder_ intent(Context context) {
        return new ChangeStorageLocationService_.IntentBuilder_(context);
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<ChangeStorageLocationService_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, ChangeStorageLocationService_.class);
        }
    }
}
