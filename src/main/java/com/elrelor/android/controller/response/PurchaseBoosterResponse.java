/*
 * Adds a billing error text to the billing response base; the field is null until set.
 */
package com.elrelor.android.controller.response;

public class PurchaseBoosterResponse extends BillingResponse {
    private String billingError;

    public String getBillingError() {
        return billingError;
    }

    public void setBillingError(String billingError) {
        this.billingError = billingError;
    }
}
