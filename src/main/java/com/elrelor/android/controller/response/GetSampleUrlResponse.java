/*
 * Extends CatalogResponse with one url string, null until setUrl is called.
 */
package com.elrelor.android.controller.response;

public class GetSampleUrlResponse extends CatalogResponse {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
