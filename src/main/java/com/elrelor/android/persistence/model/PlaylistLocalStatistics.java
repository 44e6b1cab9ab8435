/*
 * ActiveAndroid row in the playlist_local_statistics table. It holds a play count and last-played
 * time for one playlist. JSON readers skip unknown properties instead of failing.
 */
package com.elrelor.android.persistence.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

@Table(name = "playlist_local_statistics")
@JsonIgnoreProperties(ignoreUnknown = true)
public class PlaylistLocalStatistics extends BaseModel {
    /**
     * The cascade foreign key means that deleting the referenced playlist row deletes this
     * statistics row too.
     */
    @Column(name = "playlist", onDelete = Column.ForeignKeyAction.CASCADE)
    private Playlist playlist;

    /**
     * A primitive int, so a new row starts at 0 plays rather than null.
     */
    @Column(name = "playCount")
    private int playCount;

    @Column(name = "lastPlayedDate")
    private Date lastPlayedDate;

    public Playlist getPlaylist() {
        return playlist;
    }

    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public Date getLastPlayedDate() {
        return lastPlayedDate;
    }

    public void setLastPlayedDate(Date lastPlayedDate) {
        this.lastPlayedDate = lastPlayedDate;
    }
}
