/*
 * Dialog listing extra-credit plans. After the views are injected, it starts loading the
 * subscription and the plan list in the background and fills a vertical RecyclerView through
 * ExtraCreditAdapter. A sale banner is shown when the booster promotion is enabled. Tapping a plan
 * opens the purchase dialog when purchases are allowed or a subscription was loaded, otherwise a
 * not-allowed dialog, and dismisses this one either way.
 */
package com.elrelor.android.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.controller.BillingController;
import com.elrelor.android.controller.SubscriptionController;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.model.Plan;
import com.elrelor.android.controller.model.Subscription;
import com.elrelor.android.controller.response.GetBoosterListResponse;
import com.elrelor.android.controller.response.GetSubscriptionDetailsResponse;
import com.elrelor.android.persistence.AccountDAO;
import com.elrelor.android.view.adapter.ExtraCreditAdapter;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;

public class ExtraCreditOptionsDialog extends BaseDialog {

    @ViewById
    RelativeLayout onSale;

    @ViewById
    RecyclerView options;

    @Bean
    BillingController billingController;

    @Bean
    SubscriptionController subscriptionController;

    @Bean
    AccountDAO accountDAO;

    @Bean
    ExtraCreditAdapter extraCreditAdapter;

    private boolean isOnSale;

    private Subscription subscription;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both background loads share the id load_data, so this cancels each of them, interrupting
        // any that are running, when the dialog is destroyed.
        BackgroundExecutor.cancelAll("load_data", true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @AfterViews
    void afterViewsInjection() {
        loadSubscription();
        extraCreditAdapter.setOnClickListener(new ExtraCreditAdapter.OnClickListener() {
            @Override
            public void onClick(Plan plan) {
                // subscription is filled asynchronously by loadSubscription. Until that finishes,
                // or if it fails, it is null and only the account flag decides.
                if (accountDAO.getUser().isSubscriptionPurchaseAllowed() || subscription != null) {
                    PurchaseExtraCreditDialog_
                            .builder()
                            .isOnSale(isOnSale)
                            .plan(plan)
                            .build()
                            .show(getFragmentManager(), "purchase_extra_credit");
                } else {
                    showNoPurchaseAllowedDialog();
                }
                // Reached on both branches, so this dialog always closes after a plan is tapped.
                dismiss();
            }
        });
        options.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        options.setAdapter(extraCreditAdapter);
        // Started after the adapter is attached, so updateUi always finds the list wired to it.
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        bugFenderHelper.logViewEvent("Extra Credit Options");
    }

    @Background(id = "load_data")
    void loadData() {
        // Skips the network call when isDialogBeyingDiscarded() returns true.
        if (!isDialogBeyingDiscarded()) {
            GetBoosterListResponse response = (GetBoosterListResponse) billingController.getBoosterList();
            if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
                // Stored so that a later plan tap passes the same sale flag to
                // PurchaseExtraCreditDialog_.
                isOnSale = response.getBoosterPromotionEnabled();
                // Hands the result to the UI thread. On a null or failed response the adapter is
                // not updated and the banner keeps its layout state.
                updateUi(isOnSale, response.getPlanList());
            }
        }
    }

    @Background(id = "load_data")
    void loadSubscription() {
        if (!isDialogBeyingDiscarded()) {
            GetSubscriptionDetailsResponse response = (GetSubscriptionDetailsResponse) subscriptionController.getSubscriptionDetails();
            if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
                subscription = response.getSubscription();
            }
        }
    }

    @UiThread
    void showNoPurchaseAllowedDialog() {
        PurchaseNotAllowedDialog_.builder().build().show(getFragmentManager(), "purchase_not_allowed");
    }

    @UiThread
    void updateUi(Boolean boosterPromotionEnabled, List<Plan> planList) {
        // Checked again on the UI thread, because the dialog may have started closing while the
        // load ran.
        if (!isDialogBeyingDiscarded()) {
            if (boosterPromotionEnabled) {
                onSale.setVisibility(View.VISIBLE);
            } else {
                // GONE rather than INVISIBLE, so the banner also gives up its layout space.
                onSale.setVisibility(View.GONE);
            }
            // Replaces the adapter's list and redraws all rows, since no finer change notification
            // is sent.
            extraCreditAdapter.setPlanList(planList);
            extraCreditAdapter.notifyDataSetChanged();
        }
    }
}
