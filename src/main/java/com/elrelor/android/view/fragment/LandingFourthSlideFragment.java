/*
 * Landing slide that shows membership bonus and currency text for the first plan returned by the
 * billing controller. Once views are injected, loadData requests annual and monthly plans on a
 * background task with id landing_load_plans_list. It reads the bonus amount and currency from the
 * first plan and passes them to updateUi on the main thread, which fills the labels and formats
 * the two string resources. onDestroy cancels that task id with interruption, so a pending request
 * is stopped.
 */
package com.elrelor.android.view.fragment;

import com.elrelor.android.R;
import com.elrelor.android.controller.BillingController;
import com.elrelor.android.controller.enumeration.Family;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.model.Plan;
import com.elrelor.android.controller.request.GetPlanListRequest;
import com.elrelor.android.controller.response.GetPlanListResponse;
import com.elrelor.android.view.widget.CustomFontTextView;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.api.BackgroundExecutor;

@EFragment(R.layout.landing_benefits)
public class LandingFourthSlideFragment extends BaseFragment {

    @ViewById
    CustomFontTextView text1;
    @ViewById
    CustomFontTextView text2;
    @ViewById
    CustomFontTextView bonusLabel;
    @ViewById
    CustomFontTextView currencyTextLabel;
    @ViewById
    CustomFontTextView currencySymbolLabel;

    @Bean
    BillingController billingController;

    @StringRes
    String claimMusicBonus;

    @StringRes
    String dontMissOffer;

    @AfterViews
    @Override
    void afterViewsInjection() {
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BackgroundExecutor.cancelAll("landing_load_plans_list", true);
    }

    @Background(id = "landing_load_plans_list")
    void loadData() {
        // Skips the plan request when the fragment is already being torn down.
        if (isFragmentBeyingDiscarded()) {
            return;
        }

        List<Family> familyList = new ArrayList<>();
        familyList.add(Family.ANNUAL);
        familyList.add(Family.MONTHLY);

        // A null or non-SUCCESS response leaves every label unchanged.
        GetPlanListResponse response = (GetPlanListResponse)billingController.getPlanList(new GetPlanListRequest(familyList));
        if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
            Plan defaultPlan = response.getPlanList().get(0);
            String bonusCredits = defaultPlan.getBenefits().getMembershipBonus().getAmount();
            String currencyCode = defaultPlan.getCurrency().toString();
            // Currency.getInstance takes the ISO code, and getSymbol gives the symbol for the
            // default locale; e.g. in a US locale "USD" gives "$".
            String currency = Currency.getInstance(currencyCode).getSymbol();

            updateUi(bonusCredits, currencyCode, currency);
        }
    }

    @UiThread
    void updateUi(String bonusCredits, String currencyCode, String currency) {
        // Checked again because the fragment may have been discarded while the request ran.
        if (isFragmentBeyingDiscarded()) {
            return;
        }
        // Both format strings receive the currency symbol first and the bonus amount second.
        text1.setText(String.format(claimMusicBonus, currency, bonusCredits));
        text2.setText(String.format(dontMissOffer, currency, bonusCredits));
        bonusLabel.setText(bonusCredits);
        currencyTextLabel.setText(currencyCode);
        currencySymbolLabel.setText(currency);
    }
}
