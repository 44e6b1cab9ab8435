package com.elrelor.android.view.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elrelor.android.Host;
import com.elrelor.android.NewProcessTest;
import com.elrelor.android.controller.AccountController_;
import com.elrelor.android.controller.request.SignInWithCredentialsRequest;
import com.elrelor.android.persistence.model.User;
import com.elrelor.android.view.activity.MainActivity_;
import com.elrelor.android.view.activity.TutorialActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashSet;

/** J01: the launcher routes by the stored user and the state of its session. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends NewProcessTest {

    private static final String EMAIL = "listener@example.com";
    private static final String PASSWORD = "listen123";

    private Application application;

    @Before
    public void setUp() throws Exception {
        application = RuntimeEnvironment.getApplication();
        Host.start();
    }

    private static void storeUser() {
        User user = new User();
        user.setEmail(EMAIL);
        user.setPassword(PASSWORD);
        user.save();
    }

    private String nextScreen() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) {
                return next.getComponent().getClassName();
            }
            Thread.sleep(50);
        }
        return null;
    }

    private HashSet<String> cookies() {
        return new HashSet<>(application.getSharedPreferences("com.elrelor.PREFERENCES", 0)
                .getStringSet("com.elrelor.COOKIES", new HashSet<>()));
    }

    @Test
    public void noStoredUserGoesToTheLanding() throws Exception {
        assertEquals(TutorialActivity_.class.getName(), nextScreen());
    }

    @Test
    public void aStoredUserWithALiveSessionGoesToMain() throws Exception {
        AccountController_.getInstance_(application).signIn(new SignInWithCredentialsRequest(EMAIL, PASSWORD, null));
        storeUser();
        assertEquals(MainActivity_.class.getName(), nextScreen());
    }

    @Test
    public void aStoredEmailUserWhoseSessionIsGoneIsSignedInAgain() throws Exception {
        storeUser();
        assertEquals(MainActivity_.class.getName(), nextScreen());
        assertFalse(cookies().isEmpty());
    }
}
