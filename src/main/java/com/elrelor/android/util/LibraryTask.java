/*
 * Stores a user track and the catalog records it points to in the local database, reusing rows
 * already saved. save(UserTrack, UserPlaylistTrack) runs in one ActiveAndroid transaction: it
 * saves the track, and swaps its release, artist, label and each genre for any stored row with the
 * same code. It then links user-level artist and release records, saves everything a second time
 * to persist the links, attaches the optional playlist entry and posts three save events.
 * save(Release) repeats only the catalog steps, without a transaction or user records.
 */
package com.elrelor.android.util;

import com.activeandroid.ActiveAndroid;
import com.elrelor.android.controller.UserController;
import com.elrelor.android.eMusic;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.UserArtistSavedEvent;
import com.elrelor.android.eventbus.event.UserReleaseSavedEvent;
import com.elrelor.android.eventbus.event.UserTrackSavedEvent;
import com.elrelor.android.persistence.LibraryDAO;
import com.elrelor.android.persistence.enumeration.DownloadStatus;
import com.elrelor.android.persistence.model.Artist;
import com.elrelor.android.persistence.model.Genre;
import com.elrelor.android.persistence.model.GenreRelease;
import com.elrelor.android.persistence.model.Label;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.persistence.model.UserArtist;
import com.elrelor.android.persistence.model.UserPlaylistTrack;
import com.elrelor.android.persistence.model.UserRelease;
import com.elrelor.android.persistence.model.UserTrack;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class LibraryTask {

    @Bean
    LibraryDAO libraryDAO;
    @Bean
    UserController userController;
    @Bean
    BugFenderHelper bugFenderHelper;
    @App
    eMusic eMusic;

    /**
     * Returns true after the commit. Returns false when any step threw, after ending the
     * transaction without the success mark so that every save in this call is rolled back.
     */
    public boolean save(UserTrack userTrack, UserPlaylistTrack trackObj) {

        ActiveAndroid.beginTransaction();
        try {
            // Read before anything is saved and applied again just before the final saves, so a
            // track that is mid-download stays DOWNLOADING, with progress set to 1.
            Boolean isDownloading = (userTrack.getDownloadStatus() == DownloadStatus.DOWNLOADING);
            Track track = userTrack.getTrack();
            Artist artist;
            Release release;

            // Saved first so the track has a row before the links below are set. The later
            // track.save() writes those links.
            track.save();

            release = track.getRelease();
            // A stored release with the same code replaces the incoming object, so the incoming
            // copy's own field values are not written.
            Release existingRelease = libraryDAO.get(Release.class, "code", release.getCode());
            if (existingRelease != null) {
                release = existingRelease;
            }

            release.save();
            track.setRelease(release);

            artist = release.getArtist();

            Artist existingArtist = libraryDAO.get(Artist.class, "code", artist.getCode());
            if (existingArtist != null) {
                artist = existingArtist;
            }

            artist.save();
            track.setArtist(artist);
            release.setArtist(artist);

            Label label = release.getLabel();
            if (label != null) {
                Label existingLabel = libraryDAO.get(Label.class, "code", label.getCode());
                if (existingLabel != null) {
                    label = existingLabel;
                }
                label.save();
                release.setLabel(label);
            }

            // Each genre is swapped for the stored one with its code when one exists, and a
            // GenreRelease link row is saved for every genre in the list.
            if (release.getGenreList() != null) {
                for (Genre g : release.getGenreList()) {
                    Genre existingGenre = libraryDAO.get(Genre.class, "code", g.getCode());
                    if (existingGenre != null) {
                        g = existingGenre;
                    }
                    g.save();
                    new GenreRelease(g, release).save();
                }
            }

            // Priority is the stored UserArtist for this artist, then the one reached through the
            // track's user release, then a new one.
            UserArtist userArtist = null;
            if (userTrack.getUserRelease() != null) {
                userArtist = userTrack.getUserRelease().getUserArtist();
            }

            UserArtist existingUserArtist = libraryDAO.getUserArtist(artist);
            if (existingUserArtist != null) {
                userArtist = existingUserArtist;
            }

            if (userArtist == null) {
                userArtist = new UserArtist();
            }

            userArtist.setArtist(artist);
            userArtist.save();

            // Same priority as the artist: a stored UserRelease for this release wins, then the
            // track's own, then a new one.
            UserRelease userRelease = userTrack.getUserRelease();
            UserRelease existingUserRelease = LibraryDAO.getUserRelease(release);
            if (existingUserRelease != null) {
                userRelease = existingUserRelease;
            }

            if (userRelease == null) {
                userRelease = new UserRelease();
            }

            userRelease.setRelease(release);
            userRelease.setUserArtist(userArtist);
            // Duration is copied from the release on every save, so it follows the catalog value.
            userRelease.setDurationInSeconds(release.getDurationInSeconds());
            userRelease.save();

            userTrack.setTrack(track);
            userTrack.setUserRelease(userRelease);
            if (isDownloading) {
                userTrack.setDownloadProgress(1);
                userTrack.setDownloadStatus(DownloadStatus.DOWNLOADING);
            }

            // This second round persists the references assigned after the first saves, such as
            // track to release and artist, and release to artist and label.
            track.save();
            artist.save();
            release.save();
            userTrack.save();
            userArtist.save();
            userRelease.save();

            // The playlist entry is optional; when given, it is pointed at the saved user track
            // and stored inside the same transaction.
            if (trackObj != null) {
                trackObj.setUserTrack(userTrack);
                trackObj.save();
            }

            // Posted before the commit call; each event carries the object just saved.
            RxBus.post(new UserReleaseSavedEvent(userRelease));
            RxBus.post(new UserArtistSavedEvent(userArtist));
            RxBus.post(new UserTrackSavedEvent(userTrack));

            ActiveAndroid.setTransactionSuccessful();
            ActiveAndroid.endTransaction();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            ActiveAndroid.endTransaction();
            bugFenderHelper.logDownloadErrorEvent(String.format("LIBRARY TASK - UNABLE TO SAVE TO DB: %s", ex.getMessage()));
            return false;
        }
    }

    /**
     * No transaction wraps these steps, so an exception midway leaves the rows already saved in
     * place and reaches the caller.
     */
    public void save(Release release) {

        Release existingRelease = libraryDAO.get(Release.class, "code", release.getCode());
        if (existingRelease != null) {
            release = existingRelease;
        }
        release.save();

        Artist artist = release.getArtist();
        Artist existingArtist = libraryDAO.get(Artist.class, "code", artist.getCode());
        if (existingArtist != null) {
            artist = existingArtist;
        }
        artist.save();
        release.setArtist(artist);

        Label label = release.getLabel();
        if (label != null) {
            Label existingLabel = libraryDAO.get(Label.class, "code", label.getCode());
            if (existingLabel != null) {
                label = existingLabel;
            }
            label.save();
            release.setLabel(label);
        }


        if (release.getGenreList() != null) {
            for (Genre g : release.getGenreList()) {
                Genre existingGenre = libraryDAO.get(Genre.class, "code", g.getCode());
                if (existingGenre != null) {
                    g = existingGenre;
                }
                g.save();
                new GenreRelease(g, release).save();
            }
        }

        // Saved again so the artist and label references set after the first release save are
        // written.
        artist.save();
        release.save();
    }


}
