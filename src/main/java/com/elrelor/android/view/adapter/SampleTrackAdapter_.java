/*
 * Extends SampleTrackAdapter with setup and threading: each instance reads its display strings
 * from the context's resources and fetches its controllers, DAO, media manager and helpers before
 * any other method runs. The overridden UI methods run the inherited body at once when called on
 * the main thread. From any other thread they post that body to the main thread, so background
 * code can call them without touching views off the UI thread. purchaseTrack and
 * loadSubscriptionInfo do the reverse: they hand the inherited work to a background executor and
 * return immediately. That background work can then call the UI methods.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;

import com.elrelor.android.R;
import com.elrelor.android.controller.AccountController_;
import com.elrelor.android.controller.CatalogController_;
import com.elrelor.android.controller.SubscriptionController_;
import com.elrelor.android.controller.model.FormatPricing;
import com.elrelor.android.eMusic_;
import com.elrelor.android.persistence.AccountDAO_;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.player.MediaManager_;
import com.elrelor.android.util.BugFenderHelper_;
import com.elrelor.android.util.GoogleAnalyticsReporter_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class SampleTrackAdapter_
    extends SampleTrackAdapter
{
    /**
     * Context that init_ resolves resources and collaborators from; rebind replaces it.
     */
    private Context context_;
    private Object rootFragment_;

    /**
     * Constructors are private, so instances come only from getInstance_. Each constructor sets
     * the fields before init_, which reads context_.
     */
    private SampleTrackAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private SampleTrackAdapter_(Context context, Object rootFragment) {
        rootFragment_ = rootFragment;
        context_ = context;
        init_();
    }

    /**
     * Builds a new adapter on every call, so two callers never share the same adapter state.
     */
    public static SampleTrackAdapter_ getInstance_(Context context) {
        return new SampleTrackAdapter_(context);
    }

    public static SampleTrackAdapter_ getInstance_(Context context, Object rootFragment) {
        return new SampleTrackAdapter_(context, rootFragment);
    }

    /**
     * Fills the inherited fields. Strings come first, then collaborators, then the inherited
     * context. Any superclass method that reads these fields depends on this having run. A context
     * without these string resources makes getString throw here.
     */
    private void init_() {
        Resources resources_ = context_.getResources();
        freeText = resources_.getString(R.string.free);
        saleText = resources_.getString(R.string.sale);
        addingToYourCollection = resources_.getString(R.string.adding_to_your_collection);
        unexpectedErrorTryAgain = resources_.getString(R.string.unexpected_error_try_again);
        youAlreadyOwnThisTrack = resources_.getString(R.string.you_already_own_this_track);
        successfullyAddedToYourCollection = resources_.getString(R.string.successfully_added_to_your_collection);
        eMusic = eMusic_.getInstance();
        accountDAO = AccountDAO_.getInstance_(context_);
        mediaManager = MediaManager_.getInstance_(context_);
        bugFenderHelper = BugFenderHelper_.getInstance_(context_);
        accountController = AccountController_.getInstance_(context_);
        catalogController = CatalogController_.getInstance_(context_);
        subscriptionController = SubscriptionController_.getInstance_(context_);
        googleAnalyticsReporter = GoogleAnalyticsReporter_.getInstance_(context_);
        // Copies the context into the inherited field, so superclass code uses the same context
        // the strings and collaborators came from.
        context = context_;
    }

    /**
     * Swaps in a new context and reruns init_, which reloads every string and refetches every
     * collaborator from it. rootFragment_ keeps its old value.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    void showMoreOptionsMenu(final Track track, final String url, final int position) {
        // Compares threads by identity with the main looper's thread. On the main thread the work
        // runs synchronously, so the view change is done before this call returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMoreOptionsMenu(track, url, position);
        } else {
            // Off the main thread the body is queued with an empty id and no delay. It runs later
            // on the main thread, so the caller may return before the menu appears.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SampleTrackAdapter_.super.showMoreOptionsMenu(track, url, position);
                }
            }
            , 0L);
        }
    }

    @Override
    void showNoPurchaseAllowedDialog() {
        // Same dispatch as above. A dialog requested from a background thread opens only once the
        // main thread handles the posted task.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showNoPurchaseAllowedDialog();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SampleTrackAdapter_.super.showNoPurchaseAllowedDialog();
                }
            }
            , 0L);
        }
    }

    @Override
    void showConfirmationPopup(final String url, final Track track, final FormatPricing pricing, final boolean isCreditBased, final String availableCredit) {
        // The parameters are final so the posted task can capture them. The popup shows whatever
        // values were passed, even if the caller changes its own state afterwards.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showConfirmationPopup(url, track, pricing, isCreditBased, availableCredit);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SampleTrackAdapter_.super.showConfirmationPopup(url, track, pricing, isCreditBased, availableCredit);
                }
            }
            , 0L);
        }
    }

    @Override
    public void updatePlayingTrack(final Track track) {
        // Posted updates run in the order they were posted, so a later track update overrides an
        // earlier one.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updatePlayingTrack(track);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SampleTrackAdapter_.super.updatePlayingTrack(track);
                }
            }
            , 0L);
        }
    }

    @Override
    public void updateTrackOwnedState(final Track track) {
        // Same main-thread dispatch for the owned state of the given track.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateTrackOwnedState(track);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SampleTrackAdapter_.super.updateTrackOwnedState(track);
                }
            }
            , 0L);
        }
    }

    @Override
    public void updatePlayingState() {
        // No arguments to capture, so the posted task just calls the inherited method.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updatePlayingState();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SampleTrackAdapter_.super.updatePlayingState();
                }
            }
            , 0L);
        }
    }

    @Override
    void showProgress(final String message) {
        // A showProgress posted from a background thread and a dismissProgress posted after it run
        // in that same order on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SampleTrackAdapter_.super.showProgress(message);
                }
            }
            , 0L);
        }
    }

    @Override
    void dismissProgress() {
        // Dismissal follows the same rule: immediate on the main thread, otherwise queued.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SampleTrackAdapter_.super.dismissProgress();
                }
            }
            , 0L);
        }
    }

    @Override
    void showMessage(final String message) {
        // The message is captured when this is called, not when it is shown.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SampleTrackAdapter_.super.showMessage(message);
                }
            }
            , 0L);
        }
    }

    @Override
    void purchaseTrack(final Track track) {
        // Returns at once. The purchase runs on a background thread with an empty id, an empty
        // serial key and no delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SampleTrackAdapter_.super.purchaseTrack(track);
                } catch (Throwable e) {
                    // Any Throwable goes to the default uncaught-exception handler for the worker
                    // thread, so a failed purchase is not silently dropped by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void loadSubscriptionInfo(final String url, final Track track, final FormatPricing pricing) {
        // The named id lets the executor cancel this load by id. The 500 ms delay means a call at
        // time 0 starts loading no earlier than 500 ms later.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_subscription_info", 500L, "") {
            @Override
            public void execute() {
                try {
                    SampleTrackAdapter_.super.loadSubscriptionInfo(url, track, pricing);
                } catch (Throwable e) {
                    // Failures are reported the same way as a failed purchase.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

}
