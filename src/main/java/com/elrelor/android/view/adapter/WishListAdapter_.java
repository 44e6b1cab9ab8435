/*
 * Fills the parent adapter's context, string and controller fields from resources, runs
 * deleteWishList in a background task and sends notifyAdapter to the main thread. Both
 * constructors are private, so instances come from getInstance_. Each instance runs init_, and
 * rebind runs it again for a new context, which also fetches a controller for that context.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;

import com.elrelor.android.R;
import com.elrelor.android.controller.WishListController_;
import com.elrelor.android.controller.model.WishList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class WishListAdapter_
        extends WishListAdapter {

    private Context context_;
    private Object rootFragment_;

    private WishListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private WishListAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static WishListAdapter_ getInstance_(Context context) {
        return new WishListAdapter_(context);
    }

    public static WishListAdapter_ getInstance_(Context context, Object rootFragment) {
        return new WishListAdapter_(context, rootFragment);
    }

    private void init_() {
        Resources resources_ = context_.getResources();
        albumsTracksCountStr = resources_.getString(R.string.albums_tracks_count);
        defaultWishListStr = resources_.getString(R.string.default_wish_list);
        errorRemovingWishListStr = resources_.getString(R.string.error_removing_wish_list);
        wishListController = WishListController_.getInstance_(context_);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    void notifyAdapter(final boolean removed, final boolean inserted, final boolean updated, final int position) {
        // On the main thread the notification runs directly; otherwise it is posted there with no
        // delay, because RecyclerView notifications must run on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.notifyAdapter(removed, inserted, updated, position);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    WishListAdapter_.super.notifyAdapter(removed, inserted, updated, position);
                }
            }, 0L);
        }
    }

    @Override
    void deleteWishList(final WishList wishList) {
        // The task id matches the one cancelled before each new delete, so only the latest
        // confirmation keeps running.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("delete_wish_list", 0L, "") {
            public void execute() {
                try {
                    WishListAdapter_.super.deleteWishList(wishList);
                } catch (Throwable e) {
                    // Any failure in the delete, including the error-Snackbar path, is passed to
                    // the default uncaught exception handler instead of being dropped inside the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
