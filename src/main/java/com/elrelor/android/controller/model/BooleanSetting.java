/*
 * Mutable holder for a single boolean, so the value can be shared and changed by reference.
 */
package com.elrelor.android.controller.model;

public class BooleanSetting {

	private boolean value;

	public BooleanSetting(boolean value) {
		this.value = value;
	}

	public boolean getValue() {
		return value;
	}

	public void setValue(boolean value) {
		this.value = value;
	}
}
