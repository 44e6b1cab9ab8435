/*
 * Lazily creates one process-wide ReceivedCookiesInterceptor_ tied to the application context and
 * copies that context into the inherited field. The first getInstance_ call builds and initialises
 * the instance. Every later call returns it and ignores the context argument.
 */
package com.elrelor.android.controller.interceptor;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReceivedCookiesInterceptor_
    extends ReceivedCookiesInterceptor
{

    private Context context_;
    private Object rootFragment_;
    private static ReceivedCookiesInterceptor_ instance_;

    private ReceivedCookiesInterceptor_(Context context_) {
        this.context_ = context_;
    }

    private ReceivedCookiesInterceptor_(Context context_, Object rootFragment_) {
        this.context_ = context_;
        this.rootFragment_ = rootFragment_;
    }

    public static ReceivedCookiesInterceptor_ getInstance_(Context context) {
        if (instance_ == null) {
            // Clears the view-change notifier while the instance is built and restores the
            // previous one after init_ finishes.
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            // Stores the application context rather than the caller's, so a short-lived context
            // such as an activity is not held by the singleton.
            instance_ = new ReceivedCookiesInterceptor_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
    }

}
