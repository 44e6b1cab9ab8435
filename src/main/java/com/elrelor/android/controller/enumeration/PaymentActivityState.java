/*
 * Modes of the payment screen: update payment, plan change, or both.
 */
package com.elrelor.android.controller.enumeration;

public enum PaymentActivityState {
	UPDATE_PAYMENT,
	CHANGING_PLAN_CONFIRMATION,
	CHANGING_PLAN_CONFIRMATION_AND_UPDATE_PAYMENT
}
