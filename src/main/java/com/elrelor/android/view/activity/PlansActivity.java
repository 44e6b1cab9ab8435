/*
 * Shows the monthly plans a user can buy or switch to, and hands the chosen plan on to a purchase,
 * back to the caller, or to a payment-details screen. afterViewsInjection binds the list and its
 * click handler, then calls loadSubscription. That background step stores the current subscription
 * in currentSubscription and then calls loadPlans, which splits the fetched plans into monthly and
 * yearly lists and passes the monthly ones to updateUi on the UI thread. Tapping a row opens
 * AnnualPlanDialog, and a FamilyEvent received from RxBus then reaches onFamilyEvent. selectedPlan
 * and selectedIndex, set by the click handler, must already hold values when onFamilyEvent runs.
 */
package com.elrelor.android.view.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.R;
import com.elrelor.android.controller.BillingController;
import com.elrelor.android.controller.SubscriptionController;
import com.elrelor.android.controller.enumeration.BillingCycle;
import com.elrelor.android.controller.enumeration.Family;
import com.elrelor.android.controller.enumeration.PlanPricingId;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.model.Plan;
import com.elrelor.android.controller.model.Subscription;
import com.elrelor.android.controller.request.GetPlanListRequest;
import com.elrelor.android.controller.request.PurchasePlanRequest;
import com.elrelor.android.controller.response.GetPlanListResponse;
import com.elrelor.android.controller.response.GetSubscriptionDetailsResponse;
import com.elrelor.android.controller.response.PurchasePlanResponse;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.FamilyEvent;
import com.elrelor.android.eventbus.event.SubscriptionUpdatedEvent;
import com.elrelor.android.persistence.AccountDAO;
import com.elrelor.android.persistence.model.User;
import com.elrelor.android.util.BillingUtils;
import com.elrelor.android.view.adapter.PlanAdapter;
import com.elrelor.android.view.adapter.listener.OnItemClickListener;
import com.elrelor.android.view.dialog.AnnualPlanDialog;
import com.elrelor.android.view.dialog.AnnualPlanDialog_;
import com.elrelor.android.view.widget.CustomFontTextView;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.api.BackgroundExecutor;

/**
 * Handles a plan purchase screen
 *
 * Optional extras:
 * askForPaymentDetails: should this activity ask for payment details after the plan is selected, before confirming purchase? false by default
 *
 */
@EActivity(R.layout.activity_plans_list)
public class PlansActivity extends BaseActivity {

    /**
     * Request code used when opening EditPaymentDetailsActivity_; onActivityResult in
     * PlansActivity_ matches the same value (9991) and passes the result code to onPlanChanged.
     */
    private static final int CHANGE_PLAN_CODE = 9991;
    /**
     * Only matters when the user has no saved payment method. When true, onFamilyEvent opens
     * AddPaymentDetailsActivity_ for the chosen plan; when false, it returns the plan's pricing id
     * to the caller as the activity result.
     */
    @Extra boolean askForPaymentDetails;
    /**
     * Only chooses the toolbar title. A launch without this extra keeps false.
     */
    @Extra boolean isChangePlan = false;
    @Bean AccountDAO accountDAO;
    @Bean
    SubscriptionController subscriptionController;
    @Bean BillingController billingController;
    @Bean BillingUtils billingUtils;
    @Bean PlanAdapter planAdapter;
    @StringRes String updatingPlanInformation;
    @StringRes String unexpectedErrorTryAgain;
    @StringRes String unexpectedErrorTryAgainWithCode;
    @StringRes String annual;
    @StringRes(R.string.monthly_camel_case) String monthly;

    @ViewById Toolbar toolbar;
    @ViewById RecyclerView plans;
    @ViewById CustomFontTextView currentPlanName;
    @ViewById CustomFontTextView currentPlanPrice;
    @ViewById(R.id.current_plan_selected) RelativeLayout currentPlanSummary;

    /**
     * Row the user tapped and its position, both set by the click handler. onFamilyEvent uses the
     * position again to pick the yearly plan at the same index.
     */
    private Plan selectedPlan;
    private Integer selectedIndex;
    /**
     * Stays null unless loadSubscription gets a SUCCESS response. The dialog rule, updateUi and
     * onFamilyEvent all treat null as "no subscription". It is written on a worker thread and read
     * on the UI thread.
     */
    public Subscription currentSubscription;
    /**
     * Set to the monthly list in loadPlans; the adapter is fed that same list.
     */
    private List<Plan> planList;

    // Created to filter plans by family
    private List<Plan> planListMonthly = new ArrayList<>();
    /**
     * Yearly counterpart of the monthly list. The dialog and onFamilyEvent pair the monthly plan
     * at index i with the yearly plan at index i, so they depend on both lists lining up position
     * by position.
     */
    private List<Plan> planListYearly = new ArrayList<>();
    private User user;

    /**
     * Subscription made in onCreate and disposed in onDestroy, so FamilyEvents stop reaching this
     * activity once it is destroyed.
     */
    private Disposable disposable;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The filter compares exact classes, so a subclass of FamilyEvent would not get through;
        // the instanceof check only guards the cast.
        this.disposable = RxBus.getSubject().filter(o -> o.getClass().equals(FamilyEvent.class)).subscribe(o -> {
            if(o instanceof FamilyEvent) {
                onFamilyEvent((FamilyEvent) o);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        bugFenderHelper.logViewEvent("Settings / Plans");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // These ids match the @Background ids below. Passing true also interrupts a load or
        // purchase that is already running.
        BackgroundExecutor.cancelAll("plans_load_plans", true);
        BackgroundExecutor.cancelAll("plans_purchase_plan", true);
        BackgroundExecutor.cancelAll("plans_load_subscription_plans", true);
    }

    @AfterViews
    @Override
    void afterViewsInjection() {
        super.afterViewsInjection();

        plans.setNestedScrollingEnabled(false);

        // Status bar colouring needs Lollipop or later, and the translucent flag has to be cleared
        // for the colour to show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar_blue));
        }

        setSupportActionBar(toolbar);
        if(isChangePlan) {
            getSupportActionBar().setTitle(R.string.change_emusic_plan);
        } else {
            getSupportActionBar().setTitle(R.string.add_emusic_subscription);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Read once for the life of the screen; onFamilyEvent decides between its branches from
        // this user's saved-payment flag.
        user = accountDAO.getUser();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        plans.setLayoutManager(layoutManager);
        plans.setAdapter(planAdapter);

        planAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(Object... items) {
                // The adapter passes the Plan as items[0] and its Integer row position as
                // items[1]; clicks whose first item is not a Plan are ignored.
                if (items[0] instanceof Plan) {
                    localyticsReporter.reportSelectSubscriptionPurchase();

                    selectedPlan = (Plan) items[0];
                    selectedIndex = (Integer) items[1];
                    boolean isOpenAccess = false;
                    if (currentSubscription != null) {
                        Plan currentPlanSelected = currentSubscription.getPlan();
                        isOpenAccess = (currentPlanSelected.getPlanPricingId().equals(PlanPricingId.OPEN_ACCESS_ANNUAL.getValue()) || currentPlanSelected.getPlanPricingId().equals(PlanPricingId.OPEN_ACCESS_MONTHLY.getValue()));
                    }
                    // The dialog opens when there is no subscription, when the current plan is
                    // open access, or when the tapped plan is not open access. Example: with
                    // current plan OPEN_ACCESS_MONTHLY, any tap opens it. With some other current
                    // plan and a tapped OPEN_ACCESS_ANNUAL plan, the tap does nothing.
                    if (currentSubscription == null || isOpenAccess || !(selectedPlan.getPlanPricingId().equals(PlanPricingId.OPEN_ACCESS_ANNUAL.getValue()) || selectedPlan.getPlanPricingId().equals(PlanPricingId.OPEN_ACCESS_MONTHLY.getValue()))) {

                        AnnualPlanDialog dialog = AnnualPlanDialog_
                                .builder()
                                .build();
                        dialog.setCurrentUserSubscription(currentSubscription);
                        dialog.setMonthly(selectedPlan);
                        // Relies on the yearly list having a plan at the tapped row's index.
                        dialog.setAnnual(planListYearly.get(selectedIndex));
                        dialog.show(getSupportFragmentManager(), "annual_plan_dialog");
                    }
                }
            }
        });

        // Starts the background chain. Plans load only after the subscription fetch, so
        // CURRENT_PLANT_NAME and the summary card can use the fetched subscription.
        loadSubscription();
    }

    @UiThread
    void updateUi(Subscription subscription) {}

    @Background(id = "plans_load_subscription_plans")
    void loadSubscription() {
        // A null or non-SUCCESS response leaves currentSubscription null, and the plans still load
        // as they would for a user with no plan.
        GetSubscriptionDetailsResponse response = (GetSubscriptionDetailsResponse)subscriptionController.getSubscriptionDetails();
        if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
            currentSubscription = response.getSubscription();
        }

        // Called from the worker thread, so the plan request always comes after the subscription
        // fetch has finished.
        loadPlans();
    }

    @Background(id = "plans_load_plans")
    void loadPlans() {
        if (isBeyingDiscarded()) {
            return;
        }
        // Both families are requested in one call; the loop below separates them.
        List<Family> family = new ArrayList<>();
        family.add(Family.MONTHLY);
        family.add(Family.ANNUAL);
        GetPlanListResponse response = (GetPlanListResponse)billingController.getPlanList(new GetPlanListRequest(family));
        if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
            List<Plan> plans = response.getPlanList();
            // Each plan is appended to the list for its family; a plan of any other family is
            // dropped.
            for (int i=0; i<plans.size(); i++) {
                Plan plan = plans.get(i);
                if (plan.getFamily() == Family.MONTHLY) {
                    planListMonthly.add(plan);
                } else if (plan.getFamily() == Family.ANNUAL) {
                    planListYearly.add(plan);
                }
            }

            // This field is static, so the value is shared by every Plan. It is set before the
            // lists are sorted and given to the adapter, and it falls back to "NO_PLAN" when there
            // is no subscription.
            Plan.CURRENT_PLANT_NAME = currentSubscription != null ? currentSubscription.getPlan().getName() : "NO_PLAN";
            // Both lists use Plan's natural ordering, which the index pairing between monthly and
            // yearly plans depends on.
            Collections.sort(planListMonthly);
            Collections.sort(planListYearly);
            this.planList = planListMonthly;
            // Only monthly plans are listed, so isMonthly is passed as true.
            updateUi(planListMonthly, true, response.isEligibleForMembershipBonus());
        }
    }

    @UiThread
    void updateUi(List<Plan> planList, boolean isMonthly, boolean eligibleForBonus) {
        // Checked again because this runs later on the UI thread, when the screen may already be
        // closing.
        if (isBeyingDiscarded()) {
            return;
        }

        if(currentSubscription != null) {
            // A plan whose billing cycle is MONTHLY gets the monthly label; any other cycle gets
            // the annual label. The name and label are joined with one space.
            String planFamily = currentSubscription.getPlan().getBillingCycleUnitType() == BillingCycle.MONTHLY ? monthly : annual;
            currentPlanName.setText(String.format("%s %s", currentSubscription.getPlan().getName(), planFamily));
            currentPlanSummary.setVisibility(View.VISIBLE);
            // The currency symbol is glued to the price by string concatenation; for example,
            // symbol "$" and price 9.99 give "$9.99".
            currentPlanPrice.setText(billingUtils.getCurrencySymbol(currentSubscription.getPlan()) + currentSubscription.getPrice());
            planAdapter.setCurrentSubscription(currentSubscription);
        } else {
            currentPlanSummary.setVisibility(View.GONE);
        }

        // Bonus flag and list are both set before a single notifyDataSetChanged, so one redraw
        // reflects both.
        planAdapter.setShowBonuses(eligibleForBonus);
        planAdapter.setPlanList(planList);
        planAdapter.notifyDataSetChanged();
    }

    @Background(id = "plans_purchase_plan")
    void purchasePlan(Plan plan) {
        if (isBeyingDiscarded()) {
            return;
        }

        // These UI calls come from the worker thread. When running as PlansActivity_, its
        // overrides post them to the main thread.
        showProgress(updatingPlanInformation);

        PurchasePlanRequest request = new PurchasePlanRequest(plan.getPlanPricingId());
        PurchasePlanResponse response = (PurchasePlanResponse)billingController.purchasePlan(request);
        if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
            dismissProgress();

            // Tells other RxBus subscribers that the subscription changed before this screen
            // closes.
            RxBus.post(new SubscriptionUpdatedEvent());
            finish();
        } else {
            // If a response came back, the billing error is formatted into the message that
            // includes a code; if there was no response at all, the generic message is shown.
            showMessage(response != null ? String.format(unexpectedErrorTryAgainWithCode, response.getBillingError()) : unexpectedErrorTryAgain);
        }
    }

    @UiThread
    public void onFamilyEvent(FamilyEvent familyEvent) {

        // ANNUAL swaps in the yearly plan at the tapped row's index; any other family keeps the
        // monthly plan that was tapped.
        if (familyEvent.getFamily() == Family.ANNUAL) {
           selectedPlan = planListYearly.get(selectedIndex);
        }

        // No plan: a saved payment method leads straight to purchasePlan, otherwise
        // askForPaymentDetails picks between the payment screen and returning a result. Existing
        // plan: no saved payment method opens AddPaymentDetailsActivity_, otherwise the change
        // goes through EditPaymentDetailsActivity_.
        if (currentSubscription == null || currentSubscription.getPlan() == null) {   //User has no active subscription
            if (selectedPlan != null) {
                if(!user.isPaymentMethodSaved()) {
                    if (askForPaymentDetails) {
                        AddPaymentDetailsActivity_.intent(this).planPricingId(selectedPlan.getPlanPricingId()).start();
                        this.finish();
                    } else {
                        // Returns the intent this screen was started with, plus planPricingId, so
                        // the caller gets its own extras back along with the choice.
                        Intent intent = getIntent();
                        intent.putExtra("planPricingId", selectedPlan.getPlanPricingId());
                        setResult(RESULT_OK, intent);
                        this.finish();
                    }
                } else {
                    purchasePlan(selectedPlan);
                }
            } else {
                showMessage(unexpectedErrorTryAgain);
            }
        } else {  //User has a subscription and wants to change plan

              if (!user.isPaymentMethodSaved()) {
                  AddPaymentDetailsActivity_.intent(this).planPricingId(selectedPlan.getPlanPricingId()).start();
                  finish();
              } else {
                  // The result comes back through onActivityResult with CHANGE_PLAN_CODE and is
                  // then passed to onPlanChanged.
                  EditPaymentDetailsActivity_
                          .intent(this)
                          .currentUserSubscription(currentSubscription)
                          .selectedPlan(selectedPlan)
                          .startForResult(CHANGE_PLAN_CODE);
              }
        }
    }

    /**
     * The screen closes only on RESULT_OK; a cancelled change leaves the plan list open for
     * another choice.
     */
    void onPlanChanged(int resultCode) {
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // The toolbar's up arrow simply closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public Subscription getCurrentSubscription() {
        return currentSubscription;
    }
}
