/*
 * Collects a payment method for a subscription plan and then buys that plan. Once the views are
 * bound, two background tasks start. One loads the user's currency, which picks the Stripe key and
 * client, and loads the monthly and annual plans, choosing a plan to show. The other fetches the
 * Braintree and Stripe client tokens from one response. A card goes through Stripe setup-intent
 * confirmation, whose result arrives in onActivityResult, and PayPal returns a nonce through the
 * Braintree listener. Both routes end in savePaymentDetails, which stores the method, purchases
 * the selected plan and finishes with RESULT_OK, or shows an error.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.elrelor.android.controller.enumeration.Family;
import com.elrelor.android.controller.enumeration.PaymentMethod;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.model.Plan;
import com.elrelor.android.controller.request.GetPlanListRequest;
import com.elrelor.android.controller.request.PurchasePlanRequest;
import com.elrelor.android.controller.request.SavePaymentDetailsRequest;
import com.elrelor.android.controller.response.GenerateClientTokenResponse;
import com.elrelor.android.controller.response.GetPlanListResponse;
import com.elrelor.android.controller.response.GetUserDetailsResponse;
import com.elrelor.android.controller.response.PurchasePlanResponse;
import com.elrelor.android.controller.response.SavePaymentDetailsResponse;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.SubscriptionUpdatedEvent;
import com.elrelor.android.persistence.AccountDAO;
import com.elrelor.android.persistence.model.User;
import com.elrelor.android.util.BillingUtils;
import com.elrelor.android.util.Utils;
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

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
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

/**
 * The activity is itself the Braintree nonce, error and cancel listener and the validator's
 * listener, so all payment outcomes come back to methods of this class.
 */
@EActivity(R.layout.activity_add_payment_details)
public class AddPaymentDetailsActivity extends BaseActivity implements PaymentMethodNonceCreatedListener,
		BraintreeErrorListener, BraintreeCancelListener, Validator.ValidationListener {

	/**
	 * onActivityResult treats this request code as a returned plan choice and every other request
	 * code as a Stripe setup result.
	 */
	public static final int PLAN_REQUEST_CODE = 0;

	@ViewById(R.id.complete)
	Button complete;

	@ViewById(R.id.price)
	TextView price;

	@ViewById(R.id.plan_name)
	TextView planName;

	@ViewById(R.id.plan_credits)
	TextView planCredits;

	@ViewById(R.id.toolbar)
	Toolbar toolbar;

	@ViewById(R.id.plans)
	RelativeLayout plans;

	@ViewById(R.id.credits)
	TextView credits;

	/**
	 * getPaymentMethodCard() is checked for null both when the zip watcher enables the Complete
	 * button and before the Stripe call is made.
	 */
	@ViewById(R.id.card_input)
	CardInputWidget cardInput;

	@ViewById(R.id.uk_user_txt_1)
	LinearLayout uk_user_txt_1;

	@ViewById(R.id.uk_user_txt_2)
	LinearLayout uk_user_txt_2;

	@ViewById(R.id.zip_code)
	EditText zipCode;

	@Bean
	BillingController billingController;

	@Bean
	AccountController accountController;

	@Bean
	BillingUtils billingUtils;

	@Bean
	AccountDAO accountDAO;

	/**
	 * Also overwritten when a plan choice comes back in onActivityResult.
	 */
	@Extra
	Integer planPricingId; // If set, the plan with this pricing id is preselected

	@Extra("localyticsReferral")
	String localyticsReferral;

	/**
	 * When true, tapping the plan row goes back to the previous screen instead of opening a new
	 * plans list.
	 */
	@Extra("cameFromPlansList")
	boolean cameFromPlansList;

	@StringRes(R.string.payments_details_updated)
	String paymentDetailsUpdated;

	@StringRes(R.string.internal_error_unable_to_complete_request_contact_support)
	String internalErrorContactSupport;

	@StringRes(R.string.expiration_date_in_the_past_prompt)
	String expirationDateInThePast;

	@StringRes(R.string.unexpected_error_try_again_with_code)
	String unexpectedErrorTryAgainWithCode;

	@StringRes(R.string.billing_provider_declined)
	String billingProcessorDeclined;

	@StringRes(R.string.sorry_internal_error)
	String sorryInternalError;

	@StringRes(R.string.please_enter_payment_method)
	String pleaseEnterPaymentMethod;

	@StringRes(R.string.updating_plan_information)
	String updatingPlanInformation;

	@StringRes(R.string.expiration_date_past_prompt)
	String expirationDatePastStr;

	@StringRes(R.string.unexpected_error_try_again)
	String unexpectedErrorTryAgain;

	@StringRes(R.string.price_billed_monthly)
	String priceBilledMonthly;

	@StringRes(R.string.price_billed_annually)
	String priceBilledAnnually;

	@StringRes(R.string.amount_of_credits)
	String amountOfCreditsString;

	@StringRes(R.string.you_must_accept_terms_and_conditions)
	String youMustAcceptTermsConditions;

	/**
	 * Filled by loadPlans on a background thread; onActivityResult checks it for null or empty
	 * before looking up a plan.
	 */
	private List<Plan> planList;
	/**
	 * Chosen in loadPlans or onActivityResult; savePaymentDetails returns at once while it is
	 * null.
	 */
	private Plan selectedPlan;

	private BraintreeFragment braintreeFragment;
	/**
	 * Created only when the user-details request succeeds, with the key chosen for the user's
	 * currency.
	 */
	private Stripe stripe;
	private String stripeKey;
	/**
	 * Given burst mode and this activity as listener in afterViewsInjection.
	 */
	private Validator validator = new Validator(this);

	/**
	 * Uses FLOOR rounding, so a price of 9.999 is shown as "9.99", not "10.00".
	 */
	private DecimalFormat decimalFormat;
	/**
	 * Starts as true; PayPal and the Complete button both require it.
	 */
	private boolean termsAndConditionsAccepted = true;
	/**
	 * Set to PAYPAL_ZERO when PayPal starts and to CREDIT_CARD_STRIPE when a setup intent
	 * succeeds; it is sent with the save request and included in each logged purchase event.
	 */
	private PaymentMethod paymentMethod;
	/**
	 * Client secret passed to ConfirmSetupIntentParams; it comes from the same token response as
	 * the Braintree token.
	 */
	private String stripeGeneratedClientToken;
	private String userCurrency;
	/**
	 * Styles the status bar and toolbar, starts both background loads, sets the UK-only text by
	 * country, wires the validator and keeps Complete disabled until the zip watcher enables it.
	 */
	@Override
	void afterViewsInjection() {
		super.afterViewsInjection();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.status_bar_blue));
		}
		Utils.setFont(complete, "MaisonNeue-Bold.otf");
		setSupportActionBar(toolbar);

		getSupportActionBar().setTitle(R.string.add_payment_details);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		decimalFormat = new DecimalFormat("0.00");
		decimalFormat.setRoundingMode(RoundingMode.FLOOR);

		// Both calls return at once and run on background threads, so the Stripe client, tokens
		// and plan are not yet set when the lines below run.
		loadPlans();
		loadBraintreeToken();

		User user = accountDAO.getUser();
		// A null country code leaves both text blocks at their layout default visibility.
		if(user.getCountryCode() != null) {
			if (user.getCountryCode().equals("GB")) {
				uk_user_txt_1.setVisibility(View.VISIBLE);
				uk_user_txt_2.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE hides the text but keeps its space in the layout.
				uk_user_txt_1.setVisibility(View.INVISIBLE);
				uk_user_txt_2.setVisibility(View.INVISIBLE);
			}
		}
		validator.setValidationMode(Validator.Mode.BURST);
		validator.setValidationListener(this);

		// From here on only the zip code watcher can enable the button.
		complete.setEnabled(false);

		zipCode.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Re-evaluated only on zip code edits, so finishing the card after the zip
					// leaves the button as it was. Example: card complete, zip "  " trims to
					// empty, so the button stays disabled and gray.
					if (cardInput.getPaymentMethodCard() != null
							&& !zipCode.getText().toString().trim().equals("") && termsAndConditionsAccepted) {
						complete.setEnabled(true);
						complete.setBackgroundColor(getResources().getColor(R.color.emusic_red));
					} else {
						complete.setEnabled(false);
						complete.setBackgroundColor(getResources().getColor(R.color.divider_gray));
					}
				}
				@Override
				public void afterTextChanged(Editable s) {
				}  });
	}

	@Override
	public void onResume() {
		super.onResume();
		bugFenderHelper.logViewEvent("Settings / Add Your Payment Detail");
	}

	@Click(R.id.complete)
	void onCompleteClicked(){
		// Goes straight to onValidationSucceeded; the validator is not run on this path.
		onValidationSucceeded();
	}

	@Click(R.id.paypal_payment_btn)
	void onPayPalClicked() {
		// Does nothing until loadBraintreeToken has created the fragment.
		if (braintreeFragment != null) {
			if(termsAndConditionsAccepted) {
				showProgress(updatingPlanInformation);
				// Authorizes for future payments; the outcome comes back through
				// onPaymentMethodNonceCreated, onError or onCancel.
				PayPal.authorizeAccount(braintreeFragment,
						Collections.singletonList(PayPal.SCOPE_FUTURE_PAYMENTS));
				// savePaymentDetails reads this value once the nonce arrives, tagging the save as
				// a PayPal one.
				paymentMethod = PaymentMethod.PAYPAL_ZERO;
			} else {
				showMessage(youMustAcceptTermsConditions);
			}
		}
	}

	@Click(R.id.plans)
	void onPlansClicked(){
		// Returning avoids stacking a second plans list on top of the one that opened this screen.
		if(cameFromPlansList) {
			onBackPressed();
		} else {
			PlansListActivity_.intent(this)
					.localyticsReferral("Update Payment")
					.isChangePlan(false)
					.start();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the three background tasks by id, interrupting any still running, so they do not
		// call back into a destroyed activity.
		BackgroundExecutor.cancelAll("payment_details_load_plans", true);
		BackgroundExecutor.cancelAll("load_braintree_token", true);
		BackgroundExecutor.cancelAll("save_payment_details", true);
	}

	@Background(id = "payment_details_load_plans")
	void loadPlans(){
		// Requests the user's details and the plan list in turn, then picks the plan to show and
		// posts it to updateUi.
		if (isBeyingDiscarded()) return;
		// CURRENCY
		GetUserDetailsResponse getUserDetailsResponse
				= (GetUserDetailsResponse) accountController.getUserDetails();
		if (getUserDetailsResponse != null &&
				getUserDetailsResponse.getResponseStatus() == ResponseStatus.SUCCESS) {
			userCurrency = getUserDetailsResponse.getCurrency();
			stripeKey = StripeUtils.getStripeKey(userCurrency);
			stripe = new Stripe(this, stripeKey);
		}

		// Only monthly and annual plans are requested.
		List<Family> families = new ArrayList<>();
		families.add(Family.MONTHLY);
		families.add(Family.ANNUAL);

		GetPlanListResponse getPlanListResponse = (GetPlanListResponse) billingController
				.getPlanList(new GetPlanListRequest(families));
		if(getPlanListResponse != null &&
				getPlanListResponse.getResponseStatus() == ResponseStatus.SUCCESS){
			planList = getPlanListResponse.getPlanList();

			if(planPricingId != null){
				// indexOf uses Plan.equals, so the match depends on how Plan compares a Plan built
				// from just this pricing id.
				int index = planList.indexOf(new Plan(planPricingId));
				selectedPlan = planList.get(index);
			} else {
				// The null check keeps the first monthly plan found. Example: [annual A, monthly
				// B, monthly C] selects B.
				for(int i = 0; i < planList.size(); i++){
					Plan plan = planList.get(i);
					if(selectedPlan == null && plan.getFamily() == Family.MONTHLY){
						selectedPlan = plan;
					}
				}
			}

			// updateUi is annotated to run on the UI thread, so the views are touched there, not
			// on this background thread.
			updateUi(selectedPlan);
		}
	}

	@Background(id = "load_braintree_token")
	void loadBraintreeToken(){
		// One response carries both the Braintree and the Stripe client tokens.
		if (isBeyingDiscarded()) return;
		GenerateClientTokenResponse generateClientTokenResponse = (GenerateClientTokenResponse) billingController.generateClientToken();

		if(generateClientTokenResponse != null &&
				generateClientTokenResponse.getResponseStatus() == ResponseStatus.SUCCESS) {
			try {
				stripeGeneratedClientToken = generateClientTokenResponse.getStGeneratedClientToken();
				braintreeFragment = BraintreeFragment.newInstance(this, generateClientTokenResponse.getBtGeneratedClientToken());
				braintreeFragment.addListener(this);
			} catch (InvalidArgumentException ignored) {
			}

		}
	}

	@UiThread
	void updateUi(Plan plan){
		// Shows the plan name, the price with its billing period and the plan's credit amount.
		if (isBeyingDiscarded()) return;

		planName.setText(plan.getName());

		// Example: price "12.5" in USD gives "12.50", shown as "$12.50" under a US default locale.
		String formattedPrice = decimalFormat.format(Double.valueOf(plan.getPrice()));

		if(plan.getFamily() == Family.MONTHLY){
			price.setText(String.format(priceBilledMonthly, Currency.getInstance(plan
					.getCurrency().toString()).getSymbol().concat(formattedPrice)));
		} else {
			price.setText(String.format(priceBilledAnnually, Currency.getInstance(plan.getCurrency()
					.toString()).getSymbol().concat(formattedPrice)));
		}

		planCredits.setVisibility(View.VISIBLE);
		// The credit amount takes its symbol from billingUtils and its amount from selectedPlan.
		String formattedCreditPrice = billingUtils.getCurrencySymbol(plan).concat(selectedPlan.getCreditAmount());
        planCredits.setText(String.format(amountOfCreditsString, formattedCreditPrice));
	}

	// BRAINTREE LISTENERS
	@Override
	public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
		// The PayPal nonce is saved as the payment token; paymentMethod was already set to
		// PAYPAL_ZERO when authorization started.
		savePaymentDetails(paymentMethodNonce.getNonce());
	}

	@Override
	public void onError(Exception error) {
		// Shows the Braintree error text and logs the purchase as failed.
		showMessage(error.getLocalizedMessage());
		bugFenderHelper.logPlanPurchaseEvent(selectedPlan, false, "Braintree Error: "
				+ error.getLocalizedMessage(), paymentMethod);
	}

	@Override
	public void onCancel(int i) {
		// PayPal was cancelled by the user, so only the progress dialog is dismissed.
		dismissProgress();
	}

	@Background(id = "save_payment_details")
	void savePaymentDetails(String paymentMethodNonce){
		// Saves the payment method first; only after that succeeds is the plan purchased.
		if (isBeyingDiscarded() || selectedPlan == null) return;

		SavePaymentDetailsRequest savePaymentDetailsRequest = new SavePaymentDetailsRequest(paymentMethod,
				paymentMethodNonce);

		SavePaymentDetailsResponse savePaymentDetailsResponse = (SavePaymentDetailsResponse)
				billingController.savePaymentDetails(savePaymentDetailsRequest);

		if(savePaymentDetailsResponse != null &&
				savePaymentDetailsResponse.getResponseStatus() == ResponseStatus.SUCCESS) {

			// The local user is marked as having a saved payment method before the purchase, so
			// this stays recorded even if the purchase fails.
			User user = accountDAO.getUser();
			user.setPaymentMethodSaved(true);
			user.save();

			PurchasePlanRequest purchasePlanRequest = new
					PurchasePlanRequest(selectedPlan.getPlanPricingId());
			PurchasePlanResponse purchasePlanResponse = (PurchasePlanResponse)
					billingController.purchasePlan(purchasePlanRequest);
			if(purchasePlanResponse != null &&
					purchasePlanResponse.getResponseStatus() == ResponseStatus.SUCCESS){
				googleAnalyticsReporter.reportPlanPurchase(selectedPlan, paymentMethod);
				bugFenderHelper.logPlanPurchaseEvent(selectedPlan, true, null, paymentMethod);
				dismissProgress();
				// Posted so other screens listening on RxBus can refresh their subscription state
				// before this one finishes.
				RxBus.post(new SubscriptionUpdatedEvent());
				setResult(RESULT_OK);
				finish();
			} else {
				String message;
				// A purchase response carries a billing error code that is put into the message;
				// with no response the generic retry text is used.
				if(purchasePlanResponse != null){
					message = String.format(unexpectedErrorTryAgainWithCode,
							purchasePlanResponse.getBillingError());
				} else {
					message = unexpectedErrorTryAgain;
				}
				bugFenderHelper.logPlanPurchaseEvent(selectedPlan, false, message,
						paymentMethod);
				showMessage(message);
			}
		} else if(savePaymentDetailsResponse != null) {
			String message = "";
			String paymentDetailsUpdatedStr = "";
			if(savePaymentDetailsResponse.isPaymentMethodSaved()){
				paymentDetailsUpdatedStr = paymentDetailsUpdated;
			}

			switch (savePaymentDetailsResponse.getResponseText()) {
				case CANNOT_CREATE_PAYMENT_METHOD:
				case INVALID_PAYMENT_METHOD:
				case NO_PAYMENT_METHOD_TOKEN_RETURNED:
				case NO_SESSION:
					message = paymentDetailsUpdatedStr.concat(sorryInternalError);
					break;
				case TRANSACTION_FAILED:
					message = paymentDetailsUpdatedStr.concat(internalErrorContactSupport);
					break;
				case ACCESS_DENIED:
					message = paymentDetailsUpdatedStr.concat(sorryInternalError);
					break;
				case NO_USER_OR_PAYMENT_METHOD_TO_STORE:
					message = paymentDetailsUpdatedStr.concat(pleaseEnterPaymentMethod);
					break;
				case CREDIT_CARD_EXPIRED:
					message = paymentDetailsUpdatedStr.concat(expirationDateInThePast);
					break;
				case BILLING_PROVIDER_ERROR:
					message = paymentDetailsUpdatedStr.concat(billingProcessorDeclined);
					break;
				case INVALID_PAYMENT_METHOD_NONCE:
					message = paymentDetailsUpdatedStr.concat(sorryInternalError);
					break;
				case INTERNAL_ERROR:
					message = paymentDetailsUpdatedStr.concat(pleaseEnterPaymentMethod);
					break;
				default:
					message = paymentDetailsUpdatedStr.concat(unexpectedErrorTryAgain);
					break;
			}
			showMessage(message);
			bugFenderHelper.logPlanPurchaseEvent(selectedPlan, false, message, paymentMethod);
		} else {
			// Reached when no save response came back.
			String message;
			if(savePaymentDetailsResponse != null){
				message = String.format(unexpectedErrorTryAgainWithCode, savePaymentDetailsResponse.getBillingError());
			} else {
				message = unexpectedErrorTryAgain;
			}
			showMessage(message);
			bugFenderHelper.logPlanPurchaseEvent(selectedPlan, false, message, paymentMethod);

		}
	}

	@Override
	public void onValidationSucceeded() {
		// Builds Stripe billing details holding only the postal code and confirms the setup intent
		// with the client secret; the result returns through onActivityResult under a request code
		// other than PLAN_REQUEST_CODE.
		showProgress(updatingPlanInformation);

		// Uses the key chosen for the user's currency in loadPlans.
		PaymentConfiguration.init(getApplicationContext(), stripeKey);
		try {
			final com.stripe.android.model.PaymentMethod.BillingDetails billingDetails =
					new com.stripe.android.model.PaymentMethod.BillingDetails.Builder()
							.setAddress(new Address(null,
									null,
									null,
									null,
									zipCode.getText().toString(),
									null))
							.build();

			PaymentMethodCreateParams.Card cardParams = cardInput.getPaymentMethodCard();
			if (cardParams != null) {
				PaymentMethodCreateParams paymentMethodParams = PaymentMethodCreateParams.create(cardParams, billingDetails);
				ConfirmSetupIntentParams setupIntentParams = ConfirmSetupIntentParams
						.create(paymentMethodParams, stripeGeneratedClientToken);
				stripe.confirmSetupIntent(this, setupIntentParams);
			}
		} catch (Exception e) {
			e.printStackTrace();
			showMessage(unexpectedErrorTryAgain);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A plan chosen elsewhere is looked up in the loaded list and shown.
		if(requestCode == PLAN_REQUEST_CODE){
			if(resultCode == RESULT_OK && planList != null && !planList.isEmpty()){
				// Falls back to 0 when the result carries no pricing id.
				planPricingId = data.getIntExtra("planPricingId", 0);
				int index = planList.indexOf(new Plan(planPricingId));
				selectedPlan = planList.get(index);
	            updateUi(selectedPlan);
            }
		} else {
			// Every other request code is handed to Stripe as a setup-intent result.
			stripe.onSetupResult(requestCode, data, new ApiResultCallback<SetupIntentResult>() {
				@Override
				public void onSuccess(SetupIntentResult setupIntentResult) {
					// The confirmed intent's payment method id is saved as the token, tagged as a
					// Stripe card.
					paymentMethod = PaymentMethod.CREDIT_CARD_STRIPE;
					savePaymentDetails(setupIntentResult.getIntent().getPaymentMethodId());
				}

				@Override
				public void onError(@NonNull Exception error) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					showMessage(error.getLocalizedMessage());
					error.printStackTrace();
				}
			});
		}
	}

	@Override
	public void onValidationFailed(List<ValidationError> errors) {
		// Collects each error's message on its own line, then logs the joined text as a failed
		// purchase and shows it.
		String errorList = "";
		for (ValidationError error : errors) {
			errorList += error.getCollatedErrorMessage(this).concat("\n");
		}
		bugFenderHelper.logPlanPurchaseEvent(selectedPlan, false, errorList, paymentMethod);
		showMessage(errorList);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The Up button simply closes this screen.
			case android.R.id.home: // Respond to the action bar's Up/Home button
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
