/*
 * Content provider kinds, one of which stands for the user.
 */
package com.elrelor.android.controller.enumeration;

public enum ProviderType {
	SEVENDIGITAL,
	USER
}
