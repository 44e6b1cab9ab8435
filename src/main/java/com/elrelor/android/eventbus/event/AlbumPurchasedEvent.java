/*
 * Mutable holder for the outcome of an album purchase. The constructor takes the release, response
 * status and text, and a provider error string in one call, and each value can be read or replaced
 * afterwards through its getter and setter. Nothing is validated, so any argument may be null and
 * listeners should check before use.
 */
package com.elrelor.android.eventbus.event;

import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.enumeration.ResponseText;
import com.elrelor.android.persistence.model.Release;

/**
 * Event to be posted whenever an album has been purchased.
 */
public class AlbumPurchasedEvent {

    /**
     * The release the purchase outcome refers to.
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

    public AlbumPurchasedEvent(Release release, ResponseStatus responseStatus, ResponseText responseText, String providerError) {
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
