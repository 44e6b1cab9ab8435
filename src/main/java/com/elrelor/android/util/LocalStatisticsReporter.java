/*
 * Records local play statistics for playlists, albums and user tracks. Each report method first
 * resolves its argument to the stored copy with the same code, saving the argument when none is
 * stored. It then loads or creates the matching statistics record, stamps it with the current
 * time, adds one to its play count, saves it and sends a tracking line through bugFenderHelper. A
 * null argument is ignored, and any exception is printed and ends the report without being
 * rethrown, so a caller never sees a failure.
 */
package com.elrelor.android.util;

import com.elrelor.android.eMusic;
import com.elrelor.android.persistence.LibraryDAO;
import com.elrelor.android.persistence.model.Playlist;
import com.elrelor.android.persistence.model.PlaylistLocalStatistics;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.persistence.model.UserReleaseLocalStatistics;
import com.elrelor.android.persistence.model.UserTrack;
import com.elrelor.android.persistence.model.UserTrackLocalStatistics;

import java.util.Date;

public class LocalStatisticsReporter {

    eMusic eMusic;

    LibraryDAO libraryDAO;

    BugFenderHelper bugFenderHelper;

    /**
     * Used to store releases and user tracks that are not yet in the library; playlists are saved
     * directly through their own save method instead.
     */
    LibraryTask libraryTask;

    public void reportPlaylistPlay( Playlist playlist ) {
        if ( playlist != null ) {
            try {
                // Looking up by code lets a freshly built Playlist object count toward the same
                // statistics record as the stored one rather than starting a new record.
                Playlist existingPlaylist = libraryDAO.get(Playlist.class, "code", playlist.getCode() );
                if ( existingPlaylist != null ) {
                    playlist = existingPlaylist;
                } else {
                    playlist.save();
                }
                PlaylistLocalStatistics playlistLocalStatistics = libraryDAO.getPlaylistLocalStatistics(playlist);
                if (playlistLocalStatistics == null) {
                    playlistLocalStatistics = new PlaylistLocalStatistics();
                    playlistLocalStatistics.setPlaylist(playlist);
                }
                playlistLocalStatistics.setLastPlayedDate(new Date());
                // Example: a stored count of 3 becomes 4 and the log reads "PLAYLIST: <name> PLAY:
                // 4 REPORTED"; a newly created record starts from the value getPlayCount gives an
                // unsaved object.
                playlistLocalStatistics.setPlayCount( playlistLocalStatistics.getPlayCount() + 1 );
                playlistLocalStatistics.save();

                String logMessage = "PLAYLIST: " + playlist.getName() + " PLAY: " + playlistLocalStatistics.getPlayCount() + " REPORTED";

                bugFenderHelper.logLocalTracking( logMessage );
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        }
    }

    public void reportUserReleasePlay( Release release ) {
        if ( release != null ) {
            try {
                Release existingRelease = libraryDAO.get(Release.class, "code", release.getCode() );
                if ( existingRelease != null ) {
                    release = existingRelease;
                } else {
                    libraryTask.save(release);
                }
                UserReleaseLocalStatistics userReleaseLocalStatistics = libraryDAO.getUserReleaseLocalStatistics(release);
                if (userReleaseLocalStatistics == null) {
                    userReleaseLocalStatistics = new UserReleaseLocalStatistics();
                    userReleaseLocalStatistics.setRelease(release);
                }
                userReleaseLocalStatistics.setLastPlayedDate(new Date());
                userReleaseLocalStatistics.setPlayCount( userReleaseLocalStatistics.getPlayCount() + 1 );
                userReleaseLocalStatistics.save();

                String logMessage = "ALBUM: " + release.getTitle() + " PLAY " + userReleaseLocalStatistics.getPlayCount() + " REPORTED";

                bugFenderHelper.logLocalTracking( logMessage );

            } catch ( Exception e ) {
                e.printStackTrace();
            }
        }
    }

    public void reportUserTrackPlay( UserTrack userTrack ) {
        if ( userTrack != null ) {
            try {
                // The statistics step runs only when the track is known to be stored, either
                // because it was found by code or because libraryTask.save reported success;
                // otherwise the play is dropped without a log line.
                boolean hasSavedCorrectly = false;
                UserTrack existingUserTrack = libraryDAO.get( UserTrack.class, "code", userTrack.getCode() );
                if ( existingUserTrack != null ) {
                    userTrack = existingUserTrack;
                    hasSavedCorrectly = true;
                } else {
                    hasSavedCorrectly = libraryTask.save( userTrack, null );
                }

                if ( hasSavedCorrectly ) {
                    UserTrackLocalStatistics userTrackLocalStatistics = libraryDAO.getUserTrackLocalStatistics( userTrack );

                    if ( userTrackLocalStatistics == null ) {
                        userTrackLocalStatistics = new UserTrackLocalStatistics();
                        userTrackLocalStatistics.setUserTrack( userTrack );
                    }
                    userTrackLocalStatistics.setLastPlayedDate( new Date() );
                    userTrackLocalStatistics.setPlayCount( userTrackLocalStatistics.getPlayCount() + 1 );
                    userTrackLocalStatistics.save();

                    // The title comes from the track the user track points to; any exception
                    // raised here lands in the catch block after the statistics were already
                    // saved.
                    String logMessage = "TRACK: " + userTrack.getTrack().getTitle() + " PLAY " + userTrackLocalStatistics.getPlayCount() + " REPORTED";
                    bugFenderHelper.logLocalTracking( logMessage );
                }
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        }
    }
}
