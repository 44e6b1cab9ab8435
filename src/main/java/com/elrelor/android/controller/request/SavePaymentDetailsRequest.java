/*
 * Holds a payment method, a payment method nonce string and a flag for allowing non-SCA cards. The
 * only constructor sets the flag to true, so it reads false only after setAllowNonScaCards(false).
 */
package com.elrelor.android.controller.request;

import com.elrelor.android.controller.enumeration.PaymentMethod;

public class SavePaymentDetailsRequest {

    private PaymentMethod paymentMethod;

    private String paymentMethodNonce;

    private boolean allowNonScaCards;

    public SavePaymentDetailsRequest(PaymentMethod paymentMethod, String paymentMethodNonce) {
        this.paymentMethod = paymentMethod;
        this.paymentMethodNonce = paymentMethodNonce;
        // Set explicitly because a primitive boolean field would otherwise start as false.
        this.allowNonScaCards = true;
    }

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getPaymentMethodNonce() {
        return paymentMethodNonce;
    }

    public void setPaymentMethodNonce(String paymentMethodNonce) {
        this.paymentMethodNonce = paymentMethodNonce;
    }

    public boolean isAllowNonScaCards() {
        return allowNonScaCards;
    }

    public void setAllowNonScaCards(boolean allowNonScaCards) {
        this.allowNonScaCards = allowNonScaCards;
    }
}
