/*
 * Shows a chosen subscription plan with a monthly and an annual pricing option and lets the user
 * pick one before continuing. afterViewsInjection fills the labels from selectedPlan, monthlyPlan
 * and annualPlan, which must all be set before the views are bound, and then picks the option that
 * matches selectedPlan's billing cycle. When currentUserSubscription is set, it shows a
 * plan-change notice. For the same plan name it also greys out the cycle the user already has and
 * may disable continue. onMonthlyClicked and onAnnualClicked replace selectedPlan with the
 * matching plan, and onContinueClicked closes the dialog and hands that plan to the listener.
 */
package com.elrelor.android.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.elrelor.android.R;
import com.elrelor.android.controller.enumeration.BillingCycle;
import com.elrelor.android.controller.model.Plan;
import com.elrelor.android.controller.model.Subscription;
import com.elrelor.android.util.Utils;
import com.elrelor.android.view.widget.CustomFontTextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Currency;

public class SelectedPlanDialog extends BaseDialog {

    TextView planNameLabel;

    TextView bonusValueLabel;

    TextView priceMonthlyLabel;

    TextView priceAnnualLabel;

    TextView bonusValueMonthlyLabel;

    TextView bonusValueAnnualLabel;

    TextView descriptionLabel;

    RelativeLayout monthlyBox;

    RelativeLayout annualBox;

    ImageView radioMonthly;

    ImageView radioAnnual;

    CustomFontTextView planChangeNoticeLabel;

    AppCompatButton continueButton;

    /**
     * Format strings: the two price strings and bonusValue each get one amount, and
     * planDescription gets four values in order: cycle word, estimated tracks, credit amount and
     * device limit.
     */
    String planChangeNotice;
    String planChangeMonthlyNotice;
    String priceMonthlyStr;
    String priceAnnualStr;
    String planDescription;
    String bonusValue;
    String monthlyStr;
    String annuallyStr;

    Plan selectedPlan;
    Plan monthlyPlan;
    Plan annualPlan;
    Subscription currentUserSubscription;
    /**
     * Set in afterViewsInjection and put in front of every amount shown.
     */
    private String currencySymbol;

    private OnContinueClickListener continueClickListener;

    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    void afterViewsInjection() {
        Utils.setFont(continueButton, "MaisonNeue-Bold.otf");

        this.planNameLabel.setText(selectedPlan.getName());
        // Comes from the selected plan's currency code, so the monthly and annual amounts are
        // shown with that same symbol. Currency.getSymbol gives the symbol for the default locale.
        this.currencySymbol = Currency.getInstance(
                selectedPlan.getCurrency().toString()).getSymbol();
        this.bonusValueLabel.setText(currencySymbol
                + selectedPlan.getCreditAmount());

        this.priceMonthlyLabel
                .setText(String.format(priceMonthlyStr, currencySymbol +
                        monthlyPlan.getPrice()));

        // Per-month price of the annual plan: parse as float, divide by 12, go through
        // String.valueOf so BigDecimal gets the short decimal form, then floor to two places. For
        // example, "100" gives 8.333333, shown as 8.33.
        BigDecimal monthlyPrice = new BigDecimal(String.valueOf(Float.parseFloat(annualPlan.getPrice()) / 12));
        this.priceAnnualLabel
                .setText(String.format(priceAnnualStr, currencySymbol +
                        monthlyPrice.setScale(2, RoundingMode.FLOOR).toString()));

        // A missing bonus hides the label instead of showing a bare symbol.
        if (monthlyPlan.getBenefits().getBonusAmount() != null) {
            this.bonusValueMonthlyLabel.setText(String.format(bonusValue,
                    currencySymbol
                            + monthlyPlan.getBenefits().getBonusAmount()));
        } else {
            this.bonusValueMonthlyLabel.setVisibility(View.GONE);
        }
        if (annualPlan.getBenefits().getBonusAmount() != null) {
            this.bonusValueAnnualLabel.setText(String.format(bonusValue,
                    currencySymbol + annualPlan.getBenefits().getBonusAmount()));
        } else {
            this.bonusValueAnnualLabel.setVisibility(View.GONE);
        }

        // Built from selectedPlan's own values; the click call just below replaces this text with
        // the monthly or annual plan's values.
        this.descriptionLabel
                .setText(String.format(planDescription, selectedPlan
                                .getBillingCycleUnitType() == BillingCycle.MONTHLY ?
                                monthlyStr :
                                annuallyStr,
                        selectedPlan.getBenefits().getEstimatedTracksPerMonth(),
                        currencySymbol + selectedPlan.getCreditAmount(),
                        selectedPlan.getBenefits().getDeviceLimit()));

        // This call also sets selectedPlan to monthlyPlan or annualPlan, so the checks further
        // down compare against that plan.
        if (selectedPlan.getBillingCycleUnitType() == BillingCycle.MONTHLY) {
            onMonthlyClicked();
        } else {
            onAnnualClicked();
        }

        // in case of switching plans
        if (currentUserSubscription != null) {
            if (currentUserSubscription.getPlan().getBillingCycleUnitType() == BillingCycle.MONTHLY) {
                planChangeNoticeLabel.setText(planChangeMonthlyNotice);
            } else {
                planChangeNoticeLabel.setText(planChangeNotice);
            }

            // Only a subscription to the same plan name greys out an option, namely the cycle
            // already held. This runs after the click call above because switchUIToMonthly and
            // switchUIToAnnual re-enable continue.
            if (currentUserSubscription.getPlan().getName()
                    .equals(selectedPlan.getName())) {
                if (currentUserSubscription.getPlan().getBillingCycleUnitType() == BillingCycle.MONTHLY) {
                    disableMonthlyUI();
                } else {
                    disableAnnualUI();
                }
            }
        }
    }

    void disableMonthlyUI() {
        // Half opacity and no clicks. Continue is disabled only when the selected plan is this
        // same monthly pricing, matched by planPricingId.
        monthlyBox.setClickable(false);
        monthlyBox.setAlpha(0.5f);

        if (selectedPlan.getBillingCycleUnitType() == BillingCycle.MONTHLY
                && selectedPlan.getPlanPricingId().equals(
                monthlyPlan.getPlanPricingId())) {
            // disable continue button
            continueButton.setEnabled(false);
            continueButton
                    .setBackgroundColor(ContextCompat.getColor(getContext(), R.color.divider_gray));
        }
    }

    void disableAnnualUI() {
        // Same as disableMonthlyUI, applied to the annual box and the YEARLY cycle.
        annualBox.setClickable(false);
        annualBox.setAlpha(0.5f);

        if (selectedPlan.getBillingCycleUnitType() == BillingCycle.YEARLY
                && selectedPlan.getPlanPricingId().equals(
                annualPlan.getPlanPricingId())) {
            // disable continue button
            continueButton.setEnabled(false);
            continueButton
                    .setBackgroundColor(ContextCompat.getColor(getContext(), R.color.divider_gray));
        }
    }

    void switchUIToMonthly() {
        monthlyBox.setBackgroundColor(getResources().getColor(R.color.bg_gray));
        annualBox.setBackgroundColor(getResources()
                .getColor(android.R.color.white));
        radioMonthly.setImageResource(R.drawable.ic_radio_on);
        radioAnnual.setImageResource(R.drawable.ic_radio_off);
        // Each switch re-enables continue, so a disable from disableMonthlyUI or disableAnnualUI
        // lasts only until the other option is picked.
        continueButton.setEnabled(true);
        continueButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.emusic_red));
    }

    void switchUIToAnnual() {
        monthlyBox.setBackgroundColor(getResources()
                .getColor(android.R.color.white));
        annualBox.setBackgroundColor(getResources().getColor(R.color.bg_gray));
        radioMonthly.setImageResource(R.drawable.ic_radio_off);
        radioAnnual.setImageResource(R.drawable.ic_radio_on);
        continueButton.setEnabled(true);
        continueButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.emusic_red));
    }

    void onMonthlyClicked() {
        switchUIToMonthly();
        // Assigned before the description is built, so getEstimatedTracksPerMonth reads the
        // monthly plan.
        selectedPlan = monthlyPlan;
        descriptionLabel.setText(String.format(planDescription, monthlyStr,
                selectedPlan.getBenefits().getEstimatedTracksPerMonth(),
                currencySymbol + monthlyPlan.getCreditAmount(),
                monthlyPlan.getBenefits().getDeviceLimit()));
    }

    void onAnnualClicked() {
        switchUIToAnnual();
        // Assigned first for the same reason as in onMonthlyClicked.
        selectedPlan = annualPlan;
        descriptionLabel.setText(String.format(planDescription, annuallyStr,
                selectedPlan.getBenefits().getEstimatedTracksPerMonth(),
                currencySymbol + annualPlan.getCreditAmount(),
                annualPlan.getBenefits().getDeviceLimit()));
    }

    void onContinueClicked() {
        // Dismisses first; with no listener set, the chosen plan goes nowhere.
        dismiss();
        if (continueClickListener != null) {
            continueClickListener.onContinueClicked(selectedPlan);
        }
    }

    public OnContinueClickListener getContinueClickListener() {
        return continueClickListener;
    }

    public void setContinueClickListener(
            OnContinueClickListener continueClickListener) {
        this.continueClickListener = continueClickListener;
    }

    public static interface OnContinueClickListener {
        void onContinueClicked(Plan selectedPlan);
    }
}
