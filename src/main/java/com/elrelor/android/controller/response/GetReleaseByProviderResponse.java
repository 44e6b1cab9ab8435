/*
 * Catalog response returning a single Release found by provider.
 */
package com.elrelor.android.controller.response;

import com.elrelor.android.persistence.model.Release;

public class GetReleaseByProviderResponse extends CatalogResponse {

    private Release release;

    public Release getRelease() {
        return release;
    }

    public void setRelease(Release release) {
        this.release = release;
    }
}
