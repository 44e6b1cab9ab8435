/*
 * Supplies FeaturedPagerAdapter's dependencies from a Context and runs its annotated methods on
 * the right threads. Instances come only from the getInstance_ factories; each call builds a new
 * adapter and runs init_, which resolves the uploading string and fetches each collaborator from
 * its own getInstance_. updateUi and showNoPurchaseAllowedDialog run on the main thread, directly
 * if already there and otherwise posted to it. loadTracks is queued on a background executor under
 * the "load_tracks" id that the play button cancels.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;

import com.elrelor.android.R;
import com.elrelor.android.controller.CatalogController_;
import com.elrelor.android.filesystem.MediaScanner_;
import com.elrelor.android.persistence.AccountDAO_;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.player.MediaManager_;
import com.elrelor.android.util.BugFenderHelper_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class FeaturedPagerAdapter_
    extends FeaturedPagerAdapter
{

    private Context context_;
    private Object rootFragment_;

    private FeaturedPagerAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private FeaturedPagerAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static FeaturedPagerAdapter_ getInstance_(Context context) {
        return new FeaturedPagerAdapter_(context);
    }

    public static FeaturedPagerAdapter_ getInstance_(Context context, Object rootFragment) {
        return new FeaturedPagerAdapter_(context, rootFragment);
    }

    private void init_() {
        Resources resources_ = context_.getResources();
        uploading = resources_.getString(R.string.uploading);
        catalogController = CatalogController_.getInstance_(context_);
        accountDAO = AccountDAO_.getInstance_(context_);
        mediaScanner = MediaScanner_.getInstance_(context_);
        mediaManager = MediaManager_.getInstance_(context_);
        bugFenderHelper = BugFenderHelper_.getInstance_(context_);
        context = context_;
    }

    /**
     * Swaps in a new context and reruns init_, fetching every collaborator and the uploading
     * string again for that context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    void showNoPurchaseAllowedDialog() {
        // Calls straight through on the main thread; otherwise it posts to the main thread with no
        // delay, so this method returns before the dialog appears.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showNoPurchaseAllowedDialog();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    FeaturedPagerAdapter_.super.showNoPurchaseAllowedDialog();
                }

            }
            , 0L);
        }
    }

    @Override
    void updateUi(final List<Track> trackList) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateUi(trackList);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    FeaturedPagerAdapter_.super.updateUi(trackList);
                }

            }
            , 0L);
        }
    }

    @Override
    void loadTracks(final Release release) {
        // The task id "load_tracks" lets the play click's cancelAll reach this task. Any Throwable
        // goes to the default uncaught-exception handler rather than being swallowed by the
        // executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_tracks", 0L, "") {


            @Override
            public void execute() {
                try {
                    FeaturedPagerAdapter_.super.loadTracks(release);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
