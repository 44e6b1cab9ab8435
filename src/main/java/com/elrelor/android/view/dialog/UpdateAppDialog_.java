/*
 * Extends UpdateAppDialog with its AndroidAnnotations wiring. onCreate obtains the helper
 * instances, including SharedPreferencesHelper, and onCreateView inflates the update layout when
 * the base returns no view. onViewCreated fires the notifier that hooks the OK and update buttons
 * to onOkClick and onUpdateClick and then runs afterViewsInjection. The progress and message
 * methods run the base versions on the main thread, posting there when called from another thread,
 * and FragmentBuilder_ creates instances without adding arguments.
 */
package com.elrelor.android.view.dialog;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrelor.android.R;
import com.elrelor.android.eMusic_;
import com.elrelor.android.util.BugFenderHelper_;
import com.elrelor.android.util.LocalyticsReporter_;
import com.elrelor.android.util.SharedPreferencesHelper_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UpdateAppDialog_ extends UpdateAppDialog implements BeanHolder, HasViews, OnViewChangedListener {

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's own so init_ registers this fragment
        // on it, then the previous notifier is restored; init_ must run between the swaps and
        // before super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Returns null while no view exists, before onCreateView or after onDestroyView.
        return ((contentView_ == null) ? null : ((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The base view wins; dialog_update_app is inflated only when the base returns null, with
        // attachToRoot false because the fragment adds the view itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_update_app, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the root is cleared, since this class keeps no view fields.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registration must happen while onCreate has this instance's notifier in place; the
        // helpers are filled before super.onCreate, so the base can use them.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        eMusic = eMusic_.getInstance();
        localyticsReporter = LocalyticsReporter_.getInstance_(getActivity());
        bugFenderHelper = BugFenderHelper_.getInstance_(getActivity());
        sharedPreferencesHelper = SharedPreferencesHelper_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged(this) after the base has run, so the buttons are found in the
        // created view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static UpdateAppDialog_.FragmentBuilder_ builder() {
        return new UpdateAppDialog_.FragmentBuilder_();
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
        // Neither button is stored in a field, so only listeners are set; a missing id leaves that
        // button without a listener.
        View view_ok = hasViews.internalFindViewById(R.id.ok);
        View view_update = hasViews.internalFindViewById(R.id.update);
        if (view_ok != null) {
            view_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UpdateAppDialog_.this.onOkClick();
                }
            });
        }
        if (view_update != null) {
            view_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UpdateAppDialog_.this.onUpdateClick();
                }
            });
        }
        // Runs last, after both listeners are attached.
        this.afterViewsInjection();
    }

    void showProgress(final String pleaseWait) {
        // On the main thread the base runs at once; from another thread it is posted to the UI
        // thread with zero delay, so the call returns first.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(pleaseWait);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    UpdateAppDialog_.super.showProgress(pleaseWait);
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
                    UpdateAppDialog_.super.dismissProgress();
                }
            }, 0L);
        }
    }

    void showMessage(final String message) {
        // Same thread rule as showProgress, so background work can show a message.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    UpdateAppDialog_.super.showMessage(message);
                }
            }, 0L);
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<UpdateAppDialog_.FragmentBuilder_, UpdateAppDialog> {

        public UpdateAppDialog build() {
            // Builds this subclass so the wiring above runs, attaching whatever bundle the base
            // builder holds.
            UpdateAppDialog_ fragment_ = new UpdateAppDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
