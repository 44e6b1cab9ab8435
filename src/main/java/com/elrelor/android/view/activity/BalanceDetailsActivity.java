/*
 * Shows the user's credit balances: the subscription plan's balance and expiry, other credit
 * rights in a list, and the plan's name, price and description. Two sources fill the screen
 * independently. loadData fetches the right list in the background, and updateUi splits out the
 * subscription right. onSubscriptionLoadedEvent, fed by an RxBus subscription made in onCreate,
 * fills the plan texts and current balance. Both paths format amounts with decimalFormat, which
 * afterViewsInjection creates, and onDestroy releases the bus subscription and any pending load.
 */
package com.elrelor.android.view.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.R;
import com.elrelor.android.controller.enumeration.Family;
import com.elrelor.android.controller.enumeration.Origin;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.model.Plan;
import com.elrelor.android.controller.model.Right;
import com.elrelor.android.controller.response.GetRightListResponse;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.SubscriptionLoadedEvent;
import com.elrelor.android.view.adapter.RightAdapter;

import io.reactivex.disposables.Disposable;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.api.BackgroundExecutor;

public class BalanceDetailsActivity extends BaseActivityWithMiniPlayer {

    private static final String BACKGROUND_TASK_ID = "balance_load_data";

    @ViewById TextView currentBalance;
    @ViewById RelativeLayout additionalCreditsBox;
    @ViewById TextView planBalance;
    @ViewById TextView planInfo;
    @ViewById TextView planName;
    @ViewById TextView planRenewDate;
    @ViewById RelativeLayout planBalanceBox;
    @ViewById TextView price;
    @ViewById RecyclerView extraCredits;


    @Bean RightAdapter rightAdapter;

    @StringRes String currency;
    @StringRes String balanceDetails;
    @StringRes String balance;
    @StringRes String expiresStr;
    @StringRes String planDescStr;
    @StringRes String planDescQtr;
    @StringRes String priceMonthlyStr;
    @StringRes String priceAnnuallyStr;
    @StringRes String priceQuarterlyStr;
    @StringRes String monthlyStr;
    @StringRes String quarterlyStr;
    @StringRes String annuallyStr;

    private DecimalFormat decimalFormat;
    private Disposable disposable;
    /**
     * Starts true and is read in updateUi to decide whether the extra-credit box shows and whether
     * the balance text is built from resources.
     */
    boolean userHasSubscription = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Filters on the exact class, so subclasses of SubscriptionLoadedEvent are not delivered.
        // The instanceof check below only guards the cast.
        disposable = RxBus.getSubject()
                .filter(o -> o.getClass().equals(SubscriptionLoadedEvent.class))
                .subscribe(o -> {
                    if(o instanceof SubscriptionLoadedEvent) {
                        onSubscriptionLoadedEvent((SubscriptionLoadedEvent) o);
                    }
                });
    }

    @Override
    public void onResume(){
        super.onResume();
        bugFenderHelper.logViewEvent("Settings / Balance Details");
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        // Disposing stops further bus events from reaching this activity's views.
        if(disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        BackgroundExecutor.cancelAll(BACKGROUND_TASK_ID, true);
    }

    @Override
    void afterViewsInjection() {
        super.afterViewsInjection();
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar_blue));
        }
        getSupportActionBar().setTitle(balanceDetails);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Two fixed decimals, always rounded down: 9.999 becomes "9.99" and 5 becomes "5.00". Both
        // the plan balance and the prices use this format.
        decimalFormat = new DecimalFormat("0.00");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);

        extraCredits.setNestedScrollingEnabled(false);
        extraCredits.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        extraCredits.setAdapter(rightAdapter);
        loadData();
    }

    @Background(id = BACKGROUND_TASK_ID)
    void loadData() {
        if(!isBeyingDiscarded()) {
            // A null or failed response leaves the screen as laid out; only a success reaches
            // updateUi.
            GetRightListResponse response = (GetRightListResponse) subscriptionController.getRightList();
            if (response != null) {
                if (response.getResponseStatus() == ResponseStatus.SUCCESS) {
                    updateUi(response.getRightList());
                }
            }
        }
    }

    @UiThread
    void updateUi(List<Right> rightList) {
        if(!isBeyingDiscarded()) {
            // Formats expiration dates as abbreviated month, two-digit day and four-digit year, in
            // the default locale.
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy");
            // A null or empty list changes nothing on screen.
            if (rightList != null && !rightList.isEmpty()) {
                // The list is non-empty here. For a subscriber the box shows unless the only entry
                // is the subscription right, which is removed below.
                if (rightList.size() > 1
                        || (userHasSubscription && rightList.indexOf(new Right(Origin.SUBSCRIPTION)) == -1)) {
                    additionalCreditsBox.setVisibility(View.VISIBLE);
                }
                // The lookup relies on Right.equals matching a Right built from only the
                // SUBSCRIPTION origin.
                int index = rightList.indexOf(new Right(Origin.SUBSCRIPTION));
                if (index != -1) {
                    Right right = rightList.get(index);
                    // The balance arrives as a string. It is parsed and floored to two decimals,
                    // so "12.345" shows as "12.34" after the currency symbol.
                    String balanceString = decimalFormat.format(Double.parseDouble(right.getBalanceRemaining()));
                    // Currency.getInstance takes an ISO 4217 code, taken here from the right's
                    // currency value.
                    planBalance.setText(String.format("%1$s%2$s", Currency.getInstance(right.getCurrency().toString()).getSymbol(), balanceString));
                    planRenewDate.setText(String.format(expiresStr, dateFormat.format(right.getExpirationDate())));
                    // Removed from the received list itself, so the adapter below lists only the
                    // other rights.
                    rightList.remove(index);
                }
                rightAdapter.setRightList(rightList);
                rightAdapter.notifyDataSetChanged();
                // For non-subscribers, the balance text is built from string resources.
                // Currency.getInstance throws IllegalArgumentException unless the currency
                // resource is a valid currency code.
                if(!userHasSubscription) {
                    currentBalance.setText(Currency.getInstance(currency).getSymbol().concat(balance));
                    planName.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Called from the RxBus subscription. It formats with decimalFormat, so it depends on
     * afterViewsInjection having run.
     */
    public void onSubscriptionLoadedEvent(SubscriptionLoadedEvent event) {
        Plan plan = event.getSubscription().getPlan();
        String currencySymbol = Currency.getInstance(plan.getCurrency().toString()).getSymbol();
        String priceStr;
        if(plan.getFamily() == Family.ANNUAL) {
            planName.setText(String.format("%1$s %2$s", plan.getName(), annuallyStr));
            // Annual plans show a per-month price: a price of "119.99" divided by 12 is 9.99916…,
            // floored to "9.99".
            priceStr = decimalFormat.format(Double.parseDouble(plan.getPrice())/12.0);
            price.setText(String.format(priceAnnuallyStr,currencySymbol.concat(priceStr)));
            planInfo.setText(String.format(planDescStr, plan.getBenefits().getEstimatedTracksPerMonth(),
                    currencySymbol.concat(plan.getCreditAmount()),
                    plan.getBenefits().getDeviceLimit(), annuallyStr));
        }
        else if(plan.getFamily() == Family.MONTHLY) {
            planName.setText(String.format("%1$s %2$s", plan.getName(), monthlyStr));
            // Monthly and quarterly prices are shown as given, not divided. Quarterly plans also
            // use their own description string.
            priceStr = decimalFormat.format(Double.parseDouble(plan.getPrice()));
            price.setText(String.format(priceMonthlyStr, currencySymbol.concat(priceStr)));
            planInfo.setText(String.format(planDescStr, plan.getBenefits().getEstimatedTracksPerMonth(),
                    currencySymbol.concat(plan.getCreditAmount()),
                    plan.getBenefits().getDeviceLimit(), monthlyStr));
        } else if (plan.getFamily() == Family.QUARTERLY) {
            planName.setText(String.format("%1$s %2$s", plan.getName(), quarterlyStr));
            priceStr = decimalFormat.format(Double.parseDouble(plan.getPrice()));
            price.setText(String.format(priceQuarterlyStr, currencySymbol.concat(priceStr)));
            planInfo.setText(String.format(planDescQtr, plan.getBenefits().getEstimatedTracksPerMonth(),
                    currencySymbol.concat(plan.getCreditAmount()),
                    plan.getBenefits().getDeviceLimit(), quarterlyStr));
        }
        // These lines run for any plan family. A family other than the three above still shows the
        // balance and boxes but keeps the plan texts from the layout.
        currentBalance.setText(currencySymbol.concat(event.getAvailableCredit()));
        price.setVisibility(View.VISIBLE);
        planName.setVisibility(View.VISIBLE);
        planInfo.setVisibility(View.VISIBLE);
        planBalanceBox.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
