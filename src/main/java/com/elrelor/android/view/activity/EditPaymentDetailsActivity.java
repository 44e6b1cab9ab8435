/*
 * Lets the user replace their saved card or PayPal account and, when a plan is passed in, confirm
 * switching to that plan. At startup, two background loads fill shared state: one fetches a
 * Braintree token and a Stripe client token, and the other builds the Stripe client and shows the
 * saved payment method. A card goes through a Stripe setup intent, whose result in
 * onActivityResult is saved with savePaymentDetails. PayPal goes through Braintree, whose nonce
 * callback feeds the same save. viewState decides whether a successful save closes the screen or
 * returns to plan confirmation, where the confirm button calls purchasePlan.
 */
package com.elrelor.android.view.activity;

import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.PayPal;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeCancelListener;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.elrelor.android.R;
import com.elrelor.android.StripeUtils;
import com.elrelor.android.controller.AccountController;
import com.elrelor.android.controller.BillingController;
import com.elrelor.android.controller.SubscriptionController;
import com.elrelor.android.controller.enumeration.BillingCycle;
import com.elrelor.android.controller.enumeration.PaymentActivityState;
import com.elrelor.android.controller.enumeration.PaymentMethod;
import com.elrelor.android.controller.enumeration.PlanPricingId;
import com.elrelor.android.controller.model.Plan;
import com.elrelor.android.controller.model.Subscription;
import com.elrelor.android.controller.request.PurchasePlanRequest;
import com.elrelor.android.controller.request.SavePaymentDetailsRequest;
import com.elrelor.android.controller.response.GenerateClientTokenResponse;
import com.elrelor.android.controller.response.GetPlanCheckoutDetailsResponse;
import com.elrelor.android.controller.response.GetSavedPaymentDetailsResponse;
import com.elrelor.android.controller.response.GetUserDetailsResponse;
import com.elrelor.android.controller.response.PurchasePlanResponse;
import com.elrelor.android.controller.response.SavePaymentDetailsResponse;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.PaymentMethodChangedEvent;
import com.elrelor.android.eventbus.event.SubscriptionUpdatedEvent;
import com.elrelor.android.persistence.AccountDAO;
import com.elrelor.android.persistence.model.User;
import com.elrelor.android.util.BillingUtils;
import com.elrelor.android.view.widget.CustomFontTextView;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.PaymentConfiguration;
import com.stripe.android.SetupIntentResult;
import com.stripe.android.Stripe;
import com.stripe.android.model.Address;
import com.stripe.android.model.ConfirmSetupIntentParams;
import com.stripe.android.model.PaymentMethodCreateParams;
import com.stripe.android.view.CardInputWidget;

import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.api.BackgroundExecutor;

import static com.elrelor.android.controller.enumeration.ResponseStatus.SUCCESS;
import static java.lang.String.format;

@EActivity(R.layout.edit_payment_details_activity)
public class EditPaymentDetailsActivity extends BaseActivity implements PaymentMethodNonceCreatedListener, BraintreeErrorListener, BraintreeCancelListener, Validator.ValidationListener{

    /**
     * Plan the user is switching to, read from the launch intent; null means only the payment
     * method is being changed.
     */
    @Extra
    Plan selectedPlan;

    /**
     * When true, tapping the plan box goes back to the plans list instead of opening a new copy of
     * it.
     */
    @Extra
    boolean cameFromPlansList;

    @ViewById(R.id.update_payment_cc_holder)
    LinearLayout holderOfPayments;

    RelativeLayout holderOfAllPayments;

    @ViewById(R.id.update_payment_paypal)
    Button paypal;

    @ViewById(R.id.toolbar)
    Toolbar toolbar;

    @ViewById(R.id.complete_btn)
    Button complete;

    @ViewById(R.id.payment_details_holder)
    LinearLayout paymentDetails;

    @ViewById(R.id.current_plan_box)
    RelativeLayout currentPlanBox;

    @ViewById(R.id.complete_btn_holder)
    RelativeLayout completeBTNHolder;

    @ViewById(R.id.saved_payment_holder)
    RelativeLayout savedPaymentInfo;

    @ViewById(R.id.current_plan_name)
    CustomFontTextView currentPlanName;

    @ViewById(R.id.saved_credit_card_number_mask)
    TextView creditCardNumberMask;

    @ViewById(R.id.current_plan_amount)
    CustomFontTextView currentPlanAmount;

    @ViewById(R.id.summary_current_plan_credits)
    CustomFontTextView summaryCurrentPlanCredits;

    @ViewById(R.id.saved_credit_card_icon)
    ImageView creditCardIconSaved;

    @ViewById(R.id.confirm_change_btn)
    Button confirmChangeBTN;

    @ViewById(R.id.zip_code)
    EditText zipCode;

    @ViewById(R.id.card_input)
    CardInputWidget cardInput;

    @ViewById(R.id.saved_payment_title)
    TextView currentPaymentMethodLabel;

    @ViewById(R.id.plan_warning_notice)
    CustomFontTextView planChangeNoticeTxtView;

    @ViewById(R.id.summary_current_plan_name)
    CustomFontTextView summaryCurrentPlanName;

    @ViewById(R.id.summary_change_plan)
    LinearLayout summaryOfPlans;

    @ViewById(R.id.summary_new_plan_name)
    CustomFontTextView summaryNewPlanName;

    @ViewById(R.id.current_plan_box_holder)
    RelativeLayout currentPlanBottomBlurb;

    @ViewById(R.id.current_plan_box_top_blurb)
    RelativeLayout currentPlanTopBlurb;

    @ViewById(R.id.uk_user_txt_1)
    LinearLayout uk_user_txt_1;

    @ViewById(R.id.uk_user_txt_2)
    LinearLayout uk_user_txt_2;

    @Bean
    AccountController accountController;

    @Bean
    AccountDAO accountDAO;

    @Bean
    BillingController billingController;

    @Bean
    BillingUtils billingUtils;

    @Bean
    SubscriptionController subscriptionController;

    @StringRes(R.string.updating_plan_information)
    String updatingPlanInformation;

    @StringRes(R.string.plan_change_notice)
    String planChangeNotice;

    @StringRes(R.string.plan_change_monthly_notice)
    String planChangeMonthlyNotice;

    @StringRes(R.string.plan_change_open_access)
    String planChangeOpenAccess;

    @StringRes(R.string.unexpected_error_try_again_code)
    String unexpectedErrorTryAgainWithCode;

    @StringRes(R.string.unexpected_error_try_again)
    String unexpectedErrorTryAgain;

    @StringRes(R.string.updating_payment_details)
    String updatingPaymentDetails;

    @StringRes(R.string.sorry_internal_error)
    String sorryInternalError;

    @StringRes(R.string.patreon_current_credit_count)
    String amountOfCreditsString;

    @StringRes(R.string.hd)
    String localyticsReferral;

    @StringRes(R.string.passy)
    String billingProcessorDeclined;

    @StringRes(R.string.please_enter_payment_method)
    String pleaseEnterPaymentMethod;

    @StringRes(R.string.expiration_date_in_the_past)
    String expirationDateInThePast;

    @StringRes(R.string.payment_details_updated)
    String paymentDetailsUpdated;

    @StringRes(R.string.internal_error_contact_support)
    String internalErrorContactSupport;

    @StringRes(R.string.annual)
    String annual;

    @StringRes(R.string.monthly)
    String monthly;

    String ends;

    String starts;

    private Stripe stripe;

    private String stripeKey;

    private String stripeGeneratedClientToken;

    private String userCurrency;

    private Validator validator;

    private BraintreeFragment braintreeFragment;

    /**
     * Screen mode. UPDATE_PAYMENT means no plan is involved. CHANGING_PLAN_CONFIRMATION shows the
     * plan summary and confirm button. CHANGING_PLAN_CONFIRMATION_AND_UPDATE_PAYMENT means the
     * user left the confirmation to edit payment details and will return to it after a save or
     * back press.
     */
    private PaymentActivityState viewState;

    /**
     * Method being submitted now (PAYPAL_ZERO or CREDIT_CARD_STRIPE); it is sent with the token in
     * savePaymentDetails and passed to the failure logs.
     */
    private PaymentMethod paymentMethod;

    /**
     * Method the server already has on file, set by loadSavedPaymentDetails; it controls whether
     * the saved payment row is shown and is reported with a plan purchase.
     */
    private PaymentMethod loadedPaymentMethod;

    /**
     * When null, enableChangePlanUI treats the screen as a first payment rather than a plan
     * change, and purchasePlan skips the plan change report.
     */
    Subscription currentUserSubscription;

    public EditPaymentDetailsActivity() {
        // The validator is bound to this activity here, but its mode and listener are only set in
        // afterViewsInjection.
        this.validator = new Validator(this);
    }

    @Override
    void afterViewsInjection() {
        // Runs the base class setup first; everything below uses the injected views.
        super.afterViewsInjection();

        // Setting the status bar color needs API 21 and needs the window to draw system bar
        // backgrounds rather than be translucent.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar_blue));
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // BURST mode runs every rule and reports all failures at once, which onValidationFailed
        // joins into one message.
        validator.setValidationMode(Validator.Mode.BURST);
        validator.setValidationListener(this);
        // Both payment actions start disabled: PayPal is enabled by onEditClicked, and complete is
        // enabled by the zip code watcher.
        paypal.setEnabled(false);
        complete.setEnabled(false);

        if (selectedPlan == null) {
            //changing payment details only, no plan
            viewState = PaymentActivityState.UPDATE_PAYMENT;
            disableChangePlanUI();
        } else {
            //changing payment details and changing to a new plan
            loadSelectedPlanInfo();
            // Puts the screen into CHANGING_PLAN_CONFIRMATION. This is the state that
            // disableChangePlanUI later turns into the combined confirm and update state.
            enableChangePlanUI();
        }

        zipCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Complete is usable only when the card widget yields a complete card and the zip
                // code is not blank. The check runs only on zip code edits, so typing in the card
                // widget alone does not change the button.
                if (cardInput.getPaymentMethodCard() == null || zipCode.getText().toString().trim().equals("")) {
                    complete.setEnabled(false);
                    complete.setBackgroundColor(getResources().getColor(R.color.divider_gray));
                } else {
                    complete.setEnabled(true);
                    complete.setBackgroundColor(getResources().getColor(R.color.emusic_red));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Both loads run in the background in no set order; onValidationSucceeded depends on the
        // Stripe key and client from one and the setup token from the other.
        loadBraintreeToken();
        loadSavedPaymentDetails();

        User currentUser = accountDAO.getUser();
        // A null country code leaves both notices as the layout sets them. "GB" shows them, and
        // any other code hides them but keeps their space (INVISIBLE, not GONE).
        if (currentUser.getCountryCode() != null) {
            if (currentUser.getCountryCode().equals("GB")) {
                uk_user_txt_1.setVisibility(View.VISIBLE);
                uk_user_txt_2.setVisibility(View.VISIBLE);
            } else {
                uk_user_txt_1.setVisibility(View.INVISIBLE);
                uk_user_txt_2.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Click(R.id.current_plan_box)
    void onCurrentPlanBoxClick() {
        // Returns to the plans list this screen was opened from, or starts the list in non-change
        // mode with the "Update Payment" referral.
        if (cameFromPlansList) {
            onBackPressed();
        } else {
            PlansListActivity_.intent(this).localyticsReferral("Update Payment").isChangePlan(false).start();
        }
    }

    @Click(R.id.edit_payment_toggle)
    void onEditClicked() {
        // Called while confirming a plan, this moves viewState to the combined state, so a later
        // save or back press returns to the confirmation.
        disableChangePlanUI();
        paypal.setEnabled(true);
        zipCode.setEnabled(true);
        paymentDetails.setVisibility(View.VISIBLE);
    }

    @Click(R.id.confirm_change_btn)
    void onConfirmChangeClicked() {
        // In the combined state the button only restores the confirmation view. The purchase
        // happens only from plain CHANGING_PLAN_CONFIRMATION, and UPDATE_PAYMENT does nothing.
        if (viewState.equals(PaymentActivityState.CHANGING_PLAN_CONFIRMATION_AND_UPDATE_PAYMENT)) {
            enableChangePlanUI();
        } else if (viewState.equals(PaymentActivityState.CHANGING_PLAN_CONFIRMATION)) {
            purchasePlan(selectedPlan);
        }
    }

    @Override
    public void onBackPressed() {
        // While editing payment from a plan confirmation, back returns to the confirmation instead
        // of leaving the activity.
        if (viewState.equals(PaymentActivityState.CHANGING_PLAN_CONFIRMATION_AND_UPDATE_PAYMENT)) {
            enableChangePlanUI();
        } else {
            super.onBackPressed();
        }
    }

    @Click(R.id.complete_btn)
    void onCompleteClicked() {
        // Starts the card flow directly; validator.validate() is not called on this path.
        onValidationSucceeded();
    }

    @Click(R.id.update_payment_paypal)
    void onPayPalClicked() {
        if (paypal.isEnabled()) {
            // braintreeFragment stays null until loadBraintreeToken succeeds, so a tap before then
            // does nothing.
            if (braintreeFragment != null) {
                showProgress(updatingPaymentDetails);
                PayPal.authorizeAccount(braintreeFragment, Collections.singletonList(PayPal.SCOPE_FUTURE_PAYMENTS));
                // savePaymentDetails reads paymentMethod when the nonce later arrives through
                // onPaymentMethodNonceCreated.
                paymentMethod = PaymentMethod.PAYPAL_ZERO;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ids match the @Background annotations; true lets running tasks be interrupted.
        BackgroundExecutor.cancelAll("load_payment_details", true);
        BackgroundExecutor.cancelAll("load_braintree_token", true);
        BackgroundExecutor.cancelAll("save_payment_details", true);
    }

    @Background(id = "load_braintree_token")
    void loadBraintreeToken() {
        if (!isBeyingDiscarded()) {
            // One response carries both tokens: the Stripe one later serves as the setup intent
            // client secret, and the Braintree one creates the PayPal fragment.
            GenerateClientTokenResponse response = (GenerateClientTokenResponse) billingController.generateClientToken();
            if (response != null && response.getResponseStatus() == SUCCESS) {
                try {
                    stripeGeneratedClientToken = response.getStGeneratedClientToken();
                    // If the Braintree token is rejected, the exception is only printed,
                    // braintreeFragment stays null, and PayPal taps are ignored.
                    braintreeFragment = BraintreeFragment.newInstance(this, response.getBtGeneratedClientToken());
                    // Registers this activity for the nonce, error and cancel callbacks.
                    braintreeFragment.addListener(this);
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Background(id = "load_payment_details")
    void loadSavedPaymentDetails() {
        if (!isBeyingDiscarded()) {

            GetUserDetailsResponse userDetailsResponse = (GetUserDetailsResponse) accountController.getUserDetails();
            if (userDetailsResponse != null && userDetailsResponse.getResponseStatus() == SUCCESS) {
                userCurrency = userDetailsResponse.getCurrency();
                // The Stripe key depends on the account currency, so the Stripe client is built
                // only after user details load; on failure stripe and stripeKey stay unset.
                stripeKey = StripeUtils.getStripeKey(userCurrency);
                stripe = new Stripe(EditPaymentDetailsActivity.this, stripeKey);
            }

            GetSavedPaymentDetailsResponse response = (GetSavedPaymentDetailsResponse) billingController.getSavedPaymentDetails();
            if (response != null && response.getResponseStatus() == SUCCESS) {
                loadedPaymentMethod = response.getPaymentMethod();
                // Only CREDIT_CARD and PAYPAL have a display; any other saved method leaves the
                // saved payment row untouched.
                if (loadedPaymentMethod == PaymentMethod.CREDIT_CARD) {
                    updateUiCC(response.getCreditCardDetails().getMaskedNumber(), response.getCreditCardDetails().getCardType());
                } else if (loadedPaymentMethod == PaymentMethod.PAYPAL) {
                    updateUiPayPal(response.getPaypalEmail());
                }
            }
        }
    }

    /**
     * Posted to the main thread because it is called from the background load.
     */
    @UiThread
    void updateUiCC(String maskedNumber, String cardType) {
        if (!isBeyingDiscarded()) {
            currentPaymentMethodLabel.setVisibility(View.VISIBLE);
            savedPaymentInfo.setVisibility(View.VISIBLE);
            creditCardNumberMask.setText(maskedNumber);
            // Card type names are matched exactly; any other value, such as "JCB", falls to the
            // else branch, which clears the icon with resource id 0.
            if (cardType.equals("Visa")) {
                creditCardIconSaved.setImageResource(R.drawable.ic_visa);
            } else if (cardType.equals("American Express")) {
                creditCardIconSaved.setImageResource(R.drawable.ic_amex);
            } else if (cardType.equals("Discover")) {
                creditCardIconSaved.setImageResource(R.drawable.ic_discover);
            } else if (cardType.equals("MasterCard")) {
                creditCardIconSaved.setImageResource(R.drawable.ic_mastercard);
            } else {
                creditCardIconSaved.setImageResource(0);
            }
        }
    }

    @UiThread
    void updateUiPayPal(String maskedNumber) {
        if (!isBeyingDiscarded()) {
            currentPaymentMethodLabel.setVisibility(View.VISIBLE);
            savedPaymentInfo.setVisibility(View.VISIBLE);
            creditCardIconSaved.setImageResource(R.drawable.ic_paypal);
            creditCardNumberMask.setText(maskedNumber);
        }
    }

    @UiThread
    void updateUiWarning(boolean chargedImmediately) {
        // The notice is visible only when the change is not charged immediately.
        if (!chargedImmediately) {
            planChangeNoticeTxtView.setVisibility(View.VISIBLE);
        } else {
            planChangeNoticeTxtView.setVisibility(View.GONE);
        }
    }

    @Background(id = "save_payment_details")
    void savePaymentDetails(String token) {
        if (!isBeyingDiscarded()) {

            // Sends whichever method the flow set: PAYPAL_ZERO with a Braintree nonce, or
            // CREDIT_CARD_STRIPE with a Stripe payment method id.
            SavePaymentDetailsRequest request = new SavePaymentDetailsRequest(paymentMethod, token);

            SavePaymentDetailsResponse response = (SavePaymentDetailsResponse) billingController.savePaymentDetails(request);
            if (response != null && response.getResponseStatus() == SUCCESS) {
                dismissProgress();
                RxBus.post(new PaymentMethodChangedEvent());
                // After saving from the combined state, the saved method is reloaded so the
                // confirmation shows the new one, and the screen returns to
                // CHANGING_PLAN_CONFIRMATION. Otherwise the screen closes.
                if (viewState.equals(PaymentActivityState.CHANGING_PLAN_CONFIRMATION_AND_UPDATE_PAYMENT)) {
                    loadSavedPaymentDetails();
                    enableChangePlanUI();
                } else {
                    finish();
                }
            } else {
                String toastMessage;
                if (response != null) {
                    // If the server saved the method but still reported a failure, the message
                    // starts with the success text and the reason is appended. For example, saved
                    // plus CREDIT_CARD_EXPIRED gives paymentDetailsUpdated followed by
                    // expirationDateInThePast.
                    if (response.isPaymentMethodSaved()) {
                        toastMessage = paymentDetailsUpdated;
                    } else {
                        toastMessage = "";
                    }

                    // Maps server reason codes to user messages; codes not listed get the generic
                    // try again text.
                    switch (response.getResponseText()) {
                        case ACCESS_DENIED:
                        case NO_SESSION:
                        case NO_PAYMENT_METHOD_TOKEN_RETURNED:
                        case INVALID_PAYMENT_METHOD:
                        case CANNOT_CREATE_PAYMENT_METHOD:
                        case INVALID_PAYMENT_METHOD_NONCE:
                            toastMessage = toastMessage.concat(sorryInternalError);
                            break;
                        case CREDIT_CARD_EXPIRED:
                            toastMessage = toastMessage.concat(expirationDateInThePast);
                            break;
                        case BILLING_PROVIDER_ERROR:
                            toastMessage = toastMessage.concat(billingProcessorDeclined);
                            break;
                        case TRANSACTION_FAILED:
                            toastMessage = toastMessage.concat(internalErrorContactSupport);
                            break;
                        case INTERNAL_ERROR:
                        case NO_USER_OR_PAYMENT_METHOD_TO_STORE:
                            toastMessage = toastMessage.concat(pleaseEnterPaymentMethod);
                            break;
                        default:
                            toastMessage = toastMessage.concat(unexpectedErrorTryAgain);
                            break;
                    }
                } else {
                    // Here response is null, so the message is unexpectedErrorTryAgain.
                    toastMessage = response != null
                            ? format(unexpectedErrorTryAgainWithCode, response.getBillingError())
                            : unexpectedErrorTryAgain;
                }
                showMessage(toastMessage);
                // Every failed save is logged as a failed plan purchase with the final message and
                // the attempted method.
                bugFenderHelper.logPlanPurchaseEvent(selectedPlan, false, toastMessage, paymentMethod);
            }
        }
    }

    @Override
    public void onValidationSucceeded() {
        showProgress(updatingPaymentDetails);
        // Needs stripeKey from loadSavedPaymentDetails; the progress dialog shown above is
        // dismissed by the callbacks or the catch below.
        PaymentConfiguration.init(getApplicationContext(), stripeKey);
        try {
            // Only the postal code is sent as billing address; all other address fields are null.
            com.stripe.android.model.PaymentMethod.BillingDetails billingDetails = new com.stripe.android.model.PaymentMethod.BillingDetails.Builder()
                    .setAddress(new Address(
                            null,
                            null,
                            null,
                            null,
                            zipCode.getText().toString(),
                            null
                    ))
                    .build();
            // A null card means the widget input is incomplete, and then no setup intent is
            // started.
            PaymentMethodCreateParams.Card card = cardInput.getPaymentMethodCard();
            if (card != null) {
                // The Stripe token from loadBraintreeToken is the client secret of the setup
                // intent, so confirming it attaches the card to that intent.
                ConfirmSetupIntentParams confirmParams = ConfirmSetupIntentParams.create(PaymentMethodCreateParams.create(card, billingDetails), stripeGeneratedClientToken);
                stripe.confirmSetupIntent(this, confirmParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while building the parameters or confirming shows the generic message
            // and closes the progress dialog.
            showMessage(unexpectedErrorTryAgain);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result to Stripe, which handles the result of the setup intent
        // confirmation started in onValidationSucceeded.
        stripe.onSetupResult(requestCode, data, new ApiResultCallback<SetupIntentResult>() {
            @Override
            public void onSuccess(SetupIntentResult result) {
                paymentMethod = PaymentMethod.CREDIT_CARD_STRIPE;
                // The payment method id from the confirmed setup intent is the token stored with
                // CREDIT_CARD_STRIPE.
                savePaymentDetails(result.getIntent().getPaymentMethodId());
            }

            @Override
            public void onError(@NonNull Exception e) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                showMessage(e.getLocalizedMessage());
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        String errorMessage = "";

        for (ValidationError error : errors) {
            // Each rule failure becomes its own line; the text ends with a newline.
            errorMessage = errorMessage.concat(error.getCollatedErrorMessage(this) + "\n");
        }
        showMessage(errorMessage);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The toolbar up arrow goes through onBackPressed so it follows the same return to
            // confirmation rule.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Sends the plan's pricing id and waits for the response in the calling method.
     */
    void purchasePlan(Plan planToChangeTo) {
        if (!isBeyingDiscarded()) {
            showProgress(updatingPlanInformation);
            PurchasePlanRequest request = new PurchasePlanRequest(planToChangeTo.getPlanPricingId());

            PurchasePlanResponse response = (PurchasePlanResponse) billingController.purchasePlan(request);
            if (response != null && response.getResponseStatus() == SUCCESS) {
                dismissProgress();
                // Reports the purchase with the method on file, announces the subscription change
                // on the bus, and returns RESULT_OK to the caller.
                googleAnalyticsReporter.reportPlanPurchase(planToChangeTo, loadedPaymentMethod);
                RxBus.post(new SubscriptionUpdatedEvent());
                setResult(RESULT_OK);
                finish();
            } else {
                String toastMessage;
                if (response != null) {
                    // With a response, the server billing error code is put into the message;
                    // without one, a generic message is shown.
                    toastMessage = format(unexpectedErrorTryAgainWithCode, response.getBillingError());
                } else {
                    toastMessage = unexpectedErrorTryAgain;
                }
                showMessage(toastMessage);
            }
            // The plan change report runs after success or failure and receives the response,
            // which may be null.
            if (currentUserSubscription != null) {
                localyticsReporter.reportPlanChange(this.currentUserSubscription.getPlan(), planToChangeTo, response);
            }
        }
    }

    /**
     * Calls the billing controller and, on success, updates the notice via updateUiWarning, which
     * runs on the main thread.
     */
    void getPlanCheckoutDetails() {
        GetPlanCheckoutDetailsResponse planCheckoutDetailsResponse = (GetPlanCheckoutDetailsResponse) billingController.getPlanCheckoutDetails();
        if (planCheckoutDetailsResponse != null && planCheckoutDetailsResponse.getResponseStatus() == SUCCESS) {

            updateUiWarning(planCheckoutDetailsResponse.isChargedImmediately());
        }
    }

    public void loadSelectedPlanInfo() {
        String interval = selectedPlan.getBillingCycleString();
        String currencySymbol = billingUtils.getCurrencySymbol(selectedPlan);
        // Joins the currency symbol and credit amount, for example "$" and "24" into "$24", then
        // fills the credits template.
        String credits = currencySymbol.concat(selectedPlan.getCreditAmount());
        summaryCurrentPlanCredits.setText(format(amountOfCreditsString, credits));

        if (currentUserSubscription != null) {
            // Open access plans, annual or monthly, get their own notice. For other plans the
            // notice depends on whether the current subscription bills monthly.
            if (!selectedPlan.getPlanPricingId().equals(PlanPricingId.OPEN_ACCESS_ANNUAL.getValue()) &&
                    !selectedPlan.getPlanPricingId().equals(PlanPricingId.OPEN_ACCESS_MONTHLY.getValue())) {
                if (this.currentUserSubscription.getPlan().getBillingCycleUnitType() == BillingCycle.MONTHLY) {
                    planChangeNoticeTxtView.setText(planChangeMonthlyNotice);
                } else {
                    planChangeNoticeTxtView.setText(planChangeNotice);
                }
            } else {
                planChangeNoticeTxtView.setText(planChangeOpenAccess);
            }
            Plan currentPlan = this.currentUserSubscription.getPlan();
            String currentPlanInterval = currentPlan.getBillingCycleUnitType() == BillingCycle.MONTHLY ? monthly : annual;
            summaryCurrentPlanName.setText(format("%s - %s", currentPlan.getName(), currentPlanInterval));
        }

        currentPlanName.setText(selectedPlan.getName());
        // Builds, for example, "$19.99 billed monthly" from the symbol, price and the plan's
        // billing cycle string.
        currentPlanAmount.setText(currencySymbol + selectedPlan.getPrice() + " billed " + interval);

        // Summary labels use the monthly or annual string resources, for example "Plus - monthly".
        String planInterval = selectedPlan.getBillingCycleUnitType() == BillingCycle.MONTHLY ? monthly : annual;
        summaryNewPlanName.setText(format("%s - %s", selectedPlan.getName(), planInterval));
    }

    public void enableChangePlanUI() {
        if (!isBeyingDiscarded()) {
            // Resets any combined state, so onConfirmChangeClicked next goes to purchasePlan.
            viewState = PaymentActivityState.CHANGING_PLAN_CONFIRMATION;

            bugFenderHelper.logViewEvent("Settings / Plans / Confirm Plan Change");

            confirmChangeBTN.setEnabled(true);
            currentPlanBottomBlurb.setVisibility(View.VISIBLE);
            currentPlanTopBlurb.setVisibility(View.VISIBLE);
            currentPlanBox.setVisibility(View.VISIBLE);
            completeBTNHolder.setVisibility(View.GONE);

            paymentDetails.setVisibility(View.GONE);

            // With an existing subscription the screen is a plan change with both plans
            // summarized; without one it is titled as a payment confirmation and the summary is
            // hidden.
            if (this.currentUserSubscription != null) {
                summaryOfPlans.setVisibility(View.VISIBLE);
                getSupportActionBar().setTitle(R.string.change_emusic_plan);
            } else {
                getSupportActionBar().setTitle(R.string.confirm_payment);
                confirmChangeBTN.setText(R.string.confirm_payment);
                summaryOfPlans.setVisibility(View.GONE);
            }

            // The saved payment row is shown again only if a card or PayPal method was loaded.
            if (loadedPaymentMethod == PaymentMethod.CREDIT_CARD) {
                currentPaymentMethodLabel.setVisibility(View.VISIBLE);
                savedPaymentInfo.setVisibility(View.VISIBLE);
            } else if (loadedPaymentMethod == PaymentMethod.PAYPAL) {
                currentPaymentMethodLabel.setVisibility(View.VISIBLE);
                savedPaymentInfo.setVisibility(View.VISIBLE);
            }
        }
    }

    public void disableChangePlanUI() {
        if (!isBeyingDiscarded()) {
            // Only a confirmation screen moves to the combined state; UPDATE_PAYMENT stays as it
            // is, so a later save finishes the activity.
            if (viewState.equals(PaymentActivityState.CHANGING_PLAN_CONFIRMATION)) {
                viewState = PaymentActivityState.CHANGING_PLAN_CONFIRMATION_AND_UPDATE_PAYMENT;
            }
            bugFenderHelper.logViewEvent("Settings / Update Payment Details");

            // Hides everything about the plan and the saved method, leaving the edit form and
            // complete button.
            confirmChangeBTN.setEnabled(false);
            currentPlanBox.setVisibility(View.GONE);
            summaryOfPlans.setVisibility(View.GONE);
            savedPaymentInfo.setVisibility(View.GONE);
            currentPlanTopBlurb.setVisibility(View.GONE);
            currentPlanBottomBlurb.setVisibility(View.GONE);
            currentPaymentMethodLabel.setVisibility(View.GONE);
            completeBTNHolder.setVisibility(View.VISIBLE);
            getSupportActionBar().setTitle(R.string.update_payment_details);
        }
    }

    @Override
    public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
        // Braintree returns a PayPal nonce here; paymentMethod was already set to PAYPAL_ZERO in
        // onPayPalClicked.
        savePaymentDetails(paymentMethodNonce.getNonce());
    }

    @Override
    public void onCancel(int requestCode) {
        // The user backed out of PayPal, so only the progress dialog from onPayPalClicked is
        // closed.
        progressDialog.dismiss();
    }

    @Override
    public void onError(Exception error) {
        // Shows the Braintree error and logs it as a failed purchase with a "Braintree Error: "
        // prefix.
        showMessage(error.getLocalizedMessage());
        bugFenderHelper.logPlanPurchaseEvent(this.selectedPlan,
                false,
                "Braintree Error: " + error.getLocalizedMessage(),
                paymentMethod);
    }
}
