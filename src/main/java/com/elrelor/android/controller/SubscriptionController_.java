/*
 * Lazily creates and caches a single SubscriptionController, tied to the application context
 * instead of the caller's context. init_ copies in the shared Service_ and the two cookie
 * interceptor singletons before afterInjection uses them to build the subscription proxy. Every
 * later getInstance_ call, with any context, returns the cached object.
 */
package com.elrelor.android.controller;

import android.content.Context;

import com.elrelor.android.controller.interceptor.AddCookiesInterceptor_;
import com.elrelor.android.controller.interceptor.ReceivedCookiesInterceptor_;
import com.elrelor.android.eMusic_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SubscriptionController_
    extends SubscriptionController
{

    private Context context_;
    private Object rootFragment_;
    private static SubscriptionController_ instance_;

    private SubscriptionController_(Context context) {
        context_ = context;
    }

    private SubscriptionController_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static SubscriptionController_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new SubscriptionController_(context.getApplicationContext());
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
        // Must follow the four assignments, since building the proxy reads service and both
        // interceptors.
        afterInjection();
    }

}
