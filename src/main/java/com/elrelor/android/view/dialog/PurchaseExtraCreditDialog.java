/*
 * A confirmation dialog for buying one extra-credit plan. It shows the plan's name, price, savings
 * bonus and sale badge, along with the user's available credit and the saved payment method, and
 * on confirmation sends a purchase request through BillingController. afterViewsInjection fills
 * the views once they are bound. It then calls loadSavedPaymentDetails, which fetches the payment
 * method and hands it to updatePaymentInfo, the method that also enables the purchase button. A
 * PaymentMethodChangedEvent on RxBus repeats that fetch. When the dialog is built through
 * PurchaseExtraCreditDialog_, the billing calls run on a background thread and the view updates
 * are moved back to the main thread.
 */
package com.elrelor.android.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.elrelor.android.R;
import com.elrelor.android.controller.BillingController;
import com.elrelor.android.controller.enumeration.PaymentMethod;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.model.Plan;
import com.elrelor.android.controller.model.PlanBenefits;
import com.elrelor.android.controller.model.Subscription;
import com.elrelor.android.controller.request.PurchaseBoosterRequest;
import com.elrelor.android.controller.response.GetSavedPaymentDetailsResponse;
import com.elrelor.android.controller.response.PurchaseBoosterResponse;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.PaymentMethodChangedEvent;
import com.elrelor.android.eventbus.event.SubscriptionUpdatedEvent;
import com.elrelor.android.util.GoogleAnalyticsReporter;
import com.elrelor.android.view.activity.EditPaymentDetailsActivity_;
import com.elrelor.android.view.activity.MenuBaseActivity;

import io.reactivex.disposables.Disposable;

import java.util.Currency;

import org.androidannotations.api.BackgroundExecutor;

public class PurchaseExtraCreditDialog extends BaseDialog {

	/**
	 * Read from the "plan" argument. afterViewsInjection dismisses the dialog when it is null, and
	 * purchaseBooster and updatePaymentInfo use it without a check.
	 */
	Plan plan;

	/**
	 * Read from the "isOnSale" argument and unboxed in afterViewsInjection, so it must be supplied
	 * whenever a plan is.
	 */
	Boolean isOnSale;

	TextView planName;

	TextView price;

	RelativeLayout onSale;

	TextView bonus;

	TextView credits;

	LinearLayout creditCard;

	TextView creditCardCharged;

	ImageView paymentIcon;

	ImageView plusIcon;

    /**
     * updatePaymentInfo is the only place in this code that enables it, after a saved card or
     * PayPal account has been shown.
     */
    AppCompatButton purchaseBTN;

	BillingController billingController;

	GoogleAnalyticsReporter googleAnalyticsReporter;

    /**
     * The method reported by the last successful loadSavedPaymentDetails call, passed to the
     * analytics report after a purchase; null until then.
     */
    private PaymentMethod paymentMethod;

	/**
	 * Format string with two arguments: the symbol-prefixed price and the masked card number or
	 * PayPal email.
	 */
	String creditCardChargedStr;

	/**
	 * Format string taking the symbol-prefixed plan name, used as the progress message while
	 * buying.
	 */
	String purchasing;

	String savePercentage;

	String unexpectedErrorTryAgain;

	String extra_credit_not_available;

	String purchasesOnHold;

	String billingProcessorDeclined;

    /**
     * Subscription made in onCreate and disposed in onStop.
     */
    private Disposable disposable;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The filter compares exact classes, so only events whose runtime class is
        // PaymentMethodChangedEvent itself pass; subclasses of it are dropped.
        disposable = RxBus.getSubject()
		        .filter(eventObject -> eventObject.getClass().equals(PaymentMethodChangedEvent.class))
		        .subscribe(eventObject -> {
			        if (eventObject instanceof PaymentMethodChangedEvent) {
				        onPaymentMethodChangedEvent();
			        }
		        });
    }

    @Override
    public void onResume() {
        super.onResume();
        bugFenderHelper.logViewEvent("Extra Credit / Purchase Confirmation");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Skips the call when nothing was subscribed or the subscription is already disposed.
        if (disposable != null && !disposable.isDisposed()) {
	        disposable.dispose();
        }
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Window features must be requested before the dialog's content is set, so this runs
		// before the view is created and returned. Tapping outside the dialog cancels it.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCanceledOnTouchOutside(true);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	void afterViewsInjection() {
		if (plan != null) {
			// The plan label is the currency symbol joined directly to the plan name, with no
			// space. Currency.getInstance throws IllegalArgumentException if the currency string
			// is not an ISO 4217 code.
			String planPrice = Currency.getInstance(plan.getCurrency().toString()).getSymbol()
                    .concat(plan.getName());
			planName.setText(planPrice);

			// Reuses the variable for the price: with a "$" symbol and a price of 9.99, the text
			// is "$9.99".
			planPrice = Currency.getInstance(plan.getCurrency().toString()).getSymbol()
                    .concat(String.valueOf(plan.getPrice()));
			price.setText(planPrice);

			PlanBenefits planBenefits = plan.getBenefits();
			// A bonus appears only for a positive savings percentage. Otherwise the plus icon
			// becomes INVISIBLE and keeps its space, while the bonus becomes GONE and frees its
			// space.
			if (planBenefits != null && planBenefits.getSavingsPercentage() > 0) {
				bonus.setVisibility(View.VISIBLE);
				bonus.setText(String.format(savePercentage, planBenefits.getSavingsPercentage()));
			} else {
				plusIcon.setVisibility(View.INVISIBLE);
				bonus.setVisibility(View.GONE);
			}

			if (isOnSale) {
				onSale.setVisibility(View.VISIBLE);
			} else {
				onSale.setVisibility(View.GONE);
			}

            // The host activity must be a MenuBaseActivity or this cast throws. Available credit
            // is shown in the subscription plan's currency, or the extra-credit plan's without one.
            Subscription subscription = ((MenuBaseActivity) getActivity()).getSubscription();

            String availableCredits = Currency.getInstance((subscription != null ? subscription.getPlan() : plan).getCurrency().toString()).getSymbol()
                    .concat(((MenuBaseActivity) getActivity()).getAvailableCredit());
            credits.setText(availableCredits);

            // Runs after the fixed fields are filled. Through the subclass it returns at once, and
            // the payment details arrive later on the main thread via updatePaymentInfo.
            loadSavedPaymentDetails();
		} else {
			// Without a plan nothing can be shown or bought, so the dialog closes itself.
			dismiss();
		}
	}

	void onPlanBoxClick() {
        // Opens the options dialog first and then dismisses this one, returning the user to plan
        // selection.
        ExtraCreditOptionsDialog_.builder().build().show
                (getFragmentManager(), "extra_credit_options");
		dismiss();
	}

    void onChange() {
        // Starts the payment editing activity from the host activity; this dialog is not
        // dismissed.
        EditPaymentDetailsActivity_.intent(PurchaseExtraCreditDialog.this.getActivity()).start();
    }

    void onPurchase() {
        purchaseBooster();
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels background tasks by the ids PurchaseExtraCreditDialog_ gives them; true also
		// interrupts a task that is already running.
		BackgroundExecutor.cancelAll("purchase_booster", true);
        BackgroundExecutor.cancelAll("load_saved_payment_details", true);
	}

    void updatePaymentInfo(String number, String type, String email) {
        // Returns without touching any view when isDialogBeyingDiscarded() is true, since
        // onDestroyView may already have nulled the view fields.
        if (isDialogBeyingDiscarded()) {
            return;
        }

        purchaseBTN.setEnabled(true);

        // A non-null email selects PayPal, and the number and type are ignored. Otherwise type
        // must be non-null, and it is matched by exact, case-sensitive string; any other card type
        // leaves the icon as it was.
        if (email != null) {
            paymentIcon.setImageResource(R.drawable.ic_paypal);
            String creditCard = String.format(creditCardChargedStr,
                    Currency.getInstance(plan.getCurrency().toString()).getSymbol().concat(String.valueOf(plan.getPrice())),
                    email);
            creditCardCharged.setText(creditCard);
        } else {
            //set the correct image for account type
            if (type.equals("Visa")) {
                paymentIcon.setImageResource(R.drawable.ic_visa);
            } else if(type.equals("American Express")) {
                paymentIcon.setImageResource(R.drawable.ic_amex);
            } else if(type.equals("Discover")) {
                paymentIcon.setImageResource(R.drawable.ic_discover);
            } else if(type.equals("MasterCard")) {
                paymentIcon.setImageResource(R.drawable.ic_mastercard);
            }

            // For a card, the masked number fills the second slot: with price "$9.99" the text
            // carries "$9.99" and that number.
            String creditCard = String.format(creditCardChargedStr,
                    Currency.getInstance(plan.getCurrency().toString()).getSymbol().concat(String.valueOf(plan.getPrice())),
                    number);
            creditCardCharged.setText(creditCard);
        }
    }

	void purchaseBooster() {
		if (isDialogBeyingDiscarded()) {
			return;
		}
		// The progress text uses the same symbol-plus-name label as planName.
		String message = String.format(purchasing, Currency.getInstance(plan.getCurrency().toString()).getSymbol().concat(plan.getName()));
		showProgress(message);

		PurchaseBoosterRequest request = new PurchaseBoosterRequest(plan.getPlanPricingId());
		// A blocking call. PurchaseExtraCreditDialog_ runs this whole method on a background
		// thread and posts the progress and message calls to the main thread.
		PurchaseBoosterResponse response = (PurchaseBoosterResponse) billingController.purchaseBooster(request);
		// On success the purchase is reported and logged and the progress is closed.
		// SubscriptionUpdatedEvent is then posted to RxBus subscribers before the confirmation
		// dialog for the same plan replaces this one.
		if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
            googleAnalyticsReporter.reportPlanPurchase(plan, paymentMethod);
            bugFenderHelper.logExtraCreditPurchaseEvent(plan, true, null);
			dismissProgress();
			RxBus.post(new SubscriptionUpdatedEvent());
			ExtraCreditPurchaseConfirmationDialog_.builder()
					.plan(plan)
					.build()
					.show(getFragmentManager(), "extra_credit_purchase_confirmation");
			dismiss();
		} else if(response != null){
			bugFenderHelper.logExtraCreditPurchaseEvent(plan, false, response.getBillingError());
			switch (response.getResponseText()) {
			case BOOSTER_NOT_AVAILABLE:
				showMessage(extra_credit_not_available);
				break;
			case INACTIVE_SUBSCRIPTION:
				showMessage(purchasesOnHold);
				break;
			case BILLING_PROVIDER_ERROR:
				showMessage(billingProcessorDeclined);
				break;
			default:
				showMessage(unexpectedErrorTryAgain);
				break;
			}
		} else {
			// With no response at all, the generic error string itself is logged as the error.
			bugFenderHelper.logExtraCreditPurchaseEvent(plan, false, unexpectedErrorTryAgain);
			showMessage(unexpectedErrorTryAgain);
		}
	}

    void loadSavedPaymentDetails() {
        if (isDialogBeyingDiscarded()) {
            return;
        }

        // Blocking fetch, run on a background thread by the subclass. Only a SUCCESS response
        // changes anything; a failure leaves the icon, text and button as they were.
        GetSavedPaymentDetailsResponse response = (GetSavedPaymentDetailsResponse) billingController.getSavedPaymentDetails();
        if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
            // The method is stored even when it is neither CREDIT_CARD nor PAYPAL, but only those
            // two update the views and enable purchasing.
            paymentMethod = response.getPaymentMethod();
            if (response.getPaymentMethod() == PaymentMethod.CREDIT_CARD) {
                updatePaymentInfo(response.getCreditCardDetails().getMaskedNumber(),
                        response.getCreditCardDetails().getCardType(), null);
            } else if(response.getPaymentMethod() == PaymentMethod.PAYPAL) {
                updatePaymentInfo(null, null, response.getPaypalEmail());
            }
        }
    }

    public void onPaymentMethodChangedEvent() {
        // The subclass runs this on the main thread and the reload itself on a background thread.
        loadSavedPaymentDetails();
    }
}
