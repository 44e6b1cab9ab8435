/*
 * Holds one lazily created ReviewController per process, built on the application context.
 * getInstance_ constructs it, and init_ fills the inherited dependencies from their own singletons
 * before calling afterInjection, which needs them.
 */
package com.elrelor.android.controller;

import android.content.Context;

import com.elrelor.android.controller.interceptor.AddCookiesInterceptor_;
import com.elrelor.android.controller.interceptor.ReceivedCookiesInterceptor_;
import com.elrelor.android.eMusic_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReviewController_
    extends ReviewController
{

    private Context context_;
    private Object rootFragment_;
    private static ReviewController_ instance_;

    private ReviewController_(Context context) {
        context_ = context;
    }

    private ReviewController_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static ReviewController_ getInstance_(Context context) {
        if (instance_ == null) {
            // The active view-change notifier is swapped for null during construction and restored
            // after init_, so the caller's notifier is unchanged.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ReviewController_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        this.eMusic = eMusic_.getInstance();
        this.service = Service_.getInstance_(context_);
        this.addCookiesInterceptor = AddCookiesInterceptor_.getInstance_(context_);
        this.receivedCookiesInterceptor = ReceivedCookiesInterceptor_.getInstance_(context_);
        // Called last because it reads service and addCookiesInterceptor, which are assigned just
        // above.
        afterInjection();
    }

}
