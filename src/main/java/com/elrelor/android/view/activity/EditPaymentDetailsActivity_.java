/*
 * Subclass of EditPaymentDetailsActivity that wires up the payment-editing screen. During
 * onCreate, before the parent's onCreate runs, it loads localized strings, fetches shared helpers
 * and controllers, and copies intent extras into inherited fields. When setContentView runs, the
 * view notifier calls onViewChanged, which looks up the screen's views, attaches click listeners
 * that forward to the parent's handlers, and then calls afterViewsInjection. Most UI-updating
 * overrides hop to the main thread when called from elsewhere, and the loading and saving
 * overrides run the parent's method on a BackgroundExecutor thread. The nested IntentBuilder_
 * writes the four extras under the same keys that injectExtras_ reads.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.elrelor.android.R;
import com.elrelor.android.controller.AccountController_;
import com.elrelor.android.controller.BillingController_;
import com.elrelor.android.controller.SubscriptionController_;
import com.elrelor.android.controller.model.Plan;
import com.elrelor.android.controller.model.Subscription;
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
import com.elrelor.android.view.widget.CustomFontTextView;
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

public final class EditPaymentDetailsActivity_ extends EditPaymentDetailsActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Extra keys read by injectExtras_. IntentBuilder_ writes the same strings as literals, so
     * renaming a key means changing both places.
     */
    public final static String CURRENT_USER_SUBSCRIPTION_EXTRA = "currentUserSubscription";
    public final static String SELECTED_PLAN_EXTRA = "selectedPlan";
    public final static String LOCALYTICS_REFERRAL_EXTRA = "localyticsReferral";
    public final static String CAME_FROM_PLANS_LIST_EXTRA = "cameFromPlansList";
    /**
     * Notifier owned by this activity. onCreate briefly installs it as the current global notifier
     * so that the listener registration in init_ attaches to this instance.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for BeanHolder, keyed by class, so it holds at most one bean per class; a
     * second putBean for the same class replaces the first.
     */
    private Map<Class<?> , Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Install this activity's notifier before init_ registers the listener. The previous
        // notifier is restored after the parent's onCreate, so registrations made elsewhere are
        // not redirected here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so strings, helpers and extras are already populated
        // when the parent's onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The overridden setContentView fires notifyViewChanged, which leads to onViewChanged and
        // then afterViewsInjection. View fields are therefore only bound after the layout is
        // inflated, and never during init_.
        setContentView(R.layout.activity_edit_payment_details);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast. If the caller asks for the wrong type, the ClassCastException surfaces
        // where the result is assigned, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Strings are resolved once per activity creation. A recreated activity, for example after
        // a configuration change, reads them again in the current locale.
        uploadOverQuota = resources_.getString(R.string.upload_quota_reached_snackbar);
        getUploadOverQuotaUnknown = resources_.getString(R.string.upload_quota_reached_unknown_limit_snackbar);
        unexpectedErrorTryAgain = resources_.getString(R.string.unexpected_error_try_again);
        unexpectedErrorTryAgainWithCode = resources_.getString(R.string.unexpected_error_try_again_with_code);
        updatingPaymentDetails = resources_.getString(R.string.updating_payment_details);
        updatingPlanInformation = resources_.getString(R.string.updating_plan_information);
        planChangeMonthlyNotice = resources_.getString(R.string.plan_change_monthly_notice);
        planChangeNotice = resources_.getString(R.string.plan_change_notice);
        planChangeOpenAccess = resources_.getString(R.string.plan_change_to_open_access);
        ends = resources_.getString(R.string.ends);
        starts = resources_.getString(R.string.starts);
        pleaseEnterPaymentMethod = resources_.getString(R.string.please_enter_payment_method);
        expirationDateInThePast = resources_.getString(R.string.expiration_date_in_the_past);
        internalErrorContactSupport = resources_.getString(R.string.internal_error_contact_support);
        sorryInternalError = resources_.getString(R.string.sorry_internal_error);
        paymentDetailsUpdated = resources_.getString(R.string.payment_details_updated);
        billingProcessorDeclined = resources_.getString(R.string.billing_processor_declined);
        annual = resources_.getString(R.string.annual);
        monthly = resources_.getString(R.string.monthly_camel_case);
        amountOfCreditsString = resources_.getString(R.string.amount_of_credits);
        // eMusic_ is obtained without a context; every other helper below receives this activity
        // as its context.
        eMusic = eMusic_.getInstance();
        localyticsReporter = LocalyticsReporter_.getInstance_(this);
        googleAnalyticsReporter = GoogleAnalyticsReporter_.getInstance_(this);
        userPrefs = SharedPreferencesHelper_.getInstance_(this);
        bugFenderHelper = BugFenderHelper_.getInstance_(this);
        inAppRatingHelper = InAppRatingHelper_.getInstance_(this);
        accountController = AccountController_.getInstance_(this);
        billingController = BillingController_.getInstance_(this);
        subscriptionController = SubscriptionController_.getInstance_(this);
        accountDAO = AccountDAO_.getInstance_(this);
        // BillingUtils_ is given a null second argument.
        billingUtils = BillingUtils_.getInstance_(this, null);
        // Extras are injected last in init_, but still before the parent's onCreate, so the
        // subscription and plan fields are usable there.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies. Calling any of them again rebinds every view
        // field, re-attaches the listeners and runs afterViewsInjection once more.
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

    /**
     * Entry points for launching this screen. Chain the extra setters on the returned builder,
     * then start it.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public <T extends Object> T getBean(Class<T> beanClass) {
        // Returns null when no bean has been stored for beanClass.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T extends Object> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null if the layout lacks that id. Only the five clickable views are
        // null-checked below; other null fields pass silently into afterViewsInjection.
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        creditCardNumberMask = ((TextView) hasViews.internalFindViewById(R.id.credit_card_number_mask));
        creditCardIconSaved = ((ImageView) hasViews.internalFindViewById(R.id.credit_card_icon_saved));
        savedPaymentInfo = ((RelativeLayout) hasViews.internalFindViewById(R.id.saved_payment_info));
        paymentDetails = ((LinearLayout) hasViews.internalFindViewById(R.id.payment_details));
        currentPaymentMethodLabel = ((TextView) hasViews.internalFindViewById(R.id.current_payment_method_label));
        cardInput = ((CardInputWidget) hasViews.internalFindViewById(R.id.cardInput));
        zipCode = ((EditText) hasViews.internalFindViewById(R.id.zip_code));
        complete = ((Button) hasViews.internalFindViewById(R.id.complete));
        paypal = ((Button) hasViews.internalFindViewById(R.id.paypal));
        currentPlanTopBlurb = ((RelativeLayout) hasViews.internalFindViewById(R.id.current_plan_top_blurb));
        currentPlanBox = ((RelativeLayout) hasViews.internalFindViewById(R.id.current_plan_box));
        currentPlanBottomBlurb = ((RelativeLayout) hasViews.internalFindViewById(R.id.current_plan_bottom_blurb));
        currentPlanName = ((CustomFontTextView) hasViews.internalFindViewById(R.id.current_plan_name_big));
        currentPlanAmount = ((CustomFontTextView) hasViews.internalFindViewById(R.id.current_plan_amount));
        summaryCurrentPlanName = ((CustomFontTextView) hasViews.internalFindViewById(R.id.summary_current_plan_name));
        summaryCurrentPlanCredits = ((CustomFontTextView) hasViews.internalFindViewById(R.id.current_plan_credits));
        summaryNewPlanName = ((CustomFontTextView) hasViews.internalFindViewById(R.id.summary_new_plan_name));
        holderOfAllPayments = ((RelativeLayout) hasViews.internalFindViewById(R.id.holder_all_payment));
        holderOfPayments = ((LinearLayout) hasViews.internalFindViewById(R.id.holder_payment));
        summaryOfPlans = ((LinearLayout) hasViews.internalFindViewById(R.id.summary_of_plans));
        confirmChangeBTN = ((Button) hasViews.internalFindViewById(R.id.confirm_change));
        completeBTNHolder = ((RelativeLayout) hasViews.internalFindViewById(R.id.complete_btn_holder));
        planChangeNoticeTxtView = ((CustomFontTextView) hasViews.internalFindViewById(R.id.plan_change_notice));
        uk_user_txt_1 = ((LinearLayout) hasViews.internalFindViewById(R.id.uk_user_txt_1));
        uk_user_txt_2 = ((LinearLayout) hasViews.internalFindViewById(R.id.uk_user_txt_2));
        // The edit view is kept only as a local, to attach its listener; it is never stored in a
        // field.
        View view_edit = hasViews.internalFindViewById(R.id.edit);
        if (currentPlanBox!= null) {
            currentPlanBox.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EditPaymentDetailsActivity_.this.onCurrentPlanBoxClick();
                }
            });
        }
        if (view_edit!= null) {
            view_edit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EditPaymentDetailsActivity_.this.onEditClicked();
                }
            });
        }
        if (confirmChangeBTN!= null) {
            confirmChangeBTN.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EditPaymentDetailsActivity_.this.onConfirmChangeClicked();
                }
            });
        }
        if (complete!= null) {
            complete.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EditPaymentDetailsActivity_.this.onCompleteClicked();
                }
            });
        }
        if (paypal!= null) {
            paypal.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EditPaymentDetailsActivity_.this.onPayPalClicked();
                }
            });
        }
        // Called after every field is bound and every listener is attached, so the parent's setup
        // code can rely on both.
        afterViewsInjection();
    }

    private void injectExtras_() {
        // With no extras bundle at all, none of the four fields is touched and each keeps its
        // current value.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // Each key is checked separately, so an absent key leaves that field at its earlier
            // value instead of resetting it to null or false.
            if (extras_.containsKey(CURRENT_USER_SUBSCRIPTION_EXTRA)) {
                currentUserSubscription = ((Subscription) extras_.getSerializable(CURRENT_USER_SUBSCRIPTION_EXTRA));
            }
            if (extras_.containsKey(SELECTED_PLAN_EXTRA)) {
                selectedPlan = ((Plan) extras_.getSerializable(SELECTED_PLAN_EXTRA));
            }
            if (extras_.containsKey(LOCALYTICS_REFERRAL_EXTRA)) {
                localyticsReferral = extras_.getString(LOCALYTICS_REFERRAL_EXTRA);
            }
            if (extras_.containsKey(CAME_FROM_PLANS_LIST_EXTRA)) {
                cameFromPlansList = extras_.getBoolean(CAME_FROM_PLANS_LIST_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Replacing the intent re-injects its extras. Keys missing from the new intent keep the
        // values taken from the previous one.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showProgress(final String message) {
        // On the main thread the parent runs immediately and synchronously. From any other thread
        // it is posted with no delay and no id, so this method returns before the UI changes.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    EditPaymentDetailsActivity_.super.showProgress(message);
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
                    EditPaymentDetailsActivity_.super.dismissProgress();
                }
            }
            , 0L);
        }
    }

    @Override
    public void showMessage(final String msg) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(msg);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    EditPaymentDetailsActivity_.super.showMessage(msg);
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
                    EditPaymentDetailsActivity_.super.showIndefiniteMessage(message);
                }
            }
            , 0L);
        }
    }

    @Override
    public void onRequestPermissionEvent(final RequestPermissionEvent requestPermissionEvent) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onRequestPermissionEvent(requestPermissionEvent);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    EditPaymentDetailsActivity_.super.onRequestPermissionEvent(requestPermissionEvent);
                }
            }
            , 0L);
        }
    }

    @Override
    public void onUploadQuotaEvent(final UploadQuotaEvent uploadQuotaEvent) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUploadQuotaEvent(uploadQuotaEvent);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    EditPaymentDetailsActivity_.super.onUploadQuotaEvent(uploadQuotaEvent);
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
                    EditPaymentDetailsActivity_.super.onUpdateAppEvent();
                }
            }
            , 0L);
        }
    }

    /**
     * Same main-thread hand-off as showProgress; the card digits and image id are captured as
     * final values for the posted task.
     */
    @Override
    void updateUiCC(final String lastFourDigits, final String ccImageId) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateUiCC(lastFourDigits, ccImageId);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    EditPaymentDetailsActivity_.super.updateUiCC(lastFourDigits, ccImageId);
                }
            }
            , 0L);
        }
    }

    @Override
    void updateUiPayPal(final String emailAddress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateUiPayPal(emailAddress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    EditPaymentDetailsActivity_.super.updateUiPayPal(emailAddress);
                }
            }
            , 0L);
        }
    }

    /**
     * Same hand-off; the flag is passed through unchanged to the parent.
     */
    @Override
    void updateUiWarning(final boolean evenvtualy) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateUiWarning(evenvtualy);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    EditPaymentDetailsActivity_.super.updateUiWarning(evenvtualy);
                }
            }
            , 0L);
        }
    }

    @Override
    public void enableChangePlanUI() {
        // Unlike the methods above, this always posts, even from the main thread, so the change
        // applies on a later pass of the main loop rather than before the call returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EditPaymentDetailsActivity_.super.enableChangePlanUI();
            }
        }
        , 0L);
    }

    @Override
    public void disableChangePlanUI() {
        // Always posted, as enableChangePlanUI is; the relative order of enable and disable
        // follows the order in which they are posted.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EditPaymentDetailsActivity_.super.disableChangePlanUI();
            }
        }
        , 0L);
    }

    @Override
    void loadBraintreeToken() {
        // Runs the parent's method on a background thread under the id load_braintree_token with
        // no delay, so it can be targeted by BackgroundExecutor.cancelAll. Any Throwable is handed
        // to the thread's default uncaught-exception handler instead of being swallowed.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_braintree_token", 0, "") {


            @Override
            public void execute() {
                try {
                    EditPaymentDetailsActivity_.super.loadBraintreeToken();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadSavedPaymentDetails() {
        // Background run under the id load_payment_details, with the same error forwarding as
        // loadBraintreeToken.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_payment_details", 0, "") {


            @Override
            public void execute() {
                try {
                    EditPaymentDetailsActivity_.super.loadSavedPaymentDetails();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void savePaymentDetails(final String paymentMethodNonce) {
        // The nonce is captured as a final value for the background task, which runs under the id
        // save_payment_details.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("save_payment_details", 0, "") {


            @Override
            public void execute() {
                try {
                    EditPaymentDetailsActivity_.super.savePaymentDetails(paymentMethodNonce);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void purchasePlan(final Plan plan) {
        // The plan is captured for the background task under the id purchase_plan; the caller
        // returns before the purchase completes.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("purchase_plan", 0, "") {


            @Override
            public void execute() {
                try {
                    EditPaymentDetailsActivity_.super.purchasePlan(plan);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void getPlanCheckoutDetails() {
        // Background run under the id getPlanCheckoutDetails, with the same error forwarding as
        // the other loaders.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("getPlanCheckoutDetails", 0, "") {


            @Override
            public void execute() {
                try {
                    EditPaymentDetailsActivity_.super.getPlanCheckoutDetails();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the launch intent for this screen and starts it from an activity, another context or
     * a support fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, EditPaymentDetailsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity is used as the context, so the fragment must be attached
            // when the builder is created. The fragment is kept so that a result goes back to it.
            super(fragment.getActivity(), EditPaymentDetailsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // With a fragment, the fragment receives the result. With an Activity context,
            // ActivityCompat starts it with any stored options. Any other context, such as an
            // application context, starts it without a result, so requestCode is ignored.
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

        public IntentBuilder_ currentUserSubscription(Subscription currentUserSubscription) {
            // The literal must match CURRENT_USER_SUBSCRIPTION_EXTRA; the Subscription travels as
            // a Serializable extra.
            return ((EditPaymentDetailsActivity_.IntentBuilder_) super.extra("currentUserSubscription", currentUserSubscription));
        }

        public IntentBuilder_ selectedPlan(Plan selectedPlan) {
            // Must match SELECTED_PLAN_EXTRA; it is read back with getSerializable and cast to
            // Plan.
            return ((EditPaymentDetailsActivity_.IntentBuilder_) super.extra("selectedPlan", selectedPlan));
        }

        public IntentBuilder_ localyticsReferral(String localyticsReferral) {
            return ((EditPaymentDetailsActivity_.IntentBuilder_) super.extra("localyticsReferral", localyticsReferral));
        }

        public IntentBuilder_ cameFromPlansList(boolean cameFromPlansList) {
            // Must match CAME_FROM_PLANS_LIST_EXTRA; it is read back with getBoolean.
            return ((EditPaymentDetailsActivity_.IntentBuilder_) super.extra("cameFromPlansList", cameFromPlansList));
        }

    }

}
