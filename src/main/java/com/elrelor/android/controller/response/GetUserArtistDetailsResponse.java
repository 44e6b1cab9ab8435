/*
 * UserContentResponse subtype carrying one UserArtist model for an artist-details request.
 */
package com.elrelor.android.controller.response;

import com.elrelor.android.persistence.model.UserArtist;

public class GetUserArtistDetailsResponse extends UserContentResponse {

    private UserArtist userArtist;
    
    public UserArtist getUserArtist() {
        return userArtist;
    }
    
    public void setUserArtist(UserArtist userArtist) {
        this.userArtist = userArtist;
    }
}
