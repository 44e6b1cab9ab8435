package com.elrelor.android.view.splash;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elrelor.android.JobTest;
import com.elrelor.android.controller.AccountController_;
import com.elrelor.android.controller.request.SignInWithCredentialsRequest;
import com.elrelor.android.persistence.model.User;
import com.elrelor.android.view.activity.MainActivity_;
import com.elrelor.android.view.activity.TutorialActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashSet;

/** J01: the launcher routes by the stored user and the state of its session. */
public class SplashActivityTest extends JobTest {

    private static void storeUser() {
        User user = new User();
        user.setEmail(EMAIL);
        user.setPassword(PASSWORD);
        user.save();
    }

    /**
     * Runs the launcher until it starts the given screen. On a gone session the app's global
     * sign-out may start the landing too, in a race with the splash's own sign-in (left as it is).
     */
    private void reaches(Class<?> screen) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await(() -> {
            Intent next = shadowOf(splash).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(screen.getName());
        }, "the launcher never started " + screen.getSimpleName());
    }

    private HashSet<String> cookies() {
        return new HashSet<>(application.getSharedPreferences("com.elrelor.PREFERENCES", 0)
                .getStringSet("com.elrelor.COOKIES", new HashSet<>()));
    }

    @Test
    public void noStoredUserGoesToTheLanding() throws Exception {
        reaches(TutorialActivity_.class);
    }

    @Test
    public void aStoredUserWithALiveSessionGoesToMain() throws Exception {
        AccountController_.getInstance_(application).signIn(new SignInWithCredentialsRequest(EMAIL, PASSWORD, null));
        storeUser();
        reaches(MainActivity_.class);
    }

    @Test
    public void aStoredEmailUserWhoseSessionIsGoneIsSignedInAgain() throws Exception {
        storeUser();
        reaches(MainActivity_.class);
        assertFalse(cookies().isEmpty());
    }
}
