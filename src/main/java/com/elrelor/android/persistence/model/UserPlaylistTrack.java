/*
 * Persisted link that places a UserTrack in a Playlist at the position given by sequence, with
 * both references declared to cascade on delete. Equality and hashing use only the server code, so
 * two loaded copies of the same entry count as equal.
 */
package com.elrelor.android.persistence.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@Table(name = "user_playlist_track")
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserPlaylistTrack extends BaseModel {

    @Column(name = "code", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    @JsonProperty("id")
    private Long code;

    @Column
    private Float sequence;

    @Column(name = "userTrack", onDelete = Column.ForeignKeyAction.CASCADE)
    private UserTrack userTrack;

    @Column(name = "playlist", onDelete = Column.ForeignKeyAction.CASCADE)
    private Playlist playlist;

    public Long getCode() {
        return code;
    }

    public void setCode(Long code) {
        this.code = code;
    }

    public Float getSequence() {
        return sequence;
    }

    public UserTrack getUserTrack() {
        return userTrack;
    }

    public void setUserTrack(UserTrack userTrack) {
        this.userTrack = userTrack;
    }

    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    /**
     * Two entries without a code are never equal, even when they hold the same track and playlist;
     * only the same instance matches.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        UserPlaylistTrack that = (UserPlaylistTrack) o;

        return code != null && code.equals(that.code);
    }

    /**
     * Matches equals: a null code hashes to 0, and equal codes give equal hashes.
     */
    @Override
    public int hashCode() {
        return code != null ? code.hashCode() : 0;
    }
}
