/*
 * Wish list summary read from JSON: id, name, type, release and track counts, cover image URLs,
 * and the alreadyInBucket flag. Unknown properties are ignored.
 */
package com.elrelor.android.controller.model;

import com.elrelor.android.controller.enumeration.WishListType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WishList implements Serializable {

	private Long id;

	private String name;

	/**
	 * DEFAULT is the only WishListType constant, so a type that is not null is always DEFAULT.
	 */
	private WishListType type;

	/**
	 * Counts are boxed, so absent values stay null rather than 0, unlike alreadyInBucket, which
	 * defaults to false.
	 */
	private Integer releaseCount;

	private Integer trackCount;

	/**
	 * The getter returns this same list object, so changes made through it alter this wish list.
	 */
	private List<String> coverUrlList;

	private boolean alreadyInBucket;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public WishListType getType() {
		return type;
	}

	public void setType(WishListType type) {
		this.type = type;
	}

	public Integer getReleaseCount() {
		return releaseCount;
	}

	public void setReleaseCount(Integer releaseCount) {
		this.releaseCount = releaseCount;
	}

	public Integer getTrackCount() {
		return trackCount;
	}

	public void setTrackCount(Integer trackCount) {
		this.trackCount = trackCount;
	}

	public List<String> getCoverUrlList() {
		return coverUrlList;
	}

	public void setCoverUrlList(List<String> coverUrlList) {
		this.coverUrlList = coverUrlList;
	}

	public boolean isAlreadyInBucket() {
		return alreadyInBucket;
	}

	public void setAlreadyInBucket(boolean alreadyInBucket) {
		this.alreadyInBucket = alreadyInBucket;
	}
}
