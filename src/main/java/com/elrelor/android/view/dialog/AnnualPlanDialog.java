/*
 * Shows a monthly and an annual version of one plan side by side, with prices, bonuses and a
 * description, and lets the user pick one. When Continue is pressed, it posts the picked billing
 * family on the event bus. The caller must pass both plans through setMonthly and setAnnual, and
 * may pass the current subscription, before the views are bound, because afterViewsInjection reads
 * them right away. The family field holds the selection: the two switchUI methods set it together
 * with the highlight, and onContinueClicked sends it. If the user already has this plan, the box
 * for their current cycle is greyed out and the other box is preselected.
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
import com.elrelor.android.controller.enumeration.BillingCycle;
import com.elrelor.android.controller.enumeration.Family;
import com.elrelor.android.controller.enumeration.PlanPricingId;
import com.elrelor.android.controller.model.Plan;
import com.elrelor.android.controller.model.Subscription;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.FamilyEvent;
import com.elrelor.android.view.widget.CustomFontTextView;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Dialog displays information about available plans. Both monthly and annual plan.
 */
public class AnnualPlanDialog extends BaseDialog {

    TextView planName;

    TextView value;

    RelativeLayout monthlyBox;

    ImageView radioMontly;

    TextView priceMonthly;

    TextView bonusValueMonthly;

    LinearLayout bonusSection;

    RelativeLayout annualBox;

    ImageView radioAnnual;

    TextView priceAnnual;

    TextView bonusValueAnnnual;

    TextView description;

    CustomFontTextView planChangeNoticeTxtView;

    AppCompatButton _continue;

    /**
     * Format strings for the two price labels. Each is filled by String.format with a currency
     * symbol joined to an amount.
     */
    String priceMonthlyStr;

    String priceAnnualStr;

    /**
     * Takes four arguments in this order: the billing-cycle word, the estimated tracks per month,
     * the credit amount with its symbol, and the device limit.
     */
    String planDescription;

    String planDescriptionOpenAccess;

    String bonusValue;

    String monthlyStr;

    String annuallyStr;

    /**
     * The three notice texts; afterViewsInjection picks one from the plan kind and the current
     * subscription's billing cycle.
     */
    String planChangeMonthlyNotice;

    String planChangeNotice;

    String planChangeOpenAccess;

    BillingController billingController;

    /**
     * Current selection, set only by switchUIToMonthly and switchUIToAnnual; this is the value
     * that Continue posts.
     */
    private Family family;
    private Plan monthly;
    private Plan annual;
    private Subscription currentUserSubscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removes the title bar and lets a tap outside close the dialog. The layout itself is
        // inflated by the subclass when this super call returns null.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Fills every label from the two plans. It needs bound views and non-null monthly and annual
     * plans, and it runs once per created view, after the click listeners are attached.
     */
    void afterViewsInjection() {
        planName.setText(monthly.getName());
        // Currency.getInstance needs an ISO 4217 code; any other string throws
        // IllegalArgumentException.
        String symbol = Currency.getInstance(monthly.getCurrency().toString()).getSymbol();
        value.setText(symbol.concat(monthly.getCreditAmount()));
        priceMonthly.setText(
                String.format(
                        priceMonthlyStr,
                        Currency.getInstance(monthly.getCurrency().toString()).getSymbol().concat(String.valueOf(monthly.getPrice()))
                ));

        // Shows the annual price as a monthly figure, rounded down to cents. For example, "99.99"
        // / 12 = 8.3325, which floors to 8.33. A price string that is not a number throws
        // NumberFormatException.
        BigDecimal monthPrice = new BigDecimal(String.valueOf(Float.parseFloat(annual.getPrice()) / 12)).setScale(2, BigDecimal.ROUND_FLOOR);

        priceAnnual.setText(
                String.format(
                        priceAnnualStr,
                        Currency.getInstance(annual.getCurrency().toString()).getSymbol().concat(monthPrice.toString())
                ));

        // A plan with no bonus amount hides its own bonus label instead of showing an empty value.
        if(monthly.getBenefits().getBonusAmount() != null) {
            bonusValueMonthly.setText(
                    String.format(
                            bonusValue,
                            Currency.getInstance(monthly.getCurrency().toString()).getSymbol().concat(String.valueOf(monthly.getBenefits().getBonusAmount()))
                    ));
        } else {
            bonusValueMonthly.setVisibility(View.GONE);
        }

        if(annual.getBenefits().getBonusAmount() != null) {
            bonusValueAnnnual.setText(
                    String.format(
                            bonusValue,
                            Currency.getInstance(annual.getCurrency().toString()).getSymbol().concat(String.valueOf(annual.getBenefits().getBonusAmount()))
                    ));
        } else {
            bonusValueAnnnual.setVisibility(View.GONE);
        }
        // The description starts from the monthly plan. The click handlers rewrite it later. Plans
        // that are not credit based also hide the whole bonus section.
        if (monthly.isCreditBased() == false) {
            bonusSection.setVisibility(View.GONE);
            description.setText(planDescriptionOpenAccess);
        } else {
            description.setText(
                    String.format(
                            planDescription,
                            monthlyStr,
                            monthly.getBenefits().getEstimatedTracksPerMonth(),
                            Currency.getInstance(monthly.getCurrency().toString()).getSymbol().concat(monthly.getCreditAmount()),
                            monthly.getBenefits().getDeviceLimit()
                    ));
        }

        // The open-access notice wins if either plan has an open-access pricing id. Otherwise the
        // notice depends on whether the current subscription bills monthly.
        if (currentUserSubscription != null) {
            // User subscription exists
            if (annual.getPlanPricingId().equals(PlanPricingId.OPEN_ACCESS_ANNUAL.getValue()) || monthly.getPlanPricingId().equals(PlanPricingId.OPEN_ACCESS_MONTHLY.getValue())) {
                // Label for switching to OPEN ACCESS
                planChangeNoticeTxtView.setText(planChangeOpenAccess);
            } else {
                // Label for switching to credit based plan
                if (currentUserSubscription.getPlan().getBillingCycleUnitType() == BillingCycle.MONTHLY) {
                    planChangeNoticeTxtView.setText(planChangeMonthlyNotice);
                } else {
                    planChangeNoticeTxtView.setText(planChangeNotice);
                }
            }

            // For the same plan, the user's current cycle is disabled and the other is
            // preselected. A monthly subscriber sees Annual selected and Monthly greyed out. When
            // the names differ, neither handler runs here, so no box is highlighted.
            if (currentUserSubscription.getPlan().getName().equals(monthly.getName())) {
                if (currentUserSubscription.getPlan().getBillingCycleUnitType() == BillingCycle.MONTHLY) {
                    // Monthly plan
                    onAnnualClicked();
                    disableMonthlyUI();
                } else {
                    onMonthlyClicked();
                    disableAnnualUI();
                }
            }

        } else {
            // With no subscription, Monthly is preselected.
            onMonthlyClicked();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a view event each time the dialog returns to the foreground, not just on first
        // show.
        bugFenderHelper.logViewEvent("Settings / Plans / Annual - Monthly Picker");
    }

    /**
     * setOnClickListener makes a view clickable again, so this only holds because onViewChanged
     * attaches listeners before calling afterViewsInjection.
     */
    void disableMonthlyUI() {
        monthlyBox.setClickable(false);
        monthlyBox.setAlpha(0.5F);
    }

    void disableAnnualUI() {
        annualBox.setClickable(false);
        annualBox.setAlpha(0.5F);
    }

    /**
     * The selected box gets the gray background and the filled radio icon, and the other box is
     * reset to white.
     */
    void switchUIToMonthly() {
        family = Family.MONTHLY;
        monthlyBox.setBackgroundColor(getResources().getColor(R.color.bg_gray));
        annualBox.setBackgroundColor(getResources().getColor(android.R.color.white));
        radioMontly.setImageResource(R.drawable.ic_radio_on);
        radioAnnual.setImageResource(R.drawable.ic_radio_off);
    }

    void switchUIToAnnual() {
        family = Family.ANNUAL;
        monthlyBox.setBackgroundColor(getResources().getColor(android.R.color.white));
        annualBox.setBackgroundColor(getResources().getColor(R.color.bg_gray));
        radioMontly.setImageResource(R.drawable.ic_radio_off);
        radioAnnual.setImageResource(R.drawable.ic_radio_on);
    }

    /**
     * Dismisses first, then publishes the selection; subscribers receive whatever family holds at
     * this moment.
     */
    void onContinueClicked() {
        AnnualPlanDialog.this.dismiss();
        RxBus.post(new FamilyEvent(family)); // post picked option in event
    }

    /**
     * Selects Monthly and rebuilds the description from the monthly plan, using the open-access
     * text if the plan is not credit based.
     */
    void onMonthlyClicked() {
        switchUIToMonthly();
        if (monthly.isCreditBased() == false) {
            description.setText(planDescriptionOpenAccess);
        } else {
            description.setText(
                    String.format(
                            planDescription,
                            monthlyStr,
                            monthly.getBenefits().getEstimatedTracksPerMonth(),
                            Currency.getInstance(monthly.getCurrency().toString()).getSymbol().concat(monthly.getCreditAmount()),
                            monthly.getBenefits().getDeviceLimit()
                    ));
        }
    }

    /**
     * Same as the monthly handler, but it fills the format with the annual plan's values and the
     * "annually" word.
     */
    void onAnnualClicked() {
        switchUIToAnnual();
        if (annual.isCreditBased() == false) {
            description.setText(planDescriptionOpenAccess);
        } else {
            description.setText(
                    String.format(
                            planDescription,
                            annuallyStr,
                            annual.getBenefits().getEstimatedTracksPerMonth(),
                            Currency.getInstance(annual.getCurrency().toString()).getSymbol().concat(annual.getCreditAmount()),
                            annual.getBenefits().getDeviceLimit()
                    ));
        }
    }

    /**
     * The plan setters must be called before the view is created, since afterViewsInjection
     * dereferences both plans.
     */
    public void setMonthly(Plan monthly) {
        this.monthly = monthly;
    }

    public void setAnnual(Plan annual) {
        this.annual = annual;
    }

    public void setCurrentUserSubscription(Subscription currentUserSubscription) {
        this.currentUserSubscription = currentUserSubscription;
    }


}
