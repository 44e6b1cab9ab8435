/*
 * Subclass that supplies TagFilterAdapter's context and userController and sets its threading.
 * init_ fills both fields when an instance is built through a getInstance_ factory and again on
 * rebind. udateAdapter is always run on the main thread because it notifies the RecyclerView.
 * deleteFilter runs on a BackgroundExecutor, so the controller call happens off the main thread,
 * and its follow-up call to udateAdapter moves back through the override.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;
import android.os.Looper;

import com.elrelor.android.controller.UserController_;
import com.elrelor.android.controller.model.Filter;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class TagFilterAdapter_
        extends TagFilterAdapter {

    private Context context_;
    private Object rootFragment_;

    private TagFilterAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private TagFilterAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static TagFilterAdapter_ getInstance_(Context context) {
        return new TagFilterAdapter_(context);
    }

    public static TagFilterAdapter_ getInstance_(Context context, Object rootFragment) {
        return new TagFilterAdapter_(context, rootFragment);
    }

    private void init_() {
        userController = UserController_.getInstance_(context_);
        context = context_;
    }

    /**
     * Swaps in a new Context and fetches userController again for it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    void udateAdapter(final int position) {
        // Already on the main thread, so the removal runs at once.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            super.udateAdapter(position);
        } else {
            // Otherwise the removal is posted to the main thread with an empty id and no delay.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    TagFilterAdapter_.super.udateAdapter(position);
                }
            }, 0L);
        }
    }

    @Override
    void deleteFilter(final int position, final Filter filtermodel) {
        // Each close runs its own delete, so closing a second filter leaves the first one's
        // delete to finish.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("delete_filter", 0L, "") {
            @Override
            public void execute() {
                try {
                    TagFilterAdapter_.super.deleteFilter(position, filtermodel);
                } catch (Throwable e) {
                    // Any Throwable goes to the default uncaught handler, so a failed delete is
                    // reported there instead of ending silently inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
