/*
 * Release kinds, album or single, each with a display label.
 */
package com.elrelor.android.controller.enumeration;

public enum ReleaseType {

	ALBUM("Album"),

	SINGLE("Single");

	private String name;

	ReleaseType(final String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
