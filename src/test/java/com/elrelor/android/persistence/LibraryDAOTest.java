package com.elrelor.android.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.elrelor.android.NewProcessTest;
import com.elrelor.android.persistence.enumeration.DownloadStatus;
import com.elrelor.android.persistence.model.Artist;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.persistence.model.UserRelease;
import com.elrelor.android.persistence.model.UserTrack;
import com.elrelor.android.util.LibraryTask_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The local library on the ActiveAndroid replacement: LibraryTask saves, LibraryDAO reads. */
@RunWith(RobolectricTestRunner.class)
public class LibraryDAOTest extends NewProcessTest {

    private static UserTrack userTrack(long code, Release release, Artist artist) {
        Track track = new Track();
        track.setCode(code);
        track.setTitle("Track " + code);
        track.setRelease(release);
        track.setArtist(artist);
        UserTrack userTrack = new UserTrack();
        userTrack.setCode(code);
        userTrack.setTrack(track);
        userTrack.setDownloadStatus(DownloadStatus.DOWNLOADED);
        return userTrack;
    }

    @Test
    public void aReleaseWithTwoTracksIsStoredOnceAndReadBackWithBoth() {
        Context context = RuntimeEnvironment.getApplication();
        Artist artist = new Artist();
        artist.setCode("a1");
        artist.setName("The Artist");
        Release release = new Release();
        release.setCode(10L);
        release.setTitle("The Album");
        release.setArtist(artist);

        LibraryTask_ task = LibraryTask_.getInstance_(context);
        assertTrue(task.save(userTrack(101L, release, artist), null));
        assertTrue(task.save(userTrack(102L, release, artist), null));

        UserRelease stored = LibraryDAO.getUserRelease(release);
        assertEquals("The Album", stored.getRelease().getTitle());
        List<UserTrack> tracks = stored.getUserTrackList();
        assertEquals(2, tracks.size());
        assertEquals(1, LibraryDAO_.getInstance_(context).getUserReleaseListForQuery("album", false).size());
        assertEquals(2, LibraryDAO_.getInstance_(context).getUserTrackListForQuery("track", false).size());
    }
}
