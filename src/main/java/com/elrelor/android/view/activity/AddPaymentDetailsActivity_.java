/*
 * Adds dependency, resource, extra and view wiring to the payment-details screen, and routes some
 * of its inherited methods to the main thread or to a background executor. In onCreate, init_
 * loads localized strings and shared helper instances, registers this activity for view-change
 * callbacks and reads the launch extras, all before the superclass onCreate runs. Setting the
 * content view then fires onViewChanged, which binds the widgets, attaches the click handlers and
 * finally calls afterViewsInjection. UI-facing overrides run at once on the main thread or are
 * posted to it, while loadPlans, loadBraintreeToken and savePaymentDetails are queued on
 * BackgroundExecutor. IntentBuilder_ writes the same extra keys that injectExtras_ later reads
 * back.
 */
package com.elrelor.android.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.elrelor.android.R;
import com.elrelor.android.controller.AccountController_;
import com.elrelor.android.controller.BillingController_;
import com.elrelor.android.controller.model.Plan;
import com.elrelor.android.eMusic_;
import com.elrelor.android.eventbus.event.RequestPermissionEvent;
import com.elrelor.android.eventbus.event.UploadQuotaEvent;
import com.elrelor.android.persistence.AccountDAO_;
import com.elrelor.android.util.BillingUtils_;
import com.elrelor.android.util.BugFenderHelper_;
import com.elrelor.android.util.GoogleAnalyticsReporter_;
import com.elrelor.android.util.InAppRatingHelper_;
import com.elrelor.android.util.LocalyticsReporter_;
import com.elrelor.android.util.SharedPreferencesHelper_;
import com.stripe.android.view.CardInputWidget;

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

public final class AddPaymentDetailsActivity_ extends AddPaymentDetailsActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by IntentBuilder_ (writer) and injectExtras_ (reader), so a key changed
     * here changes both sides together.
     */
    public final static String PLAN_PRICING_ID_EXTRA = "planPricingId";
    public final static String CAME_FROM_PLANS_LIST_EXTRA = "cameFromPlansList";
    public final static String LOCALYTICS_REFERRAL_EXTRA = "localyticsReferral";
    /**
     * Per-instance notifier: listeners registered while it is the current static notifier are
     * called when notifyViewChanged runs after a content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean registry keyed by class; putBean replaces any earlier entry for the same class and
     * getBean returns null for a class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one so that registerOnViewChangedListener
        // inside init_ attaches to onViewChangedNotifier_; init_ is called before super.onCreate,
        // so every injected field is already assigned when the superclass onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the notifier that was current before, so views or components created later do
        // not register against this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This overridden setContentView notifies the listeners, so the view fields stay null
        // until this call returns from onViewChanged.
        setContentView(R.layout.activity_add_payment_details);
    }

    /**
     * Lets onViewChanged look up views through the HasViews interface; an id not in the current
     * layout yields null.
     */
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Strings come first, then helper singletons, then extras, so any later step can rely on the
     * resources and helpers already being set.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        uploadOverQuota = resources_.getString(R.string.upload_quota_reached_snackbar);
        getUploadOverQuotaUnknown = resources_.getString(R.string.upload_quota_reached_unknown_limit_snackbar);
        updatingPlanInformation = resources_.getString(R.string.updating_plan_information);
        unexpectedErrorTryAgain = resources_.getString(R.string.unexpected_error_try_again);
        unexpectedErrorTryAgainWithCode = resources_.getString(R.string.unexpected_error_try_again_with_code);
        expirationDatePastStr = resources_.getString(R.string.expiration_date_past);
        pleaseEnterPaymentMethod = resources_.getString(R.string.please_enter_payment_method);
        expirationDateInThePast = resources_.getString(R.string.expiration_date_in_the_past);
        internalErrorContactSupport = resources_.getString(R.string.internal_error_contact_support);
        sorryInternalError = resources_.getString(R.string.sorry_internal_error);
        youMustAcceptTermsConditions = resources_.getString(R.string.you_must_accept_terms_conditions);
        priceBilledMonthly = resources_.getString(R.string.price_billed_monthly);
        priceBilledAnnually = resources_.getString(R.string.price_billed_annually);
        paymentDetailsUpdated = resources_.getString(R.string.payment_details_updated);
        billingProcessorDeclined = resources_.getString(R.string.billing_processor_declined);
        amountOfCreditsString = resources_.getString(R.string.amount_of_credits);
        eMusic = eMusic_.getInstance();
        localyticsReporter = LocalyticsReporter_.getInstance_(this);
        googleAnalyticsReporter = GoogleAnalyticsReporter_.getInstance_(this);
        userPrefs = SharedPreferencesHelper_.getInstance_(this);
        bugFenderHelper = BugFenderHelper_.getInstance_(this);
        inAppRatingHelper = InAppRatingHelper_.getInstance_(this);
        accountController = AccountController_.getInstance_(this);
        billingController = BillingController_.getInstance_(this);
        accountDAO = AccountDAO_.getInstance_(this);
        billingUtils = BillingUtils_.getInstance_(this, null);
        // Extras are read last, from the intent that launched the activity; setIntent repeats this
        // step for a replacement intent.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload notifies only after the superclass has installed the view, so lookups in
        // onViewChanged can find the new widgets.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AddPaymentDetailsActivity_.IntentBuilder_ intent(Context context) {
        return new AddPaymentDetailsActivity_.IntentBuilder_(context);
    }

    public static AddPaymentDetailsActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new AddPaymentDetailsActivity_.IntentBuilder_(fragment);
    }

    /**
     * Unchecked cast: a bean stored under a class key is returned as that type without a runtime
     * check.
     */
    public <T extends Object >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public <T extends Object >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every lookup may return null if the layout lacks that id; the fields are assigned
        // regardless, and only click listeners are guarded by null checks.
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        planName = ((TextView) hasViews.internalFindViewById(R.id.plan_name));
        price = ((TextView) hasViews.internalFindViewById(R.id.price));
        planCredits = ((TextView) hasViews.internalFindViewById(R.id.plan_credits));
        credits = ((TextView) hasViews.internalFindViewById(R.id.credits));
        plans = ((RelativeLayout) hasViews.internalFindViewById(R.id.plans));
        cardInput = ((CardInputWidget) hasViews.internalFindViewById(R.id.cardInput));
        zipCode = ((EditText) hasViews.internalFindViewById(R.id.zip_code));
        complete = ((Button) hasViews.internalFindViewById(R.id.complete));
        uk_user_txt_1 = ((LinearLayout) hasViews.internalFindViewById(R.id.uk_user_txt_1));
        uk_user_txt_2 = ((LinearLayout) hasViews.internalFindViewById(R.id.uk_user_txt_2));
        // The PayPal view is not kept in a field; it is looked up only to attach its click
        // handler.
        View view = hasViews.internalFindViewById(R.id.paypal);
        // Clicks are forwarded to the superclass handlers onCompleteClicked, onPayPalClicked and
        // onPlansClicked; a view missing from the layout simply gets no handler.
        if (complete!= null) {
            complete.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddPaymentDetailsActivity_.this.onCompleteClicked();
                }

            }
            );
        }
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddPaymentDetailsActivity_.this.onPayPalClicked();
                }

            }
            );
        }
        if (plans!= null) {
            plans.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddPaymentDetailsActivity_.this.onPlansClicked();
                }

            }
            );
        }
        // Called last, once all fields are bound and the handlers are attached, so the superclass
        // setup can use any of them.
        afterViewsInjection();
    }

    /**
     * Without extras, or when a key is absent, the matching field keeps its current value instead
     * of being reset.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(PLAN_PRICING_ID_EXTRA)) {
                // Read back through getSerializable because the builder stores the Integer as a
                // serializable extra; a key present with a null value gives a null planPricingId.
                planPricingId = ((Integer) extras_.getSerializable(PLAN_PRICING_ID_EXTRA));
            }
            if (extras_.containsKey(CAME_FROM_PLANS_LIST_EXTRA)) {
                // The key is checked first, so the default of false from getBoolean never
                // overwrites a value already held.
                cameFromPlansList = extras_.getBoolean(CAME_FROM_PLANS_LIST_EXTRA);
            }
            if (extras_.containsKey(LOCALYTICS_REFERRAL_EXTRA)) {
                localyticsReferral = extras_.getString(LOCALYTICS_REFERRAL_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-injects so the extra fields follow the replacement intent; keys the new intent lacks
        // keep the old intent's values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public void showProgress(final String message) {
        // On the main thread the superclass method runs synchronously; on any other thread it is
        // posted to the UI thread with no delay, so the caller returns before the progress
        // indicator appears.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AddPaymentDetailsActivity_.super.showProgress(message);
                }

            }
            , 0);
        }
    }

    /**
     * Same main-thread dispatch as showProgress; a dismiss posted from a background thread runs
     * after any UI tasks already queued ahead of it.
     */
    public void dismissProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AddPaymentDetailsActivity_.super.dismissProgress();
                }

            }
            , 0);
        }
    }

    /**
     * Same main-thread dispatch, so background code can report results without touching views off
     * the UI thread.
     */
    public void showMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AddPaymentDetailsActivity_.super.showMessage(message);
                }

            }
            , 0);
        }
    }

    /**
     * Same main-thread dispatch as showMessage, for the indefinite variant.
     */
    public void showIndefiniteMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showIndefiniteMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AddPaymentDetailsActivity_.super.showIndefiniteMessage(message);
                }

            }
            , 0);
        }
    }

    /**
     * Event handlers may be called on the thread that posts the event, so this one is moved to the
     * main thread before the superclass handles it.
     */
    public void onRequestPermissionEvent(final RequestPermissionEvent requestPermissionEvent) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onRequestPermissionEvent(requestPermissionEvent);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AddPaymentDetailsActivity_.super.onRequestPermissionEvent(requestPermissionEvent);
                }

            }
            , 0);
        }
    }

    /**
     * Same main-thread dispatch for upload-quota events.
     */
    public void onUploadQuotaEvent(final UploadQuotaEvent uploadQuotaEvent) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUploadQuotaEvent(uploadQuotaEvent);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AddPaymentDetailsActivity_.super.onUploadQuotaEvent(uploadQuotaEvent);
                }

            }
            , 0);
        }
    }

    /**
     * Same main-thread dispatch for update-app events.
     */
    public void onUpdateAppEvent() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUpdateAppEvent();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AddPaymentDetailsActivity_.super.onUpdateAppEvent();
                }

            }
            , 0);
        }
    }

    /**
     * Lets background work such as loadPlans hand a Plan to the UI; the plan reference is captured
     * and used later if the call is posted.
     */
    void updateUi(final Plan plan) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateUi(plan);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AddPaymentDetailsActivity_.super.updateUi(plan);
                }

            }
            , 0);
        }
    }

    void loadPlans() {
        // Queued with id "payment_details_load_plans", no delay and an empty serial, so the call
        // returns at once and the superclass body runs off the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("payment_details_load_plans", 0L, "") {


            public void execute() {
                try {
                    AddPaymentDetailsActivity_.super.loadPlans();
                } catch (Throwable e) {
                    // Any throwable is passed to the process-wide default uncaught exception
                    // handler rather than being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Same background dispatch as loadPlans, under the task id "load_braintree_token".
     */
    void loadBraintreeToken() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_braintree_token", 0L, "") {


            public void execute() {
                try {
                    AddPaymentDetailsActivity_.super.loadBraintreeToken();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The nonce is captured as a final local so the background task saves the value passed at call
     * time.
     */
    void savePaymentDetails(final String nonce) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("save_payment_details", 0L, "") {


            public void execute() {
                try {
                    AddPaymentDetailsActivity_.super.savePaymentDetails(nonce);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Fluent builder for intents that open this activity; each setter stores one extra and returns
     * the builder for chaining.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<AddPaymentDetailsActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AddPaymentDetailsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the intent context, and the fragment is kept so
            // a result can be delivered back to it.
            super(fragment.getActivity(), AddPaymentDetailsActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Three paths: a fragment starts the activity itself, an Activity context uses
         * ActivityCompat together with lastOptions, and any other context falls back to
         * startActivity, where requestCode is ignored and no result comes back.
         */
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

        /**
         * Stored as a boxed Integer, which matches the getSerializable read in injectExtras_.
         */
        public AddPaymentDetailsActivity_.IntentBuilder_ planPricingId(Integer planPricingId) {
            return super.extra(PLAN_PRICING_ID_EXTRA, planPricingId);
        }

        /**
         * Read back with getBoolean under the same key.
         */
        public AddPaymentDetailsActivity_.IntentBuilder_ cameFromPlansList(boolean cameFromPlansList) {
            return super.extra(CAME_FROM_PLANS_LIST_EXTRA, cameFromPlansList);
        }

        /**
         * Read back with getString under the same key; a null argument is injected as a null
         * localyticsReferral.
         */
        public AddPaymentDetailsActivity_.IntentBuilder_ localyticsReferral(String localyticsReferral) {
            return super.extra(LOCALYTICS_REFERRAL_EXTRA, localyticsReferral);
        }

    }

}
