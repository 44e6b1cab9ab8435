/*
 * Extends CatalogResponse with one bio string, which stays null until setBio is called.
 */
package com.elrelor.android.controller.response;

public class GetArtistBioResponse extends CatalogResponse {

    private String bio;

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }
}
