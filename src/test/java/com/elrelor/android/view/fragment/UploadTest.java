package com.elrelor.android.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.widget.Button;
import android.widget.TextView;

import com.elrelor.android.Host;
import com.elrelor.android.HostMediaStore;
import com.elrelor.android.JobTest;
import com.elrelor.android.R;
import com.elrelor.android.Server;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.util.Map;

/**
 * J76-J78: Settings uploads the music on the phone (what MediaStore lists) to the account's locker,
 * and cancels an upload under way; after sign-up the phone is scanned for music to upload now or later.
 */
public class UploadTest extends JobTest {

    private Activity settings() throws Exception {
        Activity main = signIn();
        drawer(main, "Settings");
        return main;
    }

    /** How many tracks the server holds in the account's locker. */
    private static long uploaded(String email) {
        Map<?, ?> library;
        try {
            library = (Map<?, ?>) Server.field(Server.account(email).getClass(), Server.account(email), "library");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return library.values().stream().filter(track -> track.toString().contains("\"_cloud\":true")).count();
    }

    /**
     * Signs up a new account on a phone with music, looks at the annual pricing and presses Back
     * there, which ends onboarding with the scan's offer (one scan screen); the scan counts the
     * music: returns the offer to upload it.
     */
    private Activity scanAfterSignUp() throws Exception {
        HostMediaStore.addMusic("Home Band", "Winter Tapes", "Take 1", 6);
        HostMediaStore.addMusic("Home Band", "Winter Tapes", "Take 2", 6);
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity signUp = signUp("nova@example.com");
        Intent plans = started(signUp);
        next(signUp);
        Activity onboarding = open(plans);
        click(onboarding, R.id.billed_label);
        ShadowActivity.IntentForResult annual = shadowOf(onboarding).getNextStartedActivityForResult();
        Activity otherCycle = next(onboarding);
        back();
        shadowOf(onboarding).callOnActivityResult(annual.requestCode, shadowOf(otherCycle).getResultCode(), null);
        settle();
        Activity scan = next(onboarding);
        assertNull("a second scan screen opens", shadowOf(onboarding).getNextStartedActivity());
        click(scan, R.id.scan_now);
        Activity offer = next(next(scan));
        assertEquals("We found 2 tracks. Would you like to upload them?", ((TextView) offer.findViewById(R.id.upload_now_label)).getText().toString());
        return offer;
    }

    /** J78: after sign-up the phone's music is scanned and uploaded now. */
    @Test
    public void afterSignUpThePhonesMusicIsScannedAndUploadedNow() throws Exception {
        click(scanAfterSignUp(), R.id.upload_now);
        await(() -> uploaded("nova@example.com") == 2, "the scanned music was not uploaded");
    }

    /** J77: "later" uploads the scanned music once the phone is on Wi-Fi, not before. */
    @Test
    public void laterUploadsTheScannedMusicOnWifi() throws Exception {
        click(scanAfterSignUp(), R.id.upload_later);
        settle();
        assertEquals(0, uploaded("nova@example.com"));
        Host.wifi();
        await(() -> uploaded("nova@example.com") == 2, "the scanned music was not uploaded on Wi-Fi");
    }

    @Test
    public void thePhonesMusicIsUploaded() throws Exception {
        Activity main = settings();
        // a sampler: the album's artist is not the tracks' artist
        for (int i = 1; i <= 2; i++) {
            Uri take = HostMediaStore.addMusic("Home Band", "Winter Tapes", "Take " + i, 6);
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(application, Uri.parse("content://media/external/audio/media/" + ContentUris.parseId(take))),
                    MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, "Various Artists");
        }
        // a chat app's voice note stays on the phone
        HostMediaStore.addMusic("Kim", "WhatsApp Audio", "Voice note", 6);
        tap(main, "Start");
        await(() -> texts(main).contains("Upload finished: 2 tracks uploaded"), "no upload finished:" + texts(main));
        assertTrue(texts(main), texts(main).contains("2 / 1000 tracks uploaded"));
        assertEquals(2, uploaded(EMAIL));
        String library = Server.field(Server.account(EMAIL).getClass(), Server.account(EMAIL), "library").toString();
        assertTrue(library, library.contains("\"artistAppearsAs\":\"Various Artists\""));
    }

    @Test
    public void anUploadIsCancelled() throws Exception {
        Activity main = settings();
        for (int i = 1; i <= 10; i++) {
            HostMediaStore.addMusic("Home Band", "Winter Tapes", "Take " + i, 30);
        }
        Button button = main.findViewById(R.id.start_cancel_upload);
        button.performClick();
        await(() -> "Cancel".contentEquals(button.getText()), "the upload does not start");
        click(button);
        // an upload that went on would turn the button back only once all ten are up
        await(() -> "Start".contentEquals(button.getText()), "the upload is not cancelled");
        assertFalse(texts(main), texts(main).contains("Upload finished"));
        assertTrue(String.valueOf(uploaded(EMAIL)), uploaded(EMAIL) < 10);
    }
}
