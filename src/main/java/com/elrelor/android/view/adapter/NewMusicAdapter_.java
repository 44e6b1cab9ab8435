/*
 * Subclass of NewMusicAdapter that supplies its dependencies and thread handling. getInstance_
 * builds an instance tied to a Context, and init_ fills mediaManager, catalogController and
 * context from it. The overrides move loadTracks onto a background executor and updateUi onto the
 * main thread, and rebind swaps in a new Context and rebuilds the dependencies.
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

public final class NewMusicAdapter_
    extends NewMusicAdapter
{

    private Context context_;
    private Object rootFragment_;

    private NewMusicAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private NewMusicAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static NewMusicAdapter_ getInstance_(Context context) {
        return new NewMusicAdapter_(context);
    }

    public static NewMusicAdapter_ getInstance_(Context context, Object rootFragment) {
        return new NewMusicAdapter_(context, rootFragment);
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
        // When called on the main thread, updateUi runs at once; otherwise the call is posted to
        // the main thread with no delay.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateUi(trackList);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    NewMusicAdapter_.super.updateUi(trackList);
                }
            }
            , 0L);
        }
    }

    @Override
    void loadTracks(final Release release) {
        // The task is queued under the "load_tracks" id so the cancelAll call in the play listener
        // can reach it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_tracks", 0L, "") {


            @Override
            public void execute() {
                try {
                    NewMusicAdapter_.super.loadTracks(release);
                } catch (Throwable e) {
                    // Any error from the load is passed to the default uncaught exception handler
                    // instead of ending silently inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
