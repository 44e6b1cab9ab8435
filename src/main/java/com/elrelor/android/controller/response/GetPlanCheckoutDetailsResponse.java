/*
 * Billing response describing a plan checkout: whether payment is taken immediately and the date
 * of the charge.
 */
package com.elrelor.android.controller.response;

import java.util.Date;

public class GetPlanCheckoutDetailsResponse extends BillingResponse {

    /**
     * Defaults to false; chargeDate is a separate value that this class does not check against
     * this flag.
     */
    private boolean chargedImmediately;
    private Date chargeDate;

    public boolean isChargedImmediately() {
        return chargedImmediately;
    }

    public void setChargedImmediately(boolean chargedImmediately) {
        this.chargedImmediately = chargedImmediately;
    }

    public Date getChargeDate() {
        return chargeDate;
    }

    public void setChargeDate(Date chargeDate) {
        this.chargeDate = chargeDate;
    }
}
