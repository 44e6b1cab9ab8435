/*
 * Makes the storage-location dialog work as a fragment: it loads string resources and helper
 * instances in onCreate, inflates dialog_change_storage_location when the parent gives no view,
 * and binds the views once that view exists. onCreate registers this object on a notifier of its
 * own. onViewCreated fires that notifier, which leads to onViewChanged: view lookup, click wiring,
 * and then afterViewsInjection in the parent. onDestroyView clears the view references so they do
 * not outlive the view. The progress and message methods move calls made on other threads onto the
 * main thread, and FragmentBuilder_ creates instances with arguments attached.
 */
package com.elrelor.android.view.dialog;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatButton;

import com.elrelor.android.R;
import com.elrelor.android.eMusic_;
import com.elrelor.android.filesystem.FileUtils_;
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

@SuppressWarnings("ALL")
public final class ChangeStorageLocationDialog_
        extends ChangeStorageLocationDialog
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Only this instance registers on this notifier, so notifying it calls back onViewChanged here
     * alone.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Holds beans by class for BeanHolder; putBean replaces the entry when the same class is
     * stored again.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this notifier is installed globally, init_ registers this object on it; the
        // earlier notifier is put back afterwards, so fragments created at the same time do not
        // share listeners.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the content view exists or after onDestroyView, so the null checks
        // in onViewChanged are needed.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // The parent's view is used when there is one; otherwise the layout is inflated here
        // without attaching, and the dialog attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_change_storage_location, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these fields means any click or callback that arrives after the view is
        // destroyed finds null views instead of a detached hierarchy.
        contentView_ = null;
        confirm = null;
        cancel = null;
        radioGroup = null;
        internalStorage = null;
        externalSdStorage = null;
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = getActivity().getResources();
        // Registration must happen before onViewCreated fires the notifier, otherwise
        // onViewChanged would never run.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        deviceStorageStr = resources_.getString(R.string.device_storage);
        externalSdStorageStr = resources_.getString(R.string.external_sd_storage);
        localStorage = resources_.getString(R.string.local_storage);
        sdCard = resources_.getString(R.string.sd_card);
        notEnoughSpace = resources_.getString(R.string.not_enough_space);
        eMusic = eMusic_.getInstance();
        localyticsReporter = LocalyticsReporter_.getInstance_(getActivity());
        bugFenderHelper = BugFenderHelper_.getInstance_(getActivity());
        sharedPreferencesHelper = SharedPreferencesHelper_.getInstance_(getActivity());
        fileUtils = FileUtils_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so the content view is already stored and
        // internalFindViewById can find children.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never stored, and the cast is unchecked.
        return (T) beans_.get(beanClass);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the layout lacks that id; only cancel and confirm are
        // checked before use.
        confirm = ((AppCompatButton) hasViews.internalFindViewById(R.id.confirm));
        cancel = ((AppCompatButton) hasViews.internalFindViewById(R.id.cancel));
        radioGroup = ((RadioGroup) hasViews.internalFindViewById(R.id.radio_group));
        internalStorage = ((RadioButton) hasViews.internalFindViewById(R.id.internal_storage));
        externalSdStorage = ((RadioButton) hasViews.internalFindViewById(R.id.external_sd_storage));
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChangeStorageLocationDialog_.this.onCancelClick();
                }
            });
        }
        if (confirm != null) {
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChangeStorageLocationDialog_.this.onConfirmClick();
                }
            });
        }
        // Runs last, so the parent sees all view fields assigned and the click listeners attached.
        afterViewsInjection();
    }

    @Override
    void showProgress(final String message) {
        // A call made on the main thread runs at once; from any other thread it is posted to the
        // main thread with no delay and an empty task id.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ChangeStorageLocationDialog_.super.showProgress(message);
                }
            }, 0L);
        }
    }

    @Override
    void dismissProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ChangeStorageLocationDialog_.super.dismissProgress();
                }
            }, 0L);
        }
    }

    @Override
    void showMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ChangeStorageLocationDialog_.super.showMessage(message);
                }
            }, 0L);
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ChangeStorageLocationDialog> {

        @Override
        public ChangeStorageLocationDialog build() {
            // Always builds this subclass, not the parent, so the lifecycle wiring above is in
            // place; args comes from the builder's argument bundle.
            ChangeStorageLocationDialog_ fragment_ = new ChangeStorageLocationDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
