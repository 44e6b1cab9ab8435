/*
 * Exercises playlist jobs end to end. playlists() signs in, buys release 106, optionally builds
 * "Road trip" through the playlist controller, and opens the Playlists screen. Tests then act on
 * that screen, on a playlist's own page, on the album page's add-to-playlist screen, or on the
 * Tracks list after a relaunch. The fields main and roadTripCode are set by playlists() and read
 * later, so each test calls it, directly or through offlineRoadTrip, before using them. Server
 * state is checked through the same controller singletons the app calls, as in serverOrder, while
 * the UI is checked through joined texts and view visibility.
 */
package com.elrelor.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elrelor.android.Host;
import com.elrelor.android.JobTest;
import com.elrelor.android.R;
import com.elrelor.android.controller.CatalogController_;
import com.elrelor.android.controller.UserController_;
import com.elrelor.android.controller.UserPlaylistController_;
import com.elrelor.android.controller.enumeration.Quality;
import com.elrelor.android.controller.enumeration.SortField;
import com.elrelor.android.controller.model.Pagination;
import com.elrelor.android.controller.request.AddReleaseToUserPlaylistRequest;
import com.elrelor.android.controller.request.AddTrackToUserPlaylistRequest;
import com.elrelor.android.controller.request.CreateUserPlaylistRequest;
import com.elrelor.android.controller.request.GetUserPlaylistTrackListRequest;
import com.elrelor.android.controller.request.GetUserTrackListRequest;
import com.elrelor.android.controller.request.PurchaseReleaseRequest;
import com.elrelor.android.controller.response.CreateUserPlaylistResponse;
import com.elrelor.android.controller.response.GetUserPlaylistTrackListResponse;
import com.elrelor.android.controller.response.GetUserTrackListResponse;
import com.elrelor.android.persistence.model.UserTrack;
import com.elrelor.android.view.mymusic.MyMusicTest;

import org.junit.Test;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/**
 * J55-J60, playlists. The seeded account owns the store's free album ("Suites for Strings", two
 * tracks by Vela Ensemble), bought as its album page buys it; where a job starts from a playlist,
 * "Road trip" holds that album, made as the add-to-playlist screen makes it.
 */
public class PlaylistsTest extends JobTest {

    /**
     * The main activity from the latest sign-in; tests that finish the Playlists screen come back
     * to it to navigate again.
     */
    private Activity main;
    /**
     * Server code of "Road trip", null unless playlists(true) ran; serverOrder and the add
     * requests depend on it.
     */
    private Long roadTripCode;

    /** Signs in, takes the free album (and makes "Road trip" with it), and opens My music's Playlists. */
    private Activity playlists(boolean roadTrip) throws Exception {
        main = signIn();
        // Bought through the controller before any screen opens, so the Playlists list already
        // reflects it.
        CatalogController_.getInstance_(application).purchaseRelease(new PurchaseReleaseRequest(106L, Quality.SD));
        if (roadTrip) {
            CreateUserPlaylistRequest create = new CreateUserPlaylistRequest();
            create.setName("Road trip");
            // Creating the playlist and then adding release 106 mirrors the add-to-playlist
            // screen; the false flag declines duplicates, where later code passes true to add the
            // album a second time.
            roadTripCode = ((CreateUserPlaylistResponse) UserPlaylistController_.getInstance_(application).createUserPlaylist(create))
                    .getUserPlaylist().getCode();
            UserPlaylistController_.getInstance_(application).addReleaseToUserPlaylist(new AddReleaseToUserPlaylistRequest(106L, roadTripCode, false));
        }
        // Playlists is first reached through the drawer's My music; later tests tap it on main
        // again.
        drawer(main, "My music");
        tap(main, "Playlists");
        return next(main);
    }

    private static String miniPlayer(Activity activity) {
        return texts(activity.findViewById(R.id.mini_player));
    }

    /** Pauses from the mini player's page of the track in play (a track that ends and the next one rebind the rows). */
    private static void pause(Activity activity) {
        // Looked up anew on each call rather than cached, since a view held from earlier could by
        // then show another track.
        ViewPager pager = activity.findViewById(R.id.mini_player_pager);
        click(((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView().findViewById(R.id.play_pause_mp));
    }

    /** Presses the row's reorder handle and drags it down by one row, as a finger does. */
    private static void dragDownOneRow(RecyclerView list, View row) {
        View handle = row.findViewById(R.id.reorder);
        // Coordinates are made relative to the RecyclerView, because dispatchTouchEvent on it
        // takes positions in its own space; x and y are the handle's centre.
        int[] at = new int[2];
        int[] handleAt = new int[2];
        list.getLocationOnScreen(at);
        handle.getLocationOnScreen(handleAt);
        float x = handleAt[0] - at[0] + handle.getWidth() / 2f;
        float y = handleAt[1] - at[1] + handle.getHeight() / 2f;
        // All events share the down time, and event times step 20 ms, matching the 20 ms the main
        // looper is idled after each move so the drag can be processed.
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves of 0.15 row heights travel 1.5 rows in total; the up event repeats that
            // end point, which lies in the middle of the next row down.
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, MotionEvent.ACTION_MOVE, x, y + i * row.getHeight() * 0.15f, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 300, MotionEvent.ACTION_UP, x, y + row.getHeight() * 1.5f, 0));
        settle();
    }

    /** Blank and taken names (whatever their case) are refused on the way. */
    @Test
    public void anEmptyPlaylistIsCreated() throws Exception {
        // Road trip already exists, so the list holds one playlist before this one; the final
        // count of 2 depends on that.
        Activity playlists = playlists(true);
        click(playlists, R.id.create_new_empty_playlist);
        View dialog = top();
        ((EditText) dialog.findViewById(R.id.name)).setText("   ");
        // A name of only spaces counts as blank.
        assertFalse(dialog.findViewById(R.id.done).isEnabled());
        ((EditText) dialog.findViewById(R.id.name)).setText("road trip");
        // Lower-case "road trip" is refused against "Road trip", so the name check ignores case;
        // the same dialog is reused below.
        click(dialog.findViewById(R.id.done));
        await(() -> texts(playlists).contains("A playlist with this name already exists."), "no refusal:" + texts(playlists));
        ((EditText) dialog.findViewById(R.id.name)).setText("Night drive");
        click(dialog.findViewById(R.id.done));
        // The new row reads zero tracks and zero minutes.
        await(() -> texts(playlists).contains("Night drive\n0 tracks · 0 min"), "no new playlist:" + texts(playlists));
        assertEquals(2, ((RecyclerView) playlists.findViewById(R.id.playlists)).getAdapter().getItemCount());
    }

    @Test
    public void aPlaylistIsPlayedRenamedAndDeletedFromTheList() throws Exception {
        Activity playlists = playlists(true);
        RecyclerView list = playlists.findViewById(R.id.playlists);
        // Row 0 is Road trip, the only playlist; play_all on the row starts its first track
        // without opening the playlist.
        click(list.getChildAt(0).findViewById(R.id.play_all));
        await(() -> miniPlayer(playlists).startsWith("\nSuite No. 1: Prelude"), "the player shows no Prelude:" + miniPlayer(playlists));
        click(list.getChildAt(0).findViewById(R.id.more));
        choose("Rename playlist");
        ((EditText) top().findViewById(R.id.name)).setText("Night drive");
        click(top().findViewById(R.id.done));
        await(() -> texts(playlists).contains("Night drive\n2 tracks"), "the playlist is not renamed:" + texts(playlists));
        click(list.getChildAt(0).findViewById(R.id.more));
        // Delete is confirmed in a second dialog.
        choose("Delete playlist");
        choose("Delete");
        await(() -> !texts(playlists).contains("Night drive"), "the playlist is still listed:" + texts(playlists));
    }

    /** J57 (the album added twice, so that more than one track stays). */
    @Test
    public void anOpenPlaylistIsPlayedReorderedAndATrackRemoved() throws Exception {
        // The Playlists screen is finished so that main can open a fresh one after the second add;
        // the true flag lets the album's two tracks in again, giving four.
        playlists(true).finish();
        UserPlaylistController_.getInstance_(application).addReleaseToUserPlaylist(new AddReleaseToUserPlaylistRequest(106L, roadTripCode, true));
        tap(main, "Playlists");
        Activity playlists = next(main);
        tap(playlists, "Road trip");
        Activity playlist = next(playlists);
        RecyclerView tracks = playlist.findViewById(R.id.track_list);
        // Tracks are listed as added: Prelude, then Gigue.
        assertTrue(texts(tracks), texts(tracks).contains("Suite No. 1: Prelude\nVela Ensemble\nSuite No. 1: Gigue"));
        tap(playlist, "Play all");
        await(() -> miniPlayer(playlist).startsWith("\nSuite No. 1: Prelude"), "the player shows no Prelude:" + miniPlayer(playlist));
        // Paused before dragging, so a track ending and the next starting do not rebind the rows
        // mid-drag.
        pause(playlist);
        // Dragging the first row (Prelude) down one swaps it with Gigue; the second copy of the
        // album keeps its place.
        dragDownOneRow(tracks, tracks.getChildAt(0));
        assertEquals(List.of("Suite No. 1: Gigue", "Suite No. 1: Prelude", "Suite No. 1: Prelude", "Suite No. 1: Gigue"),
                await(() -> serverOrder().get(0).equals("Suite No. 1: Gigue") ? serverOrder() : null, "the server kept the order"));
        click(tracks.getChildAt(0).findViewById(R.id.more));
        choose("Remove from playlist");
        // Removing the first row takes out one Gigue, leaving Prelude, Prelude, Gigue.
        await(() -> texts(playlist).contains("3 tracks · 8 min"), "the track is not removed:" + texts(playlist));
        assertEquals(List.of("Suite No. 1: Prelude", "Suite No. 1: Prelude", "Suite No. 1: Gigue"), serverOrder());
    }

    /** The playlist's tracks as the server holds them, asked for as the playlist screen asks. */
    private List<String> serverOrder() {
        // Builds the request the playlist screen sends: the first page of up to 48 entries, sorted
        // by SEQUENCE so they come back in playlist order; only those first 48 are read.
        GetUserPlaylistTrackListRequest request = new GetUserPlaylistTrackListRequest();
        request.setUserPlaylistId(roadTripCode);
        request.setPagination(new Pagination());
        request.getPagination().setPageNumber(1);
        request.getPagination().setPageSize(48);
        request.getPagination().setSortField(SortField.SEQUENCE);
        return ((GetUserPlaylistTrackListResponse) UserPlaylistController_.getInstance_(application).getUserPlaylistTrackList(request))
                .getUserPlaylistTrackList().stream().map(entry -> entry.getUserTrack().getTrack().getTitle()).collect(Collectors.toList());
    }

    @Test
    public void anAlbumIsAddedToAPlaylistOnceUnlessDuplicatesAreAsked() throws Exception {
        // Road trip already holds the album here, so adding it again triggers the warning about
        // tracks already in.
        playlists(true).finish();
        tap(main, "Albums");
        Activity albums = next(main);
        tap(albums, "Suites for Strings");
        Activity album = next(albums);
        // The menu item is clicked through the activity shadow; each click starts a fresh
        // add-to-playlist activity.
        shadowOf(album).clickMenuItem(R.id.add_to_playlist);
        Activity add = next(album);
        tap(add, "Road trip");
        await(() -> texts(top()).trim().equals("Tracks already in playlist\nSome tracks of this album are already in the playlist.\nCancel\nAdd to playlist"),
                "no word of the tracks already in:" + shown());
        // Cancel leaves the playlist unchanged; the second attempt chooses Add to playlist, which
        // adds the album's tracks again.
        choose("Cancel");
        shadowOf(album).clickMenuItem(R.id.add_to_playlist);
        Activity again = next(album);
        tap(again, "Road trip");
        choose("Add to playlist");
        await(again::isFinishing, "the add screen stayed open");
        tap(main, "Playlists");
        Activity playlists = next(main);
        // Four tracks: two from the first add plus the two duplicates.
        await(() -> texts(playlists).contains("Road trip\n4 tracks"), "the album is not added again:" + texts(playlists));
    }

    /** Opens "Road trip" and makes it available offline, on Wi-Fi: returns its page, its tracks downloaded. */
    private Activity offlineRoadTrip() throws Exception {
        Activity playlists = playlists(true);
        tap(playlists, "Road trip");
        Activity playlist = next(playlists);
        RecyclerView tracks = playlist.findViewById(R.id.track_list);
        // Both rows must be bound before the toggle, since downloaded() checks attached children
        // only.
        await(() -> tracks.getChildCount() == 2, "the playlist's tracks are not shown");
        // Wi-Fi is switched on in the host before the toggle, as the download is made on Wi-Fi.
        Host.wifi();
        click(playlist, R.id.download_toggle);
        await(() -> downloaded(tracks, View.VISIBLE), "the tracks are not downloaded");
        return playlist;
    }

    @Test
    public void aPlaylistIsMadeOfflineAndItsDownloadsRemoved() throws Exception {
        Activity playlist = offlineRoadTrip();
        RecyclerView tracks = playlist.findViewById(R.id.track_list);
        // Toggles offline off first, then uses the remove-all menu item; after Delete, every row's
        // mark must be GONE.
        click(playlist, R.id.download_toggle);
        shadowOf(playlist).clickMenuItem(R.id.action_remove_all_tracks);
        settle();
        choose("Delete");
        await(() -> downloaded(tracks, View.GONE), "the downloads are not removed");
    }

    @Test
    public void anOfflinePlaylistGetsATrackAddedElsewhereOnTheNextStart() throws Exception {
        offlineRoadTrip();
        // Uploads a track titled Take 1 after the playlist went offline, finds it by title among
        // the user's first ten tracks, and adds it to Road trip by code through the controller,
        // away from the playlist screen.
        MyMusicTest.upload(application, "Take 1", 1);
        Pagination pagination = new Pagination();
        pagination.setPageNumber(1);
        pagination.setPageSize(10);
        for (UserTrack track : ((GetUserTrackListResponse) UserController_.getInstance_(application).getTrackList(new GetUserTrackListRequest(pagination))).getUserTrackList()) {
            if (track.getTrack().getTitle().equals("Take 1")) {
                UserPlaylistController_.getInstance_(application).addTrackToUserPlaylist(new AddTrackToUserPlaylistRequest(track.getCode(), roadTripCode));
            }
        }
        // A fresh launch stands for the next app start, when the offline playlist is expected to
        // take in and download the new track.
        Activity restarted = launch();
        drawer(restarted, "My music");
        tap(restarted, "Tracks");
        Activity myTracks = next(restarted);
        await(() -> {
            // Climbs from the matched text view to the nearest ancestor holding a download_status
            // view, that is its row; null if there is none.
            View take = find(myTracks.findViewById(R.id.tracks), "Take 1");
            while (take != null && take.findViewById(R.id.download_status) == null) {
                take = (View) take.getParent();
            }
            return take != null && take.findViewById(R.id.download_status).getVisibility() == View.VISIBLE;
        }, "the track added elsewhere is not downloaded:" + texts(myTracks));
    }

    /** Whether every row's downloaded mark is in the given visibility. */
    private static boolean downloaded(RecyclerView tracks, int visibility) {
        // Only the rows currently attached to the list are checked.
        for (int i = 0; i < tracks.getChildCount(); i++) {
            if (tracks.getChildAt(i).findViewById(R.id.download_status).getVisibility() != visibility) {
                return false;
            }
        }
        // An empty list gives false, so a wait cannot pass before any row is bound.
        return tracks.getChildCount() > 0;
    }
}
