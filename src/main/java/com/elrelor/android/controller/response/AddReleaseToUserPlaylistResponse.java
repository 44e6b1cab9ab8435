/*
 * Response to adding a release to a user playlist, carrying how many tracks were added.
 */
package com.elrelor.android.controller.response;

public class AddReleaseToUserPlaylistResponse extends CommonResponse {

    /**
     * Boxed Integer, so it stays null when never set instead of reading as 0.
     */
    private Integer tracksAddedCount;
    
    public Integer getTracksAddedCount() {
        return tracksAddedCount;
    }
    
    public void setTracksAddedCount(Integer tracksAddedCount) {
        this.tracksAddedCount = tracksAddedCount;
    }
}
