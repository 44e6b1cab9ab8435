package com.elrelor.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.elrelor.android.JobTest;
import com.elrelor.android.R;
import com.stripe.android.view.CardInputWidget;

import org.junit.Test;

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

    /** A plan's monthly and annual pricings are paired by its name: the annual one offers the monthly one. */
    @Test
    public void theAnnualPricingPairsWithTheMonthlyOne() throws Exception {
        Activity plans = plans(signIn());
        tap(plans, "Buy for $8.33");
        tap(top(), "$9.99 / month");
        assertEquals(1, pricingSent(plans));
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
        await(() -> message(payment), "Stripe's failure is not shown");

        click(payment, R.id.paypal);
        await(() -> String.valueOf(message(payment)).startsWith("Request for configuration has failed"), "Braintree's failure is not shown");
        assertFalse(payment.isFinishing());
    }
}
