/*
 * Sort orders for listings, each carrying the label shown to users through getName.
 */
package com.elrelor.android.controller.enumeration;

public enum SortField {

	RELEVANCE("Relevance"),

	POPULARITY("Popularity"),

	POPULARITY_TODAY("Popular today"),

	POPULARITY_THIS_WEEK("Popular this week"),

	POPULARITY_THIS_MONTH("Popular this month"),

	RELEASE_DATE("Release date"),

	DATE_ADDED("Date added"),

	DATE_UPDATED("Date updated"),

	TITLE("Title"),

	ALBUM_TITLE("Album title"),

	ARTIST_NAME("Artist name"),

	NAME("Name"),

	SEQUENCE("Sequence"),

	RANDOM("Random");

	/**
	 * This field is separate from Enum.name(): for POPULARITY_TODAY, name() returns
	 * "POPULARITY_TODAY" while getName returns "Popular today".
	 */
	private String name;

	SortField(final String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
