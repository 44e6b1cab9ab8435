/*
 * Represents a release in a user's library in the "user_release" table, tied to a Release and to
 * its owning UserArtist, and both foreign keys cascade on delete. getUserTrackList loads the
 * UserTrack rows that point at this row, merges them with any in-memory list through LibraryUtils,
 * optionally filters them by download status and sorts them by disc, track and title.
 * isDownloading, isDownloaded and isPartiallyDownloaded each reload through that method.
 * isMultiDisc and getDiscCount read the cached list as last loaded. Equality and hashing compare
 * the release code's int value.
 */
package com.elrelor.android.persistence.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.elrelor.android.persistence.enumeration.DownloadStatus;
import com.elrelor.android.util.LibraryUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.Expose;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.builder.CompareToBuilder;

@Table(name = "user_release")
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserRelease extends BaseModel {

    @Column(name = "release", onDelete = Column.ForeignKeyAction.CASCADE)
    @Expose
    private Release release;

    /**
     * Cached track list shared by the reload, filter and disc methods. Reads and writes in
     * getUserTrackList and isMultiDisc are guarded by lock.
     */
    private List<UserTrack> userTrackList;

    @Column(name = "userArtist", onDelete = Column.ForeignKeyAction.CASCADE)
    @Expose
    private UserArtist userArtist;

    @Column
    @Expose
    private Date creationDate = new Date();

    //in seconds
    @Column
    @Expose
    private Integer durationInSeconds = 0;
    /**
     * Consulted only while the row has no id; see isCloud.
     */
    private boolean cloud = true;
    /**
     * A private monitor, so outside code locking on this instance cannot block the track-list
     * methods.
     */
    private final Object lock = new Object();

    /**
     * Not a column: it keeps its value only in memory and starts at 0, and isDownloaded uses it to
     * check completeness.
     */
    private Integer trackCount = 0;

    public UserRelease() {
    }

    public UserArtist getUserArtist() {
        return userArtist;
    }

    public void setUserArtist(UserArtist userArtist) {
        this.userArtist = userArtist;
    }

    public Integer getTrackCount() {
        return trackCount;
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

    public Integer getDurationInSeconds() {
        return durationInSeconds;
    }

    public void setDurationInSeconds(Integer durationInSeconds) {
        this.durationInSeconds = durationInSeconds;
    }

    public Release getRelease() {
        return release;
    }

    public void setRelease(Release release) {
        this.release = release;
    }

    public List<UserTrack> getUserTrackList() {
        return getUserTrackList(false, false);
    }

    public List<UserTrack> getUserTrackList(boolean onlyDownloaded, boolean includeDownloading) {
        // synchronized used to avoid race condition
        synchronized (lock) {
            // Only saved rows reload from the table. An unsaved one keeps its cached list, which
            // is still sorted below if present.
            if (getId() != null) {
                List<UserTrack> temp = getMany(UserTrack.class, "userRelease");
                // When a list is already cached, it is merged with the reloaded rows by
                // LibraryUtils.mergeUserTrackObjects(cached, loaded) instead of being replaced.
                if (userTrackList != null) {
                    LibraryUtils libraryUtils = new LibraryUtils();
                    userTrackList = libraryUtils.mergeUserTrackObjects(userTrackList, temp);
                } else {
                    userTrackList = temp;
                }
                // With onlyDownloaded, only DOWNLOADED tracks remain. With includeDownloading
                // alone, DOWNLOADING and DOWNLOADED remain. With both flags set, the result
                // matches onlyDownloaded. Removal is done on the cached field itself, so the
                // filtered list stays cached until the next call.
                if (onlyDownloaded || includeDownloading) {
                    Iterator<UserTrack> iterator = userTrackList.iterator();
                    while (iterator.hasNext()) {
                        UserTrack userTrack = iterator.next();
                        if (onlyDownloaded && userTrack.getDownloadStatus() != DownloadStatus.DOWNLOADED) {
                            iterator.remove();
                        } else if (!onlyDownloaded && includeDownloading && userTrack.getDownloadStatus() != DownloadStatus.DOWNLOADING && userTrack.getDownloadStatus() != DownloadStatus.DOWNLOADED) {
                            iterator.remove();
                        }
                    }
                }
            }
            if (userTrackList != null) {
                // Sorts the cached list in place, so later readers such as getDiscCount see tracks
                // grouped by disc.
                Collections.sort(userTrackList, new Comparator<UserTrack>() {

                    @Override
                    public int compare(UserTrack o1, UserTrack o2) {

                        int disc1, disc2, track1, track2;
                        String title1 = "";
                        String title2 = "";
                        try {
                            // A null disc number becomes Integer.MAX_VALUE, which sorts such
                            // tracks after every numbered disc. If reading fails, for instance
                            // with a NullPointerException when getTrack() returns null, the disc
                            // becomes 0 and sorts first.
                            disc1 = o1.getTrack().getDiscNumber() == null ? Integer.MAX_VALUE : o1.getTrack().getDiscNumber();
                        } catch (Exception e) {
                            e.printStackTrace();
                            disc1 = 0;
                        }
                        try {
                            disc2 = o2.getTrack().getDiscNumber() == null ? Integer.MAX_VALUE : o2.getTrack().getDiscNumber();
                        } catch (Exception e) {
                            e.printStackTrace();
                            disc2 = 0;
                        }
                        try {
                            // Unboxing a null track number throws, and that case is caught and
                            // treated as track 0.
                            track1 = o1.getTrack().getTrackNumber();
                        } catch (Exception e) {
                            e.printStackTrace();
                            track1 = 0;
                        }
                        try {
                            track2 = o2.getTrack().getTrackNumber();
                        } catch (Exception e) {
                            e.printStackTrace();
                            track2 = 0;
                        }

                        // A title that cannot be read stays "". A null title passes through, and
                        // CompareToBuilder orders null before any non-null string.
                        try {
                            title2 = o2.getTrack().getTitle();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            title1 = o1.getTrack().getTitle();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Example: disc 1, track 2 comes before disc 1, track 10, and both come
                        // before a track with no disc number (MAX_VALUE). The title is used only
                        // when disc and track tie.
                        return new CompareToBuilder().append(disc1, disc2).append(track1, track2).append(title1, title2).toComparison();

                    }
                });
            }
            return userTrackList;
        }
    }

    public void setUserTrackList(List<UserTrack> userTrackList) {
        // For a saved row the given list is merged with the rows from the table, so tracks stored
        // under this release are kept even if the argument omits them. A null argument caches the
        // loaded rows alone. An unsaved row just stores the argument.
        this.userTrackList = userTrackList;
        if (getId() != null) {
            List<UserTrack> temp = getMany(UserTrack.class, "userRelease");
            if (userTrackList != null) {
                LibraryUtils libraryUtils = new LibraryUtils();
                this.userTrackList = libraryUtils.mergeUserTrackObjects(userTrackList, temp);
            } else {
                this.userTrackList = temp;
            }
        }
    }

    /**
     * True as soon as one track is DOWNLOADING. A null list, or any exception while loading, gives
     * false.
     */
    public boolean isDownloading() {
        try {
            List<UserTrack> userTrackList = getUserTrackList();
            if (userTrackList != null) {
                for (UserTrack userTrack : userTrackList) {
                    if (userTrack.getDownloadStatus() == DownloadStatus.DOWNLOADING) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Example: with trackCount 10 and 9 loaded tracks, all DOWNLOADED, the result is false. With
     * trackCount 0 and an empty list the loop never runs, so the result is true.
     */
    public boolean isDownloaded() {
        try {
            List<UserTrack> userTrackList = getUserTrackList();
            if (userTrackList == null) {
                return false;
            }
            if (trackCount != 0 && userTrackList.size() != trackCount) { // If has at least one track, compare track count, else skip this step.
                return false;
            }
            for (UserTrack userTrack : userTrackList) {
                if (userTrack.getDownloadStatus() != DownloadStatus.DOWNLOADED) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True if any track is DOWNLOADED or DOWNLOADING, so a fully downloaded release also counts.
     * Unlike the two checks above, exceptions from loading are not caught here.
     */
    public boolean isPartiallyDownloaded() {
        List<UserTrack> userTrackList = getUserTrackList();
        if (userTrackList != null) {
            for (UserTrack userTrack : userTrackList) {
                if (userTrack.getDownloadStatus() == DownloadStatus.DOWNLOADED || userTrack.getDownloadStatus() == DownloadStatus.DOWNLOADING) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isCloud() {
        // Same rule as UserArtist.isCloud: a saved row is never cloud.
        if (getId() != null) {
            return false;
        }
        return cloud;
    }

    public boolean isMultiDisc() {
        // Compares each track's disc number with the first track's. Example: discs 1, 1, 2 give
        // true. Null disc numbers are skipped, a null first disc gives false, and a track with no
        // Track object counts as disc 0.
        synchronized (lock) {
            if (userTrackList != null && !userTrackList.isEmpty()) {
                Integer discFirst = 0;
                if (userTrackList.get(0).getTrack() != null) {
                    discFirst = userTrackList.get(0).getTrack().getDiscNumber();
                }
                if (discFirst != null) {
                    for (UserTrack userTrack : userTrackList) {
                        Integer discN = 0;
                        if (userTrack.getTrack() != null) {
                            discN = userTrack.getTrack().getDiscNumber();
                        }
                        if (discN != null && discFirst.intValue() != discN.intValue()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public int getDiscCount() {
        // Counts runs of equal consecutive disc numbers in the cached list. A null disc counts as
        // -1, and the starting sentinel differs from any disc number or -1, so the first track
        // always opens a run. Example: 1, 1, 2, 2 gives 2, but 1, 2, 1 gives 3, so the count
        // depends on the sort done by getUserTrackList. An exception, such as one from a track
        // with no Track object, makes the result 0.
        int discParent = Integer.MIN_VALUE + 1;
        int discCount = 0;
        try {
            if (userTrackList != null && !userTrackList.isEmpty()) {
                for (UserTrack userTrack : userTrackList) {
                    int disc = userTrack.getTrack().getDiscNumber() == null ? -1 : userTrack.getTrack().getDiscNumber();
                    if (discParent != disc) {
                        discCount++;
                    }
                    discParent = disc;
                }
            }
        } catch (Exception e) {
            discCount = 0;
        }
        return discCount;
    }

    public void setCloud(boolean cloud) {
        this.cloud = cloud;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UserRelease that = (UserRelease) o;
        // Two user releases are equal when their Release codes have the same int value. Both
        // getRelease() and getCode() must be non-null on each side.
        return getRelease().getCode().intValue() == that.getRelease().getCode().intValue();
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Uses only the release code's int value, matching equals.
        result = 31 * result + getRelease().getCode().intValue();
        return result;
    }
}
