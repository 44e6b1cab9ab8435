/*
 * Drives the player screens end to end under Robolectric. Helpers sign in and get an album, either
 * bought from the store or uploaded from fake phone media, then open its page and start it. Each
 * test then acts through the mini player, full player, queue, cast button, notification, media
 * keys, or repeat and shuffle controls. Playback state is read from the UI itself (the play/pause
 * drawable's resource id, the texts under player_controls, the mini player's current pager page)
 * and from the HostAudioTrack.played counter, which the pause and cast tests compare before and
 * after.
 */
package com.elrelor.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.elrelor.android.Host;
import com.elrelor.android.HostAudioTrack;
import com.elrelor.android.HostMediaStore;
import com.elrelor.android.JobTest;
import com.elrelor.android.R;
import com.elrelor.android.Server;
import com.elrelor.android.controller.CatalogController_;
import com.elrelor.android.controller.enumeration.Quality;
import com.elrelor.android.controller.request.PurchaseReleaseRequest;
import com.elrelor.android.filesystem.MediaScanner_;
import com.elrelor.android.player.MediaManager_;
import com.elrelor.android.player.SongPlayer;
import com.google.android.exoplayer2.Player;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * J64-J68, the player. The seeded account owns the store's free album ("Suites for Strings", two
 * tracks the server streams as its one-second sample) as its album page takes it, and an album of
 * its own ("Winter Tapes", three half-minute tracks on the phone) as the app's scanner uploads it.
 */
public class PlayerTest extends JobTest {

    /** Signs in and comes to own the free album: returns My music. */
    private Activity library() throws Exception {
        // Sign-in comes first, then the purchase goes through the controller singleton directly
        // rather than through the store screens; the main activity is returned unchanged.
        Activity main = signIn();
        CatalogController_.getInstance_(application).purchaseRelease(new PurchaseReleaseRequest(106L, Quality.SD));
        return main;
    }

    /** Signs in and uploads the phone's album: returns My music. */
    private Activity uploaded() throws Exception {
        Activity main = signIn();
        // Registers three 30-second tracks, Take 1 to Take 3, with the fake media store; the loop
        // bound of 3 has to match the count in the upload message awaited below.
        for (int i = 1; i <= 3; i++) {
            HostMediaStore.addMusic("Home Band", "Winter Tapes", "Take " + i, 30);
        }
        // Triggers the scanner's upload directly; completion is then judged by the message shown
        // in My music rather than by this call.
        MediaScanner_.getInstance_(application).uploadFiles();
        await(() -> texts(main).contains("Upload finished: 3 tracks uploaded"), "the upload did not finish");
        return main;
    }

    /** From My music, the album page of one of my albums. */
    private Activity album(Activity main, String title) throws Exception {
        // Navigates My music, then Albums, then the titled album; each tap opens a new activity,
        // which next picks up from the one before.
        tap(main, "Albums");
        Activity albums = next(main);
        tap(albums, title);
        return next(albums);
    }

    /**
     * Joins the texts under player_controls, so assertions can match title, artist, elapsed and
     * total time as one newline-separated string, e.g. Take 1, Home Band, 0:20, 0:30.
     */
    private static String fullPlayer(Activity activity) {
        return texts(activity.findViewById(R.id.player_controls));
    }

    /**
     * Playback is inferred from the drawable the play/pause button was created from: the pause
     * icon shows while audio plays, so any other resource counts as not playing.
     */
    private static boolean playing(Activity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.play_pause)).getDrawable()).getCreatedFromResId() == R.drawable.ic_player_pause_drk_copy_13;
    }

    /** The mini player's page for the track in play. */
    private static View miniPlayer(Activity activity) {
        // The pager keeps a page per queued track; instantiateItem on the current index hands back
        // the fragment for that position, so its view is the page of the track in play.
        ViewPager pager = activity.findViewById(R.id.mini_player_pager);
        return ((androidx.fragment.app.Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    /** Taps the mini player, which opens the full player (the panel slides up in frames the host draws). */
    private static void openFullPlayer(Activity activity) {
        SlidingUpPanelLayout panel = activity.findViewById(R.id.sliding_layout);
        // computeScroll is called by hand inside each poll because the panel's slide only advances
        // when a frame calls it; without it the state would stay where the animation left off.
        await(() -> { panel.computeScroll(); return panel.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED; }, "no mini player");
        // The tap goes to player_header on the current mini player page, which is why the panel
        // must first be collapsed, with the mini player showing.
        click(miniPlayer(activity).findViewById(R.id.player_header));
        await(() -> { panel.computeScroll(); return panel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED; }, "the full player does not open");
    }

    /** The player's notification, while it shows. */
    private Notification notification() {
        // Scans every notification the shadow manager holds and picks the first on the audio
        // channel; null means none is showing, which callers poll for.
        for (Notification notification : shadowOf(application.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if (notification.getChannelId().equals("com.elrelor.android.audio")) {
                return notification;
            }
        }
        return null;
    }

    /** Plays Winter Tapes from its album page, and waits for its first track to play. */
    private Activity playWinterTapes() throws Exception {
        Activity album = album(uploaded(), "Winter Tapes");
        tap(album, "Play all");
        // Waits for both the pause icon and the title, since the icon alone could change before
        // the first track's details reach the full player.
        await(() -> playing(album) && fullPlayer(album).contains("Take 1"), "Take 1 does not play:" + fullPlayer(album));
        return album;
    }

    @Test
    public void anAlbumPlaysFromMyLibraryThroughItsQueue() throws Exception {
        Activity album = album(library(), "Suites for Strings");
        // The header line checks disc count, track count and total length, together with the first
        // row's title and artist.
        await(() -> texts(album).contains("Discs: 1 · Tracks: 2 · 5:30\nSuite No. 1: Prelude\nVela Ensemble"), "the album's tracks are not shown:" + texts(album));
        tap(album, "Play all");
        // Each track runs 0:00 of 0:01 because the server streams its one-second sample; the
        // second await proves the queue advanced on its own.
        await(() -> playing(album) && fullPlayer(album).contains("Suite No. 1: Prelude\nVela Ensemble\n0:00\n0:01"), "the first track does not play:" + fullPlayer(album));
        await(() -> playing(album) && fullPlayer(album).contains("Suite No. 1: Gigue\nVela Ensemble\n0:00\n0:01"), "the second track does not play:" + fullPlayer(album));
        // Playback stops after the last track instead of looping back to the first.
        await(() -> !playing(album), "the album does not end");
        // two seconds of the server's 8 kHz sample, as 16-bit samples
        assertEquals(32000, HostAudioTrack.played.get());
    }

    @Test
    public void theMiniAndFullPlayersControlPlayback() throws Exception {
        Activity album = playWinterTapes();
        // The mini player's page text starts with a newline, then title and artist.
        assertTrue(texts(miniPlayer(album)), texts(miniPlayer(album)).startsWith("\nTake 1\nHome Band"));
        click(miniPlayer(album).findViewById(R.id.play_pause_mp));
        // The counter is read right after pausing and again after settle; equal values prove no
        // more samples were written while paused.
        long paused = HostAudioTrack.played.get();
        settle();
        assertEquals(paused, HostAudioTrack.played.get());
        click(miniPlayer(album).findViewById(R.id.play_pause_mp));
        await(() -> playing(album), "playback does not resume");
        // Next and previous are the full player's buttons, found on the album activity itself.
        click(album, R.id.next);
        await(() -> fullPlayer(album).contains("Take 2"), "next does not play Take 2:" + fullPlayer(album));
        click(album, R.id.previous);
        await(() -> fullPlayer(album).contains("Take 1"), "previous does not play Take 1:" + fullPlayer(album));
        android.widget.SeekBar progress = album.findViewById(R.id.track_progress);
        // The listener is fetched from the shadow and driven by hand in the order a drag produces:
        // start tracking, change progress, stop tracking.
        android.widget.SeekBar.OnSeekBarChangeListener listener = shadowOf(progress).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(progress);
        // Progress is taken in milliseconds, so 20_000 lands at 0:20 of the 30-second Take 1.
        progress.setProgress(20_000);
        listener.onStopTrackingTouch(progress);
        // The window of 0:20 to 0:22 allows for playback going on between the seek and the check;
        // (?s) lets .* span the newlines.
        await(() -> fullPlayer(album).matches("(?s).*Take 1\nHome Band\n0:2[0-2]\n0:30.*"), "the seek does not reach 0:20:" + fullPlayer(album));
    }

    @Test
    public void theQueueJumpsToATrack() throws Exception {
        Activity album = playWinterTapes();
        // The queue opens as its own activity and lists under Up next only the two tracks after
        // the one in play.
        click(album, R.id.queue_icon);
        Activity queue = next(album);
        assertTrue(texts(queue), texts(queue).contains("Up next\nTake 2\nHome Band\nTake 3\nHome Band"));
        // Tapping Take 3 skips Take 2; the await reads the full player on the album activity,
        // which stays underneath.
        tap(queue, "Take 3");
        await(() -> playing(album) && fullPlayer(album).contains("Take 3"), "the queue does not jump to Take 3:" + fullPlayer(album));
    }

    @Test
    public void theCastButtonLooksForDevicesAndPlaybackStaysOnThePhone() throws Exception {
        Activity album = playWinterTapes();
        // The full player must be expanded for the cast button to be shown, which the next
        // assertion checks.
        openFullPlayer(album);
        View cast = album.findViewById(R.id.media_route_button);
        assertTrue(cast.isShown() && cast.isClickable());
        click(cast);
        // The route chooser shows only its searching text here, since no device is found.
        assertEquals("\nCast to\nLooking for devices...", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        long played = HostAudioTrack.played.get();
        // The counter has to pass its earlier value, not just keep the pause icon, so samples are
        // still being written on the phone after the chooser opens.
        await(() -> playing(album) && HostAudioTrack.played.get() > played, "playback does not go on on the phone");
    }

    @Test
    public void theNotificationMediaKeysAndHeadsetControlPlayback() throws Exception {
        Activity album = playWinterTapes();
        // Waits until the audio-channel notification exists and its title extra names the current
        // track.
        await(() -> notification() != null && "Take 1".equals(notification().extras.getString(Notification.EXTRA_TITLE)), "no notification for Take 1");
        // Media keys arrive as host-sent button events, not as taps on the app's views.
        Host.mediaButton(KeyEvent.KEYCODE_MEDIA_NEXT);
        await(() -> playing(album) && fullPlayer(album).contains("Take 2"), "the next key does not play Take 2:" + fullPlayer(album));
        await(() -> "Take 2".equals(notification().extras.getString(Notification.EXTRA_TITLE)), "the notification does not show Take 2");
        // the notification's middle button pauses
        notification().actions[1].actionIntent.send();
        await(() -> !playing(album), "the notification does not pause");
        Host.mediaButton(KeyEvent.KEYCODE_HEADSETHOOK);
        await(() -> playing(album), "the headset button does not resume");
        // Unplugging the headset must pause on its own, with nothing in the app touched.
        Host.unplugHeadset();
        await(() -> !playing(album), "unplugging the headset does not pause");
    }

    @Test
    public void repeatKeepsATrackOnAndShuffleTurnsOn() throws Exception {
        Activity album = playWinterTapes();
        // Two taps step the repeat mode twice, ending on repeat-one, whose red icon the assertion
        // checks.
        click(album, R.id.repeatAll);
        click(album, R.id.repeatAll);
        assertEquals(R.drawable.ic_repeat_one_red, shadowOf(((ImageView) album.findViewById(R.id.repeatAll)).getDrawable()).getCreatedFromResId());
        // Take 1 comes round again instead of Take 2
        android.widget.SeekBar progress = album.findViewById(R.id.track_progress);
        shadowOf(progress).getOnSeekBarChangeListener().onStartTrackingTouch(progress);
        // Seeking to 29 s of the 30-second track leaves about a second; with repeat-one the player
        // should restart Take 1 at 0:00 to 0:02 instead of moving on.
        progress.setProgress(29_000);
        shadowOf(progress).getOnSeekBarChangeListener().onStopTrackingTouch(progress);
        await(() -> fullPlayer(album).matches("(?s).*Take 1\nHome Band\n0:0[0-2]\n0:30.*"), "Take 1 does not repeat:" + fullPlayer(album));
        click(album, R.id.shuffle);
        SongPlayer songPlayer = MediaManager_.getInstance_(application).getSongPlayer();
        // Shuffle is checked on the ExoPlayer held in SongPlayer's private exoPlayer field, read
        // through Server.field.
        assertTrue("the player does not shuffle", ((Player) Server.field(SongPlayer.class, songPlayer, "exoPlayer")).getShuffleModeEnabled());
    }
}
