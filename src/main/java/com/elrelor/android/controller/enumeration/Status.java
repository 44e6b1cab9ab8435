/*
 * Lifecycle states of an item: active, inactive or deleted.
 */
package com.elrelor.android.controller.enumeration;

public enum Status {
	ACTIVE,
	INACTIVE,
	DELETED
}
