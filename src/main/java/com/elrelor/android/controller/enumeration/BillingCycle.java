/*
 * Billing period choices for a plan: monthly or yearly.
 */
package com.elrelor.android.controller.enumeration;

public enum BillingCycle {
	MONTHLY,
	YEARLY
}
