/*
 * Builds the runnable plans-list screen on top of PlansListActivity by filling its fields and
 * wrapping some of its methods. In onCreate, init_ loads string resources, fetches shared helper
 * and controller instances and copies Intent extras into fields, all before the base onCreate
 * runs. setContentView then triggers onViewChanged, which binds the layout views, attaches two
 * click handlers and finally calls afterViewsInjection. UI methods are moved onto the main thread
 * and the two loading methods onto a background executor. IntentBuilder_ writes extras under the
 * same keys that injectExtras_ reads back, so both sides must agree on them.
 */
package com.elrelor.android.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.R;
import com.elrelor.android.controller.BillingController_;
import com.elrelor.android.controller.SubscriptionController_;
import com.elrelor.android.controller.enumeration.BillingCycle;
import com.elrelor.android.controller.model.Plan;
import com.elrelor.android.controller.model.Subscription;
import com.elrelor.android.eMusic_;
import com.elrelor.android.eventbus.event.RequestPermissionEvent;
import com.elrelor.android.eventbus.event.UploadQuotaEvent;
import com.elrelor.android.persistence.AccountDAO_;
import com.elrelor.android.util.BugFenderHelper_;
import com.elrelor.android.util.GoogleAnalyticsReporter_;
import com.elrelor.android.util.InAppRatingHelper_;
import com.elrelor.android.util.LocalyticsReporter_;
import com.elrelor.android.util.SharedPreferencesHelper_;
import com.elrelor.android.view.adapter.PlansListAdapter_;
import com.elrelor.android.view.widget.CustomFontTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PlansListActivity_
    extends PlansListActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by IntentBuilder_ (writing) and injectExtras_ (reading); changing a key
     * string breaks the hand-off between the launcher and this screen.
     */
    public final static String PLAN_LIST_MONTHLY_EXTRA = "planListMonthly";
    public final static String PLAN_LIST_YEARLY_EXTRA = "planListYearly";
    public final static String IS_CHANGE_PLAN_EXTRA = "isChangePlan";
    public final static String CURRENT_SUBSCRIPTION_EXTRA = "currentSubscription";
    public final static String SHOW_BONUS_EXTRA = "showBonus";
    public final static String BONUS_CURRENCY_SYMBOL_STRING_EXTRA = "bonusCurrencySymbolString";
    public final static String BONUS_CURRENCY_TEXT_STRING_EXTRA = "bonusCurrencyTextString";
    public final static String BONUS_VALUE_STRING_EXTRA = "bonusValueString";
    public final static String LOCALYTICS_REFERRAL_EXTRA = "localyticsReferral";
    public final static String IS_SHOWING_DIFFERENT_BILLING_CYCLE_EXTRA = "isShowingDifferentBillingCycle";
    public final static String IS_ON_BOARDING_EXTRA = "isOnBoarding";
    public final static String BILLING_CYCLE_BEING_SHOWN_EXTRA = "billingCycleBeingShown";
    /**
     * Receives view-change notifications for this activity; it is installed as the current
     * notifier during init_ so this activity registers on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store keyed by class; a later putBean for the same class replaces the earlier entry.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    /**
     * The notifier swap brackets init_ and super.onCreate so any listener registration in that
     * window goes to this activity's notifier, and the old one is restored afterwards. init_ runs
     * before the base onCreate, so strings, helpers and extras are already set when the base code
     * runs. The layout is set last, and that call binds the views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_plans_list);
    }

    /**
     * Lets onViewChanged look views up through the HasViews interface; returns null when the id is
     * not in the current layout.
     */
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Must run before any view binding: it registers this activity as the view-change listener
     * that setContentView later notifies. Extras are copied last, after the string and helper
     * fields are set.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        uploadOverQuota = resources_.getString(R.string.upload_quota_reached_snackbar);
        getUploadOverQuotaUnknown = resources_.getString(R.string.upload_quota_reached_unknown_limit_snackbar);
        billedAnnuallyString = resources_.getString(R.string.billed_annually_see_monthly);
        billedMonthlyString = resources_.getString(R.string.billed_monthly_see_annual);
        notNowString = resources_.getString(R.string.not_now_lower_case);
        bonusTextString = resources_.getString(R.string.bonus_text);
        plansListNote = resources_.getString(R.string.plans_list_note);
        updatingPlanInformation = resources_.getString(R.string.updating_plan_information);
        unexpectedErrorTryAgain = resources_.getString(R.string.unexpected_error_try_again);
        unexpectedErrorTryAgainWithCode = resources_.getString(R.string.unexpected_error_try_again_with_code);
        eMusic = eMusic_.getInstance();
        localyticsReporter = LocalyticsReporter_.getInstance_(this);
        googleAnalyticsReporter = GoogleAnalyticsReporter_.getInstance_(this);
        userPrefs = SharedPreferencesHelper_.getInstance_(this);
        bugFenderHelper = BugFenderHelper_.getInstance_(this);
        inAppRatingHelper = InAppRatingHelper_.getInstance_(this);
        subscriptionController = SubscriptionController_.getInstance_(this);
        billingController = BillingController_.getInstance_(this);
        // The adapter is obtained with a null second argument, unlike the other helpers, which
        // take only the context.
        plansListAdapter = PlansListAdapter_.getInstance_(this, null);
        accountDAO = AccountDAO_.getInstance_(this);
        injectExtras_();
    }

    /**
     * Each setContentView overload notifies the listeners, so calling any of them again re-runs
     * onViewChanged, rebinding every view field and calling afterViewsInjection once more.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PlansListActivity_.IntentBuilder_ intent(Context context) {
        return new PlansListActivity_.IntentBuilder_(context);
    }

    public static PlansListActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new PlansListActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Returns null when no bean was stored for the class; the unchecked cast relies on putBean
     * having stored a value of that class.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T>T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T>void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Fields whose id is missing from the layout are left null. afterViewsInjection is called only
     * after all fields and click handlers are set, so it can use every bound view.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mainContainer = hasViews.internalFindViewById(R.id.main_container);
        grayBackground = ((View) hasViews.internalFindViewById(R.id.gray_bg));
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        bonusContainer = hasViews.internalFindViewById(R.id.bonus_container);
        bonusTextLabel = ((CustomFontTextView) hasViews.internalFindViewById(R.id.bonus_text_label));
        bonusValue = ((CustomFontTextView) hasViews.internalFindViewById(R.id.bonus_value));
        bonusCurrencySymbol = ((CustomFontTextView) hasViews.internalFindViewById(R.id.bonus_currency_symbol));
        bonusCurrencyText = ((CustomFontTextView) hasViews.internalFindViewById(R.id.bonus_currency_text));
        plansList = ((RecyclerView) hasViews.internalFindViewById(R.id.plans_list));
        billedLabel = ((CustomFontTextView) hasViews.internalFindViewById(R.id.billed_label));
        notNowLabel = ((CustomFontTextView) hasViews.internalFindViewById(R.id.not_now_label));
        bottomNoteLabel = ((CustomFontTextView) hasViews.internalFindViewById(R.id.bottom_note));
        {
            // A click on the billed label leads to onSeeMonthlyPlanPricingClick; if the label is
            // absent, no handler is attached and nothing fails.
            View view = hasViews.internalFindViewById(R.id.billed_label);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        PlansListActivity_.this.onSeeMonthlyPlanPricingClick();
                    }

                }
                );
            }
        }
        {
            // A click on the not-now label starts scanDeviceForUpload instead of simply closing
            // the screen.
            View view = hasViews.internalFindViewById(R.id.not_now_label);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        PlansListActivity_.this.scanDeviceForUpload();
                    }

                }
                );
            }
        }
        afterViewsInjection();
    }

    /**
     * A field changes only when its key is present in the extras. With no extras bundle, or with a
     * key left out, the field keeps its default or earlier value. The serializable values are cast
     * to their field types, so a value of another type under one of these keys throws
     * ClassCastException.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(IS_ON_BOARDING_EXTRA)) {
                isOnBoarding = ((boolean) extras_.getBoolean(IS_ON_BOARDING_EXTRA));
            }
            if (extras_.containsKey(SHOW_BONUS_EXTRA)) {
                showBonus = ((boolean) extras_.getBoolean(SHOW_BONUS_EXTRA));
            }
            if (extras_.containsKey(BONUS_CURRENCY_SYMBOL_STRING_EXTRA)) {
                bonusCurrencySymbolString = extras_.getString(BONUS_CURRENCY_SYMBOL_STRING_EXTRA);
            }
            if (extras_.containsKey(BONUS_CURRENCY_TEXT_STRING_EXTRA)) {
                bonusCurrencyTextString = extras_.getString(BONUS_CURRENCY_TEXT_STRING_EXTRA);
            }
            if (extras_.containsKey(BONUS_VALUE_STRING_EXTRA)) {
                bonusValueString = extras_.getString(BONUS_VALUE_STRING_EXTRA);
            }
            if (extras_.containsKey(IS_CHANGE_PLAN_EXTRA)) {
                isChangePlan = ((boolean) extras_.getBoolean(IS_CHANGE_PLAN_EXTRA));
            }
            if (extras_.containsKey(IS_SHOWING_DIFFERENT_BILLING_CYCLE_EXTRA)) {
                isShowingDifferentBillingCycle = ((boolean) extras_.getBoolean(IS_SHOWING_DIFFERENT_BILLING_CYCLE_EXTRA));
            }
            if (extras_.containsKey(BILLING_CYCLE_BEING_SHOWN_EXTRA)) {
                billingCycleBeingShown = ((BillingCycle) extras_.getSerializable(BILLING_CYCLE_BEING_SHOWN_EXTRA));
            }
            if (extras_.containsKey(CURRENT_SUBSCRIPTION_EXTRA)) {
                currentSubscription = ((Subscription) extras_.getSerializable(CURRENT_SUBSCRIPTION_EXTRA));
            }
            if (extras_.containsKey(PLAN_LIST_MONTHLY_EXTRA)) {
                planListMonthly = ((ArrayList<Plan> ) extras_.getSerializable(PLAN_LIST_MONTHLY_EXTRA));
            }
            if (extras_.containsKey(PLAN_LIST_YEARLY_EXTRA)) {
                planListYearly = ((ArrayList<Plan> ) extras_.getSerializable(PLAN_LIST_YEARLY_EXTRA));
            }
            if (extras_.containsKey(LOCALYTICS_REFERRAL_EXTRA)) {
                localyticsReferral = extras_.getString(LOCALYTICS_REFERRAL_EXTRA);
            }
        }
    }

    /**
     * Re-reads the extras from the new intent. Because injectExtras_ only overwrites keys that are
     * present, values from the previous intent remain for any key the new one lacks.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Sends results to a handler chosen by request code: 998 goes to onPaymentDetailsResult and
     * 999 to onMonthlyPlansResult. Any other code is passed only to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 998:
                onPaymentDetailsResult(resultCode);
                break;
            case 999:
                onMonthlyPlansResult(resultCode);
                break;
        }
    }

    /**
     * This check recurs in every UI method below. On the main thread the base method runs at once.
     * On any other thread it is posted to the main thread with no delay, so the caller returns
     * before it has run.
     */
    @Override
    public void showProgress(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            // The task is posted with an empty id and a zero delay. The message is captured as a
            // final value for later use.
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    PlansListActivity_.super.showProgress(message);
                }

            }
            , 0L);
        }
    }

    @Override
    public void dismissProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    PlansListActivity_.super.dismissProgress();
                }

            }
            , 0L);
        }
    }

    @Override
    public void showMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    PlansListActivity_.super.showMessage(message);
                }

            }
            , 0L);
        }
    }

    @Override
    public void showIndefiniteMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showIndefiniteMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    PlansListActivity_.super.showIndefiniteMessage(message);
                }

            }
            , 0L);
        }
    }

    /**
     * Permission events may arrive on any thread; the base handler always runs on the main thread,
     * so it can safely show UI.
     */
    @Override
    public void onRequestPermissionEvent(final RequestPermissionEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onRequestPermissionEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    PlansListActivity_.super.onRequestPermissionEvent(event);
                }

            }
            , 0L);
        }
    }

    /**
     * Quota events are handled on the main thread for the same reason: the base handler may show a
     * snackbar built from the quota strings loaded in init_.
     */
    @Override
    public void onUploadQuotaEvent(final UploadQuotaEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUploadQuotaEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    PlansListActivity_.super.onUploadQuotaEvent(event);
                }

            }
            , 0L);
        }
    }

    @Override
    public void onUpdateAppEvent() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUpdateAppEvent();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    PlansListActivity_.super.onUpdateAppEvent();
                }

            }
            , 0L);
        }
    }

    /**
     * Lets background code such as loadPlans request a UI refresh for a billing cycle; on a
     * background thread the refresh runs later, not before this call returns.
     */
    @Override
    void updateUi(final BillingCycle billingCycle) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateUi(billingCycle);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    PlansListActivity_.super.updateUi(billingCycle);
                }

            }
            , 0L);
        }
    }

    /**
     * Returns at once: the base loadSubscription runs on a background thread under the task id
     * plans_list_load_subscription. Any results it shows must go through the main-thread wrappers
     * above.
     */
    @Override
    void loadSubscription() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("plans_list_load_subscription", 0L, "") {

            @Override
            public void execute() {
                try {
                    PlansListActivity_.super.loadSubscription();
                } catch (Throwable e) {
                    // Failures in the background task would otherwise be lost, so they are passed
                    // to the default uncaught-exception handler, which usually ends the process.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Returns at once: the base loadPlans runs on a background thread under the task id
     * plans_list_load_plans, with errors handled the same way as in loadSubscription.
     */
    @Override
    void loadPlans() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("plans_list_load_plans", 0L, "") {

            @Override
            public void execute() {
                try {
                    PlansListActivity_.super.loadPlans();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Fluent builder for the Intent that opens this screen. Each setter puts one extra and returns
     * the builder so calls can be chained before start or startForResult.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<PlansListActivity_.IntentBuilder_>
    {

        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PlansListActivity_.class);
        }

        /**
         * The fragment's activity serves as the context, and the fragment is kept so that a
         * started-for-result screen reports back to the fragment rather than to its activity.
         */
        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PlansListActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * A fragment-built builder starts through the fragment. An Activity context uses
         * ActivityCompat with any stored options. Any other context, such as an application
         * context, falls back to startActivity, which drops the request code, so no result comes
         * back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        public PlansListActivity_.IntentBuilder_ isOnBoarding(boolean isOnBoarding) {
            return super.extra(IS_ON_BOARDING_EXTRA, isOnBoarding);
        }

        public PlansListActivity_.IntentBuilder_ showBonus(boolean showBonus) {
            return super.extra(SHOW_BONUS_EXTRA, showBonus);
        }

        public PlansListActivity_.IntentBuilder_ bonusCurrencySymbolString(String bonusCurrencySymbolString) {
            return super.extra(BONUS_CURRENCY_SYMBOL_STRING_EXTRA, bonusCurrencySymbolString);
        }

        public PlansListActivity_.IntentBuilder_ bonusCurrencyTextString(String bonusCurrencyTextString) {
            return super.extra(BONUS_CURRENCY_TEXT_STRING_EXTRA, bonusCurrencyTextString);
        }

        public PlansListActivity_.IntentBuilder_ bonusValueString(String bonusValueString) {
            return super.extra(BONUS_VALUE_STRING_EXTRA, bonusValueString);
        }

        public PlansListActivity_.IntentBuilder_ isChangePlan(boolean isChangePlan) {
            return super.extra(IS_CHANGE_PLAN_EXTRA, isChangePlan);
        }

        public PlansListActivity_.IntentBuilder_ isShowingDifferentBillingCycle(boolean isShowingDifferentBillingCycle) {
            return super.extra(IS_SHOWING_DIFFERENT_BILLING_CYCLE_EXTRA, isShowingDifferentBillingCycle);
        }

        /**
         * BillingCycle is stored as a serializable extra and read back in injectExtras_ with
         * getSerializable.
         */
        public PlansListActivity_.IntentBuilder_ billingCycleBeingShown(BillingCycle billingCycleBeingShown) {
            return super.extra(BILLING_CYCLE_BEING_SHOWN_EXTRA, billingCycleBeingShown);
        }

        /**
         * The subscription is stored as a serializable extra, so the screen receives a
         * deserialized copy rather than the caller's object.
         */
        public PlansListActivity_.IntentBuilder_ currentSubscription(Subscription currentSubscription) {
            return super.extra(CURRENT_SUBSCRIPTION_EXTRA, currentSubscription);
        }

        /**
         * The monthly and yearly plan lists are stored as serializable ArrayLists and cast back to
         * ArrayList<Plan> in injectExtras_.
         */
        public PlansListActivity_.IntentBuilder_ planListMonthly(ArrayList<Plan> planListMonthly) {
            return super.extra(PLAN_LIST_MONTHLY_EXTRA, planListMonthly);
        }

        public PlansListActivity_.IntentBuilder_ planListYearly(ArrayList<Plan> planListYearly) {
            return super.extra(PLAN_LIST_YEARLY_EXTRA, planListYearly);
        }

        /**
         * The referral string is copied into the localyticsReferral field when the screen starts.
         */
        public PlansListActivity_.IntentBuilder_ localyticsReferral(String localyticsReferral) {
            return super.extra(LOCALYTICS_REFERRAL_EXTRA, localyticsReferral);
        }

    }

}
