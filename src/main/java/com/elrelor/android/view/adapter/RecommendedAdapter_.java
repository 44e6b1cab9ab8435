/*
 * Subclass that supplies RecommendedAdapter's dependencies and controls which threads its work
 * runs on. The getInstance_ factories call init_, which fills the context, the description string,
 * the MediaManager and both controllers that the base class reads while binding; rebind swaps the
 * context and runs init_ again. loadAlbums and loadTracks run the parent's blocking versions as
 * background tasks, passing any throwable to the thread's default uncaught exception handler.
 * playTracks runs on the calling thread only when that is the main thread, and otherwise posts to
 * the UI thread, which is the case when loadTracks calls it from the background.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;
import android.os.Looper;

import com.elrelor.android.R;
import com.elrelor.android.controller.AlgoliaController_;
import com.elrelor.android.controller.CatalogController_;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.player.MediaManager_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class RecommendedAdapter_ extends RecommendedAdapter {
    private Context context_;
    private Object rootFragment_;
    
    private RecommendedAdapter_(Context context) {
        context_ = context;
        init_();
    }
    
    private RecommendedAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }
    
    public static RecommendedAdapter_ getInstance_(Context context) {
        return new RecommendedAdapter_(context);
    }
    
    public static RecommendedAdapter_ getInstance_(Context context, Object rootFragment) {
        return new RecommendedAdapter_(context, rootFragment);
    }
    
    /**
     * Must run before the adapter is bound, since every bind and load path in the base class uses
     * these fields.
     */
    private void init_() {
        recommendedArtistDescription = context_.getResources().getString(R.string.recommended_artist_description);
        mediaManager = MediaManager_.getInstance_(context_);
        algoliaController = AlgoliaController_.getInstance_(context_);
        catalogController = CatalogController_.getInstance_(context_);
        context = context_;
    }
    
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
    
    @Override
    void playTracks(final List<Track> tracks) {
        // Direct call on the main thread; other threads queue the call on the UI thread with no
        // delay.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.playTracks(tracks);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    RecommendedAdapter_.super.playTracks(tracks);
                }
            }
            , 0L);
        }
    }
    
    @Override
    void loadAlbums(final Long labelId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_albums", 0L, "") {
            @Override
            public void execute() {
                try {
                    // The parent method blocks on the controller, so it runs on the background
                    // executor here.
                    RecommendedAdapter_.super.loadAlbums(labelId);
                } catch (Throwable e) {
                    // Anything thrown goes to the default uncaught exception handler, so it is
                    // reported as it would be on any thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }
    
    @Override
    void loadTracks(final Long code) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_tracks", 0L, "") {
            @Override
            public void execute() {
                try {
                    RecommendedAdapter_.super.loadTracks(code);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }
}
