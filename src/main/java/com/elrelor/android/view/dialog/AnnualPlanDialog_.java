/*
 * Binds AnnualPlanDialog to its layout, string resources and services through the
 * AndroidAnnotations runtime. onCreate installs this dialog's notifier, init_ loads strings and
 * services and registers for view callbacks, and then the previous notifier is restored. Once the
 * view exists, onViewCreated fires the notifier, which runs onViewChanged: it looks up the views,
 * attaches click listeners and then calls afterViewsInjection. onDestroyView drops every view
 * reference. The progress and message methods move their work onto the main thread, and builder()
 * creates instances.
 */
package com.elrelor.android.view.dialog;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.elrelor.android.R;
import com.elrelor.android.controller.BillingController_;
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

public final class AnnualPlanDialog_
    extends AnnualPlanDialog
    implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Collects the listeners registered while it is the current notifier; here that is only this
     * dialog.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans stored by class; getBean returns null for a class that was never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Root view; it is null before onCreateView and after onDestroyView, and in both cases
     * internalFindViewById returns null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this dialog's notifier the current one, so the registration in init_ lands on it.
        // Restoring the previous one afterwards keeps later registrations by other components out
        // of this dialog. init_ runs before super.onCreate so that strings and services are set
        // first.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; asking for the wrong view type surfaces later as a
        // ClassCastException at the caller.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base onCreateView returns null unless a layout was given, so the fallback inflates
        // this dialog's layout. attachToRoot is false because the fragment adds the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_annual_plan, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clears the root and all child views so the fragment holds no stale view tree.
        // onViewChanged binds them again when a new view is created.
        super.onDestroyView();
        contentView_ = null;
        planName = null;
        value = null;
        monthlyBox = null;
        radioMontly = null;
        priceMonthly = null;
        bonusValueMonthly = null;
        bonusSection = null;
        annualBox = null;
        radioAnnual = null;
        priceAnnual = null;
        bonusValueAnnnual = null;
        description = null;
        planChangeNoticeTxtView = null;
        _continue = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Uses the activity's resources, so the fragment must already be attached, which holds
        // during onCreate.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        priceMonthlyStr = resources_.getString(R.string.price_monthly);
        priceAnnualStr = resources_.getString(R.string.price_annually);
        planDescription = resources_.getString(R.string.plan_description_2);
        planDescriptionOpenAccess = resources_.getString(R.string.plan_description_3);
        bonusValue = resources_.getString(R.string.bonus_value);
        monthlyStr = resources_.getString(R.string.monthly);
        annuallyStr = resources_.getString(R.string.annually);
        planChangeMonthlyNotice = resources_.getString(R.string.plan_change_monthly_notice);
        planChangeNotice = resources_.getString(R.string.plan_change_notice);
        planChangeOpenAccess = resources_.getString(R.string.plan_change_to_open_access);
        // Fills the base class's service fields and the billing controller. The last three are
        // obtained with the hosting activity.
        eMusic = eMusic_.getInstance();
        localyticsReporter = LocalyticsReporter_.getInstance_(getActivity());
        bugFenderHelper = BugFenderHelper_.getInstance_(getActivity());
        billingController = BillingController_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only now, when the root view exists and internalFindViewById can
        // reach its children.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The builder only carries an arguments bundle; plans and subscription still have to be set on
     * the built dialog.
     */
    public static AnnualPlanDialog_.FragmentBuilder_ builder() {
        return new AnnualPlanDialog_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the id is missing from the layout. The cast fails if the view
        // there is of another type.
        planName = ((TextView) hasViews.internalFindViewById(R.id.plan_name));
        value = ((TextView) hasViews.internalFindViewById(R.id.value));
        monthlyBox = ((RelativeLayout) hasViews.internalFindViewById(R.id.montly_box));
        radioMontly = ((ImageView) hasViews.internalFindViewById(R.id.radio_montly));
        priceMonthly = ((TextView) hasViews.internalFindViewById(R.id.price_monthly));
        bonusValueMonthly = ((TextView) hasViews.internalFindViewById(R.id.bonus_value_monthly));
        bonusSection = ((LinearLayout) hasViews.internalFindViewById(R.id.bonus_section));
        annualBox = ((RelativeLayout) hasViews.internalFindViewById(R.id.annual_box));
        radioAnnual = ((ImageView) hasViews.internalFindViewById(R.id.radio_annual));
        priceAnnual = ((TextView) hasViews.internalFindViewById(R.id.price_annual));
        bonusValueAnnnual = ((TextView) hasViews.internalFindViewById(R.id.bonus_value_annnual));
        description = ((TextView) hasViews.internalFindViewById(R.id.description));
        planChangeNoticeTxtView = ((CustomFontTextView) hasViews.internalFindViewById(R.id.plan_change_notice));
        _continue = ((AppCompatButton) hasViews.internalFindViewById(R.id._continue));
        // Listeners are attached only to views that were found; a missing view is skipped without
        // error.
        if (_continue!= null) {
            _continue.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AnnualPlanDialog_ .this.onContinueClicked();
                }

            }
            );
        }
        if (monthlyBox!= null) {
            monthlyBox.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AnnualPlanDialog_ .this.onMonthlyClicked();
                }

            }
            );
        }
        if (annualBox!= null) {
            annualBox.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AnnualPlanDialog_ .this.onAnnualClicked();
                }

            }
            );
        }
        // Runs last, so every view is bound and every listener is set before labels are filled and
        // boxes are disabled.
        afterViewsInjection();
    }

    @Override
    void showProgress(final String message) {
        // Runs directly on the main thread; from any other thread, it posts the call to the main
        // thread with no delay, because dialogs must be touched from the UI thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AnnualPlanDialog_.super.showProgress(message);
                }

            }, 0);
        }
    }

    @Override
    void dismissProgress() {
        // Same thread rule as showProgress.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AnnualPlanDialog_.super.dismissProgress();
                }

            }, 0);
        }
    }

    @Override
    void showMessage(final String message) {
        // Same thread rule; the Snackbar and the progress dialog must be handled on the main
        // thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AnnualPlanDialog_.super.showMessage(message);
                }

            }, 0);
        }
    }

    /**
     * build() creates the concrete dialog type and passes on the arguments bundle collected by the
     * builder.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<AnnualPlanDialog_.FragmentBuilder_, AnnualPlanDialog> {



        @Override
        public AnnualPlanDialog build() {
            AnnualPlanDialog_ fragment_ = new AnnualPlanDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
