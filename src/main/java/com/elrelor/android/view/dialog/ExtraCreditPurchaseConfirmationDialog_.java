/*
 * Wires ExtraCreditPurchaseConfirmationDialog into its lifecycle. onCreate loads the message
 * string, reads the serialized Plan argument and fetches collaborators. onCreateView falls back to
 * inflating dialog_extra_credit_purchase_confirmation, and onViewChanged binds the message view
 * and the OK button before calling afterViewsInjection. Callers build it through
 * builder().plan(...).build(), which stores the plan under PLAN_ARG. Progress and message calls
 * made off the main thread are reposted onto it.
 */
package com.elrelor.android.view.dialog;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrelor.android.R;
import com.elrelor.android.controller.model.Plan;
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

public final class ExtraCreditPurchaseConfirmationDialog_ extends ExtraCreditPurchaseConfirmationDialog implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Key shared by the builder's plan setter and injectFragmentArguments_, so both read and write
     * the same entry.
     */
    public final static String PLAN_ARG = "plan";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this fragment's notifier around init_ and super.onCreate lets the
        // registration in init_ attach to it; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (contentView_ == null)?null:(T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_extra_credit_purchase_confirmation, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        message = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Resources, the message string and the arguments are read here, before super.onCreate, so
        // afterViewsInjection later finds both message text and plan set.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        extraCreditPurchaseConfirmationMessage = resources_.getString(R.string.extra_credit_purchase_confirmation_message);
        injectFragmentArguments_();
        eMusic = eMusic_.getInstance();
        localyticsReporter = LocalyticsReporter_.getInstance_(getActivity());
        bugFenderHelper = BugFenderHelper_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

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
        message = ((TextView) hasViews.internalFindViewById(R.id.message));
        // The OK listener is attached only when the layout contains that id. afterViewsInjection
        // runs last because it writes into the message view bound above.
        View view_ = hasViews.internalFindViewById(R.id.ok);
        if (view_!= null) {
            view_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ExtraCreditPurchaseConfirmationDialog_.this.onOkClick();
                }
            });
        }
        afterViewsInjection();
    }
    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            // A missing bundle or key leaves plan unchanged.
            if (args.containsKey(PLAN_ARG)) {
                plan = ((Plan) args.getSerializable(PLAN_ARG));
            }
        }
    }

    @Override
    void showProgress(final String message) {
        // A caller on the main thread runs the parent method directly. Any other thread posts it
        // with zero delay, so it completes after this method returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ExtraCreditPurchaseConfirmationDialog_.super.showProgress(message);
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
                    ExtraCreditPurchaseConfirmationDialog_.super.dismissProgress();
                }
            }, 0L);
        }
    }

    @Override
    void showMessage(final String message) {
        // Same main-thread dispatch as showProgress.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ExtraCreditPurchaseConfirmationDialog_.super.showMessage(message);
                }
            }, 0L);
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ExtraCreditPurchaseConfirmationDialog> {

        @Override
        public ExtraCreditPurchaseConfirmationDialog build() {
            // The plan set through plan() reaches the fragment only through this argument bundle.
            ExtraCreditPurchaseConfirmationDialog_ fragment_ = new ExtraCreditPurchaseConfirmationDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ plan(Plan plan) {
            // Stored as a serializable argument and read back in injectFragmentArguments_.
            args.putSerializable(PLAN_ARG, plan);
            return this;
        }
    }
}
