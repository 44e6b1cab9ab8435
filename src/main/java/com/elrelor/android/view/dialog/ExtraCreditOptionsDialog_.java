/*
 * Wraps ExtraCreditOptionsDialog with the lifecycle wiring the parent expects. onCreate looks up
 * each collaborator through its getInstance_ factory. onCreateView falls back to inflating
 * dialog_extra_credit_options, and onViewCreated fires onViewChanged, which binds the options list
 * and the on-sale panel before calling afterViewsInjection. UI methods called off the main thread
 * are reposted onto it, while loadData and loadSubscription always run as BackgroundExecutor
 * tasks. Instances come from builder(), which copies the builder's arguments onto a new fragment.
 */
package com.elrelor.android.view.dialog;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.R;
import com.elrelor.android.controller.BillingController_;
import com.elrelor.android.controller.SubscriptionController_;
import com.elrelor.android.controller.model.Plan;
import com.elrelor.android.eMusic_;
import com.elrelor.android.persistence.AccountDAO_;
import com.elrelor.android.util.BugFenderHelper_;
import com.elrelor.android.util.LocalyticsReporter_;
import com.elrelor.android.view.adapter.ExtraCreditAdapter_;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExtraCreditOptionsDialog_ extends ExtraCreditOptionsDialog implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier. onCreate installs it as the current one so the registration in init_
     * attaches this fragment to it, and onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap brackets both init_ and super.onCreate, and the previous notifier is put back
        // afterwards so later registrations by other objects go to their own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView has set the root and again after onDestroyView clears
        // it, so lookups outside that window find nothing.
        return (contentView_ == null)?null:(T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the parent is kept; only a null result leads to inflating the dialog
        // layout, which is not attached to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_extra_credit_options, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The root and the bound views are dropped once the view is destroyed; onViewChanged binds
        // them again when a new view is created.
        contentView_ = null;
        options = null;
        onSale = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Collaborators are assigned before super.onCreate runs, so the parent can already use
        // them there; every factory except eMusic_ receives the host activity.
        eMusic = eMusic_.getInstance();
        localyticsReporter = LocalyticsReporter_.getInstance_(getActivity());
        bugFenderHelper = BugFenderHelper_.getInstance_(getActivity());
        extraCreditAdapter = ExtraCreditAdapter_.getInstance_(getActivity(), this);
        billingController = BillingController_.getInstance_(getActivity());
        accountDAO = AccountDAO_.getInstance_(getActivity());
        subscriptionController = SubscriptionController_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the parent's onViewCreated, once contentView_ holds the new root that
        // internalFindViewById searches.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Bean store for the BeanHolder contract, keyed by class. A class with nothing stored yields
     * null, and putting the same class again replaces the earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts assume these ids are a RecyclerView and a RelativeLayout, and a missing id
        // yields null. afterViewsInjection runs only after both fields are set.
        options = ((RecyclerView) hasViews.internalFindViewById(R.id.options));
        onSale = ((RelativeLayout) hasViews.internalFindViewById(R.id.on_sale));
        afterViewsInjection();
    }


    @Override
    void showProgress(final String message) {
        // A caller already on the main thread runs the parent method at once. Any other thread
        // posts it with zero delay, so this method returns before the UI changes.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ExtraCreditOptionsDialog_.super.showProgress(message);
                }
            }, 0L);
        }
    }

    @Override
    void dismissProgress() {
        // Same main-thread dispatch as showProgress.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ExtraCreditOptionsDialog_.super.dismissProgress();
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
                    ExtraCreditOptionsDialog_.super.showMessage(message);
                }
            }, 0L);
        }
    }

    @Override
    void showNoPurchaseAllowedDialog() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showNoPurchaseAllowedDialog();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ExtraCreditOptionsDialog_.super.showNoPurchaseAllowedDialog();
                }
            }, 0L);
        }
    }

    @Override
    void updateUi(final Boolean boosterPromotionEnabled, final List<Plan> planList) {
        // The flag and list are final parameters, so the posted task uses the same references the
        // caller passed.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateUi(boosterPromotionEnabled, planList);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ExtraCreditOptionsDialog_.super.updateUi(boosterPromotionEnabled, planList);
                }
            }, 0L);
        }
    }

    @Override
    void loadData() {
        // The parent's loadData always runs on a background task with no delay, so the caller
        // never blocks on it. Any Throwable is handed to the default uncaught-exception handler of
        // the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_data", 0L, "") {
            @Override
            public void execute() {
                try {
                    ExtraCreditOptionsDialog_.super.loadData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadSubscription() {
        // Same background dispatch and error handoff as loadData, for the parent's
        // loadSubscription.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_subscription", 0L, "") {
            @Override
            public void execute() {
                try {
                    ExtraCreditOptionsDialog_.super.loadSubscription();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ExtraCreditOptionsDialog> {


        @Override
        public ExtraCreditOptionsDialog build() {
            // Only the arguments collected by the builder are attached; this builder adds no
            // setters of its own.
            ExtraCreditOptionsDialog_ fragment_ = new ExtraCreditOptionsDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
