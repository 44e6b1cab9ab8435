/*
 * Number of ratings at each star level from one to five, read from JSON; a level missing from the
 * data stays 0.
 */
package com.elrelor.android.controller.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RatingHistogram implements Serializable {

	/**
	 * No total is stored; it is the sum of all five counts, so 2, 0, 1, 4 and 3 give 10 ratings.
	 */
	private int one;

	private int two;

	private int three;

	private int four;

	private int five;

	public int getOne() {
		return one;
	}

	public void setOne(int one) {
		this.one = one;
	}

	public int getTwo() {
		return two;
	}

	public void setTwo(int two) {
		this.two = two;
	}

	public int getThree() {
		return three;
	}

	public void setThree(int three) {
		this.three = three;
	}

	public int getFour() {
		return four;
	}

	public void setFour(int four) {
		this.four = four;
	}

	public int getFive() {
		return five;
	}

	public void setFive(int five) {
		this.five = five;
	}
}
