/*
 * Extends PlanChangeWarningDialog with AndroidAnnotations wiring: it injects singletons and
 * fragment arguments, inflates the layout, binds click handlers, and moves UI calls onto the main
 * thread. During onCreate, init_ registers this instance with its own OnViewChangedNotifier and
 * reads the arguments before the parent's onCreate runs. Once the view exists, onViewCreated fires
 * that notifier, which calls onViewChanged to look up the two buttons through internalFindViewById
 * and contentView_. FragmentBuilder_ writes the arguments under the same keys that
 * injectFragmentArguments_ reads back.
 */
package com.elrelor.android.view.dialog;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrelor.android.R;
import com.elrelor.android.controller.model.Plan;
import com.elrelor.android.controller.model.Subscription;
import com.elrelor.android.eMusic_;
import com.elrelor.android.util.BugFenderHelper_;
import com.elrelor.android.util.LocalyticsReporter_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PlanChangeWarningDialog_
    extends PlanChangeWarningDialog
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public final static String CURRENT_USER_SUBSCRIPTION_ARG = "currentUserSubscription";
    public final static String SELECTED_PLAN_ARG = "selectedPlan";
    private View contentView_;
    /**
     * Notifier owned by this instance; it holds listeners registered during init_ and is fired
     * once per view creation in onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean cache for BeanHolder, keyed by exact class.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier as the current one so that the
        // registerOnViewChangedListener call inside init_ lands on it, then restores the previous
        // one so other components are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate, so the parent's onCreate already sees the
        // arguments and the singletons.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // contentView_ is null before onCreateView and after onDestroyView, so lookups then return
        // null instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return (T)contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to the dialog layout when the parent builds no view; attachToRoot is false
        // because the fragment host attaches the returned view itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_plan_change_warning, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the reference so a destroyed view is not held and later lookups return null.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        eMusic = eMusic_.getInstance();
        localyticsReporter = LocalyticsReporter_.getInstance_(getActivity());
        bugFenderHelper = BugFenderHelper_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must follow super.onViewCreated; it triggers onViewChanged, which binds the click
        // listeners to the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PlanChangeWarningDialog_.FragmentBuilder_ builder() {
        return new PlanChangeWarningDialog_.FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T extends Object> T getBean(Class<T> beanClass) {
        // Returns null when nothing was put for that exact class, because the HashMap does no
        // subtype lookup.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T extends Object > void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View okContinue = hasViews.internalFindViewById(R.id.ok_continue);
        View changeLater = hasViews.internalFindViewById(R.id.change_later);
        // A layout without either id leaves that action without a listener rather than failing.
        if (okContinue!= null) {
            okContinue.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlanChangeWarningDialog_.this.onContinueClicked();
                }

            });
        }
        if (changeLater!= null) {
            changeLater.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlanChangeWarningDialog_.this.onCancelClicked();
                }

            });
        }
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A missing bundle or key leaves the field at whatever value it already holds.
        if (args_!= null) {
            if (args_.containsKey(SELECTED_PLAN_ARG)) {
                selectedPlan = ((Plan) args_.getSerializable(SELECTED_PLAN_ARG));
            }
            if (args_.containsKey(CURRENT_USER_SUBSCRIPTION_ARG)) {
                currentUserSubscription = ((Subscription) args_.getSerializable(CURRENT_USER_SUBSCRIPTION_ARG));
            }
        }
    }

    @Override
    void showProgress(final String progressMessage) {
        // On the main thread the parent runs at once; otherwise the call is posted with an empty
        // id and zero delay, so it runs later and the caller does not wait for it.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressMessage);
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlanChangeWarningDialog_.super.showProgress(progressMessage);
            }

        }, 0L);
    }

    @Override
    void dismissProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlanChangeWarningDialog_.super.dismissProgress();
            }

        }, 0L);
    }

    @Override
    void showMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlanChangeWarningDialog_.super.showMessage(message);
            }

        }, 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<PlanChangeWarningDialog_.FragmentBuilder_, PlanChangeWarningDialog>
    {


        @Override
        public PlanChangeWarningDialog build() {
            PlanChangeWarningDialog_ fragment_ = new PlanChangeWarningDialog_();
            // args holds the values set through selectedPlan and currentUserSubscription, which
            // the fragment reads back in injectFragmentArguments_.
            fragment_.setArguments(args);
            return fragment_;
        }

        public PlanChangeWarningDialog_.FragmentBuilder_ selectedPlan(Plan selectedPlan) {
            args.putSerializable(SELECTED_PLAN_ARG, selectedPlan);
            return this;
        }

        public PlanChangeWarningDialog_.FragmentBuilder_ currentUserSubscription(Subscription currentUserSubscription) {
            args.putSerializable(CURRENT_USER_SUBSCRIPTION_ARG, currentUserSubscription);
            return this;
        }

    }

}
