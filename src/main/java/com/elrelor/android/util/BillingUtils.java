/*
 * Buys a single track or a whole release through CatalogController and announces progress on
 * RxBus. Each purchase posts a start event, sends the request at SD quality, then posts a
 * completion event carrying the status, the response text and the provider error. A null
 * controller response becomes FAILED status and text with no provider error, so listeners get a
 * completion event unless the request itself throws. getCurrencySymbol maps a plan's currency to
 * its display symbol.
 */
package com.elrelor.android.util;

import android.view.View;

import com.elrelor.android.controller.CatalogController;
import com.elrelor.android.controller.enumeration.Quality;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.enumeration.ResponseText;
import com.elrelor.android.controller.model.Plan;
import com.elrelor.android.controller.request.PurchaseReleaseRequest;
import com.elrelor.android.controller.request.PurchaseTrackRequest;
import com.elrelor.android.controller.response.CatalogResponse;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.AlbumPurchasedEvent;
import com.elrelor.android.eventbus.event.PurchaseStartedEvent;
import com.elrelor.android.eventbus.event.TrackPurchasedEvent;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.persistence.model.Track;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import java.util.Currency;

@EBean
public class BillingUtils
{

	@Bean
	CatalogController catalogController;

	public BillingUtils()
	{
	}

	/**
	 * Expects the currency's toString to be an ISO 4217 code; anything else makes
	 * Currency.getInstance throw IllegalArgumentException. The symbol follows the default locale,
	 * so USD gives $ in a US locale.
	 */
	public String getCurrencySymbol(Plan planObj)
	{
		String currencyCode = planObj.getCurrency().toString();
		return Currency.getInstance(currencyCode).getSymbol();
	}

	@Background
	public void purchaseTrack(final View view, Release release, Track track)
	{
		// The start event goes out before the network call, so subscribers can show progress while
		// the purchase runs.
		RxBus.post(new PurchaseStartedEvent(release, track, PurchaseStartedEvent.Type.TRACK));
		PurchaseTrackRequest purchaseTrackRequest = new PurchaseTrackRequest(track.getCode(),
				Quality.SD);
		// This is a blocking call; waiting here is acceptable only because the method is marked to
		// run in the background.
		CatalogResponse purchaseTrackResponse = catalogController.purchaseTrack(purchaseTrackRequest);
		// A null response stands for failure. Status and text fall back to FAILED, and the
		// provider error falls back to null.
		ResponseStatus status = purchaseTrackResponse != null ? purchaseTrackResponse.getResponseStatus()
				: ResponseStatus.FAILED;
		ResponseText responseText = purchaseTrackResponse != null ? purchaseTrackResponse.getResponseText()
				: ResponseText.FAILED;
		String providerError = purchaseTrackResponse != null ? purchaseTrackResponse.getProviderError() : null;

		RxBus.post(new TrackPurchasedEvent(track, release, status, responseText, providerError));
	}

	@Background
	public void purchaseRelease(final View view, Release release)
	{
		// Unlike purchaseTrack, the start event here uses the constructor that takes only the
		// release.
		RxBus.post(new PurchaseStartedEvent(release));
		PurchaseReleaseRequest purchaseReleaseRequest = new PurchaseReleaseRequest(release.getCode(),
				Quality.SD);
		CatalogResponse releasePurchasedResponse = catalogController.purchaseRelease(purchaseReleaseRequest);
		ResponseStatus status = releasePurchasedResponse != null ? releasePurchasedResponse.getResponseStatus()
				: ResponseStatus.FAILED;
		ResponseText responseText = releasePurchasedResponse != null ? releasePurchasedResponse.getResponseText()
				: ResponseText.FAILED;
		String providerError = releasePurchasedResponse != null ? releasePurchasedResponse.getProviderError() : null;
		// Listeners receive the same status, text and provider error as for tracks, but on an
		// album-specific event.
		RxBus.post(new AlbumPurchasedEvent(release, status, responseText, providerError));
	}
}
