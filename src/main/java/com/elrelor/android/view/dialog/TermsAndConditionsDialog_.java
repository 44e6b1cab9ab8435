/*
 * Extends TermsAndConditionsDialog with its AndroidAnnotations wiring. onCreate reads the terms
 * string and obtains the helper, AccountController and AccountDAO instances, and onCreateView
 * inflates the terms layout when the base returns no view. onViewCreated fires the notifier that
 * binds the message view, hooks the message and OK clicks and runs afterViewsInjection.
 * updateUserDetails is overridden to run the base method on BackgroundExecutor under the id the
 * base cancels by. The progress and message methods hop to the main thread, and FragmentBuilder_
 * adds no arguments of its own.
 */
package com.elrelor.android.view.dialog;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrelor.android.R;
import com.elrelor.android.controller.AccountController_;
import com.elrelor.android.eMusic_;
import com.elrelor.android.persistence.AccountDAO_;
import com.elrelor.android.util.BugFenderHelper_;
import com.elrelor.android.util.LocalyticsReporter_;
import com.elrelor.android.view.widget.CustomFontTextView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TermsAndConditionsDialog_ extends TermsAndConditionsDialog implements BeanHolder, HasViews, OnViewChangedListener {

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's own so init_ registers this fragment
        // on it, then restored; init_ must run between the swaps and before super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Returns null whenever no view exists, before onCreateView or after onDestroyView.
        return ((contentView_ == null) ? null : ((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflated only when the base returns no view; the base has already set the dialog's
        // window feature and outside-touch rule by this point.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_terms_and_conditions, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clearing the reference keeps the destroyed view from being held; onViewChanged sets it
        // again with the next view.
        newTermsMessage = null;
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity() is non-null here because onCreate runs after the fragment is attached.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        newTermsMessageString = resources_.getString(R.string.new_terms_message);
        eMusic = eMusic_.getInstance();
        localyticsReporter = LocalyticsReporter_.getInstance_(getActivity());
        bugFenderHelper = BugFenderHelper_.getInstance_(getActivity());
        accountController = AccountController_.getInstance_(getActivity());
        // accountController and accountDAO are set before any click can reach onOkClick or
        // updateUserDetails.
        accountDAO = AccountDAO_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged(this) after the base has run, so binding uses the created view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TermsAndConditionsDialog_.FragmentBuilder_ builder() {
        return new TermsAndConditionsDialog_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        // Returns null for a class never stored; the unchecked cast fails only at the caller.
        return ((T) beans_.get(clazz));
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        // A second put for the same class replaces the earlier bean.
        beans_.put(clazz, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // OK is looked up as a plain View since no field keeps it; either lookup may be null when
        // the layout lacks the id, and then that click is not hooked.
        newTermsMessage = ((CustomFontTextView) hasViews.internalFindViewById(R.id.new_terms_message));
        View view_ok = hasViews.internalFindViewById(R.id.ok);
        if (newTermsMessage != null) {
            newTermsMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TermsAndConditionsDialog_.this.onTermsClick();
                }
            });
        }
        if (view_ok != null) {
            view_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TermsAndConditionsDialog_.this.onOkClick();
                }
            });
        }
        // Runs last, once the clicks are hooked, to install the Back key listener on the dialog.
        this.afterViewsInjection();
    }

    void showProgress(final String pleaseWait) {
        // On the main thread the base runs at once; from another thread it is posted to the UI
        // thread with zero delay and returns before the dialog changes.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(pleaseWait);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    TermsAndConditionsDialog_.super.showProgress(pleaseWait);
                }
            }, 0L);
        }
    }

    void dismissProgress() {
        // Same thread rule as showProgress.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    TermsAndConditionsDialog_.super.dismissProgress();
                }
            }, 0L);
        }
    }

    void showMessage(final String message) {
        // Same thread rule as showProgress, so background work can report a message.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    TermsAndConditionsDialog_.super.showMessage(message);
                }
            }, 0L);
        }
    }

    void updateUserDetails() {
        // Queues the base method with id update_user_details, zero delay and an empty serial, so
        // the caller returns at once and cancelAll with that id can stop it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("update_user_details", 0L, "") {
            @Override
            public void execute() {
                try {
                    TermsAndConditionsDialog_.super.updateUserDetails();
                } catch (Throwable e) {
                    // Any throwable goes to the default uncaught exception handler instead of
                    // staying inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }

        );
    }

    public static class FragmentBuilder_ extends FragmentBuilder<TermsAndConditionsDialog_.FragmentBuilder_, TermsAndConditionsDialog> {

        public TermsAndConditionsDialog build() {
            // Builds this subclass so the wiring above runs; the bundle carries no keys set here.
            TermsAndConditionsDialog_ fragment_ = new TermsAndConditionsDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
