/*
 * Gives FullPlayerStateManager one lazily created process-wide instance bound to the application
 * context. Every caller of getInstance_ therefore reads and writes the same stored release and
 * similar-content list.
 */
package com.elrelor.android.util;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FullPlayerStateManager_
 extends FullPlayerStateManager
{
    private Context context_;
    private static FullPlayerStateManager_ instance_;
    private Object rootFragment_;

    private FullPlayerStateManager_(Context context) {
        context_ = context;
    }

    private FullPlayerStateManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static FullPlayerStateManager_ getInstance_(final Context context) {
        if (instance_ == null) {
            // The view-change notifier is swapped out while the instance is built and put back
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new FullPlayerStateManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }
}
