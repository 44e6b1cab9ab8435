/*
 * Shows the subscription plans for one billing cycle and leads the user from a chosen plan to the
 * payment screens. On a first open it fetches the current subscription and then the plan list on
 * background threads. It splits the plans into monthly and yearly lists, fills the bonus strings,
 * and redraws on the UI thread. Choosing a plan opens a dialog that pairs it with the same-named
 * plan of the other cycle, and continuing starts the add or edit payment screen. Switching cycle
 * launches a second instance that carries the loaded lists and bonus strings as extras, so it
 * makes no network calls, and that instance's success result closes this one as well.
 */
package com.elrelor.android.view.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.R;
import com.elrelor.android.controller.BillingController;
import com.elrelor.android.controller.SubscriptionController;
import com.elrelor.android.controller.enumeration.BillingCycle;
import com.elrelor.android.controller.enumeration.Family;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.model.Plan;
import com.elrelor.android.controller.model.Subscription;
import com.elrelor.android.controller.request.GetPlanListRequest;
import com.elrelor.android.controller.response.GetPlanListResponse;
import com.elrelor.android.controller.response.GetSubscriptionDetailsResponse;
import com.elrelor.android.persistence.AccountDAO;
import com.elrelor.android.persistence.model.User;
import com.elrelor.android.util.CustomTypefaceSpan;
import com.elrelor.android.view.adapter.PlansListAdapter;
import com.elrelor.android.view.dialog.SelectedPlanDialog;
import com.elrelor.android.view.dialog.SelectedPlanDialog_;
import com.elrelor.android.view.widget.CustomFontTextView;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.api.BackgroundExecutor;

/**
 * The generated subclass PlansListActivity_ injects the beans, views, strings and extras and
 * provides the intent builder used below to start this screen.
 */
@EActivity
public class PlansListActivity extends BaseActivity implements PlansListAdapter.PlanSelectedListener {

    @Bean
    PlansListAdapter plansListAdapter;

    @Bean
    BillingController billingController;

    @Bean
    SubscriptionController subscriptionController;

    @Bean
    AccountDAO accountDAO;

    @ViewById(R.id.toolbar)
    Toolbar toolbar;

    @ViewById(R.id.bottom_note_label)
    CustomFontTextView bottomNoteLabel;

    @ViewById(R.id.plans_list)
    RecyclerView plansList;

    @ViewById(R.id.not_now_label)
    CustomFontTextView notNowLabel;

    @ViewById(R.id.bonus_currency_symbol)
    CustomFontTextView bonusCurrencySymbol;

    @ViewById(R.id.bonus_value)
    CustomFontTextView bonusValue;

    @ViewById(R.id.bonus_currency_text)
    CustomFontTextView bonusCurrencyText;

    @ViewById(R.id.bonus_text_label)
    CustomFontTextView bonusTextLabel;

    @ViewById(R.id.billed_label)
    CustomFontTextView billedLabel;

    @ViewById(R.id.bonus_container)
    View bonusContainer;

    @ViewById(R.id.main_container)
    View mainContainer;

    @ViewById(R.id.gray_background)
    View grayBackground;

    @StringRes(R.string.not_now)
    String notNowString;

    @StringRes(R.string.plan_bonus)
    String bonusTextString;

    @StringRes(R.string.plans_list_note)
    String plansListNote;

    @StringRes(R.string.updating_plan_information)
    String updatingPlanInformation;

    @StringRes(R.string.unexpected_error_with_code)
    String unexpectedErrorTryAgainWithCode;

    @StringRes(R.string.unexpected_error_try_again)
    String unexpectedErrorTryAgain;

    @StringRes(R.string.billed_monthly_label)
    String billedMonthlyString;

    @StringRes(R.string.billed_annually_label)
    String billedAnnuallyString;

    /**
     * Decides which list updateUi shows and which billed label setUpLabels picks. loadSubscription
     * overwrites it, and the cycle switch passes it flipped to the second instance.
     */
    @Extra
    BillingCycle billingCycleBeingShown;

    /**
     * In onboarding the up arrow is hidden, except on the second instance, the not-now label is
     * shown, and back press or any success ends through scanDeviceForUpload.
     */
    @Extra
    boolean isOnBoarding = false;

    @Extra
    String localyticsReferral;

    @Extra
    boolean showBonus = false;

    @Extra
    boolean isChangePlan = false;

    /**
     * True only on the instance launched by the cycle switch, which draws straight from the extras
     * and skips both loads.
     */
    @Extra
    boolean isShowingDifferentBillingCycle = false;

    @Extra
    String bonusCurrencyTextString;

    @Extra
    String bonusCurrencySymbolString;

    @Extra
    String bonusValueString;

    @Extra
    Subscription currentSubscription;

    /**
     * Either filled by setUpPlansListAndBonus or received as an extra. When a subscription exists,
     * its plan is the first entry.
     */
    @Extra
    ArrayList<Plan> planListMonthly = new ArrayList<>();

    @Extra
    ArrayList<Plan> planListYearly = new ArrayList<>();

    /**
     * Request codes that route results to onMonthlyPlansResult and onPaymentDetailsResult.
     */
    private static final int MONTHLY_PLANS = 999;
    private static final int PAYMENT_DETAILS = 998;

    /**
     * Task ids for the two background loads, so onDestroy can cancel them.
     */
    private static final String LOAD_SUBSCRIPTION = "plans_list_load_subscription";
    private static final String LOAD_PLANS = "plans_list_load_plans";

    /**
     * Read once in afterViewsInjection. While it is null, onPlanSelected ignores taps.
     */
    private User user;

    @Override
    @AfterViews
    void afterViewsInjection() {
        super.afterViewsInjection();

        // setStatusBarColor exists only from Lollipop. The translucent flag must be cleared and
        // the system-bar flag set for the color to be drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar_blue));
        }

        setSupportActionBar(toolbar);
        // The up arrow is hidden only on the first screen during onboarding.
        getSupportActionBar().setDisplayHomeAsUpEnabled(!isOnBoarding || isShowingDifferentBillingCycle);
        if (isChangePlan) {
            getSupportActionBar().setTitle(R.string.change_emusic_plan);
        } else {
            getSupportActionBar().setTitle(R.string.add_emusic_subscription);
        }

        // Loaded before the adapter gets its listener, so any plan tap can check the user.
        user = accountDAO.getUser();

        plansListAdapter.setPlanSelectedListener(this);
        plansList.setLayoutManager(new LinearLayoutManager(this));
        plansList.setAdapter(plansListAdapter);

        // The second instance already holds lists and bonus strings, so it redraws at once. The
        // first instance starts the chain loadSubscription, then loadPlans, then updateUi.
        if (isShowingDifferentBillingCycle) {
            updateUi(billingCycleBeingShown);
        } else {
            loadSubscription();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        bugFenderHelper.logViewEvent("Settings / Plans");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing true interrupts tasks that are already running. updateUi and loadPlans also
        // check isBeyingDiscarded before doing work.
        BackgroundExecutor.cancelAll(LOAD_SUBSCRIPTION, true);
        BackgroundExecutor.cancelAll(LOAD_PLANS, true);
    }

    @Background(id = LOAD_SUBSCRIPTION)
    void loadSubscription() {
        // Runs off the main thread. On a null or failed response, the subscription and cycle keep
        // their extra values and the plans still load. If the cycle is left null, updateUi shows
        // the yearly list, because only MONTHLY selects the monthly one.
        GetSubscriptionDetailsResponse response = (GetSubscriptionDetailsResponse) subscriptionController.getSubscriptionDetails();
        if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
            Subscription subscription = response.getSubscription();
            currentSubscription = subscription;
            // With a subscription, the screen opens on the cycle of the current plan. Without one,
            // it opens on yearly.
            billingCycleBeingShown = subscription != null ?
                    subscription.getPlan().getBillingCycleUnitType() : BillingCycle.YEARLY;
        }

        loadPlans();
    }

    @Background(id = LOAD_PLANS)
    void loadPlans() {
        if (isBeyingDiscarded()) {
            return;
        }

        // One request asks for both families, so a single call fills both lists.
        List<Family> familyList = new ArrayList<>();
        familyList.add(Family.ANNUAL);
        familyList.add(Family.MONTHLY);

        GetPlanListResponse response = (GetPlanListResponse) billingController.getPlanList(new GetPlanListRequest(familyList));

        if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
            // The response, not the extra, decides whether the bonus bar is shown.
            showBonus = response.isEligibleForMembershipBonus();

            setUpPlansListAndBonus(response.getPlanList(),
                    response.getDefaultAnnualPlanId(), response.getDefaultMonthlyPlanId());

            // updateUi is a @UiThread method, so this call posts the redraw to the main thread.
            updateUi(billingCycleBeingShown);
        }
    }

    private void setUpPlansListAndBonus(List<Plan> planList, Integer annualPlanId, Integer monthlyPlanId) {
        // All bonus strings come from the first plan in the response. Currency.getInstance throws
        // IllegalArgumentException for a code it does not know, and getSymbol depends on the
        // default locale.
        Plan bonusPlan = planList.get(0);
        bonusCurrencyTextString = bonusPlan.getCurrency().toString();
        bonusValueString = bonusPlan.getBenefits().getMembershipBonus().getAmount();
        Currency currency = Currency.getInstance(bonusCurrencyTextString);
        bonusCurrencySymbolString = currency.getSymbol();

        // The current plan goes to the head of both lists, and the loop skips it by id, so it
        // appears once at the top of each list.
        Plan userPlan = currentSubscription != null ? currentSubscription.getPlan() : null;
        if (userPlan != null) {
            planListMonthly.add(userPlan);
            planListYearly.add(userPlan);
        }

        // Without a subscription, the family's default plan moves to index 0 and the others keep
        // response order. For monthly A, B, C with default B the result is B, A, C. With current
        // plan P the result is P followed by the other plans in response order. Plans of any other
        // family are dropped.
        for (int i = 0; i < planList.size(); i++) {
            Plan plan = planList.get(i);
            if (plan.getFamily() == Family.MONTHLY) {
                if (userPlan == null || !userPlan.getPlanId().equals(plan.getPlanId())) {
                    if (userPlan == null && plan.getPlanId().equals(monthlyPlanId)){
                        planListMonthly.add(0, plan);
                    } else {
                        planListMonthly.add(plan);
                    }
                }
            } else if (plan.getFamily() == Family.ANNUAL) {
                if (userPlan == null || !userPlan.getPlanId().equals(plan.getPlanId())) {
                    if (userPlan == null && plan.getPlanId().equals(annualPlanId)) {
                        planListYearly.add(0, plan);
                    } else {
                        planListYearly.add(plan);
                    }
                }
            }
        }
    }

    /**
     * The argument chooses the list, while setUpLabels reads billingCycleBeingShown. Every caller
     * passes that same field.
     */
    @UiThread
    void updateUi(BillingCycle planToShow) {
        if (isBeyingDiscarded()) {
            return;
        }

        // The title is set again because loadSubscription may have found a subscription after
        // afterViewsInjection chose a title from the isChangePlan extra.
        if (currentSubscription != null) {
            getSupportActionBar().setTitle(R.string.change_emusic_plan);
        } else {
            getSupportActionBar().setTitle(R.string.add_emusic_subscription);
        }

        setUpLabels();

        mainContainer.setVisibility(View.VISIBLE);

        // The gray background is taller when the bonus bar is visible, and it must be set again
        // through setLayoutParams to relayout.
        RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) grayBackground.getLayoutParams());

        if (showBonus) {
            params.height = getResources().getDimensionPixelSize(R.dimen.plans_gray_bg_with_bonus_bar);
            bonusContainer.setVisibility(View.VISIBLE);
        } else {
            params.height = getResources().getDimensionPixelSize(R.dimen.plans_gray_bg_without_bonus_bar);
            bonusContainer.setVisibility(View.GONE);
        }

        grayBackground.setLayoutParams(params);

        plansListAdapter.setCurrentSubscription(currentSubscription);
        // Only the first screen with no subscription restricts the adapter to its default
        // selection. onMonthlyPlansResult clears this when the other-cycle screen returns without
        // success.
        plansListAdapter.setShowOnlyDefaultSelection(!isShowingDifferentBillingCycle && currentSubscription == null);
        plansListAdapter.setPlanList(planToShow == BillingCycle.MONTHLY ? planListMonthly : planListYearly);
        plansListAdapter.notifyDataSetChanged();
    }

    private void setUpLabels() {
        // The underline runs from a fixed character index to the end, so it is tied to the current
        // text of the billed string resources.
        if (billingCycleBeingShown == BillingCycle.MONTHLY) {
            SpannableString spannableString = new SpannableString(billedMonthlyString);
            spannableString.setSpan(new UnderlineSpan(), 30, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            billedLabel.setText(spannableString);
        } else {
            SpannableString spannableString = new SpannableString(billedAnnuallyString);
            spannableString.setSpan(new UnderlineSpan(), 31, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            billedLabel.setText(spannableString);
        }

        // The not-now label exists only for onboarding. Elsewhere it is removed from the layout.
        if (isOnBoarding) {
            SpannableString notNowString = new SpannableString(this.notNowString);
            notNowString.setSpan(new UnderlineSpan(), 0, notNowString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            notNowLabel.setText(notNowString);
        } else {
            notNowLabel.setVisibility(View.GONE);
        }

        bonusValue.setText(bonusValueString);
        bonusCurrencyText.setText(bonusCurrencyTextString);
        bonusCurrencySymbol.setText(bonusCurrencySymbolString);

        // The typeface is read from assets on every redraw. The span covers the fixed characters
        // 12 to 17 of the formatted bonus text.
        Typeface robotoLatoBoldItalic = Typeface.createFromAsset(getAssets(), "Georgia-BoldItalic.ttf");
        String bonusFormatted = String.format(bonusTextString, bonusValueString);
        SpannableString bonusSpannable = new SpannableString(bonusFormatted);
        bonusSpannable.setSpan(new CustomTypefaceSpan("", robotoLatoBoldItalic), 12, 17, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        bonusTextLabel.setText(bonusSpannable);

        // The bonus value is inserted before the spans are placed at fixed indices. Those ranges
        // stay correct only while the resource text and the inserted value keep their positions,
        // and setSpan throws IndexOutOfBoundsException if a range passes the end.
        String bottomNoteString = String.format(plansListNote, bonusValueString);
        SpannableString bottomNoteSpannable = new SpannableString(bottomNoteString);

        // resolveActivity guards startActivity, which would otherwise throw when no app can open
        // the page. updateDrawState turns off the span's default underline, because the
        // UnderlineSpan below draws it instead.
        ClickableSpan termsClick = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.musicstore.example/terms/mobile"));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan privacyClick = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.musicstore.example/privacy/mobile"));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        bottomNoteSpannable.setSpan(termsClick, 395, 407, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        bottomNoteSpannable.setSpan(new UnderlineSpan(), 395, 407, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The color range ends one character past the click and underline ranges.
        bottomNoteSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.soft_gray)),
                395, 408, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        bottomNoteSpannable.setSpan(privacyClick, 412, 426, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        bottomNoteSpannable.setSpan(new UnderlineSpan(), 412, 426, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        bottomNoteSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.soft_gray)),
                412, 427, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        bottomNoteLabel.setText(bottomNoteSpannable);
        // Without LinkMovementMethod the ClickableSpans receive no taps.
        bottomNoteLabel.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * A success on the other-cycle screen also ends this screen, through the onboarding scan or a
     * plain finish. Any other result keeps this screen and drops the default-only highlighting.
     */
    @OnActivityResult(MONTHLY_PLANS)
    void onMonthlyPlansResult(int resultCode) {
        if (resultCode == RESULT_OK) {
            if (isOnBoarding) {
                scanDeviceForUpload();
            } else {
                finish();
            }
        } else {
            plansListAdapter.setShowOnlyDefaultSelection(false);
            plansListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPlanSelected(Plan plan) {
        // The continue listener below dereferences user, so taps are ignored until it is loaded.
        if (user == null) {
            return;
        }
        Plan selectedPlan = plan;
        Plan planYearly = null;
        Plan planMonthly = null;

        // The counterpart is looked up by name in the other list, and the cycle check skips the
        // current plan at the head of that list. If no match is found, the dialog receives null
        // for that cycle.
        if (plan.getBillingCycleUnitType() == BillingCycle.MONTHLY) {
            planMonthly = selectedPlan;
            for (Plan p : planListYearly) {
                if (p.getBillingCycleUnitType() == BillingCycle.YEARLY && p.getName().equals(selectedPlan.getName())) {
                    planYearly = p;
                    break;
                }
            }
        } else {
            planYearly = selectedPlan;
            for (Plan p : planListMonthly) {
                if (p.getBillingCycleUnitType() == BillingCycle.MONTHLY && p.getName().equals(selectedPlan.getName())) {
                    planMonthly = p;
                    break;
                }
            }
        }

        SelectedPlanDialog dialog = SelectedPlanDialog_.builder()
                .monthlyPlan(planMonthly)
                .annualPlan(planYearly)
                .selectedPlan(plan)
                .currentUserSubscription(currentSubscription).build();

        dialog.setContinueClickListener(new SelectedPlanDialog.OnContinueClickListener() {
            @Override
            public void onContinueClicked(Plan selectedPlan) {

                // A user without a saved payment method goes to the add screen, and everyone else
                // goes to the edit screen. Both report back to onPaymentDetailsResult.
                if (!user.isPaymentMethodSaved()) {
                    AddPaymentDetailsActivity_.intent(PlansListActivity.this)
                            .localyticsReferral(localyticsReferral)
                            .planPricingId(selectedPlan.getPlanPricingId())
                            .cameFromPlansList(true)
                            .startForResult(PAYMENT_DETAILS);
                } else {
                    EditPaymentDetailsActivity_.intent(PlansListActivity.this)
                            .currentUserSubscription(currentSubscription)
                            .localyticsReferral(localyticsReferral)
                            .cameFromPlansList(true)
                            .selectedPlan(selectedPlan)
                            .startForResult(PAYMENT_DETAILS);
                }
            }
        });

        dialog.show(getSupportFragmentManager(), "selected_plan_dialog");
    }

    /**
     * Both buttons switch cycle. On the second instance they finish back to the first instance,
     * which still shows the other cycle. Otherwise the loaded lists and strings are passed on and
     * the cycle is flipped, so YEARLY opens MONTHLY.
     */
    @Click({R.id.see_monthly_plan_pricing, R.id.see_yearly_plan_pricing})
    void onSeeMonthlyPlanPricingClick() {
        if (isShowingDifferentBillingCycle) {
            finish();
        } else {
            PlansListActivity_.intent(this)
                    .localyticsReferral(localyticsReferral)
                    .currentSubscription(currentSubscription)
                    .billingCycleBeingShown(billingCycleBeingShown == BillingCycle.MONTHLY ?
                            BillingCycle.YEARLY : BillingCycle.MONTHLY)
                    .bonusCurrencySymbolString(bonusCurrencySymbolString)
                    .bonusCurrencyTextString(bonusCurrencyTextString)
                    .currentSubscription(currentSubscription)
                    .isShowingDifferentBillingCycle(true)
                    .bonusValueString(bonusValueString)
                    .planListMonthly(planListMonthly)
                    .planListYearly(planListYearly)
                    .isOnBoarding(isOnBoarding)
                    .showBonus(showBonus)
                    .startForResult(MONTHLY_PLANS);
        }
    }

    /**
     * Non-OK results leave this screen open so another plan can be chosen.
     */
    @OnActivityResult(PAYMENT_DETAILS)
    void onPaymentDetailsResult(int resultCode) {
        if (resultCode == RESULT_OK) {
            if (isOnBoarding) {
                scanDeviceForUpload();
            } else {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Ends onboarding: offers to scan the device for music to upload, then reports success and
     * closes. Main is already under this screen, so the scan does not open it again. The
     * other-cycle screen leaves the scan to the first screen, which its result ends too.
     */
    void scanDeviceForUpload() {
        if (!isShowingDifferentBillingCycle) {
            ScanDeviceForTracksActivity_.intent(this).start();
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes without setting a result, so the caller receives RESULT_CANCELED.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // In onboarding, back press still ends through scanDeviceForUpload and reports RESULT_OK.
        if (isOnBoarding) {
            scanDeviceForUpload();
        } else {
            super.onBackPressed();
        }
    }
}
