/*
 * Quality levels with a display name; SD is the only one.
 */
package com.elrelor.android.controller.enumeration;

public enum Quality {

	SD("SD");

	private String name;

	Quality(final String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
