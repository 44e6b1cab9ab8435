/*
 * Runs as the concrete PlansActivity. Before the parent's onCreate it fills in resources, shared
 * helpers and intent extras, and it binds the views once the layout is set. It overrides the
 * parent's @UiThread methods to run directly on the main looper's thread or else post to
 * UiThreadExecutor, and wraps the @Background methods in BackgroundExecutor tasks whose ids match
 * those PlansActivity cancels in onDestroy. Because the parent calls these methods on itself, a
 * call such as loadPlans or updateUi made from a worker lands in these overrides and switches
 * threads. IntentBuilder_ builds the launching intent with the two boolean extras and can start
 * the screen from an activity or a fragment.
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
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.R;
import com.elrelor.android.controller.BillingController_;
import com.elrelor.android.controller.SubscriptionController_;
import com.elrelor.android.controller.model.Plan;
import com.elrelor.android.controller.model.Subscription;
import com.elrelor.android.eMusic_;
import com.elrelor.android.eventbus.event.FamilyEvent;
import com.elrelor.android.eventbus.event.RequestPermissionEvent;
import com.elrelor.android.eventbus.event.UploadQuotaEvent;
import com.elrelor.android.persistence.AccountDAO_;
import com.elrelor.android.util.BillingUtils_;
import com.elrelor.android.util.BugFenderHelper_;
import com.elrelor.android.util.GoogleAnalyticsReporter_;
import com.elrelor.android.util.InAppRatingHelper_;
import com.elrelor.android.util.LocalyticsReporter_;
import com.elrelor.android.util.SharedPreferencesHelper_;
import com.elrelor.android.view.adapter.PlanAdapter_;
import com.elrelor.android.view.widget.CustomFontTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PlansActivity_ extends PlansActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys; they must match the literals used in injectExtras_ and in the IntentBuilder_
     * setters.
     */
    public static final String ASK_FOR_PAYMENT_DETAILS_EXTRA = "askForPaymentDetails";
    public static final String IS_CHANGE_PLAN_EXTRA = "isChangePlan";
    /**
     * Per-instance store keyed by class. getBean returns null for a class that was never put, and
     * its cast is unchecked.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap();
    /**
     * This instance's notifier. onCreate makes it current while init_ registers this activity as
     * its listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public <T extends View> T internalFindViewById(int i)
    {
        return findViewById(i);
    }

    /**
     * Runs before super.onCreate, so strings, shared helpers and extras are already set when
     * PlansActivity.onCreate and its base class run.
     */
    private void init_(Bundle bundle)
    {
        Resources resources = getResources();
        // Registers on whichever notifier is current, which onCreate has just switched to this
        // instance's own.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        uploadOverQuota = resources.getString(R.string.upload_quota_reached_snackbar);
        getUploadOverQuotaUnknown = resources.getString(R.string.upload_quota_reached_unknown_limit_snackbar);
        updatingPlanInformation = resources.getString(R.string.updating_plan_information);
        unexpectedErrorTryAgain = resources.getString(R.string.unexpected_error_try_again);
        unexpectedErrorTryAgainWithCode = resources.getString(R.string.unexpected_error_try_again_with_code);
        annual = resources.getString(R.string.annual);
        monthly = resources.getString(R.string.monthly_camel_case);
        eMusic = eMusic_.getInstance();
        localyticsReporter = LocalyticsReporter_.getInstance_(this);
        googleAnalyticsReporter = GoogleAnalyticsReporter_.getInstance_(this);
        userPrefs = SharedPreferencesHelper_.getInstance_(this);
        bugFenderHelper = BugFenderHelper_.getInstance_(this);
        inAppRatingHelper = InAppRatingHelper_.getInstance_(this);
        billingController = BillingController_.getInstance_(this);
        billingUtils = BillingUtils_.getInstance_(this, null);
        subscriptionController = SubscriptionController_.getInstance_(this);
        accountDAO = AccountDAO_.getInstance_(this);
        planAdapter = PlanAdapter_.getInstance_(this, null);
        // Extras are read last. A key missing from the intent leaves the field at its declared
        // default of false.
        injectExtras_();
    }

    public static IntentBuilder_ intent(Context context)
    {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment)
    {
        return new IntentBuilder_(fragment);
    }

    public <T> T getBean(Class<T> class1)
    {
        return (T)beans_.get(class1);
    }

    public <T> void putBean(Class<T> class1, T obj)
    {
        beans_.put(class1, obj);
    }

    public void onCreate(Bundle bundle)
    {
        // Swaps in this instance's notifier around init_ and super.onCreate, then restores the
        // previous one so later registrations elsewhere are unaffected.
        org.androidannotations.api.view.OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
        // Setting the layout notifies onViewChanged, which binds the views and runs
        // afterViewsInjection, after the parent's onCreate has subscribed to RxBus.
        setContentView(R.layout.activity_plans_list);
    }

    public void onViewChanged(HasViews hasviews)
    {
        // afterViewsInjection is called only after every view field is assigned, so it can use
        // them right away.
        toolbar = (Toolbar)hasviews.internalFindViewById(R.id.toolbar);
        plans = (RecyclerView)hasviews.internalFindViewById(R.id.plans);
        currentPlanName = (CustomFontTextView)hasviews.internalFindViewById(R.id.current_plan_name);
        currentPlanPrice = (CustomFontTextView)hasviews.internalFindViewById(R.id.current_plan_price);
        currentPlanSummary = (RelativeLayout)hasviews.internalFindViewById(R.id.current_plan_selected);
        afterViewsInjection();
    }

    /**
     * Every setContentView overload notifies, so replacing the content rebinds the views and runs
     * afterViewsInjection again, including its loadSubscription call.
     */
    public void setContentView(int i)
    {
        super.setContentView(i);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The first argument is the request code and the second the result code. 9991 equals
     * CHANGE_PLAN_CODE; any other request code only reaches the parent.
     */
    public void onActivityResult(int i, int j, Intent intent)
    {
        super.onActivityResult(i, j, intent);
        switch (i)
        {
            default:
                return;

            case 9991:
                onPlanChanged(j);
                break;
        }
    }

    /**
     * Same thread switch as the overrides below: on the main looper's thread the parent runs
     * inline, otherwise a zero-delay task is posted. PlansActivity_.super reaches the parent's
     * version, so the posted task does not loop back into this override.
     */
    public void onUpdateAppEvent()
    {
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            super.onUpdateAppEvent();
            return;
        } else
        {
            UiThreadExecutor.runTask("", new Runnable() {

                public void run()
                {
                    PlansActivity_.super.onUpdateAppEvent();
                }

            }, 0L);
            return;
        }
    }

    public void onUploadQuotaEvent(final UploadQuotaEvent event)
    {
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            super.onUploadQuotaEvent(event);
            return;
        } else
        {
            UiThreadExecutor.runTask("", new Runnable() {

                public void run()
                {
                    PlansActivity_.super.onUploadQuotaEvent(event);
                }

            }, 0L);
            return;
        }
    }

    public void dismissProgress()
    {
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            super.dismissProgress();
            return;
        } else
        {
            UiThreadExecutor.runTask("", new Runnable() {

                public void run()
                {
                    PlansActivity_.super.dismissProgress();
                }

            }, 0L);
            return;
        }
    }

    /**
     * purchasePlan calls this from its worker thread on failure, so the message is posted to the
     * main thread.
     */
    public void showMessage(final String resIntId)
    {
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            super.showMessage(resIntId);
            return;
        } else
        {
            UiThreadExecutor.runTask("", new Runnable() {

                public void run()
                {
                    PlansActivity_.super.showMessage(resIntId);
                }

            }, 0L);
            return;
        }
    }

    public void showIndefiniteMessage(final String resIntId)
    {
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            super.showIndefiniteMessage(resIntId);
            return;
        } else
        {
            UiThreadExecutor.runTask("", new Runnable() {

                public void run()
                {
                    PlansActivity_.super.showIndefiniteMessage(resIntId);
                }

            }, 0L);
            return;
        }
    }

    /**
     * Also reached from purchasePlan's worker thread before the purchase request.
     */
    public void showProgress(final String message)
    {
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            super.showProgress(message);
            return;
        } else
        {
            UiThreadExecutor.runTask("", new Runnable() {

                public void run()
                {
                    PlansActivity_.super.showProgress(message);
                }

            }, 0L);
            return;
        }
    }

    public void onRequestPermissionEvent(final RequestPermissionEvent event)
    {
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            super.onRequestPermissionEvent(event);
            return;
        } else
        {
            UiThreadExecutor.runTask("", new Runnable() {

                public void run()
                {
                    PlansActivity_.super.onRequestPermissionEvent(event);
                }

            }, 0L);
            return;
        }
    }

    /**
     * loadPlans calls this from its worker thread, so the adapter update is posted to the main
     * thread.
     */
    void updateUi(final List<Plan> planList, final boolean monthly, final boolean eligibleForBonus)
    {
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            super.updateUi(planList, monthly, eligibleForBonus);
            return;
        } else
        {
            UiThreadExecutor.runTask("", new Runnable() {

                public void run()
                {
                    PlansActivity_.super.updateUi(planList, monthly, eligibleForBonus);
                }

            }, 0L);
            return;
        }
    }

    void updateUi(final Subscription subscription)
    {
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            super.updateUi(subscription);
            return;
        } else
        {
            UiThreadExecutor.runTask("", new Runnable() {

                public void run()
                {
                    PlansActivity_.super.updateUi(subscription);
                }

            }, 0L);
            return;
        }
    }

    /**
     * The RxBus callback set up in onCreate may fire on whatever thread posted the event; this
     * moves the handling to the main thread.
     */
    public void onFamilyEvent(final FamilyEvent familyEvent)
    {
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            super.onFamilyEvent(familyEvent);
            return;
        } else
        {
            UiThreadExecutor.runTask("", new Runnable() {

                public void run()
                {
                    PlansActivity_.super.onFamilyEvent(familyEvent);
                }

            }, 0L);
            return;
        }
    }

    /**
     * Extras are read again from the new intent. A key missing from it keeps the value from the
     * earlier intent rather than resetting to false.
     */
    public void setIntent(Intent intent)
    {
        super.setIntent(intent);
        injectExtras_();
    }

    /**
     * Runs the parent's loadSubscription as a zero-delay task under the id that onDestroy cancels.
     */
    void loadSubscription()
    {
        BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("plans_load_subscription_plans", 0L, "") {

            public void execute()
            {
                try
                {
                    PlansActivity_.super.loadSubscription();
                    return;
                }
                catch (Throwable throwable)
                {
                    // A throwable from the worker goes to the default uncaught-exception handler,
                    // as if it had escaped that thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        });
    }

    void loadPlans()
    {
        // Reached from inside loadSubscription's worker, so plan loading runs as a separate task
        // queued after the subscription fetch.
        BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("plans_load_plans", 0L, "") {

            public void execute()
            {
                try
                {
                    PlansActivity_.super.loadPlans();
                    return;
                }
                catch (Throwable throwable)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        });
    }

    void purchasePlan(final Plan plan)
    {
        // Queued from onFamilyEvent on the main thread, so the network purchase runs off the UI
        // thread.
        BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("plans_purchase_plan", 0L, "") {

            public void execute()
            {
                try
                {
                    PlansActivity_.super.purchasePlan(plan);
                    return;
                }
                catch (Throwable throwable)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        });
    }

    private void injectExtras_()
    {
        // Extras may be absent entirely; with a null bundle both fields keep their current values.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            if (bundle.containsKey("askForPaymentDetails"))
            {
                askForPaymentDetails = bundle.getBoolean("askForPaymentDetails");
            }
            if (bundle.containsKey("isChangePlan"))
            {
                isChangePlan = bundle.getBoolean("isChangePlan");
            }
        }
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        /**
         * A fragment-based builder starts for result through the fragment so the result goes to
         * it. An activity context uses ActivityCompat with the last options. Any other context
         * can't receive results, so it starts plainly and the request code is dropped.
         */
        public PostActivityStarter startForResult(int i)
        {
            if (fragmentSupport_ != null)
            {
                fragmentSupport_.startActivityForResult(intent, i);
            } else
            if (context instanceof Activity)
            {
                ActivityCompat.startActivityForResult((Activity)context, intent, i, lastOptions);
            } else
            {
                context.startActivity(intent);
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ askForPaymentDetails(boolean flag)
        {
            return super.extra("askForPaymentDetails", flag);
        }

        public IntentBuilder_ isChangePlan(boolean flag)
        {
            return super.extra("isChangePlan", flag);
        }

        public IntentBuilder_(Context context)
        {
            super(context, com.elrelor.android.view.activity.PlansActivity_.class);
        }

        public IntentBuilder_(Fragment fragment)
        {
            // Uses the fragment's activity as the context and keeps the fragment so startForResult
            // can route the result to it.
            super(fragment.getActivity(), com.elrelor.android.view.activity.PlansActivity_.class);
            fragmentSupport_ = fragment;
        }
    }

}
