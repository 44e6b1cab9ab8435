/*
 * Tests the My music screens against the test server by first giving the signed-in account music
 * through the app's own controllers, then driving the screens with taps and menu clicks. The
 * account gets the free album and sometimes other store albums by id, plus an uploaded album built
 * from a generated tone file. Each test waits for screen texts, the mini player or list counts to
 * change. shuffleAllAfterAFailedLoad makes one track-list request fail, so a screen's Shuffle all
 * has to work on a second tap after the server recovers.
 */
package com.elrelor.android.view.mymusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.JobTest;
import com.elrelor.android.R;
import com.elrelor.android.Server;
import com.elrelor.android.controller.CatalogController_;
import com.elrelor.android.controller.UploadController_;
import com.elrelor.android.controller.enumeration.Quality;
import com.elrelor.android.controller.request.PurchaseReleaseRequest;
import com.elrelor.android.view.activity.MyLibraryArtistsActivity_;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * J48-J54, My Music and the library screens. The seeded account comes to own music through the
 * app: the store's free album ("Suites for Strings" by Vela Ensemble) bought as its album page
 * buys it, and an album of its own ("Winter Tapes" by Home Band) uploaded as its upload sends it.
 */
public class MyMusicTest extends JobTest {

    /** Signs in, takes the free album (and buys the others given) and uploads two tracks, then opens My music from the drawer. */
    protected Activity myMusic(long... bought) throws Exception {
        // Purchases and uploads come after sign-in so that they belong to the seeded account whose
        // library the screens then show.
        Activity main = signIn();
        // 106 is the store's free album, so this purchase needs no credit.
        CatalogController_.getInstance_(application).purchaseRelease(new PurchaseReleaseRequest(106L, Quality.SD));
        // With no ids given, the library holds two albums: the free one and the uploaded one.
        for (long album : bought) {
            CatalogController_.getInstance_(application).purchaseRelease(new PurchaseReleaseRequest(album, Quality.SD));
        }
        // Track numbers 1 and 2 decide the order Play all starts from.
        upload(application, "Take 1", 1);
        upload(application, "Take 2", 2);
        // The value returned is the main screen, where My music is shown after the drawer choice,
        // not a new activity.
        drawer(main, "My music");
        return main;
    }

    /** Uploads half a minute of the server's sample tone to "Winter Tapes", as MediaScanner hands a file to UploadController. */
    public static void upload(Application application, String title, int number) throws Exception {
        // The path is relative to the working directory the tests run in.
        byte[] sample = Files.readAllBytes(Paths.get("stubs/server/files/sample.wav"));
        // Skips the 44-byte canonical WAV header and keeps only the sample data.
        byte[] data = Arrays.copyOfRange(sample, 44, sample.length);
        // Each title gets its own file in the app's cache directory, so repeated uploads don't
        // overwrite one another.
        File file = new File(application.getCacheDir(), title + ".mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Copies the sample's header and rewrites its two little-endian sizes for 30 copies of
            // the data: the RIFF size at offset 4 (36 plus the data size) and the data size at
            // offset 40. With 8000 data bytes, these become 240036 and 240000.
            out.write(ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).put(sample, 0, 44)
                    .putInt(4, 36 + 30 * data.length).putInt(40, 30 * data.length).array());
            for (int i = 0; i < 30; i++) {
                out.write(data);
            }
        }
        // The upload is made straight through UploadController and must report SUCCESS; any other
        // status fails the test and shows its name.
        assertEquals("SUCCESS", UploadController_.getInstance_(application).uploadMusic("Home Band", "Home Band", "Winter Tapes",
                title, "Rock", number, 1, 30, Uri.fromFile(file), file, null, number, file.length(), 2, 50, 50 * (number - 1))
                .getResponseStatus().name());
    }

    /** Taps Shuffle all while the server fails to give the tracks, then again once it gives them. */
    private void shuffleAllAfterAFailedLoad(Activity screen) throws Exception {
        AtomicInteger calls = new AtomicInteger();
        // The returned Runnable ends the failure, and calls counts each getTrackList request while
        // it lasts.
        Runnable mend = Server.fail("userContent/getTrackList", calls);
        click(screen, R.id.shuffle_all);
        // One counted call shows that the first tap reached the server and met the failure.
        await(() -> calls.get() == 1, "the tracks are not asked for");
        // Lets the failed answer be handled before the server is mended, so the second tap has to
        // make a new request.
        settle();
        mend.run();
        click(screen, R.id.shuffle_all);
    }

    /**
     * The tests expect this text to start with a newline, then the title, then the artist, each on
     * its own line.
     */
    private String miniPlayer(Activity activity) {
        return texts(activity.findViewById(R.id.mini_player));
    }

    /** With five albums, My music opens with the newest as tiles. */
    @Test
    public void myMusicShowsTheLibraryRowsAndWhatWasAdded() throws Exception {
        // Credit for the three extra albums; the free album and the upload cost nothing.
        Server.giveCredit(EMAIL, "2.97");
        // Library: the free album, 201 to 203, and Winter Tapes, five albums in all.
        myMusic(201L, 202L, 203L);
        // The rows are read from a newly launched main screen, not from the one myMusic returned.
        Activity main = launch();
        assertTrue(texts(main), texts(main).contains("Albums\nTracks\nArtists\nPlaylists"));
        RecyclerView added = main.findViewById(R.id.rv_album_list);
        await(() -> added.getChildCount() == 5, "five albums are not shown as added:" + texts(main));
        // Winter Tapes is uploaded after every purchase, so it is the newest album and the first
        // tile.
        click(added.getChildAt(0));
        Activity album = next(main);
        await(() -> texts(album).contains("Winter Tapes"), "the newest tile opens no Winter Tapes:" + texts(album));
        tap(main, "Artists");
        // Only the started intent's class is checked; the artists screen itself is not run here.
        assertEquals(MyLibraryArtistsActivity_.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void myAlbumsSortByTitleAndShuffleAll() throws Exception {
        Activity main = myMusic();
        tap(main, "Albums");
        Activity albums = next(main);
        // The default order is newest first, so the upload comes before the free album.
        await(() -> texts(albums).matches("(?s).*Winter Tapes.*Suites for Strings.*"), "the newest album is not first:" + texts(albums));
        shadowOf(albums).clickMenuItem(R.id.action_filter);
        settle();
        choose("Album title");
        // Sorted by title, "Suites" comes before "Winter".
        await(() -> texts(albums).matches("(?s).*Suites for Strings.*Winter Tapes.*"), "the albums are not by title:" + texts(albums));
        // The row is found by its title, so this check holds in either sort order.
        assertEquals("an upload has no label or year", "", ((TextView) row(albums.getWindow().getDecorView(), "Winter Tapes")
                .findViewById(R.id.label_year)).getText().toString());
        shuffleAllAfterAFailedLoad(albums);
        // After a shuffle, any of the four tracks may play: Take 1 or 2 by Home Band, or a "Suite
        // No. 1:" track by Vela Ensemble.
        await(() -> miniPlayer(albums).matches("(?s)\\n(Take [12]|Suite No. 1: .*)\\n(Home Band|Vela Ensemble)\\n.*"), "the player plays none of my tracks:" + miniPlayer(albums));
        // The red shuffle icon shows that shuffle mode was turned on.
        assertEquals(R.drawable.ic_shuffle_red, shadowOf(((ImageView) albums.findViewById(R.id.shuffle)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void myTracksPlayTheTappedTrack() throws Exception {
        Activity main = myMusic();
        tap(main, "Tracks");
        Activity tracks = next(main);
        tap(tracks, "Take 2");
        await(() -> miniPlayer(tracks).startsWith("\nTake 2"), "the player shows no Take 2:" + miniPlayer(tracks));
        shuffleAllAfterAFailedLoad(tracks);
        // Waits instead of asserting, because the icon may change after the second Shuffle all tap
        // returns.
        await(() -> R.drawable.ic_shuffle_red == shadowOf(((ImageView) tracks.findViewById(R.id.shuffle)).getDrawable()).getCreatedFromResId(),
                "Shuffle all does not shuffle");
    }

    /** More tracks than the first page holds: scrolling to the end adds the rest, each once. */
    @Test
    public void myTracksLoadTheNextPage() throws Exception {
        Activity main = signIn();
        // 101 tracks is one more than the first page of 100, so exactly one track has to come from
        // the next page.
        for (int i = 1; i <= 101; i++) {
            upload(application, "Take " + i, i);
        }
        drawer(main, "My music");
        tap(main, "Tracks");
        RecyclerView list = next(main).findViewById(R.id.tracks);
        await(() -> list.getAdapter().getItemCount() == 100, "the first page does not show");
        // Scrolls far past the end so that the list's last rows come into view and the next page
        // is asked for.
        list.scrollBy(0, 100000);
        await(() -> list.getAdapter().getItemCount() > 100, "the next page does not load");
        // Lets any repeated page load finish; a count above 101 would mean tracks were added
        // twice.
        settle();
        assertEquals(101, list.getAdapter().getItemCount());
    }

    @Test
    public void anArtistsPagePlaysAll() throws Exception {
        Activity main = myMusic();
        tap(main, "Artists");
        Activity artists = next(main);
        tap(artists, "Home Band");
        Activity artist = next(artists);
        // The page counts one album with two tracks and lists it under UPLOADED.
        await(() -> texts(artist).contains("Home Band\n1 album / 2 tracks\nPlay all\nAlbums\nUPLOADED\nWinter Tapes"), "the artist's page is not shown:" + texts(artist));
        tap(artist, "Play all");
        // Play all starts from track number 1.
        await(() -> miniPlayer(artist).startsWith("\nTake 1"), "the player shows no Take 1:" + miniPlayer(artist));
    }

    @Test
    public void anAlbumIsRemovedFromMyLibrary() throws Exception {
        Activity main = myMusic();
        tap(main, "Albums");
        Activity albums = next(main);
        tap(albums, "Suites for Strings");
        Activity album = next(albums);
        shadowOf(album).clickMenuItem(R.id.delete);
        settle();
        choose("Delete");
        // The albums screen opened earlier must drop the deleted album while the other one stays.
        await(() -> !texts(albums).contains("Suites for Strings"), "the album is still listed:" + texts(albums));
        assertTrue(texts(albums), texts(albums).contains("Winter Tapes"));
    }

    /** J54: an uploaded album, played once (which stores a track of it on the phone), is renamed from its page, with a new artist for all its tracks, and keeps its tracks. */
    @Test
    public void anUploadedAlbumsDetailsAreEdited() throws Exception {
        Activity main = myMusic();
        tap(main, "Albums");
        Activity albums = next(main);
        tap(albums, "Winter Tapes");
        Activity album = next(albums);
        tap(album, "Play all");
        await(() -> miniPlayer(album).startsWith("\nTake 1"), "the player shows no Take 1:" + miniPlayer(album));
        // paused, so that Take 2 is not played, nor stored
        click(album, R.id.play_pause);
        shadowOf(album).clickMenuItem(R.id.edit_album_details);
        settle();
        // the page is recreated (turned) with the sheet open
        Activity page = recreate(album);
        View sheet = ((DialogFragment) ((FragmentActivity) page).getSupportFragmentManager().findFragmentByTag("edit_release_bottom_sheet"))
                .getDialog().getWindow().getDecorView();
        // The sheet is filled with the upload's album, artist and genre.
        assertTrue(texts(sheet), texts(sheet).contains("Winter Tapes\nHome Band\nRock"));
        ((EditText) sheet.findViewById(R.id.album_title)).setText(" ");
        // A title of only a space counts as empty.
        assertTrue(texts(sheet), texts(sheet).contains("This field is required."));
        assertFalse(sheet.findViewById(R.id.save).isEnabled());
        ((EditText) sheet.findViewById(R.id.album_title)).setText("Kitchen Tapes");
        ((EditText) sheet.findViewById(R.id.album_artist)).setText("Garage Band");
        // Without this option, only the album artist would change; the tracks' own artist would
        // stay.
        tap(sheet, "Use this artist on all the album's tracks");
        tap(sheet, "Confirm");
        await(() -> texts(page).contains("Kitchen Tapes\nGarage Band"), "the album is not renamed:" + texts(page));
        // Two 30-second uploads add up to 1:00 on one disc, and both tracks now carry the new
        // artist.
        await(() -> texts(page).contains("Discs: 1 · Tracks: 2 · 1:00\nTake 1\nGarage Band\nTake 2\nGarage Band"), "the tracks are not kept with their new artist:" + texts(page));
    }
}
