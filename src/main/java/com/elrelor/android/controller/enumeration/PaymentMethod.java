/*
 * Payment method choices, covering credits and card and PayPal variants.
 */
package com.elrelor.android.controller.enumeration;

public enum PaymentMethod {
	CREDITS,
	CREDIT_CARD,
	CREDIT_CARD_ZERO,
	CREDIT_CARD_STRIPE,
	PAYPAL,
	PAYPAL_ZERO,
	PAYPAL_MOBILE
}
