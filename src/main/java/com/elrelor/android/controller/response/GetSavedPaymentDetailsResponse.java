package com.elrelor.android.controller.response;

import com.elrelor.android.controller.enumeration.PaymentMethod;
import com.elrelor.android.controller.model.CreditCardDetails;

/**
 * The type Get saved payment details response.
 */
public class GetSavedPaymentDetailsResponse extends BillingResponse {

	/**
	 * An enum string the enum lacks fails the parse under Jackson defaults.
	 */
	private PaymentMethod paymentMethod;
	/**
	 * Held as received; no checks run in this class.
	 */
	private String paymentMethodToken;
	/**
	 * The payment fields are filled independently; nothing here ties paypalEmail or
	 * creditCardDetails to paymentMethod, so check each for null.
	 */
	private String paypalEmail;

	private CreditCardDetails creditCardDetails;
	
	/**
	 * Get payment method.
	 *
	 * @return the payment method
	 */
	public PaymentMethod getPaymentMethod() {
		return paymentMethod;
	}
	/**
	 * Sets payment method.
	 *
	 * @param paymentMethod the payment method
	 */
	public void setPaymentMethod(PaymentMethod paymentMethod) {
		this.paymentMethod = paymentMethod;
	}
	/**
	 * Get payment method token string.
	 *
	 * @return the string
	 */
	public String getPaymentMethodToken() {
		return paymentMethodToken;
	}
	/**
	 * Sets payment method token.
	 *
	 * @param paymentMethodToken the payment method token
	 */
	public void setPaymentMethodToken(String paymentMethodToken) {
		this.paymentMethodToken = paymentMethodToken;
	}
	/**
	 * Get paypal email string.
	 *
	 * @return the string
	 */
	public String getPaypalEmail() {
		return paypalEmail;
	}
	/**
	 * Sets paypal email.
	 *
	 * @param paypalEmail the paypal email
	 */
	public void setPaypalEmail(String paypalEmail) {
		this.paypalEmail = paypalEmail;
	}
	/**
	 * Get credit card details credit card details.
	 *
	 * @return the credit card details
	 */
	public CreditCardDetails getCreditCardDetails() {
		return creditCardDetails;
	}
	/**
	 * Sets credit card details.
	 *
	 * @param creditCardDetails the credit card details
	 */
	public void setCreditCardDetails(CreditCardDetails creditCardDetails) {
		this.creditCardDetails = creditCardDetails;
	}
}
