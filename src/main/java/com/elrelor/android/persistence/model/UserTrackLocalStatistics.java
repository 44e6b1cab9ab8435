/*
 * Persists a play counter and last-played timestamp for one UserTrack as an ActiveAndroid row in
 * user_track_local_statistics. It has the same layout as the release-level statistics but is keyed
 * to a track. Deleting that track deletes this row, and Jackson skips unknown JSON keys.
 */
package com.elrelor.android.persistence.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

@Table(name = "user_track_local_statistics")
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserTrackLocalStatistics extends BaseModel {

    @Column(name = "userTrack", onDelete = Column.ForeignKeyAction.CASCADE)
    private UserTrack userTrack;

    /**
     * Starts at 0 for a new object and accepts any int without checks.
     */
    @Column(name = "playCount")
    private int playCount;

    @Column(name = "lastPlayedDate")
    private Date lastPlayedDate;

    public UserTrack getUserTrack() {
        return userTrack;
    }

    public void setUserTrack(UserTrack userTrack) {
        this.userTrack = userTrack;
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
