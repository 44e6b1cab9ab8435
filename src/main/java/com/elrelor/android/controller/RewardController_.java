/*
 * Provides a single RewardController for the process. The first getInstance_ call builds it on the
 * application context, so no activity is retained. init_ wires in the service and both cookie
 * interceptors before afterInjection builds the Retrofit proxy, and later calls return the same
 * object.
 */
package com.elrelor.android.controller;

import android.content.Context;

import com.elrelor.android.controller.interceptor.AddCookiesInterceptor_;
import com.elrelor.android.controller.interceptor.ReceivedCookiesInterceptor_;
import com.elrelor.android.eMusic_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RewardController_
    extends RewardController
{

    private Context context_;
    private Object rootFragment_;
    private static RewardController_ instance_;

    private RewardController_(Context context) {
        context_ = context;
    }

    private RewardController_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static RewardController_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new RewardController_(context.getApplicationContext());
            // init_ must run before the instance is used, since the reward service field is only
            // set inside afterInjection.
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
