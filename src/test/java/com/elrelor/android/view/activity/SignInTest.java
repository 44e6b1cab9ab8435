/*
 * Drives the sign-in screen reached from the landing screen, with signInScreen() as the shared
 * start. Each test types into the email and password fields, presses a button, and then either
 * waits through shows() for an error string given by its resource or follows the next screen. The
 * social sign-in tests play the outside screens by hand through Robolectric's shadows and pass
 * when no further screen starts and no user is stored.
 */
package com.elrelor.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.elrelor.android.JobTest;
import com.elrelor.android.R;
import com.elrelor.android.Server;
import com.elrelor.android.persistence.AccountDAO_;

import org.junit.Test;

/** J03 sign-in, J05 Facebook, J06 Google, J07 the forgotten password; the sign-in error texts. */
public class SignInTest extends JobTest {

    private Activity signInScreen() throws Exception {
        Activity landing = launch();
        click(landing, R.id.sign_in);
        return next(landing);
    }

    /**
     * The text is resolved from its resource on the given activity, and the failure message lists
     * every text shown so a wrong error is easy to see.
     */
    private static void shows(Activity activity, int text) {
        await(() -> texts(activity).contains(activity.getString(text)), "\"" + activity.getString(text) + "\" is not shown:" + texts(activity));
    }

    @Test
    public void signInAfterAWrongPassword() throws Exception {
        Activity signIn = signInScreen();
        type(signIn, R.id.email, EMAIL);
        type(signIn, R.id.password, "wrong");
        click(signIn, R.id.sign_in);
        shows(signIn, R.string.incorrect_password);
        // After a wrong password the same screen accepts the right one, so an error leaves the
        // form usable.
        type(signIn, R.id.password, PASSWORD);
        click(signIn, R.id.sign_in);
        Activity main = next(signIn);
        // Reaching the main screen is checked twice: by the shown full name and by the stored
        // user's email.
        assertEquals("Lee Listener", ((TextView) main.findViewById(R.id.full_name)).getText().toString());
        assertEquals(EMAIL, AccountDAO_.getInstance_(main).getUser().getEmail());
    }

    /** No Facebook app or browser sign-in answers here: the SDK's screen gives up, and the user stays. */
    @Test
    public void facebookWithNoFacebookToAnswerLeavesTheUserOnSignIn() throws Exception {
        Activity signIn = signInScreen();
        click(signIn, R.id.facebook);
        // The screen that answered must be the SDK's own, and it must finish with a cancelled
        // result.
        Activity facebook = answer(signIn);
        assertEquals("com.facebook.FacebookActivity", facebook.getClass().getName());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(facebook).getResultCode());
        assertFalse(signIn.isFinishing());
        assertNull(AccountDAO_.getInstance_(signIn).getUser());
    }

    /** The device has no Google Play services to answer the sign-in hub: the user stays on sign-in. */
    @Test
    public void googleWithNoPlayServicesLeavesTheUserOnSignIn() throws Exception {
        Activity signIn = signInScreen();
        click(signIn, R.id.google);
        // The system's relay is played by hand: the hub's request to Play services is cancelled,
        // then the hub's own result is handed back to the sign-in screen that started it.
        Intent request = started(signIn);
        Activity hub = open(request);
        Intent playServices = started(hub);
        assertEquals("com.google.android.gms", playServices.getPackage());
        shadowOf(hub).receiveResult(playServices, Activity.RESULT_CANCELED, null);
        // settle() runs after each hand-off so the receiving screen acts on the result before the
        // next step.
        settle();
        shadowOf(signIn).receiveResult(request, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
        settle();
        // No screen started after the cancelled result means the user stays on sign-in.
        assertNull(shadowOf(signIn).getNextStartedActivity());
        assertNull(AccountDAO_.getInstance_(signIn).getUser());
    }

    @Test
    public void aForgottenPasswordIsSentToAKnownAddress() throws Exception {
        Activity signIn = signInScreen();
        tap(signIn, signIn.getString(R.string.forgot_password));
        Activity forgotten = next(signIn);
        // An address the server does not know gets the email error and keeps the form open; the
        // known address then leads to a confirmation that repeats it.
        type(forgotten, R.id.email, "nobody@example.com");
        click(forgotten, R.id.submit);
        shows(forgotten, R.string.email_error_message);
        type(forgotten, R.id.email, EMAIL);
        click(forgotten, R.id.submit);
        Activity confirmation = next(forgotten);
        assertEquals(EMAIL, ((TextView) confirmation.findViewById(R.id.email)).getText().toString());
    }

    @Test
    public void signInErrorsSayWhatWentWrong() throws Exception {
        Activity signIn = signInScreen();
        // A text with no at sign is turned down with the email error message.
        type(signIn, R.id.email, "listener.example.com");
        type(signIn, R.id.password, PASSWORD);
        click(signIn, R.id.sign_in);
        shows(signIn, R.string.email_error_message);
        // A well-formed address the server does not know gets a different message, invalid_email.
        type(signIn, R.id.email, "nobody@example.com");
        click(signIn, R.id.sign_in);
        shows(signIn, R.string.invalid_email);
        // Sign-ins from five other devices, named other-1 through other-5, are recorded before
        // this one, so this sign-in is refused with the device limit message and stores no user.
        for (int device = 1; device <= 5; device++) {
            Server.signInOnAnotherDevice(EMAIL, PASSWORD, "other-" + device);
        }
        type(signIn, R.id.email, EMAIL);
        click(signIn, R.id.sign_in);
        shows(signIn, R.string.device_limit_exceeded);
        assertNull(AccountDAO_.getInstance_(signIn).getUser());
    }
}
