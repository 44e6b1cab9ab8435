/*
 * Wires CatalogController into BillingUtils and moves both purchase methods onto
 * BackgroundExecutor. Unlike the singleton helpers, every getInstance_ call builds a new instance.
 * rebind swaps the stored context and looks the controller up again. Each overridden purchase
 * method returns at once. The real purchase and its bus events happen later on a worker thread,
 * and any throwable is passed to the default uncaught-exception handler.
 */
package com.elrelor.android.util;

import android.content.Context;
import android.view.View;

import com.elrelor.android.controller.CatalogController_;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.persistence.model.Track;

import org.androidannotations.api.BackgroundExecutor;

public final class BillingUtils_
 extends BillingUtils
{
    private Context context_;
    private Object rootFragment_;

    /**
     * Injection runs inside the constructor, so the object is ready as soon as getInstance_
     * returns it.
     */
    private BillingUtils_(Context context) {
        context_ = context;
        init_();
    }

    private BillingUtils_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static BillingUtils_ getInstance_(Context context) {
        // Instances are not cached: two calls return two separate objects, each holding whatever
        // CatalogController_.getInstance_ returns.
        return new BillingUtils_(context);
    }

    public static BillingUtils_ getInstance_(Context context, Object rootFragment) {
        return new BillingUtils_(context, rootFragment);
    }

    private void init_() {
        catalogController = CatalogController_.getInstance_(context_);
    }

    /**
     * Replaces the stored context and runs injection again, so catalogController is looked up anew
     * for the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void purchaseTrack(final View view, final Release release, final Track track) {
        // The arguments are final so the task can read them after this method has returned.
        // Callers must not assume the purchase has finished when this call comes back.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BillingUtils_.super.purchaseTrack(view, release, track);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    @Override
    public void purchaseRelease(final View view, final Release release) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BillingUtils_.super.purchaseRelease(view, release);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }
}
