/*
 * Confirms an extra-credit purchase. It fills a resource message with the plan's amount prefixed
 * by its currency symbol, logs a view event on resume, and on OK posts ExtraCreditPurchasedEvent
 * to RxBus before dismissing.
 */
package com.elrelor.android.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.elrelor.android.controller.model.Plan;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.ExtraCreditPurchasedEvent;

import java.util.Currency;

public class ExtraCreditPurchaseConfirmationDialog extends BaseDialog {

    String extraCreditPurchaseConfirmationMessage;

    TextView message;

    Plan plan;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    void afterViewsInjection() {
        // Example: currency USD and credit amount "9.99" give "$9.99" in a US default locale,
        // which fills the message's format placeholder. A currency code that Currency does not
        // recognise throws.
        String currencyCode = plan.getCurrency().toString();
        String symbol = Currency.getInstance(currencyCode).getSymbol();
        String dollarAmount = symbol.concat(plan.getCreditAmount());
        String messageWithCreditsAndDollars = String.format(extraCreditPurchaseConfirmationMessage, dollarAmount);
        message.setText(messageWithCreditsAndDollars);
    }

    @Override
    public void onResume() {
        super.onResume();
        bugFenderHelper.logViewEvent("Extra Credit / Purchase Confirmed");
    }

    void onOkClick() {
        // The event is posted before the dialog closes.
        RxBus.post(new ExtraCreditPurchasedEvent());
        dismiss();
    }
}
