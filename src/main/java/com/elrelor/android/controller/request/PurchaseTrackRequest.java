/*
 * Holds a track id, a Quality value and a daily-download flag. The two-argument constructor leaves
 * the flag at false, the default for a primitive boolean, and the three-argument one sets it
 * explicitly.
 */
package com.elrelor.android.controller.request;

import com.elrelor.android.controller.enumeration.Quality;

public class PurchaseTrackRequest {

	private Long trackId;

	private Quality quality;

	/**
	 * Primitive boolean, so it can never be null and starts as false.
	 */
	private boolean dailyDownloadPurchase;

	/**
	 * Same result as calling the three-argument constructor with false.
	 */
	public PurchaseTrackRequest(Long trackId, Quality quality) {
		this.trackId = trackId;
		this.quality = quality;
	}

	public PurchaseTrackRequest(Long trackId, Quality quality, boolean dailyDownloadPurchase) {
		this.trackId = trackId;
		this.quality = quality;
		this.dailyDownloadPurchase = dailyDownloadPurchase;
	}

	public Long getTrackId() {
		return trackId;
	}

	public void setTrackId(Long trackId) {
		this.trackId = trackId;
	}

	public Quality getQuality() {
		return quality;
	}

	public void setQuality(Quality quality) {
		this.quality = quality;
	}

	public boolean isDailyDownloadPurchase() {
		return dailyDownloadPurchase;
	}

	public void setDailyDownloadPurchase(boolean dailyDownloadPurchase) {
		this.dailyDownloadPurchase = dailyDownloadPurchase;
	}
}
