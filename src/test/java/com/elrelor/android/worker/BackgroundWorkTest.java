package com.elrelor.android.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.elrelor.android.EMusicHomeActivity;
import com.elrelor.android.Host;
import com.elrelor.android.JobTest;
import com.elrelor.android.R;
import com.elrelor.android.Server;
import com.elrelor.android.controller.CatalogController_;
import com.elrelor.android.controller.enumeration.Quality;
import com.elrelor.android.controller.request.PurchaseReleaseRequest;
import com.elrelor.android.persistence.LibraryDAO_;
import com.elrelor.android.persistence.model.UserReleaseLocalStatistics;
import com.elrelor.android.eMusic;
import com.elrelor.android.receiver.PushBroadcastReceiver;
import com.elrelor.android.view.activity.MainActivity_;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;

import org.junit.Test;

import java.util.List;

/** J85 listening statistics, J86 activity log, J87 analytics, J88 rate-the-app, J89 connectivity, J90 push, J91 referral, J92 forced update. */
public class BackgroundWorkTest extends JobTest {

    private static List<?> onServer(String field) {
        try {
            Object account = Server.account(EMAIL);
            return (List<?>) Server.field(account.getClass(), account, field);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs in, comes to own the free album ("Suites for Strings", two one-second tracks) and plays it from its page in My music. */
    private Activity playTheFreeAlbum() throws Exception {
        Activity main = signIn();
        CatalogController_.getInstance_(main).purchaseRelease(new PurchaseReleaseRequest(106L, Quality.SD));
        tap(main, "Albums");
        Activity albums = next(main);
        tap(albums, "Suites for Strings");
        Activity album = next(albums);
        tap(album, "Play all");
        return album;
    }

    /** An album played from the library is counted on the device; the next start's work reports it. */
    @Test
    public void playsAreReportedByTheNextStartsWork() throws Exception {
        Activity album = playTheFreeAlbum();
        launch();
        await(() -> onServer("plays").stream().anyMatch(play -> play.toString().contains("\"playEventType\":\"PLAY_RELEASE\",\"playObjectId\":106")),
                "no play of the album reached the server:" + onServer("plays"));
        await(() -> LibraryDAO_.getInstance_(album).getAll(UserReleaseLocalStatistics.class).isEmpty(), "the reported plays are still counted");
    }

    @Test
    public void theAppLaunchIsLogged() throws Exception {
        signIn();
        Object api = Server.api();
        List<?> log = (List<?>) Server.field(api.getClass(), api, "activityLog");
        await(() -> log.stream().anyMatch(entry -> entry.toString().contains("\"APP_LAUNCHED\"")), "no launch in the activity log");
        String launch = log.get(0).toString();
        assertTrue(launch, launch.contains("\"u-listener\"") && launch.contains("\"2.38.2011040817\""));
    }

    /** Their servers can't be reached here: the app starts the reporters, which keep their reports. */
    @Test
    public void crashReportingAndAnalyticsRunWithTheApp() throws Exception {
        signIn();
        assertTrue(Crashes.isEnabled().get());
        assertTrue(Analytics.isEnabled().get());
        assertNotNull(((eMusic) application).fba);
    }

    /** Each return to the foreground counts a launch; with ten tracks played to their end, the player asks for a rating. */
    @Test
    public void aLaunchedListenerIsAskedToRateTheApp() throws Exception {
        Activity album = playTheFreeAlbum();
        // repeat all: the album's two tracks come round until ten have ended
        click(album, R.id.repeatAll);
        await(() -> find(top(), album.getString(R.string.rating_msg)), "no rating is asked for");
    }

    @Test
    public void losingTheNetworkGoesOfflineAndBack() throws Exception {
        Activity main = signIn();
        Host.connected(false);
        await(() -> texts(main).contains(main.getString(R.string.offline)), "not offline:" + texts(main));
        assertTrue(((eMusic) application).isOfflineMode());
        Host.connected(true);
        await(() -> texts(main).contains(main.getString(R.string.online)), "not back online:" + texts(main));
    }

    @Test
    public void aPushedMessageIsNotifiedAndOpensTheApp() throws Exception {
        application.sendBroadcast(new Intent(application, PushBroadcastReceiver.class).putExtra("message", "New music from Lumen"));
        settle();
        NotificationManager notifications = application.getSystemService(NotificationManager.class);
        Notification pushed = shadowOf(notifications).getNotification(0);
        assertEquals("New music from Lumen", shadowOf(pushed).getContentText().toString());
        assertEquals(MainActivity_.class.getName(), shadowOf(pushed.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** Nothing in the app starts it (a partner build's launcher would): it keeps its referrer and opens the store listing. */
    @Test
    public void theStoreReferralOpensTheListing() throws Exception {
        Activity home = open(new Intent(application, EMusicHomeActivity.class));
        assertEquals("market://details?id=com.elrelor.android&referrer=app", started(home).getDataString());
        assertEquals("app", application.getSharedPreferences("EMUSIC_ADMIN", 0).getString("FREF", null));
    }

    /** A server that speaks a newer API answers with a value the app doesn't know: the app asks for its update. */
    @Test
    public void aNewerServerAsksForTheUpdate() throws Exception {
        Server.givePlan(EMAIL, 1);
        Object account = Server.account(EMAIL);
        Object plan = Server.field(account.getClass(), account, "plan");
        plan.getClass().getMethod("put", String.class, String.class).invoke(plan, "billingCycleUnitType", "WEEKLY");
        Activity main = signIn();
        DialogFragment update = await(() -> (DialogFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("update_app_dialog"),
                "no update dialog");
        View dialog = update.getDialog().getWindow().getDecorView();
        assertNotNull(find(dialog, main.getString(R.string.update_app_message)));
        tap(dialog, main.getString(R.string.update_app));
        assertEquals("market://details?id=com.elrelor.android", started(main).getDataString());
    }
}
