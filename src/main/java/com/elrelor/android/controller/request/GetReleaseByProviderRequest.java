/*
 * Request body looking up a release by a provider's Integer release id; the value is stored as
 * given, null included.
 */
package com.elrelor.android.controller.request;

public class GetReleaseByProviderRequest {

    private Integer providerReleaseId;

    public GetReleaseByProviderRequest(final Integer providerReleaseId) {
        this.providerReleaseId = providerReleaseId;
    }

    public Integer getProviderReleaseId() {
        return providerReleaseId;
    }

    public void setProviderReleaseId(final Integer providerReleaseId) {
        this.providerReleaseId = providerReleaseId;
    }
}
