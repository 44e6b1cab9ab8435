/*
 * Sources a Right can come from; Right compares rights by this value.
 */
package com.elrelor.android.controller.enumeration;

public enum Origin {
	SUBSCRIPTION,
	BOOSTER,
	LOOSE_CHANGE,
	SIGN_UP_BONUS,
	COURTESY
}
