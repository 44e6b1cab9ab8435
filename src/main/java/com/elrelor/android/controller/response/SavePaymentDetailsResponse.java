/*
 * Reports whether a payment method was saved, plus a billing error text, on the billing response
 * base.
 */
package com.elrelor.android.controller.response;

public class SavePaymentDetailsResponse extends BillingResponse {
    private String billingError;
    /**
     * Primitive boolean, so it reads false when never set.
     */
    private boolean paymentMethodSaved;

    public String getBillingError() {
        return billingError;
    }

    public void setBillingError(String billingError) {
        this.billingError = billingError;
    }

    public boolean isPaymentMethodSaved() {
        return paymentMethodSaved;
    }

    public void setPaymentMethodSaved(boolean paymentMethodSaved) {
        this.paymentMethodSaved = paymentMethodSaved;
    }
}
