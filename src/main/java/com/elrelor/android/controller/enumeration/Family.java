/*
 * Plan period families: monthly, quarterly or annual.
 */
package com.elrelor.android.controller.enumeration;

public enum Family {
	MONTHLY,
	QUARTERLY,
	ANNUAL
}
