/*
 * Date-added filter periods, each carrying the label that getName returns.
 */
package com.elrelor.android.controller.enumeration;

public enum DateAddedFilter {

	TODAY("Today"),

	THIS_WEEK("This week"),

	THIS_MONTH("This month"),

	THIS_YEAR("This year");

	private String name;

	DateAddedFilter(final String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
