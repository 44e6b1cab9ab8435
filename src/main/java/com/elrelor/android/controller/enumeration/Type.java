/*
 * Item kinds used by the controller: a release or a single.
 */
package com.elrelor.android.controller.enumeration;

public enum Type {
	RELEASE,
	SINGLE
}
