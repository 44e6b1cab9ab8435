/*
 * Disc divider row in a track list; it holds the disc number and reports item type 1.
 */
package com.elrelor.android.controller.model;

import com.elrelor.android.view.adapter.helper.TrackItem;

public class TrackDisc implements TrackItem {

	/**
	 * Stored boxed but always set from an int and never changed afterwards, so getNumber never
	 * returns null.
	 */
	private Integer number;

	public TrackDisc(int number) {
		this.number = number;
	}

	public Integer getNumber() {
		return number;
	}

	@Override
	public int getTrackItemType() {
		return 1;
	}
}
