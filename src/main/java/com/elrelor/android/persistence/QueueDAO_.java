/*
 * Holds one QueueDAO for the process, created with the application context on first request, so
 * every caller shares its cached Queue; init_ supplies the bug-report helper.
 */
package com.elrelor.android.persistence;

import android.content.Context;

import com.elrelor.android.util.BugFenderHelper_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QueueDAO_
    extends QueueDAO
{

    private Context context_;
    private Object rootFragment_;

    private QueueDAO_(Context context) {
        context_ = context;
    }

    private QueueDAO_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Later calls return the same instance whatever context they pass.
     */
    public static QueueDAO_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new QueueDAO_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        bugfenderHelper = BugFenderHelper_.getInstance_(context_);
    }

    private static QueueDAO_ instance_;

}
