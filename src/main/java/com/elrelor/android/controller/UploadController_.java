/*
 * Creates one UploadController for the process on the application context. init_ assigns the
 * inherited service and cookie interceptors, and also the public context field that uploadMusic
 * reads for the content resolver. afterInjection then builds the upload proxy with 60-second
 * timeouts. Later getInstance_ calls return the same controller, so its stored call is shared by
 * all callers.
 */
package com.elrelor.android.controller;

import android.content.Context;

import com.elrelor.android.controller.interceptor.AddCookiesInterceptor_;
import com.elrelor.android.controller.interceptor.ReceivedCookiesInterceptor_;
import com.elrelor.android.eMusic_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UploadController_
    extends UploadController
{

    private Context context_;
    private Object rootFragment_;
    private static UploadController_ instance_;

    private UploadController_(Context context) {
        context_ = context;
    }

    private UploadController_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static UploadController_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new UploadController_(context.getApplicationContext());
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
        // Must be set before any upload, although afterInjection itself does not read it.
        this.context = context_;
        afterInjection();
    }

}
