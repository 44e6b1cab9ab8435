/*
 * Links an Artist to a user's library in the "user_artist" table, with release and track counts
 * and a creation date. An instance counts as cloud only while it has no database id. A saved row
 * is always local, whatever the cloud field says. Cloud instances return their stored counts,
 * while local ones ask LibraryDAO. Their releases are loaded from UserRelease rows whose
 * userArtist column points at this row.
 */
package com.elrelor.android.persistence.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.elrelor.android.persistence.LibraryDAO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.Expose;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

@Table(name = "user_artist")
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserArtist extends BaseModel {

    /**
     * ON DELETE CASCADE: deleting the referenced Artist row deletes this library entry.
     */
    @Column(name = "artist", onDelete = Column.ForeignKeyAction.CASCADE)
    @Expose
    private Artist artist;

    /**
     * Not a column. It holds whatever was set, or the list most recently loaded by
     * getUserReleaseList.
     */
    private List<UserRelease> userReleaseList;

    @Column
    @Expose
    private Integer releaseCount = 0;

    @Column
    @Expose
    private Integer trackCount = 0;

    @Column
    @Expose
    private Date creationDate = new Date();

    private boolean cloud = true;

    public Integer getReleaseCount() {
        // For a saved (local) row the count is worked out by LibraryDAO and the releaseCount field
        // is ignored.
        if (isCloud()) {
            return releaseCount;
        } else {
            return LibraryDAO.getReleaseCount(this);
        }
    }

    public void setReleaseCount(Integer releaseCount) {
        this.releaseCount = releaseCount;
    }

    public Integer getTrackCount() {
        if (isCloud()) {
            return trackCount;
        } else {
            return LibraryDAO.getTrackCount(this);
        }
    }

    public void setTrackCount(Integer trackCount) {
        this.trackCount = trackCount;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public Artist getArtist() {
        return artist;
    }

    public void setArtist(Artist artist) {
        this.artist = artist;
    }

    public List<UserRelease> getUserReleaseList() {
        return getUserReleaseList(false);
    }

    public List<UserRelease> getUserReleaseList(boolean downloadedOnly) {
        // Locks on this instance so that reloading and filtering the shared list field do not
        // interleave between threads.
        synchronized (this) {
            // An unsaved instance returns whatever list was set, unfiltered even when
            // downloadedOnly is true, and possibly null.
            if (getId() != null) {
                userReleaseList = getMany(UserRelease.class, "userArtist");
                // Drops releases for which isPartiallyDownloaded is false, that is, releases with
                // no track downloaded or downloading. The removal happens in place on the freshly
                // loaded list, which the field now holds.
                if (downloadedOnly) {
                    Iterator<UserRelease> iterator = userReleaseList.iterator();
                    while (iterator.hasNext()) {
                        UserRelease relase = iterator.next();
                        if (relase.isPartiallyDownloaded() == false) {
                            iterator.remove();
                        }
                    }
                }
            }
            return userReleaseList;
        }
    }

    public void setUserReleaseList(List<UserRelease> userReleaseList) {
        this.userReleaseList = userReleaseList;
    }

    public boolean isCloud() {
        // Having an id means the row was saved locally, which overrides the cloud field.
        if (getId() != null) {
            return false;
        }
        return cloud;
    }

    public void setCloud(boolean cloud) {
        this.cloud = cloud;
    }
}
