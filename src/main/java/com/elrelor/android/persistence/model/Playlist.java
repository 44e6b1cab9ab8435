/*
 * Persisted playlist whose JSON "id" becomes a unique code column; its tracks are
 * UserPlaylistTrack rows whose playlist column points at this row. isDownloaded loads those rows
 * and checks each linked UserTrack, so it can only be true once the playlist has been saved and
 * has an ActiveAndroid id.
 */
package com.elrelor.android.persistence.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.elrelor.android.persistence.enumeration.DownloadStatus;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@Table(name = "playlist")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Playlist extends BaseModel {

    @Column(name = "code", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    @JsonProperty("id")
    private Long code;

    @Column
    private String name;

    /**
     * Boxed, so it can be null, while the primitive durationInSeconds below starts at 0.
     */
    @Column
    private Integer trackCount;

    @Column
    private int durationInSeconds;

    @Column
    private boolean isAvailableOffline;

    /**
     * Not a column: cover URLs are kept only in memory and are null on a playlist loaded from the
     * database.
     */
    private List<String> coverUrlList;

    public Long getCode() {
        return code;
    }

    public void setCode(Long code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getTrackCount() {
        return trackCount;
    }

    public void setTrackCount(Integer trackCount) {
        this.trackCount = trackCount;
    }

    public int getDurationInSeconds() {
        return durationInSeconds;
    }

    public void setDurationInSeconds(int durationInSeconds) {
        this.durationInSeconds = durationInSeconds;
    }

    public boolean isAvailableOffline() {
        return isAvailableOffline;
    }

    public void setAvailableOffline(boolean availableOffline) {
        this.isAvailableOffline = availableOffline;
    }

    public List<String> getCoverUrlList() {
        return coverUrlList;
    }

    public void setCoverUrlList(List<String> coverUrlList) {
        this.coverUrlList = coverUrlList;
    }

    /**
     * Uses ActiveAndroid's two-argument getMany, which selects the rows whose playlist column
     * equals this row's id.
     */
    public List<UserPlaylistTrack> userPlaylistTracks() {
        return getMany(UserPlaylistTrack.class, "playlist");
    }

    /**
     * Returns false for an unsaved playlist or one with no tracks; otherwise every link needs a
     * UserTrack whose status is DOWNLOADED, so three downloaded tracks plus one whose UserTrack is
     * null or has any other status give false.
     */
    public boolean isDownloaded() {
        if (getId() == null) {
            return false;
        }
        List<UserPlaylistTrack> userPlaylistTracks = userPlaylistTracks();
        if (userPlaylistTracks.isEmpty()) {
            return false;
        }
        for (UserPlaylistTrack userPlaylistTrack : userPlaylistTracks) {
            UserTrack userTrack = userPlaylistTrack.getUserTrack();
            if (userTrack == null || userTrack.getDownloadStatus() != DownloadStatus.DOWNLOADED) {
                return false;
            }
        }
        return true;
    }
}
