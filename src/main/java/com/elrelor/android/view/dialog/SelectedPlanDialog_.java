/*
 * Extends SelectedPlanDialog with the AndroidAnnotations wiring it needs. onCreate fills the
 * string, argument and helper fields. onCreateView inflates the plan layout when the base returns
 * no view. onViewCreated fires the notifier that binds each view field, hooks the monthly, annual
 * and continue clicks and then runs afterViewsInjection. Callers build instances through
 * FragmentBuilder_, whose four setters store Plan and Subscription values in the arguments bundle
 * that injectFragmentArguments_ reads back during onCreate, and the progress and message methods
 * route the base behaviour onto the main thread.
 */
package com.elrelor.android.view.dialog;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.elrelor.android.R;
import com.elrelor.android.controller.model.Plan;
import com.elrelor.android.controller.model.Subscription;
import com.elrelor.android.eMusic_;
import com.elrelor.android.util.BugFenderHelper_;
import com.elrelor.android.util.LocalyticsReporter_;
import com.elrelor.android.view.widget.CustomFontTextView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelectedPlanDialog_ extends SelectedPlanDialog implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Argument keys that FragmentBuilder_ writes with and that injectFragmentArguments_ reads
     * with, repeating the same literals; changing one side without the other leaves the matching
     * field unset.
     */
    public final static String ANNUAL_PLAN_ARG = "annualPlan";
    public final static String SELECTED_PLAN_ARG = "selectedPlan";
    public final static String CURRENT_USER_SUBSCRIPTION_ARG = "currentUserSubscription";
    public final static String MONTHLY_PLAN_ARG = "monthlyPlan";
    /**
     * Root view from onCreateView; it is null before that runs and again after onDestroyView, and
     * then internalFindViewById returns null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store for BeanHolder, keyed by class, so it holds at most one bean per type.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's own so that init_ registers this
        // fragment on it, then the previous one is restored; init_ must run between the two swaps
        // and before super.onCreate so the base already sees filled fields.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
        // at the caller's assignment, not here.
        return ((contentView_ == null) ? null : ((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view wins; dialog_selected_plan is inflated only when the base returns null,
        // with attachToRoot false because the fragment adds the view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_selected_plan, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping every view reference keeps the destroyed hierarchy from being held;
        // onViewChanged fills these fields again when a new view is created.
        contentView_ = null;
        planNameLabel = null;
        bonusValueLabel = null;
        monthlyBox = null;
        radioMonthly = null;
        priceMonthlyLabel = null;
        bonusValueMonthlyLabel = null;
        annualBox = null;
        radioAnnual = null;
        priceAnnualLabel = null;
        bonusValueAnnualLabel = null;
        descriptionLabel = null;
        planChangeNoticeLabel = null;
        continueButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity() must be non-null here, which holds because a fragment's onCreate runs
        // after it is attached.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        priceMonthlyStr = resources_.getString(R.string.price_monthly);
        priceAnnualStr = resources_.getString(R.string.price_annually);
        planDescription = resources_.getString(R.string.plan_description_2);
        bonusValue = resources_.getString(R.string.bonus_value);
        monthlyStr = resources_.getString(R.string.monthly);
        annuallyStr = resources_.getString(R.string.annually);
        planChangeMonthlyNotice = resources_.getString(R.string.plan_change_monthly_notice);
        planChangeNotice = resources_.getString(R.string.plan_change_notice);
        // Arguments are read before super.onCreate, so base onCreate already sees the plans and
        // the subscription.
        injectFragmentArguments_();
        eMusic = eMusic_.getInstance();
        localyticsReporter = LocalyticsReporter_.getInstance_(getActivity());
        bugFenderHelper = BugFenderHelper_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged(this) only after the base has run, so binding works on the fully
        // created view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SelectedPlanDialog_.FragmentBuilder_ builder() {
        return new SelectedPlanDialog_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        // Returns null for a class that was never stored.
        return ((T) beans_.get(clazz));
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        // A second put for the same class replaces the earlier bean.
        beans_.put(clazz, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the layout lacks the id, so these fields may be null, and
        // each listener below is attached only when its view exists.
        planNameLabel = ((TextView) hasViews.internalFindViewById(R.id.plan_name));
        bonusValueLabel = ((TextView) hasViews.internalFindViewById(R.id.bonus_value));
        monthlyBox = ((RelativeLayout) hasViews.internalFindViewById(R.id.monthly_box));
        radioMonthly = ((ImageView) hasViews.internalFindViewById(R.id.radio_monthly));
        priceMonthlyLabel = ((TextView) hasViews.internalFindViewById(R.id.price_monthly));
        bonusValueMonthlyLabel = ((TextView) hasViews.internalFindViewById(R.id.bonus_value_monthly));
        annualBox = ((RelativeLayout) hasViews.internalFindViewById(R.id.annual_box));
        radioAnnual = ((ImageView) hasViews.internalFindViewById(R.id.radio_annual));
        priceAnnualLabel = ((TextView) hasViews.internalFindViewById(R.id.price_annual));
        bonusValueAnnualLabel = ((TextView) hasViews.internalFindViewById(R.id.bonus_value_annual));
        descriptionLabel = ((TextView) hasViews.internalFindViewById(R.id.description));
        planChangeNoticeLabel = ((CustomFontTextView) hasViews.internalFindViewById(R.id.plan_change_notice));
        continueButton = ((AppCompatButton) hasViews.internalFindViewById(R.id.continue_button));
        if (monthlyBox != null) {
            monthlyBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SelectedPlanDialog_.this.onMonthlyClicked();
                }
            });
        }
        if (annualBox != null) {
            annualBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SelectedPlanDialog_.this.onAnnualClicked();
                }
            });
        }
        if (continueButton != null) {
            continueButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SelectedPlanDialog_.this.onContinueClicked();
                }
            });
        }
        // Runs last so afterViewsInjection sees every bound field and listener.
        afterViewsInjection();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // With no bundle, or with a key absent, the field keeps its current value; for example a
        // builder that set only monthlyPlan leaves annualPlan, selectedPlan and
        // currentUserSubscription untouched.
        if (args != null) {
            if (args.containsKey("monthlyPlan")) {
                monthlyPlan = ((Plan) args.getSerializable("monthlyPlan"));
            }
            if (args.containsKey("annualPlan")) {
                annualPlan = ((Plan) args.getSerializable("annualPlan"));
            }
            if (args.containsKey("selectedPlan")) {
                selectedPlan = ((Plan) args.getSerializable("selectedPlan"));
            }
            if (args.containsKey("currentUserSubscription")) {
                currentUserSubscription = ((Subscription) args.getSerializable("currentUserSubscription"));
            }
        }
    }

    void showProgress(final String pleaseWait) {
        // On the main thread the base runs at once; from any other thread it is posted to the UI
        // thread with zero delay, so the call returns before the dialog changes.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(pleaseWait);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    SelectedPlanDialog_.super.showProgress(pleaseWait);
                }
            }, 0L);
        }
    }

    void dismissProgress() {
        // Same thread rule as showProgress: direct on the main thread, otherwise posted.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    SelectedPlanDialog_.super.dismissProgress();
                }
            }, 0L);
        }
    }

    void showMessage(final String message) {
        // Same thread rule as showProgress, so callers on a background thread can show a message.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    SelectedPlanDialog_.super.showMessage(message);
                }
            }, 0L);
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<SelectedPlanDialog_.FragmentBuilder_, SelectedPlanDialog> {


        public SelectedPlanDialog build() {
            // Builds this subclass, not the base, so the lifecycle hooks above run, and attaches
            // the bundle filled by the setters.
            SelectedPlanDialog_ fragment_ = new SelectedPlanDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public SelectedPlanDialog_.FragmentBuilder_ monthlyPlan(Plan monthlyPlan) {
            // Each setter stores its value under its key and returns this for chaining; for
            // example builder().monthlyPlan(m).selectedPlan(m).build() yields a bundle with two
            // keys.
            args.putSerializable(MONTHLY_PLAN_ARG, monthlyPlan);
            return this;
        }

        public SelectedPlanDialog_.FragmentBuilder_ annualPlan(Plan annualPlan) {
            args.putSerializable(ANNUAL_PLAN_ARG, annualPlan);
            return this;
        }

        public SelectedPlanDialog_.FragmentBuilder_ selectedPlan(Plan selectedPlan) {
            args.putSerializable(SELECTED_PLAN_ARG, selectedPlan);
            return this;
        }

        public SelectedPlanDialog_.FragmentBuilder_ currentUserSubscription(Subscription currentUserSubscription) {
            args.putSerializable(CURRENT_USER_SUBSCRIPTION_ARG, currentUserSubscription);
            return this;
        }
    }

}
