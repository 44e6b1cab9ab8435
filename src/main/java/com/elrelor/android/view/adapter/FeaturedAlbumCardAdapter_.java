/*
 * Supplies FeaturedAlbumCardAdapter's dependencies and threading: init_ takes MediaManager_ and
 * CatalogController_ instances for the Context and copies the Context into context. loadTracks
 * becomes a background task with the id "load_tracks", the same id the play button cancels, and
 * updateUi always hands playback to the main thread. A play tap therefore runs: cancel earlier
 * loads, queue the task, fetch on the worker thread, then start playback on the main thread.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;
import android.os.Looper;

import com.elrelor.android.controller.CatalogController_;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.player.MediaManager_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class FeaturedAlbumCardAdapter_
    extends FeaturedAlbumCardAdapter
{

    private Context context_;
    private Object rootFragment_;

    private FeaturedAlbumCardAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private FeaturedAlbumCardAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static FeaturedAlbumCardAdapter_ getInstance_(Context context) {
        return new FeaturedAlbumCardAdapter_(context);
    }

    public static FeaturedAlbumCardAdapter_ getInstance_(Context context, Object rootFragment) {
        return new FeaturedAlbumCardAdapter_(context, rootFragment);
    }

    private void init_() {
        mediaManager = MediaManager_.getInstance_(context_);
        catalogController = CatalogController_.getInstance_(context_);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    void updateUi(final List<Track> trackList) {
        // When already on the main thread, playback starts right away; otherwise it is posted
        // through UiThreadExecutor with no delay.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateUi(trackList);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    FeaturedAlbumCardAdapter_.super.updateUi(trackList);
                }

            }, 0L);
        }
    }

    @Override
    void loadTracks(final Release release) {
        // The task id "load_tracks" lets BackgroundExecutor.cancelAll in the base class stop this
        // load when play is tapped again.
        BackgroundExecutor.execute(
                new BackgroundExecutor.Task("load_tracks", 0L, "") {


                    @Override
                    public void execute() {
                        try {
                            FeaturedAlbumCardAdapter_.super.loadTracks(release);
                        } catch (Throwable e) {
                            // Any Throwable from the fetch is passed to the default
                            // uncaught-exception handler instead of being thrown out of the task.
                            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                        }
                    }

                });
    }
}
