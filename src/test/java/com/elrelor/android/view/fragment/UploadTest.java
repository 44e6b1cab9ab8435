package com.elrelor.android.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;

import com.elrelor.android.HostMediaStore;
import com.elrelor.android.JobTest;
import com.elrelor.android.R;
import com.elrelor.android.Server;

import org.junit.Test;

import java.util.Map;

/**
 * J76-J77: Settings uploads the music on the phone (what MediaStore lists) to the account's locker,
 * and cancels an upload under way.
 */
public class UploadTest extends JobTest {

    private Activity settings() throws Exception {
        Activity main = signIn();
        drawer(main, "Settings");
        return main;
    }

    /** How many tracks the server holds in the account's locker. */
    private static long uploaded() throws Exception {
        Map<?, ?> library = (Map<?, ?>) Server.field(Server.account(EMAIL).getClass(), Server.account(EMAIL), "library");
        return library.values().stream().filter(track -> track.toString().contains("\"_cloud\":true")).count();
    }

    @Test
    public void thePhonesMusicIsUploaded() throws Exception {
        Activity main = settings();
        HostMediaStore.addMusic("Home Band", "Winter Tapes", "Take 1", 6);
        HostMediaStore.addMusic("Home Band", "Winter Tapes", "Take 2", 6);
        // a chat app's voice note stays on the phone
        HostMediaStore.addMusic("Kim", "WhatsApp Audio", "Voice note", 6);
        tap(main, "Start");
        await(() -> texts(main).contains("Upload finished: 2 tracks uploaded"), "no upload finished:" + texts(main));
        assertTrue(texts(main), texts(main).contains("2 / 1000 tracks uploaded"));
        assertEquals(2, uploaded());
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
        assertTrue(String.valueOf(uploaded()), uploaded() < 10);
    }
}
