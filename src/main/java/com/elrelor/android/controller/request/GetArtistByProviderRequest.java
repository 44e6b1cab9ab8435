/*
 * Request body looking up an artist by a provider's Integer artist id, which the constructor
 * stores without any check.
 */
package com.elrelor.android.controller.request;

public class GetArtistByProviderRequest {

    private Integer providerArtistId;

    public GetArtistByProviderRequest(final Integer providerArtistId) {
        this.providerArtistId = providerArtistId;
    }

    public Integer getProviderArtistId() {
        return providerArtistId;
    }

    public void setProviderArtistId(final Integer providerArtistId) {
        this.providerArtistId = providerArtistId;
    }
}
