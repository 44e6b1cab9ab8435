/*
 * Persists a play counter and last-played timestamp for one Release as an ActiveAndroid row in
 * user_release_local_statistics. Deleting the referenced release deletes this row through the
 * cascading foreign key. Jackson skips unknown JSON keys when mapping it.
 */
package com.elrelor.android.persistence.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

@Table(name = "user_release_local_statistics")
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserReleaseLocalStatistics extends BaseModel {

    @Column(name = "release", onDelete = Column.ForeignKeyAction.CASCADE)
    private Release release;

    /**
     * Starts at 0 for a new object and accepts any int without checks; setting it leaves
     * lastPlayedDate untouched.
     */
    @Column(name = "playCount")
    private int playCount;

    @Column(name = "lastPlayedDate")
    private Date lastPlayedDate;

    public Release getRelease() {
        return release;
    }

    public void setRelease(Release release) {
        this.release = release;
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
