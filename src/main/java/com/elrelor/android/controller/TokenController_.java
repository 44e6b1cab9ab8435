/*
 * Lazy single instance of TokenController. getInstance_ builds it once on the application context,
 * and init_ sets the inherited service and interceptor fields from their own singletons, then
 * calls afterInjection to create the token proxy. The OnViewChangedNotifier swap around
 * construction leaves the caller's notifier in place afterwards.
 */
package com.elrelor.android.controller;

import android.content.Context;

import com.elrelor.android.controller.interceptor.AddCookiesInterceptor_;
import com.elrelor.android.controller.interceptor.ReceivedCookiesInterceptor_;
import com.elrelor.android.eMusic_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TokenController_
    extends TokenController
{

    private Context context_;
    private Object rootFragment_;
    private static TokenController_ instance_;

    private TokenController_(Context context) {
        context_ = context;
    }

    private TokenController_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static TokenController_ getInstance_(Context context) {
        // After the first call the context argument is ignored and the cached instance is
        // returned.
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new TokenController_(context.getApplicationContext());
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
