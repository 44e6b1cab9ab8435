/*
 * Groups a list of years under a decade value, as read from JSON.
 */
package com.elrelor.android.controller.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Decade {

	private Integer decade;

	/**
	 * Starts as an empty list, so getYearList returns non-null until a setter replaces it,
	 * possibly with null.
	 */
	private List<Integer> yearList = new ArrayList<Integer>();

	public Integer getDecade() {
		return decade;
	}

	public void setDecade(Integer decade) {
		this.decade = decade;
	}

	public List<Integer> getYearList() {
		return yearList;
	}

	public void setYearList(List<Integer> yearList) {
		this.yearList = yearList;
	}
}
