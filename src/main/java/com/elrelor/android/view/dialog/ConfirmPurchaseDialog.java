/*
 * Shows a confirmation for buying a track, or a whole release when no track is set, priced either
 * in wallet credit or charged to a saved card or email-based account. The caller must set release,
 * price, currency and the display strings before the views are ready, since afterViewsInjection
 * reads them straight away. For credit purchases, walletBalance is compared with price to decide
 * between the confirm buttons and an error panel with a buy-credit button. For paid purchases,
 * loadSavedPaymentDetails fills in the charge line. Events on the app bus for payment method
 * changes, extra credit purchases and subscription updates reload the matching data while the
 * dialog lives. onConfirm hands the purchase to billingUtils.
 */
package com.elrelor.android.view.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elrelor.android.R;
import com.elrelor.android.controller.BillingController;
import com.elrelor.android.controller.SubscriptionController;
import com.elrelor.android.controller.enumeration.PaymentMethod;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.model.Subscription;
import com.elrelor.android.controller.response.GetSavedPaymentDetailsResponse;
import com.elrelor.android.controller.response.GetSubscriptionDetailsResponse;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.ExtraCreditPurchasedEvent;
import com.elrelor.android.eventbus.event.PaymentMethodChangedEvent;
import com.elrelor.android.eventbus.event.SubscriptionUpdatedEvent;
import com.elrelor.android.persistence.AccountDAO;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.util.BillingUtils;
import com.elrelor.android.view.activity.EditPaymentDetailsActivity_;
import com.elrelor.android.view.activity.PlansListActivity_;
import com.elrelor.android.view.widget.CustomFontTextView;

import io.reactivex.disposables.Disposable;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import org.androidannotations.api.BackgroundExecutor;

public class ConfirmPurchaseDialog extends BaseDialog {

    BillingUtils billingUtils;
    ImageView albumCover;
    TextView title;
    TextView subtitle;
    TextView memberPrice;
    ImageView paymentIcon;
    TextView creditCardCharged;
    TextView credits;
    LinearLayout wallet;
    LinearLayout creditCard;
    CustomFontTextView getEmuAndSave;
    LinearLayout buttons;
    LinearLayout errorPanel;
    TextView errorMsg;
    TextView retail;
    AppCompatButton buyExtraCredit;
    String getMoreCreditsStr;
    String notEnoughCreditStr;
    String creditCardChargedStr;
    String coverUrl;
    String loadingSubscriptionStr;
    String memberPriceStr;
    String titleStr;
    String subtitleStr;
    /**
     * Chooses the flow: true compares walletBalance with price, false shows the card panel and
     * fetches saved payment details.
     */
    boolean isCreditBased;
    String currency;
    String price;
    String discount;
    String retailDiscountStr;
    String memberPriceValue;
    String nonMemberPriceValue;
    String trackStr;
    String albumStr;
    /**
     * Starts at whatever the caller set and is replaced by the available credit from a successful
     * subscription lookup.
     */
    double walletBalance;
    private Track track;
    private Release release;
    SubscriptionController subscriptionController;
    AccountDAO accountDAO;
    BillingController billingController;
    Subscription subscription;
    /**
     * Created in afterViewsInjection, so updateBalanceUi must not run before that or it will find
     * a null formatter.
     */
    private DecimalFormat decimalFormat;
    String getEmuAndSaveStr;
    String emuTokenSalePrice;
    String learnMoreStr;
    boolean userIsEmuQualified;
    /**
     * Holds the event-bus subscription from onCreate so that onDestroy can release it.
     */
    private Disposable disposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Matches exact classes, so subclasses of these events pass the filter only if they are
        // one of the three listed types; matching events are then sent to the handler for that
        // type.
        disposable = RxBus.getSubject()
                .filter(o -> o.getClass().equals(PaymentMethodChangedEvent.class) ||
                        o.getClass().equals(ExtraCreditPurchasedEvent.class) ||
                        o.getClass().equals(SubscriptionUpdatedEvent.class))
                .subscribe(o -> {
                    if (o instanceof PaymentMethodChangedEvent) {
                        onPaymentMethodChangedEvent();
                    } else if (o instanceof ExtraCreditPurchasedEvent) {
                        onExtraCreditPurchasedEvent();
                    } else if (o instanceof SubscriptionUpdatedEvent) {
                        onSubscriptionUpdatedEvent();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the screen view each time the dialog resumes, including after returning from
        // payment or plan screens.
        bugFenderHelper.logViewEvent("Confirm Purchase");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // The title feature must be requested before the dialog's content is created.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    void onBuyExtraCredit() {
        // Users with no subscription are sent to the plans list to choose one; subscribers get the
        // extra-credit options dialog.
        if (subscription != null) {
            ExtraCreditOptionsDialog_
                    .builder()
                    .build()
                    .show(getFragmentManager(), "extra_credit_options");
        } else {
            PlansListActivity_
                    .intent(this)
                    .localyticsReferral("Purchase Confirmation")
                    .isChangePlan(false)
                    .start();
        }
    }

    void onChange() {
        EditPaymentDetailsActivity_
                .intent(getActivity())
                .start();
    }

    void onConfirm() {
        // Paid-by-card purchases skip the balance check. Example: price "5.00" and balance 4.99
        // under the credit flow shows the error instead of buying; balance 5.00 goes on to buy.
        if (Double.parseDouble(price) > walletBalance && isCreditBased) {
            errorPanel.setVisibility(View.VISIBLE);
            if (track != null) {
                errorMsg.setText(String.format(notEnoughCreditStr, trackStr));
            } else {
                errorMsg.setText(String.format(notEnoughCreditStr, albumStr));
            }
        } else {
            // The dialog is dismissed before the purchase starts, so the activity's root content
            // view, not the dialog's, is passed to billingUtils.
            dismiss();
            if (track != null) {
                billingUtils.purchaseTrack(getActivity().getWindow().findViewById(android.R.id.content), release, track);
            } else {
                billingUtils.purchaseRelease(getActivity().getWindow().findViewById(android.R.id.content), release);
            }
        }
    }

    void onCancel() {
        dismiss();
    }

    public void setTrack(Track track) {
        this.track = track;
    }

    public void setRelease(Release release) {
        this.release = release;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The subscription is created only in onCreate, so it is released only when the dialog
        // is destroyed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Cancels pending and running background tasks tagged "load_saved_payment_details" when
        // the dialog is destroyed.
        BackgroundExecutor.cancelAll("load_saved_payment_details", true);
    }

    void loadSavedPaymentDetails() {
        // Skipped once the dialog is being discarded, so no controller call or view update happens
        // for a closing dialog.
        if (!isDialogBeyingDiscarded()) {
            GetSavedPaymentDetailsResponse response = (GetSavedPaymentDetailsResponse) billingController.getSavedPaymentDetails();
            // A null response or any status other than SUCCESS leaves the payment line as it was;
            // other payment methods are ignored too.
            if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
                if (response.getPaymentMethod() == PaymentMethod.CREDIT_CARD) {
                    updatePaymentInfo(response.getCreditCardDetails().getMaskedNumber(), response.getCreditCardDetails().getCardType(), null);
                } else if (response.getPaymentMethod() == PaymentMethod.PAYPAL) {
                    updatePaymentInfo(null, null, response.getPaypalEmail());
                }
            }
        }
    }

    void loadSubscription() {
        if (!isDialogBeyingDiscarded()) {
            showProgress(loadingSubscriptionStr);
            // The progress indicator is shown before this controller call and hidden after it,
            // whether or not the call succeeds.
            GetSubscriptionDetailsResponse response = (GetSubscriptionDetailsResponse) subscriptionController.getSubscriptionDetails();
            if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
                subscription = response.getSubscription();
                // The available credit arrives as text and must parse as a double, otherwise
                // NumberFormatException is thrown before the UI updates.
                walletBalance = Double.parseDouble(response.getAvailableCredit());
                updateBalanceUi();
            }
            dismissProgress();
        }
    }

    /**
     * Repeats the balance check from afterViewsInjection and adds the else branch, so a top-up
     * that covers the price brings back the confirm buttons.
     */
    void updateBalanceUi() {
        if (credits != null) {
            String totalAvailableCredit = decimalFormat.format(walletBalance);
            credits.setText(currency.concat(totalAvailableCredit));
        }
        // Example: balance 3.00 against price "4.99" hides the buttons and shows the buy-credit
        // button with the error text.
        if (walletBalance < Double.parseDouble(price)) {
            buttons.setVisibility(View.GONE);
            errorPanel.setVisibility(View.VISIBLE);
            buyExtraCredit.setVisibility(View.VISIBLE);
            // Without a subscription the buy-credit button gets the get-more-credits text, which
            // matches onBuyExtraCredit sending those users to the plans list.
            if (subscription == null) {
                buyExtraCredit.setText(getMoreCreditsStr);
            }
            if (track != null) {
                errorMsg.setText(String.format(notEnoughCreditStr, trackStr));
            } else {
                errorMsg.setText(String.format(notEnoughCreditStr, albumStr));
            }
        } else {
            buttons.setVisibility(View.VISIBLE);
            buyExtraCredit.setVisibility(View.GONE);
            errorPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Expects either an email, or a masked number with a card type; the email takes precedence
     * when both are given.
     */
    void updatePaymentInfo(String maskedNumber, String cardType, String email) {
        if (!isDialogBeyingDiscarded()) {
            if (email != null) {
                paymentIcon.setImageResource(R.drawable.ic_paypal);
                creditCardCharged.setText(String.format(creditCardChargedStr,
                        currency.concat(String.valueOf(memberPriceValue)),
                        email));
            } else {
                // Card types are matched by exact, case-sensitive text; a type not listed here
                // leaves the icon unchanged.
                if (cardType.equals("Visa")) {
                    paymentIcon.setImageResource(R.drawable.ic_visa);
                } else if (cardType.equals("American Express")) {
                    paymentIcon.setImageResource(R.drawable.ic_amex);
                } else if (cardType.equals("Discover")) {
                    paymentIcon.setImageResource(R.drawable.ic_discover);
                } else if (cardType.equals("MasterCard")) {
                    paymentIcon.setImageResource(R.drawable.ic_mastercard);
                }
                creditCardCharged.setText(String.format(creditCardChargedStr,
                        currency.concat(String.valueOf(memberPriceValue)),
                        maskedNumber));
            }
        }
    }

    void afterViewsInjection() {
        // The cover is requested 300 pixels wide by adding "&width=300" to coverUrl, so coverUrl
        // must already contain a query string.
        Glide
                .with(getActivity().getApplicationContext())
                .asBitmap()
                .load(coverUrl.concat("&width=").concat("300"))
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        if (!isDialogBeyingDiscarded()) {
                            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                            drawable.setCornerRadius(8);
                            albumCover.setImageDrawable(drawable);
                        }
                        // Returning true tells Glide the result is handled, so only the rounded
                        // drawable set here reaches the view and the plain bitmap is not applied
                        // on top of it.
                        return true;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // Returning false lets Glide carry on with its normal failure handling for
                        // the target view.
                        return false;
                    }
                })
                .into(albumCover);

        // FLOOR never rounds amounts up, so 12.349 shows as "12.34" and the displayed balance
        // never exceeds the real one.
        decimalFormat = new DecimalFormat("0.00");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);

        title.setText(titleStr);
        subtitle.setText(subtitleStr);
        memberPrice.setText(String.format(memberPriceStr, currency.concat(decimalFormat.format(Double.valueOf(price)))));

        // Unlike updateBalanceUi, this path has no else branch; buttons keep their layout
        // visibility when the balance is enough.
        if (!isCreditBased) {
            showPriceUi();
            loadSavedPaymentDetails();
        } else {
            showSubscriptionUi();
            if (credits != null) {
                String totalAvailableCredit = decimalFormat.format(walletBalance);
                credits.setText(currency.concat(totalAvailableCredit));
            }
            if (walletBalance < Double.parseDouble(price)) {
                buttons.setVisibility(View.GONE);
                errorPanel.setVisibility(View.VISIBLE);
                buyExtraCredit.setVisibility(View.VISIBLE);
                if (subscription == null) {
                    buyExtraCredit.setText(getMoreCreditsStr);
                }
                if (track != null) {
                    errorMsg.setText(String.format(notEnoughCreditStr, trackStr));
                } else {
                    errorMsg.setText(String.format(notEnoughCreditStr, albumStr));
                }
            }
        }
        // The promotion row is hidden unless the release is on a qualifying sale, a sale price is
        // known, and the user does not already qualify.
        if (!release.isOnEmuQualifiedSale() || emuTokenSalePrice == null || userIsEmuQualified) {
            getEmuAndSave.setVisibility(View.GONE);
        } else {
            getEmuAndSave.setVisibility(View.VISIBLE);
            // The field is replaced with the formatted text, and its length is where the underline
            // starts below.
            getEmuAndSaveStr = String.format(getEmuAndSaveStr, emuTokenSalePrice);
            String textForSpan = getEmuAndSaveStr + learnMoreStr;
            String learnMoreClickable = getEmuAndSaveStr + learnMoreStr;
            SpannableString spanString = new SpannableString(learnMoreClickable);
            // Only the appended learn-more text is underlined, from the end of the formatted
            // promotion text to the end of the string.
            spanString.setSpan(new UnderlineSpan(), getEmuAndSaveStr.length(), textForSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            getEmuAndSave.setText(spanString);
            getEmuAndSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://help.example/token-info"));
                    // The link opens only if some installed app can handle the view intent, which
                    // avoids ActivityNotFoundException.
                    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
            });
        }
    }

    void showPriceUi() {
        creditCard.setVisibility(View.VISIBLE);
    }

    void showSubscriptionUi() {
        wallet.setVisibility(View.VISIBLE);
    }

    /**
     * A changed payment method only affects the charge line, so only the saved payment details are
     * fetched again.
     */
    public void onPaymentMethodChangedEvent() {
        loadSavedPaymentDetails();
    }

    /**
     * Extra credit and subscription changes both change the wallet balance, so both reload the
     * subscription and redraw the balance UI.
     */
    public void onExtraCreditPurchasedEvent() {
        loadSubscription();
    }

    public void onSubscriptionUpdatedEvent() {
        loadSubscription();
    }
}
