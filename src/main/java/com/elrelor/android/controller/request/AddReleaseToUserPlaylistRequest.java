/*
 * Request body naming a release and a user playlist to add it to, together with a flag for whether
 * duplicates may be added. The only constructor takes all three values, and the setters can
 * replace them later.
 */
package com.elrelor.android.controller.request;

public class AddReleaseToUserPlaylistRequest {

    private Long releaseId;

    private Long userPlaylistId;

    /**
     * A primitive boolean, so the flag always holds true or false and never null, unlike the two
     * Long ids.
     */
    private boolean addDuplicates;

    public AddReleaseToUserPlaylistRequest(final Long releaseId, final Long userPlaylistId, final boolean addDuplicates) {
        this.releaseId = releaseId;
        this.userPlaylistId = userPlaylistId;
        this.addDuplicates = addDuplicates;
    }

    public boolean isAddDuplicates() {
        return addDuplicates;
    }

    public void setAddDuplicates(final boolean addDuplicates) {
        this.addDuplicates = addDuplicates;
    }

    public Long getReleaseId() {
        return releaseId;
    }

    public void setReleaseId(final Long releaseId) {
        this.releaseId = releaseId;
    }

    public Long getUserPlaylistId() {
        return userPlaylistId;
    }

    public void setUserPlaylistId(final Long userPlaylistId) {
        this.userPlaylistId = userPlaylistId;
    }
}
