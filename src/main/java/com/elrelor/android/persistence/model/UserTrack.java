/*
 * Represents one track within a user's release, stored as an ActiveAndroid row in user_track that
 * references a UserRelease and a Track, both with cascading deletes. Gson includes the @Expose
 * fields when it is configured to honour that annotation, and Jackson maps the JSON id onto code.
 * Only @Column fields are saved; the shuffle position, playlist id and download progress flags
 * live only in memory. Equality and hashing depend only on code.
 */
package com.elrelor.android.persistence.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.elrelor.android.controller.ServerAddresses;
import com.elrelor.android.persistence.enumeration.DownloadStatus;
import com.elrelor.android.persistence.enumeration.Status;
import com.elrelor.android.view.adapter.helper.QueueAdapterItem;
import com.elrelor.android.view.adapter.helper.TrackItem;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.Expose;

import java.util.Date;

@Table(name = "user_track")
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserTrack extends BaseModel implements QueueAdapterItem, TrackItem {

    @Expose
    @Column(name = "userRelease", onDelete = Column.ForeignKeyAction.CASCADE)
    private UserRelease userRelease;

    /**
     * Unique column with REPLACE on conflict: saving a row whose code already exists replaces that
     * row rather than failing. Jackson fills it from the JSON key id. equals and hashCode read it,
     * so it must be set before either is called.
     */
    @Expose
    @Column(name = "code", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    @JsonProperty("id")
    private Long code;

    @Column
    private Date creationDate;

    @Column
    private Date updateDate;

    // when
    // play
    // in
    // play
    // shuffle
    // order
    // this
    // field
    // will
    // be
    // filled
    // with
    // current
    // track
    // position
    // in
    // linear
    // order
    // mode
    @Expose
    private Integer positionBeforeShuffle;

    /**
     * Holds either an absolute http or https URL or a server-relative path, stored as given;
     * getStreamUrl resolves the relative form.
     */
    @Expose
    @Column
    private String streamUrl;

    @Expose
    @Column
    private Status status;

    @Expose
    @Column(name = "track", onDelete = Column.ForeignKeyAction.CASCADE)
    private Track track;

    @Column
    @Expose
    private Long enqueueId;

    @Column
    @Expose
    private boolean downloaded;

    @Column
    @Expose
    private String path;

    /**
     * New objects start NOT_DOWNLOADED; this value and the downloaded flag are set separately, and
     * nothing here keeps them consistent.
     */
    @Column
    @Expose
    private DownloadStatus downloadStatus = DownloadStatus.NOT_DOWNLOADED;

    /**
     * User track id field that added for identifying track inside playlist not globally.
     */
    @Expose
    private Long userTrackPlaylistId;

    // TODO: place this fields somwhere in persistance layer
    // START
    private int downloadProgress;
    private boolean downloadCanceled;
    private boolean downloadFinished;

    // END
    public UserRelease getUserRelease() {
        return userRelease;
    }

    public void setUserRelease(UserRelease userRelease) {
        this.userRelease = userRelease;
    }

    public Long getCode() {
        return code;
    }

    public void setCode(Long code) {
        this.code = code;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public String getStreamUrl() {
        if (streamUrl.startsWith("http://") || streamUrl.startsWith("https://")) {
            return streamUrl;
        } else {
            return ServerAddresses.BASE_URL.getValue().concat(streamUrl);
        }
    }

    public Integer getPositionBeforeShuffle() {
        return positionBeforeShuffle;
    }

    public void setPositionBeforeShuffle(Integer positionBeforeShuffle) {
        this.positionBeforeShuffle = positionBeforeShuffle;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Track getTrack() {
        return track;
    }

    public void setTrack(Track track) {
        this.track = track;
    }

    @Override
    public int getQueueUIType() {
        // Constant 1 for every instance, whatever its state.
        return 1;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public Long getEnqueueId() {
        return enqueueId;
    }

    public void setEnqueueId(Long enqueueId) {
        this.enqueueId = enqueueId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public DownloadStatus getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(DownloadStatus downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public Long getUserTrackPlaylistId() {
        return userTrackPlaylistId;
    }

    public void setUserTrackPlaylistId(Long userTrackPlaylistId) {
        this.userTrackPlaylistId = userTrackPlaylistId;
    }

    @Override
    public int getTrackItemType() {
        // Constant 0 for every instance, independent of the queue type above.
        return 0;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public boolean isDownloadCanceled() {
        return downloadCanceled;
    }

    public void setDownloadCanceled(boolean downloadCanceled) {
        this.downloadCanceled = downloadCanceled;
    }

    public boolean isDownloadFinished() {
        return downloadFinished;
    }

    public void setDownloadFinished(boolean downloadFinished) {
        this.downloadFinished = downloadFinished;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Requires an exact class match, so a subclass instance never equals a UserTrack.
        if (o == null || getClass() != o.getClass())
            return false;

        UserTrack userTrack = (UserTrack) o;

        // Compares only the int value of code. Both codes must be non-null, or intValue throws.
        // Codes past int range compare by their low 32 bits, so 1 and 4294967297 are equal.
        return code.intValue() == userTrack.code.intValue();

    }

    @Override
    public int hashCode() {
        // Uses the same code.intValue() as equals, so equal tracks hash alike; code 5 gives 31 *
        // 17 + 5 = 532.
        int result = 17;
        result = 31 * result + code.intValue();
        return result;
    }
}
