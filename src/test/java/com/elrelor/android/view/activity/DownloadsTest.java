/*
 * Exercises downloads through the app's own screens and checks the results in the phone's
 * MediaStore. library() signs in and buys the free album through the catalog controller. suites()
 * walks from My music to the album's page and keeps the Albums screen in a field.
 * downloadedSuites() turns Wi-Fi on and waits for the download to finish. Before the taps that
 * depend on them, Host switches Wi-Fi and the SD card, and ShadowStatFs sets free space.
 */
package com.elrelor.android.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.CompoundButton;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.Host;
import com.elrelor.android.HostMediaStore;
import com.elrelor.android.JobTest;
import com.elrelor.android.R;
import com.elrelor.android.controller.CatalogController_;
import com.elrelor.android.controller.UserController;
import com.elrelor.android.controller.UserController_;
import com.elrelor.android.controller.enumeration.Quality;
import com.elrelor.android.controller.model.Pagination;
import com.elrelor.android.controller.request.DeleteUserTrackRequest;
import com.elrelor.android.controller.request.GetUserTrackListRequest;
import com.elrelor.android.controller.request.PurchaseReleaseRequest;
import com.elrelor.android.controller.response.GetUserTrackListResponse;
import com.elrelor.android.persistence.model.UserTrack;
import com.elrelor.android.view.mymusic.MyMusicTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * J69-J75, downloads and storage, and J13's library of what is on the phone. The seeded account
 * owns the store's free album ("Suites for Strings", whose two tracks the server sends as its
 * sample) as its album page takes it. The phone starts on mobile data, with downloads on Wi-Fi
 * only (the app's default).
 */
public class DownloadsTest extends JobTest {

    /** Signs in and comes to own the free album: returns My music. */
    private Activity library() throws Exception {
        Activity main = signIn();
        // The purchase goes through the controller rather than the store screens, so each test
        // starts from an owned album without walking the store.
        CatalogController_.getInstance_(application).purchaseRelease(new PurchaseReleaseRequest(106L, Quality.SD));
        return main;
    }

    /**
     * The Albums screen opened by the last suites() call, kept so a test can finish it or open
     * another album from it; null until suites() runs.
     */
    private Activity albums;

    /** From My music, the free album's page. */
    private Activity suites(Activity main) throws Exception {
        tap(main, "Albums");
        albums = next(main);
        tap(albums, "Suites for Strings");
        return next(albums);
    }

    private static String downloadStatus(Activity album) {
        // Reads only the download section, so words like "Downloaded" are matched against the
        // album's status and not against track titles.
        return texts(album.findViewById(R.id.download_section));
    }

    /** The files MediaStore lists on the phone (their paths). */
    private List<String> files() {
        List<String> files = new ArrayList<>();
        // Each row's _data column holds the file's path; the cursor is closed by
        // try-with-resources whether the loop ends or throws.
        try (Cursor cursor = application.getContentResolver().query(Uri.parse("content://media/external/audio/media"), new String[]{"_data"}, null, null, null)) {
            while (cursor.moveToNext()) {
                files.add(cursor.getString(0));
            }
        }
        return files;
    }

    /** Downloads the free album on Wi-Fi: returns its page. */
    private Activity downloadedSuites(Activity main) throws Exception {
        // Wi-Fi is switched on first because the phone starts on mobile data with downloads
        // limited to Wi-Fi; without it the download only waits.
        Host.wifi();
        Activity album = suites(main);
        click(album, R.id.download);
        // The section's text is added to the message so a timeout shows what the status said
        // instead.
        await(() -> downloadStatus(album).contains("Downloaded"), "the album is not downloaded:" + downloadStatus(album));
        return album;
    }

    @Test
    public void anAlbumIsDownloadedToThePhone() throws Exception {
        downloadedSuites(library());
        byte[] sample = Files.readAllBytes(Paths.get("stubs/server/files/sample.wav"));
        List<String> files = files();
        // Both tracks must be on disk, each under the album's folder and byte-for-byte equal to
        // the server's sample file.
        assertEquals(2, files.size());
        for (String file : files) {
            // The folder is checked as a substring, so any storage root in front of it is
            // accepted.
            assertTrue(file, file.contains("Music/eMusic/Vela Ensemble/Suites for Strings/0"));
            assertArrayEquals(sample, Files.readAllBytes(Paths.get(file)));
        }
    }

    @Test
    public void downloadedOnlyListsTheAlbumsOnThePhone() throws Exception {
        Activity main = library();
        // Adds an uploaded track whose album, "Winter Tapes", is never downloaded here, so it must
        // not appear once the filter is on.
        MyMusicTest.upload(application, "Take 1", 1);
        // The album page and the Albums screen are closed so My music is on top again before its
        // drawer and tabs are used.
        downloadedSuites(main).finish();
        albums.finish();
        // Turns on "Show downloaded only"; the drawer is then closed without animation before
        // Albums is tapped.
        click(downloadedOnly(main));
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START, false);
        tap(main, "Albums");
        Activity onThePhone = next(main);
        await(() -> texts(onThePhone).contains("Suites for Strings"), "the downloaded album is not listed:" + texts(onThePhone));
        assertFalse(texts(onThePhone), texts(onThePhone).contains("Winter Tapes"));
    }

    /** On the phone, "Most recently added" lists the album added last first, as the server does online. */
    @Test
    public void downloadedAlbumsSortByMostRecentlyAdded() throws Exception {
        Activity main = library();
        MyMusicTest.upload(application, "Take 1", 1);
        downloadedSuites(main).finish();
        // Reuses the kept Albums screen to open the upload's album and download it as well, so two
        // albums are on the phone and the upload is the one added later.
        tap(albums, "Winter Tapes");
        Activity winter = next(albums);
        click(winter, R.id.download);
        await(() -> downloadStatus(winter).contains("Downloaded"), "the upload is not downloaded:" + downloadStatus(winter));
        winter.finish();
        albums.finish();
        click(downloadedOnly(main));
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START, false);
        tap(main, "Albums");
        Activity onThePhone = next(main);
        shadowOf(onThePhone).clickMenuItem(R.id.action_filter);
        settle();
        choose("Album title");
        // (?s) lets . match across the newlines between texts, so the pattern checks only that
        // Suites for Strings comes before Winter Tapes, as alphabetical order requires.
        await(() -> texts(onThePhone).matches("(?s).*Suites for Strings.*Winter Tapes.*"), "the albums are not by title:" + texts(onThePhone));
        shadowOf(onThePhone).clickMenuItem(R.id.action_filter);
        settle();
        // Switching back to most recently added must put Winter Tapes, downloaded second, first.
        choose(main.getString(R.string.most_recently_added));
        await(() -> texts(onThePhone).matches("(?s).*Winter Tapes.*Suites for Strings.*"), "the newest album is not first:" + texts(onThePhone));
    }

    @Test
    public void theDownloadQueueListsWaitingDownloadsAndCancelsOne() throws Exception {
        Activity main = library();
        Activity album = suites(main);
        // Host.wifi() is not called here: on mobile data with Wi-Fi-only downloads, the app warns
        // by toast and the tracks wait as Downloading.
        click(album, R.id.download);
        await(() -> "No Wi-Fi available. Downloads are set to use Wi-Fi only.".equals(ShadowToast.getTextOfLatestToast()), "no word of Wi-Fi");
        await(() -> downloadStatus(album).contains("Downloading"), "the album is not downloading:" + downloadStatus(album));
        album.finish();
        albums.finish();
        // Album and Albums were closed above so that Download queue is tapped on My music.
        tap(main, "Download queue");
        Activity queue = next(main);
        RecyclerView tracks = queue.findViewById(R.id.tracks);
        assertTrue(texts(tracks), texts(tracks).contains("Suite No. 1: Prelude") && texts(tracks).contains("Suite No. 1: Gigue"));
        // Clicking the first row's progress control cancels that download, so the list must drop
        // to one row.
        click(tracks.getChildAt(0).findViewById(R.id.download_progress));
        await(() -> tracks.getChildCount() == 1, "the canceled download is still listed:" + texts(tracks));
        // The remaining track already has a MediaStore entry, but its file is still 0 bytes while
        // it waits for Wi-Fi.
        assertEquals("the other download waits for Wi-Fi", 0, new File(files().get(0)).length());
        Host.wifi();
        // Turning Wi-Fi on lets the waiting track finish, which empties the queue and leaves
        // exactly one file.
        await(() -> tracks.getChildCount() == 0, "the other download does not finish:" + texts(tracks));
        assertEquals(1, files().size());
    }

    @Test
    public void downloadedFilesAreRemovedAndTheAlbumStaysInMyLibrary() throws Exception {
        Activity album = downloadedSuites(library());
        // On a downloaded album the download button offers removal instead of a new download.
        click(album, R.id.download);
        choose("Remove from device");
        await(() -> files().isEmpty(), "the files are still on the phone:" + files());
        // The button's label "Download" must return; the next assertion rules out that the match
        // came from "Downloaded".
        await(() -> downloadStatus(album).contains("Download"), "the album shows no download button:" + downloadStatus(album));
        assertFalse(downloadStatus(album), downloadStatus(album).contains("Downloaded"));
        // Prelude is still listed, so only the files left the phone and the album stays in the
        // library.
        assertTrue(texts(album), texts(album).contains("Suite No. 1: Prelude"));
    }

    @Test
    public void downloadsGoOverMobileDataOnceWiFiOnlyIsOff() throws Exception {
        Activity main = library();
        drawer(main, "Settings");
        CompoundButton wifiOnly = main.findViewById(R.id.download_only_wifi);
        // Wi-Fi only starts checked; one click clears it, and no Host.wifi() call follows, so the
        // download must go over mobile data.
        assertTrue(wifiOnly.isChecked());
        click(wifiOnly);
        assertFalse(wifiOnly.isChecked());
        drawer(main, "My music");
        Activity album = suites(main);
        click(album, R.id.download);
        await(() -> downloadStatus(album).contains("Downloaded"), "the album is not downloaded over mobile data:" + downloadStatus(album));
    }

    @Test
    public void aPhoneWithoutSpaceDownloadsNothing() throws Exception {
        Activity main = library();
        Host.wifi();
        // 100 MB is the least a download needs: 90 MB is free
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2_000_000, 22_000, 22_000);
        // Robolectric's StatFs uses 4096-byte blocks: 22,000 available blocks are 90,112,000
        // bytes, about 90 MB, which is below the 100 MB a download needs.
        Activity album = suites(main);
        click(album, R.id.download);
        // Only the first posted notification is read, so the space warning must be the first one
        // the app posts.
        Notification notification = await(() -> shadowOf(application.getSystemService(NotificationManager.class)).getAllNotifications().stream()
                .findFirst().orElse(null), "no word of the space");
        assertEquals("Not enough space available for downloads.", notification.extras.getString(Notification.EXTRA_TEXT));
        // No file may reach MediaStore when space is short.
        assertTrue(files().isEmpty());
    }

    @Test
    public void downloadsMoveToTheSdCard() throws Exception {
        Activity main = library();
        downloadedSuites(main).finish();
        albums.finish();
        // Inserting the card makes Settings offer a storage choice while storage is still the
        // device's.
        Host.sdCard(true);
        drawer(main, "Settings");
        assertTrue(texts(main), texts(main).contains("Saving to device storage"));
        // a card with 40 MB free is refused: 51.2 MB must stay free after the move
        ShadowStatFs.registerStats(HostMediaStore.sdCardRoot(), 9_800, 9_800, 9_800);
        // 9,800 blocks of 4096 bytes are 40,140,800 bytes, about 40.1 MB. The 51.2 MB that must
        // stay free, plus the two small files, less that free space leaves the 11 MB the refusal
        // names.
        click(main, R.id.sd_storage_option);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.external_sd_storage));
        choose("Confirm");
        await(() -> texts(main).contains("Not enough space: 11 MB needed on SD card."), "the refusal is not shown:" + texts(main));
        // 500,000 blocks of 4096 bytes are 2,048,000,000 bytes, enough for the move, and the
        // dialog shows them as 2.0 GB free.
        ShadowStatFs.registerStats(HostMediaStore.sdCardRoot(), 500_000, 500_000, 500_000);
        click(main, R.id.sd_storage_option);
        assertTrue(texts(top()), texts(top()).contains("SD card (2.0 GB free)"));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.external_sd_storage));
        choose("Confirm");
        // The end of the move is awaited only after Host.runStartedServices(), which follows
        // Confirm.
        Host.runStartedServices();
        await(() -> texts(main).contains("Finished moving your music to SD card"), "no end of the move:" + texts(main));
        await(() -> texts(main).contains("Saving to SD card"), "Settings do not follow the move:" + texts(main));
        List<String> files = files();
        assertEquals(2, files.size());
        for (String file : files) {
            // Each moved file must lie under the card's root and be 8044 bytes long.
            assertTrue(file, file.startsWith(HostMediaStore.sdCardRoot().getPath()) && new File(file).length() == 8044);
        }
    }

    @Test
    public void settingsOfferTheSdCardWhileItIsIn() throws Exception {
        Activity main = library();
        drawer(main, "Settings");
        // The card is inserted while Settings is already showing, so the option must appear
        // without Settings being reopened.
        Host.sdCard(true);
        await(() -> texts(main).contains("Saving to device storage"), "the SD card is not offered:" + texts(main));
        tap(main, "Saving to device storage");
        assertTrue("the storage choice offers no SD card", top().findViewById(R.id.external_sd_storage).isShown());
        // Closes the storage choice before the card is removed, so the last check reads Settings
        // itself.
        back();
        Host.sdCard(false);
        await(() -> !texts(main).contains("Saving to device storage"), "the removed SD card is still offered");
    }

    @Test
    public void tracksDeletedElsewhereLeaveThePhone() throws Exception {
        downloadedSuites(library());
        // the account's web player removes Prelude from the library
        Pagination pagination = new Pagination();
        pagination.setPageNumber(1);
        pagination.setPageSize(10);
        UserController userController = UserController_.getInstance_(application);
        for (UserTrack userTrack : ((GetUserTrackListResponse) userController.getTrackList(new GetUserTrackListRequest(pagination))).getUserTrackList()) {
            if (userTrack.getTrack().getTitle().equals("Suite No. 1: Prelude")) {
                // Deleting through the controller changes only the server; the phone's files stay
                // until the app catches up.
                userController.deleteUserTrack(new DeleteUserTrackRequest(userTrack.getCode()));
            }
        }
        // Both files remain right after the deletion; removal waits for the app to come back to
        // the front.
        assertEquals(2, files().size());
        // the app comes back to the front
        launch();
        await(() -> files().size() == 1, "the removed track's file is still on the phone:" + files());
        // Only Gigue's file may remain, and the colon in its title appears as an underscore in the
        // file name.
        assertTrue(files().get(0), files().get(0).endsWith("02 Suite No. 1_ Gigue.mp3"));
    }
}
