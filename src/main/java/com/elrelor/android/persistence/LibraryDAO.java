/*
 * Runs the library's ActiveAndroid queries: searches over releases, artists and tracks filtered by
 * download status, lookups of user rows by code, local play statistics, and bulk deletes and
 * updates. Lookups match model rows by their code field rather than by id, joining each user row
 * to its catalogue row. The download-state lists either query downloadStatus and enqueueId
 * directly or load every row and prune it in memory through the models' own download checks.
 * clearUserData and the statistics methods group their deletes in one transaction, and
 * clearUserData also drops QueueDAO's cached queue so it is not reused after its row is gone.
 */
package com.elrelor.android.persistence;

import android.database.DatabaseUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.elrelor.android.controller.enumeration.ProviderType;
import com.elrelor.android.persistence.enumeration.DownloadStatus;
import com.elrelor.android.persistence.model.Artist;
import com.elrelor.android.persistence.model.BaseModel;
import com.elrelor.android.persistence.model.Genre;
import com.elrelor.android.persistence.model.GenreRelease;
import com.elrelor.android.persistence.model.Label;
import com.elrelor.android.persistence.model.Playlist;
import com.elrelor.android.persistence.model.PlaylistLocalStatistics;
import com.elrelor.android.persistence.model.Queue;
import com.elrelor.android.persistence.model.QueueUserTrack;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.persistence.model.Reward;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.persistence.model.User;
import com.elrelor.android.persistence.model.UserArtist;
import com.elrelor.android.persistence.model.UserPlaylistTrack;
import com.elrelor.android.persistence.model.UserRelease;
import com.elrelor.android.persistence.model.UserReleaseLocalStatistics;
import com.elrelor.android.persistence.model.UserTrack;
import com.elrelor.android.persistence.model.UserTrackLocalStatistics;
import com.elrelor.android.util.BugFenderHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LibraryDAO
    extends BaseDAO
{

    /**
     * Set by LibraryDAO_.init_; clearUserData relies on it.
     */
    QueueDAO queueDAO;
    BugFenderHelper bugFenderHelper;

    /**
     * Finds user releases whose title contains query anywhere. The text is quoted by
     * sqlEscapeString, but % and _ inside it still act as LIKE wildcards. The join to UserTrack
     * keeps only releases with at least one track in the allowed status.
     */
    public List<UserRelease> getUserReleaseListForQuery(String query, boolean downloadedOnlyToggleOn) {
        From userReleaseListQuery = new Select()
            .distinct()
            .from(UserRelease.class)
            .as("UserRelease")
            .join(Release.class)
            .as("Release")
            .on("UserRelease.release = Release.id")
            .join(UserTrack.class)
            .as("UserTrack")
            .on("UserTrack.userRelease = UserRelease.id")
            .where("Release.title LIKE " + DatabaseUtils.sqlEscapeString("%"+query+"%"));

        // With the flag set, tracks that are still DOWNLOADING also count; otherwise only
        // DOWNLOADED tracks do.
        if (downloadedOnlyToggleOn) {
            userReleaseListQuery.and("(UserTrack.downloadStatus = ? OR UserTrack.downloadStatus = ?)", DownloadStatus.DOWNLOADED, DownloadStatus.DOWNLOADING);
        } else {
            userReleaseListQuery.and("UserTrack.downloadStatus = ?", DownloadStatus.DOWNLOADED);
        }

        // The join can return a release once for each matching track, so the HashSet drops repeats
        // through the model's equals and hashCode. The result is not in query order.
        return new ArrayList(new HashSet<UserRelease>(userReleaseListQuery.execute()));
    }
    
    /**
     * Same search one level up: an artist matches by name and needs a release that has a track in
     * the allowed status.
     */
    public List<UserArtist> getUserArtistListForQuery(String query, boolean downloadedOnlyToggleOn) {
        From userArtistListQuery = new Select()
            .distinct()
            .from(UserArtist.class)
            .as("UserArtist")
            .join(Artist.class)
            .as("Artist")
            .on("UserArtist.artist = Artist.id")
            .join(UserRelease.class)
            .as("UserRelease")
            .on("UserRelease.userArtist = UserArtist.id")
            .join(UserTrack.class)
            .as("UserTrack")
            .on("UserTrack.userRelease= UserRelease.id")
            .where("Artist.name LIKE " + DatabaseUtils.sqlEscapeString("%"+query+"%"));

        if (downloadedOnlyToggleOn) {
            userArtistListQuery.and("(UserTrack.downloadStatus = ? OR UserTrack.downloadStatus = ?)", DownloadStatus.DOWNLOADED, DownloadStatus.DOWNLOADING);
        } else {
            userArtistListQuery.and("UserTrack.downloadStatus = ?", DownloadStatus.DOWNLOADED);
        }

        // Repeats from the two joins are dropped through a HashSet, so the order is lost here too.
        return new ArrayList(new HashSet<UserArtist>(userArtistListQuery.execute()));
    }

    /**
     * Needs no dedup, because each UserTrack joins to the one Track whose id it holds.
     */
    public List<UserTrack> getUserTrackListForQuery(String query, boolean downloadedOnlyToggleOn) {
        From userTrackListQuery = new Select()
            .distinct()
            .from(UserTrack.class)
            .as("UserTrack")
            .join(Track.class)
            .as("Track")
            .on("UserTrack.track = Track.id")
            .where("Track.title LIKE " + DatabaseUtils.sqlEscapeString("%"+query+"%"));

        if (downloadedOnlyToggleOn) {
            userTrackListQuery.and("(UserTrack.downloadStatus = ? OR UserTrack.downloadStatus = ?)", DownloadStatus.DOWNLOADED, DownloadStatus.DOWNLOADING);
        } else {
            userTrackListQuery.and("UserTrack.downloadStatus = ?", DownloadStatus.DOWNLOADED);
        }

        return (List<UserTrack>) userTrackListQuery.execute();
    }

    /**
     * Each of the three statistics lookups returns the first row for its owner's id, or null when
     * none is stored yet.
     */
    public PlaylistLocalStatistics getPlaylistLocalStatistics(Playlist playlist) {
        return new Select()
            .distinct()
            .from(PlaylistLocalStatistics.class)
            .as("LocalStatistics")
            .where("LocalStatistics.playlist = ?", playlist.getId())
            .executeSingle();
    }
    
    /**
     * Keyed by the Release's id, not the UserRelease's.
     */
    public UserReleaseLocalStatistics getUserReleaseLocalStatistics(Release release) {
        return new Select()
            .distinct()
            .from(UserReleaseLocalStatistics.class)
            .as("LocalStatistics")
            .where("LocalStatistics.release = ?", release.getId())
            .executeSingle();
    }
    
    public UserTrackLocalStatistics getUserTrackLocalStatistics(UserTrack userTrack) {
        return new Select()
            .distinct()
            .from(UserTrackLocalStatistics.class)
            .as("LocalStatistics")
            .where("LocalStatistics.userTrack = ?", userTrack.getId())
            .executeSingle();
    }

    /**
     * Tracks that sit in at least one playlist whose isAvailableOffline flag is true.
     */
    public List<UserTrack> getUserTracksOnOfflinePlaylists() {
        return new Select()
            .distinct()
            .from(UserTrack.class)
            .as("UserTrack")
            .join(UserPlaylistTrack.class)
            .as("UserPlaylistTrack")
            .on("UserPlaylistTrack.userTrack = UserTrack.Id")
            .join(Playlist.class)
            .as("Playlist")
            .on("UserPlaylistTrack.playlist = Playlist.Id")
            .and("Playlist.isAvailableOffline = ?",true)
            .execute();
    }

    /**
     * Maps an enqueue id back to its track while the track is not yet DOWNLOADED. Returns null
     * once it is, or when no row has that id.
     */
    public UserTrack getDownloadingUserTrack(int enqueueId) {
        return new Select()
            .distinct()
            .from(UserTrack.class)
            .as("UserTrack")
            .where("enqueueId = ?", enqueueId)
            .and("downloadStatus <> ?", DownloadStatus.DOWNLOADED)
            .executeSingle();
    }
    
    /**
     * Rows with a non-zero enqueueId whose status is anything other than DOWNLOADED, so this
     * includes DOWNLOADING and every other state.
     */
    public List<UserTrack> getQueuedUserTracks() {
        return new Select()
            .distinct()
            .from(UserTrack.class)
            .as("UserTrack")
            .where("enqueueId <> 0")
            .and("downloadStatus <> ?", DownloadStatus.DOWNLOADED)
            .execute();
    }
    
    /**
     * Keeps only DOWNLOADED rows; rows with enqueueId 0 are left out even when they are
     * DOWNLOADED.
     */
    public List<BaseModel> getDownloadedUserTracks() {
        return new Select()
            .distinct()
            .from(UserTrack.class)
            .as("UserTrack")
            .where("enqueueId <> 0")
            .and("downloadStatus = ?", DownloadStatus.DOWNLOADED)
            .execute();
    }
    
    public List<BaseModel> getDownloadedOrDownloadingUserTracks() {
        return new Select()
            .distinct()
            .from(UserTrack.class)
            .as("UserTrack")
            .where("enqueueId <> 0")
            .and("(downloadStatus = ? OR downloadStatus = ?)", DownloadStatus.DOWNLOADED, DownloadStatus.DOWNLOADING)
            .execute();
    }

    /**
     * Unlike the lists above, this ignores enqueueId and returns every DOWNLOADING row.
     */
    public List<UserTrack> getPendingDownloadUserTracks() {
        return new Select()
            .distinct()
            .from(UserTrack.class)
            .as("UserTrack")
            .where("downloadStatus = ?", DownloadStatus.DOWNLOADING)
            .execute();
    }
    
    /**
     * Matches on Track.code, so a different Track object with the same code finds the same
     * UserTrack. Returns null when none matches.
     */
    public UserTrack getUserTrack(Track track) {
        return new Select()
            .distinct()
            .from(UserTrack.class)
            .as("UserTrack")
            .join(Track.class)
            .as("Track")
            .on("Track.Id = UserTrack.track")
            .and("Track.code = ?", track.getCode())
            .executeSingle();
    }
    /**
     * Fetches the UserTracks for several tracks in one query through an IN list. Example: three
     * tracks give "?,?,?", and codes holds their three codes as strings, bound in the same order.
     */
    public List<UserTrack> getUserTracks(ArrayList<Track> tracks) {

        // one bound placeholder per track code
        StringBuilder stringBuilder = new StringBuilder();
        Object[] codes = new Object[tracks.size()];
        for (int i = 0; i < tracks.size(); i++) {
            Track track = tracks.get(i);
            codes[i] = String.valueOf(track.getCode());
            stringBuilder.append("?");
            // A comma follows every placeholder except the last: for three tracks, i = 0 and i = 1
            // add one and i = 2 does not.
            if(i < tracks.size() - 1)
                stringBuilder.append(",");
        }
        return new Select()
            .distinct()
            .from(UserTrack.class)
            .as("UserTrack")
            .join(Track.class)
            .as("Track")
            .on("Track.Id = UserTrack.track")
            .and("Track.code in (" + stringBuilder + ")", codes)
            .execute();
    }

    /**
     * Matches the artist by code and returns the first row, or null.
     */
    public UserArtist getUserArtist(Artist artist) {
        return new Select()
            .distinct()
            .from(UserArtist.class)
            .as("UserArtist")
            .join(Artist.class)
            .as("Artist")
            .on("Artist.Id = UserArtist.artist")
            .and("Artist.code = ?", artist.getCode())
            .executeSingle();
    }
       
    /**
     * Static, so it can be called without an instance; a null release returns null without running
     * a query.
     */
    public static UserRelease getUserRelease(Release release) {
        if (release == null) return null;
        return new Select()
            .distinct()
            .from(UserRelease.class)
            .as("UserRelease")
            .join(Release.class)
            .as("Release")
            .on("Release.Id = UserRelease.release")
            .and("Release.code = ?", release.getCode())
            .executeSingle();
    }
   
    /**
     * Empties every user and catalogue table inside one transaction, so all the deletes are
     * committed together at endTransaction.
     */
    public void clearUserData() {
        ActiveAndroid.beginTransaction();
        new Delete().from(UserArtist.class).execute();
        new Delete().from(Artist.class).execute();
        new Delete().from(UserRelease.class).execute();
        new Delete().from(Release.class).execute();
        new Delete().from(GenreRelease.class).execute();
        new Delete().from(Genre.class).execute();
        new Delete().from(Label.class).execute();
        new Delete().from(UserTrack.class).execute();
        new Delete().from(Track.class).execute();
        new Delete().from(User.class).execute();
        new Delete().from(Playlist.class).execute();
        new Delete().from(UserPlaylistTrack.class).execute();
        new Delete().from(QueueUserTrack.class).execute();
        new Delete().from(Queue.class).execute();
        new Delete().from(Reward.class).execute();
        // The Queue rows were just deleted, so QueueDAO's cached Queue is dropped. Otherwise
        // getQueue would keep returning an object whose row no longer exists instead of creating a
        // fresh one.
        queueDAO.removeQueue();
        ActiveAndroid.setTransactionSuccessful();
        ActiveAndroid.endTransaction();
    }

    /**
     * Loads every UserRelease and removes in memory those whose isDownloaded() is false; the list
     * from getAll is changed in place and returned.
     */
    public List<BaseModel> getDownloadedReleases() {
        List<BaseModel> baseModelList = getAll(UserRelease.class);

        Iterator<BaseModel> iterator = baseModelList.iterator();
        while (iterator.hasNext()) {
            UserRelease userRelease = (UserRelease) iterator.next();
            if (!userRelease.isDownloaded())
                iterator.remove();
        }
        return baseModelList;
    }

    /**
     * Same filter, using isPartiallyDownloaded().
     */
    public List<BaseModel> getPartiallyDownloadedReleases() {
        List<BaseModel> baseModelList = getAll(UserRelease.class);

        Iterator<BaseModel> iterator = baseModelList.iterator();
        while (iterator.hasNext()) {
            UserRelease userRelease = (UserRelease) iterator.next();
            if (!userRelease.isPartiallyDownloaded())
                iterator.remove();
        }
        return baseModelList;
    }

    /**
     * Keeps an artist only if at least one of its releases has at least one DOWNLOADED track. The
     * nested loops first remove non-downloaded tracks and then empty releases from the lists the
     * model getters return, so those lists end up trimmed.
     */
    public List<BaseModel> getDownloadedArtists() {
        List<BaseModel> baseModelList = getAll(UserArtist.class);

        Iterator<BaseModel> artistIterator = baseModelList.iterator();
        while (artistIterator.hasNext()) {
            UserArtist userArtist = (UserArtist) artistIterator.next();

            List<UserRelease> userReleaseList = userArtist.getUserReleaseList();
            Iterator<UserRelease> releaseIterator = userReleaseList.iterator();
            while (releaseIterator.hasNext()) {
                UserRelease userRelease = (UserRelease) releaseIterator.next();

                List<UserTrack> userTrackList = userRelease.getUserTrackList();
                Iterator<UserTrack> trackIterator = userTrackList.iterator();
                while(trackIterator.hasNext()) {
                    UserTrack userTrack = (UserTrack) trackIterator.next();
                    if (userTrack.getDownloadStatus() != DownloadStatus.DOWNLOADED)
                        trackIterator.remove();
                }
                // Example: a release with one DOWNLOADED and one DOWNLOADING track keeps one entry
                // and stays; if both are DOWNLOADING, it is removed.
                if (userTrackList.isEmpty())
                    releaseIterator.remove();
            }
            if (userReleaseList.isEmpty())
                artistIterator.remove();
        }
        return baseModelList;
    }

    /**
     * Keeps artists with at least one release for which isPartiallyDownloaded() is true, and
     * prunes the other releases from each artist's list.
     */
    public List<BaseModel> getPartiallyDownloadedArtists() {
        List<BaseModel> baseModelList = getAll(UserArtist.class);

        Iterator<BaseModel> iterator = baseModelList.iterator();
        while (iterator.hasNext()) {
            UserArtist userArtist = (UserArtist) iterator.next();
            List<UserRelease> userReleaseList = userArtist.getUserReleaseList();

            Iterator<UserRelease> releaseIterator = userReleaseList.iterator();
            while (releaseIterator.hasNext()) {
                UserRelease userRelease = (UserRelease) releaseIterator.next();
                if (!userRelease.isPartiallyDownloaded())
                    releaseIterator.remove();
            }
            if (userReleaseList.isEmpty())
                iterator.remove();
        }

        return baseModelList;
    }



    /**
     * Counts the UserRelease rows that point at this artist's id.
     */
    public static Integer getReleaseCount(UserArtist userArtist) {
        return new Select()
            .distinct()
            .from(UserRelease.class)
            .as("UserRelease")
            .where("UserRelease.userArtist = ?", userArtist.getId())
            .count();
    }

    public static Integer getTrackCount(UserArtist userArtist) {
        return getTrackCount(userArtist, false, false);
    }

    /**
     * Adds up, release by release, the size of the track list chosen by the two mode flags; a null
     * artist or a null release list gives 0. Example: releases with 3 and 5 matching tracks give
     * 8.
     */
    public static Integer getTrackCount(UserArtist userArtist, boolean isOfflineMode, boolean isDownloadedMode) {
        int trackCount = 0;
        if (userArtist != null) {
            List<UserRelease> userReleaseList = userArtist.getUserReleaseList();
            if (userReleaseList != null) {
                for (UserRelease userRelease : userReleaseList) {
                    List<UserTrack> trackList = userRelease.getUserTrackList(isOfflineMode, isDownloadedMode);
                    trackCount += trackList.size();
                }
            }
        }
        return trackCount;
    }

    /**
     * Changes only a release whose providerType is USER; when none matches, nothing happens.
     * Release fields and artist fields are saved in separate try blocks, so a failure in one does
     * not stop the other.
     */
    public void updateUserReleaseMetadata(String releaseCode, String title, String artistName, String year) {
        UserRelease userRelease = new Select()
            .distinct()
            .from(UserRelease.class)
            .as("UserRelease")
            .join(Release.class)
            .as("Release")
            .on("UserRelease.release = Release.id")
            .where("Release.code = ?", releaseCode)
            .and("Release.providerType = ?", ProviderType.USER)
            .executeSingle();

        if (userRelease != null) {

            try {
                userRelease.getRelease().setTitle(title);
                // A year that is null or not a whole number throws here. The title set on the line
                // above stays on the in-memory Release but is not saved.
                userRelease.getRelease().setYear(Integer.parseInt(year));
                userRelease.getRelease().save();
            } catch (Exception e) {
                e.printStackTrace();
                bugFenderHelper.logAppError("UNABLE TO UPDATE LOCAL USER RELEASE METADATA: "+e.getMessage());
            }

            try {
                // A missing UserArtist or Artist throws here and is logged, just as in the release
                // block.
                userRelease.getUserArtist().getArtist().setName(artistName);
                userRelease.getUserArtist().getArtist().save();
            } catch (Exception e) {
                e.printStackTrace();
                bugFenderHelper.logAppError("UNABLE TO UPDATE LOCAL USER ARTIST METADATA: "+e.getMessage());
            }
        }

    }

    /**
     * Looks up the track by UserTrack.code and writes the title, disc number and track number to
     * its Track. When nothing matches, nothing happens, and a failure is logged rather than
     * thrown.
     */
    public void updateUserTrackMetadata(String code, String title, int discNumber, int trackNumber) {
        UserTrack userTrack = new Select()
            .distinct()
            .from(UserTrack.class)
            .as("UserTrack")
            .where("UserTrack.code = ?", code)
            .executeSingle();
        if (userTrack != null) {
            try {
                userTrack.getTrack().setTitle(title);
                userTrack.getTrack().setDiscNumber(discNumber);
                userTrack.getTrack().setTrackNumber(trackNumber);
                userTrack.getTrack().save();
            } catch (Exception e) {
                e.printStackTrace();
                bugFenderHelper.logAppError("UNABLE TO UPDATE LOCAL USER TRACK METADATA: "+e.getMessage());
            }
        }
    }

    /**
     * Blanks the path of every row whose downloaded column is 1, in a single UPDATE.
     */
    public void clearDownloadedUserTrackPaths() {
        new Update(UserTrack.class)
            .set("path = ?","")
            .where("downloaded = ?", 1)
            .execute();
    }

    /**
     * Deletes all three statistics tables together in one transaction.
     */
    public void removeAllLocalStatisticsData() {
        ActiveAndroid.beginTransaction();
        new Delete().from(PlaylistLocalStatistics.class).execute();
        new Delete().from(UserTrackLocalStatistics.class).execute();
        new Delete().from(UserReleaseLocalStatistics.class).execute();
        ActiveAndroid.setTransactionSuccessful();
        ActiveAndroid.endTransaction();
    }

    /**
     * Takes the reported plays off each statistics row and deletes the rows left with none, in one
     * transaction, so plays counted while the report was on its way stay for the next one.
     */
    public void removeReportedLocalStatistics(Map<BaseModel, Integer> reportedPlayCounts) {
        ActiveAndroid.beginTransaction();
        for (Map.Entry<BaseModel, Integer> reported : reportedPlayCounts.entrySet()) {
            // The table comes from the key's runtime class, so one map can mix all three
            // statistics types. Example: a row at playCount 5 reported with 3 drops to 2 and
            // survives; reported with 5 it drops to 0 and is deleted below.
            new Update(reported.getKey().getClass())
                .set("playCount = playCount - ?", reported.getValue())
                .where("Id = ?", reported.getKey().getId())
                .execute();
        }
        // These deletes run after every subtraction, and they also remove rows that were already
        // at 0 or below.
        new Delete().from(PlaylistLocalStatistics.class).where("playCount <= ?", 0).execute();
        new Delete().from(UserTrackLocalStatistics.class).where("playCount <= ?", 0).execute();
        new Delete().from(UserReleaseLocalStatistics.class).where("playCount <= ?", 0).execute();
        ActiveAndroid.setTransactionSuccessful();
        ActiveAndroid.endTransaction();
    }
}
