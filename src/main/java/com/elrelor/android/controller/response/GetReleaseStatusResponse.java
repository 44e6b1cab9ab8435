/*
 * Catalog response reporting whether a release is owned, false unless set.
 */
package com.elrelor.android.controller.response;

public class GetReleaseStatusResponse extends CatalogResponse {

    private boolean releaseOwned;

    public boolean isReleaseOwned() {
        return releaseOwned;
    }

    public void setReleaseOwned(boolean releaseOwned) {
        this.releaseOwned = releaseOwned;
    }

}
