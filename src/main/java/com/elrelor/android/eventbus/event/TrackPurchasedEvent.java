/*
 * Mutable holder for the outcome of buying one track. The constructor takes the track, the release
 * it belongs to, the response status and text, and a provider error string in one call. Each value
 * can be read or replaced through its getter and setter, and none is validated.
 */
package com.elrelor.android.eventbus.event;

import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.enumeration.ResponseText;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.persistence.model.Track;

/**
 * Event to be posted whenever an individual track has been purchased.
 */
public class TrackPurchasedEvent {

    /**
     * The purchased track.
     */
    private Track track;
    /**
     * Release the track belongs to, carried separately from the track object.
     */
    private Release release;
    /**
     * Status enum reported for the purchase response.
     */
    private ResponseStatus responseStatus;
    /**
     * Text enum paired with the response status.
     */
    private ResponseText responseText;
    /**
     * Error string from the provider, stored exactly as passed.
     */
    private String providerError;

    /**
     * Argument order is track, release, status, text, error, which differs from the getter order.
     */
    public TrackPurchasedEvent(Track track, Release release, ResponseStatus responseStatus, ResponseText responseText, String providerError) {
        this.track = track;
        this.release = release;
        this.responseStatus = responseStatus;
        this.responseText = responseText;
        this.providerError = providerError;
    }

    public Release getRelease() {
        return release;
    }

    public void setRelease(Release release) {
        this.release = release;
    }

    public Track getTrack() {
        return track;
    }

    public void setTrack(Track track) {
        this.track = track;
    }

    public ResponseStatus getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(ResponseStatus responseStatus) {
        this.responseStatus = responseStatus;
    }

    public ResponseText getResponseText() {
        return responseText;
    }

    public void setResponseText(ResponseText responseText) {
        this.responseText = responseText;
    }

    public String getProviderError() {
        return providerError;
    }

    public void setProviderError(String providerError) {
        this.providerError = providerError;
    }
}
