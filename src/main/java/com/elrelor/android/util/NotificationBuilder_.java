/*
 * Provides the one NotificationBuilder of the process, created lazily from the application context
 * on the first request.
 */
package com.elrelor.android.util;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NotificationBuilder_
    extends NotificationBuilder
{

    private Context context_;
    private Object rootFragment_;
    private static NotificationBuilder_ instance_;

    private NotificationBuilder_(Context context_) {
        this.context_ = context_;

    }

    private NotificationBuilder_(Context context_, Object rootFragment_) {
        this.context_ = context_;
        this.rootFragment_ = rootFragment_;
    }

    public static NotificationBuilder_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new NotificationBuilder_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    /**
     * sendNotification reads the context field, so it must be set here before any use; the
     * application context lets the shared instance outlive any activity.
     */
    private void init_() {
        context = context_;
    }

}
