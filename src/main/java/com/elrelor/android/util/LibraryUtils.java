/*
 * Reconciles library lists fetched from the server with records stored on the device, and formats
 * a few library labels. The swap and merge methods match server objects to stored ones by release,
 * track, code or equality through LibraryDAO and prefer the stored data, which carries download
 * state. The playlist helpers sort entries by sequence, keep the downloaded ones and write server
 * metadata onto saved playlists. Deleting resets a track's file and download fields and announces
 * an album's removal on RxBus.
 */
package com.elrelor.android.util;

import android.content.Context;

import com.elrelor.android.R;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.AlbumRemovedFromDeviceEvent;
import com.elrelor.android.persistence.LibraryDAO;
import com.elrelor.android.persistence.enumeration.DownloadStatus;
import com.elrelor.android.persistence.model.Playlist;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.persistence.model.UserPlaylistTrack;
import com.elrelor.android.persistence.model.UserRelease;
import com.elrelor.android.persistence.model.UserTrack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.apache.commons.lang3.builder.CompareToBuilder;

@EBean
public class LibraryUtils {

    @Bean
    LibraryDAO libraryDAO;

    @Bean
    BugFenderHelper bugFenderHelper;

    @Bean
    com.elrelor.android.filesystem.FileUtils fileUtils;

    /**
     * Swap the user releases from the cloud, with it's corresponding releases found in the local storage
     */
    public void swapUserReleaseObjects(List<UserRelease> userReleases) {

        // A null list returns at once; an empty one loops zero times.
        if (userReleases == null) {
            return;
        }


        for (int x = 0; x < userReleases.size(); x++) {

            UserRelease ur = userReleases.get(x);

            // Matching is by release. A match marks the server object as not cloud and gives it
            // the stored track list, but the server object stays in the list.
            UserRelease localUserRelease = LibraryDAO.getUserRelease(ur.getRelease());

            if (localUserRelease != null) {
                ur.setCloud(false);
                ur.setUserTrackList(localUserRelease.getUserTrackList());
            }


        }
    }

    /**
     * Swap the user tracks from the cloud, with it's corresponding tracks found in the local storage
     */
    public void swapUserTrackObjects(List<UserTrack> userTracks) {
        // Logged before the null check, so the message is sent even for a null list.
        bugFenderHelper.logAppEvent("SWAPPING SERVER USERTRACKS WITH LOCAL USERTRACKS");
        if (userTracks == null) {
            return;
        }
        for (int x = 0; x < userTracks.size(); x++) {

            UserTrack ut = userTracks.get(x);
            Track track = ut.getTrack();

            // Entries without a Track are left as the server objects.
            if (track != null) {
                UserTrack localUserTrack = libraryDAO.getUserTrack(track);
                if (localUserTrack != null) {
                    // The server's Track is attached to the stored record in memory only; nothing
                    // here saves it.
                    if (localUserTrack.getTrack() == null) {
                        bugFenderHelper.logAppError(String.format("LOCAL USERTRACK ID: %d HAS NO TRACK", localUserTrack.getCode()));
                        localUserTrack.setTrack(track);
                    }
                    //replace the user track from the server with the user track in local storage
                    userTracks.remove(x);
                    userTracks.add(x, localUserTrack);

                }

            }
        }

    }

    /**
     * Adds to and returns the second list itself; membership uses UserTrack.equals. With stored
     * [a, b] and server [b, c] the result is [a, b, c]. A server item repeated in its own list is
     * added once. Null lists throw.
     */
    public List<UserTrack> mergeUserTrackObjects(List<UserTrack> userTrackFromServer, List<UserTrack> userTracksFromDB) {

        for (UserTrack ut : userTrackFromServer) {
            if (!userTracksFromDB.contains(ut)) {
                userTracksFromDB.add(ut);
            }
        }

        return userTracksFromDB;
    }


    /**
     * Builds a new list; entries with no user track, or with any status but DOWNLOADED, are
     * dropped.
     */
    public List<UserPlaylistTrack> getAvailableOfflineUserPlaylistTracks(List<UserPlaylistTrack> list) {
        List<UserPlaylistTrack> offlinePlaylists = new ArrayList<>();

        for (UserPlaylistTrack upt : list) {
            if (upt.getUserTrack() != null && upt.getUserTrack().getDownloadStatus() == DownloadStatus.DOWNLOADED) {
                offlinePlaylists.add(upt);
            }
        }
        return offlinePlaylists;
    }


    public List<UserTrack> getUserTrackList(List<UserPlaylistTrack> userPlaylistTracks) {

        List<UserTrack> userTracks = new ArrayList<>();
        // Sorts the caller's list in place by sequence, so the caller sees the new order too.
        Collections.sort(userPlaylistTracks, new Comparator<UserPlaylistTrack>() {
            @Override
            public int compare(final UserPlaylistTrack object1, final UserPlaylistTrack object2) {
                return new CompareToBuilder().append(object1.getSequence(), object2.getSequence()).toComparison();
            }
        });
        for (int x = 0; x < userPlaylistTracks.size(); x++) {

            UserPlaylistTrack upt = userPlaylistTracks.get(x);
            UserTrack ut = upt.getUserTrack();
            if (ut != null) {
                //if user track is not dowloaded, get it from the db instead for accurate download status
                if (ut.getDownloadStatus() == DownloadStatus.NOT_DOWNLOADED) {

                    UserTrack userTrackLocal = libraryDAO.getUserTrack(ut.getTrack());
                    if (userTrackLocal != null) {
                        upt.setUserTrack(userTrackLocal);
                        if (upt.getId() != null) {
                            upt.save();
                        }
                        ut = userTrackLocal;
                    }
                }
                // Each returned track gets the code of its playlist entry. Entries with no user
                // track are skipped, so the result can be shorter than the input.
                ut.setUserTrackPlaylistId(upt.getCode());

                userTracks.add(ut);
            }
        }
        return userTracks;
    }

    /**
     * Gets saved playlists and merges it to the playlists from cloud
     */
    public List<Playlist> mergeWithSavedPlaylists(List<Playlist> savedPlaylists) {

        // Keeps the input order. A playlist already stored under the same code is updated from the
        // incoming one and saved, and that stored object goes into the result; otherwise the
        // incoming object is used unchanged.
        List<Playlist> mergedPlaylists = new ArrayList<>();
        for (Playlist playlist : savedPlaylists) {
            Playlist savedPlaylist = libraryDAO.get(Playlist.class, "code", playlist.getCode());
            if (savedPlaylist != null) {

                //copy duration, covers, trackCount and name onto the savedPlaylist
                savedPlaylist.setDurationInSeconds(playlist.getDurationInSeconds());
                savedPlaylist.setCoverUrlList(playlist.getCoverUrlList());
                savedPlaylist.setTrackCount(playlist.getTrackCount());
                savedPlaylist.setName(playlist.getName());
                savedPlaylist.save();
                mergedPlaylists.add(savedPlaylist);
            } else {
                mergedPlaylists.add(playlist);
            }
        }

        return mergedPlaylists;
    }

    /**
     * Gets the UserPlaylistTrack list from cloud and merges it to the saved ones
     */
    public List<UserPlaylistTrack> mergeWithSavedUserPlaylistTracks(List<UserPlaylistTrack> userPlaylistTracks, Playlist playlist) {

        List<UserPlaylistTrack> mergedUserPlaylistTracks = new ArrayList<>();

        // Matching uses UserPlaylistTrack.equals through indexOf. A match keeps the stored entry,
        // after logging a missing user track or track. A new entry is only linked to the playlist
        // in memory and is not saved.
        List<UserPlaylistTrack> savedPlaylistTracks = playlist.userPlaylistTracks();

        for (UserPlaylistTrack upt : userPlaylistTracks) {
            int idx = savedPlaylistTracks.indexOf(upt);
            if (idx != -1) {
                UserPlaylistTrack savedUpt = savedPlaylistTracks.get(idx);
                try {
                    if (savedUpt.getUserTrack() == null) {
                        bugFenderHelper.logAppError(String.format("USERPLAYLISTTRACK %s HAS NULL USERTRACK", savedUpt.getCode()));
                    } else if (savedUpt.getUserTrack().getTrack() == null) {
                        bugFenderHelper.logAppError(String.format("USERPLAYLISTTRACK WITH USERTRACK %s HAS NULL TRACK", savedUpt.getUserTrack().getCode()));

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    bugFenderHelper.logAppError(String.format("PROBLEMS SENDING BUGFENDER REPORT - %s", ex.getMessage()));
                }

                mergedUserPlaylistTracks.add(savedUpt);
            } else {
                upt.setPlaylist(playlist);
                mergedUserPlaylistTracks.add(upt);
            }
        }
        return mergedUserPlaylistTracks;
    }

    public static String getPlaylistSubtitle(Playlist pObj, Context context) {

        String formattedDurationAndTrackCount = "";

        String subtitle;

        // The singular format is used only for exactly one track; zero uses the plural. Both
        // formats receive the track count and then the formatted duration.
        if (pObj.getTrackCount() == 1) {
            subtitle = context.getString(R.string.playlist_subtitle_format);
        } else {
            subtitle = context.getString(R.string.playlist_subtitle_format_plural);
        }

        formattedDurationAndTrackCount = String.format(subtitle, pObj.getTrackCount(), Utils.formatSecondsToHoursAndMinutes(pObj.getDurationInSeconds()));

        return formattedDurationAndTrackCount;
    }

    /**
     * Example: (1, 12) gives "1 Album / 12 Tracks", and zero counts take the plural word. A null
     * argument throws when it is unboxed for the comparison.
     */
    public static String getAlbumTracksStats(Integer albumCount, Integer trackCount) {
        String trackText = "Tracks";
        String AlbumText = "Albums";
        String albumTracksStats;
        if (trackCount == 1) {
            trackText = "Track";
        }
        if (albumCount == 1) {
            AlbumText = "Album";
        }
        albumTracksStats = albumCount + " " + AlbumText + " / " + trackCount + " " + trackText;
        return albumTracksStats;
    }

    public boolean isUserTrackOnDownloadedPlaylist(UserTrack ut) {
        // Relies on UserTrack.equals against the DAO's list of tracks held by offline playlists.
        List<UserTrack> userTracksOnOfflinePlaylists = libraryDAO.getUserTracksOnOfflinePlaylists();
        if (userTracksOnOfflinePlaylists.contains(ut)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * The file is deleted first. Then the record is reset to not downloaded, with no path and
     * enqueue id 0, and saved.
     */
    public void deleteDownloadedUserTrack(UserTrack userTrack) {


        fileUtils.deleteFile(userTrack);


        userTrack.setPath(null);
        userTrack.setEnqueueId(0L);
        userTrack.setDownloaded(false);
        userTrack.setDownloadStatus(DownloadStatus.NOT_DOWNLOADED);
        userTrack.save();


    }

    public void deleteUserRelease(UserRelease userRelease) {
        // A null release or a null track list does nothing and posts no event.
        if (userRelease != null && userRelease.getUserTrackList() != null) {
            for (UserTrack userTrack : userRelease.getUserTrackList()) {
                // A track the page took from the server alone was never stored: nothing of it is on the phone.
                if (userTrack.getId() == null) {
                    continue;
                }
                // A failure on one track is printed and skipped, so the remaining tracks are still
                // reset and the event is still posted.
                try {
                    deleteDownloadedUserTrack(userTrack);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Posted once after the loop, even when some deletions failed.
            RxBus.post(new AlbumRemovedFromDeviceEvent(userRelease));

        }
    }


}
