/*
 * Keeps one AccountDAO for the process, created with the application context on first request; it
 * has no collaborators, so init_ does nothing.
 */
package com.elrelor.android.persistence;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AccountDAO_
    extends AccountDAO
{

    private Context context_;
    private Object rootFragment_;

    private AccountDAO_(Context context) {
        context_ = context;
    }

    private AccountDAO_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Later calls return the same object whatever context they pass.
     */
    public static AccountDAO_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new AccountDAO_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

    private static AccountDAO_ instance_;

}
