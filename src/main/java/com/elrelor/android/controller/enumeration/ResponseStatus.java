/*
 * Outcome of a request as reported back: success or failure.
 */
package com.elrelor.android.controller.enumeration;

public enum ResponseStatus {
	SUCCESS,
	FAILED
}
