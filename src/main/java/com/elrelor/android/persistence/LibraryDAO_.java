/*
 * Holds one LibraryDAO for the process, made with the application context on first request. Its
 * QueueDAO and bug-report helper are filled in from their own singletons.
 */
package com.elrelor.android.persistence;

import android.content.Context;

import com.elrelor.android.util.BugFenderHelper_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LibraryDAO_
    extends LibraryDAO
{

    private Context context_;
    private Object rootFragment_;

    private LibraryDAO_(Context context) {
        context_ = context;
    }

    private LibraryDAO_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Later calls ignore the context they pass.
     */
    public static LibraryDAO_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new LibraryDAO_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Uses the shared QueueDAO_ instance, so clearing its cached queue affects every caller of
        // QueueDAO_.getInstance_.
        queueDAO = QueueDAO_.getInstance_(context_);
        bugFenderHelper = BugFenderHelper_.getInstance_(context_);
    }

    private static LibraryDAO_ instance_;

}
