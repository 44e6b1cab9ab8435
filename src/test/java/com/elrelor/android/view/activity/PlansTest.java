package com.elrelor.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.elrelor.android.Host;
import com.elrelor.android.JobTest;
import com.elrelor.android.R;
import com.elrelor.android.Server;
import com.stripe.android.view.CardInputWidget;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.Locale;

/** Plans, subscription and payment (J35-J40). */
public class PlansTest extends JobTest {

    /** Signs in and opens the plans from Settings' "Pick a plan today". */
    private Activity plans(Activity main) throws Exception {
        drawer(main, "Settings");
        await(() -> find(main.getWindow().getDecorView(), "Pick a plan today"), "Settings offers no plans");
        tap(main, "Pick a plan today");
        Activity plans = next(main);
        await(() -> find(plans.getWindow().getDecorView(), "Standard"), "no plan is listed");
        return plans;
    }

    /** The pricing the plan dialog sends on to the payment details. */
    private int pricingSent(Activity plans) {
        choose("Confirm");
        Intent payment = started(plans);
        assertEquals(AddPaymentDetailsActivity_.class.getName(), payment.getComponent().getClassName());
        return payment.getIntExtra("planPricingId", -1);
    }

    /** J35: from the monthly pricing, the plan's dialog switches to annual, and the annual pricing goes on to the payment details. */
    @Test
    public void chooseAPlan() throws Exception {
        Activity annual = plans(signIn());
        click(annual, R.id.billed_label);
        Activity monthly = next(annual);
        await(() -> find(monthly.getWindow().getDecorView(), "Buy for $9.99"), "the monthly pricing is not listed");
        tap(monthly, "Buy for $9.99");
        tap(top(), "$8.33 / month, billed annually");
        assertNotNull(find(top(), "Billed annually. Up to 12 tracks a month with $119.88 in credit, on up to 5 devices."));
        assertEquals(2, pricingSent(monthly));
    }

    /** Waits for Stripe's failure for the card sent: Braintree's shows from the start, and Stripe's takes its place. */
    private static void stripeFailure(Activity payment) {
        await(() -> message(payment) != null && !message(payment).startsWith("Request for configuration"), "Stripe's failure is not shown");
    }

    /** The text of the message bar the screen shows, or null. */
    private static String message(Activity activity) {
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** J36: a card goes to Stripe and PayPal to Braintree, neither reachable here: the screen shows each failure, and no plan is bought. */
    @Test
    public void payForThePlan() throws Exception {
        Activity plans = plans(signIn());
        tap(plans, "Buy for $8.33");
        choose("Confirm");
        Activity payment = next(plans);
        await(() -> find(payment.getWindow().getDecorView(), "$99.99 billed annually"), "the plan is not shown");
        CardInputWidget card = payment.findViewById(R.id.cardInput);
        card.setCardNumber("4242424242424242");
        card.setExpiryDate(12, 2030);
        card.setCvcCode("123");
        type(payment, R.id.zip_code, "10001");
        click(payment, R.id.complete);
        answer(payment);
        stripeFailure(payment);

        click(payment, R.id.paypal);
        await(() -> String.valueOf(message(payment)).startsWith("Request for configuration has failed"), "Braintree's failure is not shown");
        assertFalse(payment.isFinishing());
    }

    /** J37: the payment details are changed from the extra credit dialog: the card goes to Stripe, whose failure shows. */
    @Test
    public void updateThePaymentDetails() throws Exception {
        Activity main = signIn();
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        settle();
        click(main, R.id.buy_extra_credit);
        await(() -> find(top(), "$10.00"), "no extra credit is offered");
        choose("$10");
        choose("Edit details");
        Activity edit = next(main);
        CardInputWidget card = edit.findViewById(R.id.cardInput);
        assertTrue("the card form is not shown", card.isShown());
        card.setCardNumber("4242424242424242");
        card.setExpiryDate(12, 2030);
        card.setCvcCode("123");
        type(edit, R.id.zip_code, "10001");
        click(edit, R.id.complete);
        answer(edit);
        stripeFailure(edit);
        assertFalse(edit.isFinishing());
    }

    /** J38, J79: Settings' plan row shows the renewal date and offers cancelling, on the web, and changing the plan: the monthly plan changes to the annual one, on to its payment. */
    @Test
    public void changeOrCancelThePlanFromSettings() throws Exception {
        Server.givePlan(EMAIL, 1);
        Host.browser();
        Activity main = signIn();
        drawer(main, "Settings");
        await(() -> find(main.getWindow().getDecorView(), "Current plan"), "Settings shows no plan row");
        String renewal = new SimpleDateFormat("MMMM dd, yyyy", Locale.US).format(Date.from(ZonedDateTime.now(ZoneOffset.UTC).plusMonths(1).toInstant()));
        assertEquals("Plan refreshes on " + renewal, ((TextView) main.findViewById(R.id.plan_refresh_date)).getText().toString());
        tap(main, "Current plan");
        choose("Cancel my plan");
        assertEquals("https://www.shop.example/account", started(main).getDataString());
        tap(main, "Current plan");
        choose("Change your plan");
        Activity plans = next(main);
        await(() -> find(plans.getWindow().getDecorView(), "CURRENTLY SELECTED (MONTHLY)"), "the plan is not shown as the current one");
        tap(plans, "Buy for $9.99");
        tap(top(), "$8.33 / month, billed annually");
        assertEquals(2, pricingSent(plans));
    }

    /** J39: My Music's banner offers the plans to an account without one. */
    @Test
    public void subscribeFromMyMusic() throws Exception {
        Activity main = signIn();
        await(() -> find(main.getWindow().getDecorView(), "Pick a plan today and get a $10.00 bonus"), "the banner is not shown");
        tap(main, "Get started");
        Intent plans = started(main);
        assertEquals(PlansListActivity_.class.getName(), plans.getComponent().getClassName());
        assertEquals("My Music Banner", plans.getStringExtra("localyticsReferral"));
    }

    /** J40: Settings' Upgrade explains the storage on the web and offers the plans. */
    @Test
    public void upgradeForMoreStorage() throws Exception {
        Host.browser();
        Activity main = signIn();
        drawer(main, "Settings");
        tap(await(() -> find(main.getWindow().getDecorView(), "Upgrade"), "Settings offers no upgrade").getRootView(), "Upgrade");
        choose("Learn more");
        assertEquals("https://help.example/hc/en-us/categories/360003978313", started(main).getDataString());
        tap(main, "Upgrade");
        choose("See plans");
        assertEquals(PlansListActivity_.class.getName(), started(main).getComponent().getClassName());
    }
}
