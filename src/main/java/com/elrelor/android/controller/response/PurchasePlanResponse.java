/*
 * Extends BillingResponse with one billingError string, null unless setBillingError has been
 * called.
 */
package com.elrelor.android.controller.response;

public class PurchasePlanResponse extends BillingResponse {

    private String billingError;

    public String getBillingError() {
        return billingError;
    }

    public void setBillingError(String billingError) {
        this.billingError = billingError;
    }
}
