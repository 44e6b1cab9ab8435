/*
 * Keeps one Service per process, created on the first getInstance_ call with the application
 * context. init_ has nothing to inject, so the instance is ready as soon as it is constructed.
 * Controllers obtain it here, so all of them share this one object.
 */
package com.elrelor.android.controller;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Service_
    extends Service
{

    private Context context_;
    private Object rootFragment_;
    private static Service_ instance_;

    private Service_(Context context) {
        context_ = context;
    }

    private Service_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static Service_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new Service_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
