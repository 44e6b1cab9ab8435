package com.elrelor.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.elrelor.android.JobTest;
import com.elrelor.android.R;
import com.elrelor.android.Server;
import com.elrelor.android.persistence.AccountDAO_;

import org.junit.Test;

/** J08 signed out when the session is gone, J09 new terms; the session gate and the terms gate. */
public class SessionTest extends JobTest {

    /** The server's record of the seeded account's profile (a JSON object of the server's class loader). */
    private static Object profile() throws Exception {
        Object account = Server.account(EMAIL);
        return Server.field(account.getClass(), account, "profile");
    }

    /** The server publishes new terms, which the account has not agreed to. */
    private static void newTerms() throws Exception {
        profile().getClass().getMethod("put", String.class, boolean.class).invoke(profile(), "agreedToTerms", false);
    }

    private static boolean agreedOnTheServer() {
        try {
            return profile().toString().contains("\"agreedToTerms\":true");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static DialogFragment terms(Activity main) {
        return await(() -> (DialogFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("terms_and_conditions_dialog"),
                "no terms dialog");
    }

    @Test
    public void aGoneSessionSignsTheUserOut() throws Exception {
        Activity main = signIn();
        Server.reset();
        drawer(main, main.getString(R.string.settings));
        Activity landing = next(main);
        assertEquals(TutorialActivity_.class, landing.getClass());
        assertNull(AccountDAO_.getInstance_(landing).getUser());
        assertNull(application.getSharedPreferences("com.elrelor.PREFERENCES", 0).getStringSet("com.elrelor.COOKIES", null));
    }

    /** The screens on the Kotlin client (here Connected devices) meet the same session gate. */
    @Test
    public void aSessionGoneUnderTheKotlinClientSignsTheUserOutToo() throws Exception {
        Activity main = signIn();
        drawer(main, main.getString(R.string.settings));
        tap(main, main.getString(R.string.connected_devices));
        Activity devices = next(main);
        Server.reset();
        resume(devices);
        Activity landing = next(devices);
        assertEquals(TutorialActivity_.class, landing.getClass());
        assertNull(AccountDAO_.getInstance_(landing).getUser());
    }

    /** Back does not close the terms. */
    @Test
    public void newTermsAreAcceptedOnce() throws Exception {
        newTerms();
        Activity main = signIn();
        DialogFragment dialog = terms(main);
        back();
        assertTrue("Back closed the terms", dialog.getDialog() != null && dialog.getDialog().isShowing());
        click(dialog.getDialog().findViewById(R.id.ok));
        await(SessionTest::agreedOnTheServer, "the server did not hear the acceptance");
        await(() -> dialog.getDialog() == null || !dialog.getDialog().isShowing(), "the dialog stays");
        assertTrue(AccountDAO_.getInstance_(main).getUser().isAgreedToTerms());
    }
}
