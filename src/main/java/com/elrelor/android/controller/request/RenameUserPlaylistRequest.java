/*
 * Pairs a user playlist id with a new name; both start null and are set only through setters.
 */
package com.elrelor.android.controller.request;

public class RenameUserPlaylistRequest {

    private Long userPlaylistId;

    private String name;

    public Long getUserPlaylistId() {
        return userPlaylistId;
    }

    public void setUserPlaylistId(Long userPlaylistId) {
        this.userPlaylistId = userPlaylistId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
