/*
 * Pitch labels for plans; BEST_VALUE is the only constant.
 */
package com.elrelor.android.controller.enumeration;

public enum Pitch {
	BEST_VALUE
}
