/*
 * Album rating thresholds, each carrying a star count and a display label.
 */
package com.elrelor.android.controller.enumeration;

public enum AlbumRatingFilter {

	FIVE_STARS(5, "5 stars"),

	FOUR_STARS(4, "4 stars & up"),

	THREE_STARS(3, "3 stars & up");

	private int value;

	private String name;

	AlbumRatingFilter(final int value, final String name) {
		this.value = value;
		this.name = name;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name;
	}

	/**
	 * Overloads the built-in valueOf(String) with a linear search by star count; an unmatched
	 * value such as 2 returns null.
	 */
	public static AlbumRatingFilter valueOf(int value) {
		for (AlbumRatingFilter albumRatingFilter : values()) {
			if (albumRatingFilter.value == value) {
				return albumRatingFilter;
			}
		}
		return null;
	}
}
