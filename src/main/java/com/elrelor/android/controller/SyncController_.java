/*
 * Supplies one SyncController for the whole process. The first getInstance_ call constructs it
 * with the application context and assigns the shared Service_ and the cookie interceptor
 * singletons in init_. It then runs afterInjection to create the sync proxy. Every later call
 * returns that object regardless of the context passed.
 */
package com.elrelor.android.controller;

import android.content.Context;

import com.elrelor.android.controller.interceptor.AddCookiesInterceptor_;
import com.elrelor.android.controller.interceptor.ReceivedCookiesInterceptor_;
import com.elrelor.android.eMusic_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SyncController_
    extends SyncController
{

    private Context context_;
    private Object rootFragment_;
    private static SyncController_ instance_;

    private SyncController_(Context context) {
        context_ = context;
    }

    private SyncController_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static SyncController_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // getApplicationContext keeps the cached controller from holding on to an activity or
            // other short-lived context.
            instance_ = new SyncController_(context.getApplicationContext());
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
        afterInjection();
    }

}
