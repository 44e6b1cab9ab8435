/*
 * Catalog response reporting whether a track is owned, false unless set.
 */
package com.elrelor.android.controller.response;

/**
 * Suppresses compiler and IDE warnings about members that nothing in the project calls.
 */
@SuppressWarnings("unused")
public class GetTrackStatusResponse extends CatalogResponse {

    private boolean trackOwned;

    public boolean isTrackOwned() {
        return trackOwned;
    }

    public void setTrackOwned(boolean trackOwned) {
        this.trackOwned = trackOwned;
    }

}
