/*
 * Covers wish lists through the UI, using JobTest helpers such as row, choose, top and type. The
 * drawer's Wish list screen shows the lists in R.id.albums, and the helpers here wait there for a
 * given text. The name helper fills the top window's name field and presses done, so the same
 * steps create or rename a list. Tests check list membership through each row's count text, such
 * as "1 Album / 0 Tracks".
 */
package com.elrelor.android.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.elrelor.android.JobTest;
import com.elrelor.android.R;
import com.elrelor.android.controller.WishListController_;
import com.elrelor.android.controller.request.SaveWishListReleaseRequest;
import com.elrelor.android.controller.request.SaveWishListTrackRequest;

import org.junit.Test;

/** Wish lists (J61-J63): the drawer's Wish list, its lists and their items. */
public class WishListTest extends JobTest {

    /**
     * Returns once the default list appears, so the lists are loaded.
     */
    private Activity wishLists() throws Exception {
        Activity main = signIn();
        drawer(main, "Wish list");
        await(() -> find(main.findViewById(R.id.albums), "My wish list"), "the default wish list is not shown");
        return main;
    }

    private static void name(String name) {
        // top() is read again for the done button, so the button comes from the window on top when
        // it is clicked.
        type(top(), R.id.name, name);
        click(top().findViewById(R.id.done));
    }

    private static View shown(Activity main, String text, String failure) {
        return await(() -> find(main.findViewById(R.id.albums), text), failure);
    }

    /** J61: create a list (a name already used is refused), rename it, delete it. */
    @Test
    public void createRenameAndDeleteAList() throws Exception {
        Activity main = wishLists();
        tap(main, "Create new list");
        name("Road trip");
        shown(main, "Road trip", "the new list is not shown");

        tap(main, "Create new list");
        // The name differs from the existing one only in case and must still be refused; back then
        // closes the naming window.
        name("road trip");
        await(() -> find(main.getWindow().getDecorView(), "A wish list with this name already exists."), "a second list of one name was not refused");
        back();

        // The row that holds the list's name gives the more button of that list, not of another.
        click(row(main.findViewById(R.id.albums), "Road trip").findViewById(R.id.more));
        choose("Rename");
        name("Long drive");
        shown(main, "Long drive", "the renamed list is not shown");

        click(row(main.findViewById(R.id.albums), "Long drive").findViewById(R.id.more));
        choose("Delete");
        // "Delete" is the menu entry, and "DELETE" confirms the deletion.
        choose("DELETE");
        await(() -> find(main.findViewById(R.id.albums), "Long drive") == null, "the deleted list is still shown");
        // The old name must not come back either.
        assertNull(find(main.findViewById(R.id.albums), "Road trip"));
    }

    /** J63: an album from Browse goes to a new list; the list that holds it can't be picked again. */
    @Test
    public void addAnAlbumToANewList() throws Exception {
        Activity main = signIn();
        drawer(main, "Browse");
        View album = await(() -> find(main.getWindow().getDecorView(), "Harbour Records / 2019"), "the albums are not shown");
        click(row(album.getRootView(), "Harbour Records / 2019").findViewById(R.id.more));
        choose("Add to wish list");
        choose("Create new list");
        name("Road trip");
        await(() -> find(main.getWindow().getDecorView(), "Wish list created"), "the new list was not reported");

        click(row(album.getRootView(), "Harbour Records / 2019").findViewById(R.id.more));
        choose("Add to wish list");
        // A list that already holds the album is still offered but greyed; choosing it leaves the
        // picker open, so the same view is still found and keeps the gray color.
        TextView roadTrip = (TextView) await(() -> find(top(), "Road trip"), "the lists are not offered");
        choose("Road trip");
        assertSame(roadTrip, find(top(), "Road trip"));
        assertEquals(main.getColor(R.color.divider_gray), roadTrip.getCurrentTextColor());
        // Back closes the picker, which stays open after the refused choice.
        back();

        drawer(main, "Wish list");
        shown(main, "Road trip", "the list is not shown");
        assertNotNull(find(row(main.findViewById(R.id.albums), "Road trip"), "1 Album / 0 Tracks"));
    }

    /** J63 from the guest gate: a guest's album goes to the default list once the guest signs in. */
    @Test
    public void aGuestSignsInToAddAnAlbum() throws Exception {
        Activity landing = launch();
        click(landing, R.id.discover);
        Activity main = next(landing);
        drawer(main, "Browse");
        View album = await(() -> find(main.getWindow().getDecorView(), "Harbour Records / 2019"), "the albums are not shown");
        click(row(album.getRootView(), "Harbour Records / 2019").findViewById(R.id.more));
        choose("Add to wish list");
        // Adding as a guest opens the sign-in gate; after signing in, the pending album is added
        // and the sign-in screen reports it.
        Activity gate = next(main);
        Activity signIn = signInFrom(gate, EMAIL, PASSWORD);
        await(() -> find(signIn.getWindow().getDecorView(), "Harbour Lights added to your wish list"), "the album was not added");

        drawer(main, "Wish list");
        shown(main, "My wish list", "the default list is not shown");
        assertNotNull(find(row(main.findViewById(R.id.albums), "My wish list"), "1 Album / 0 Tracks"));
    }

    /** J62: a list's albums and tracks tabs; a track plays its sample; both are removed. */
    @Test
    public void openAListPlayAndRemove() throws Exception {
        Activity main = signIn();
        WishListController_ wishLists = WishListController_.getInstance_(main);
        // The album and track are saved through the controller directly, with no list given; the
        // test later finds both in the default list.
        wishLists.saveWishListRelease(new SaveWishListReleaseRequest(null, 104L));
        wishLists.saveWishListTrack(new SaveWishListTrackRequest(null, 1012L));
        drawer(main, "Wish list");
        click(row(shown(main, "My wish list", "the default list is not shown").getRootView().findViewById(R.id.albums), "My wish list"));
        Activity list = next(main);
        View album = await(() -> find(list.getWindow().getDecorView(), "Fieldwork"), "the list's album is not shown");
        tap(list, "TRACKS");
        await(() -> find(list.findViewById(R.id.tracks), "Lantern Song"), "the list's track is not shown");
        click(row(list.findViewById(R.id.tracks), "Lantern Song"));
        // The sample plays in the mini player, whose title view must show the track.
        await(() -> "Lantern Song".contentEquals(((TextView) list.findViewById(R.id.title_mp)).getText()), "the track's sample doesn't play");

        click(row(list.findViewById(R.id.tracks), "Lantern Song").findViewById(R.id.more));
        choose("Remove from wish list");
        await(() -> find(list.findViewById(R.id.tracks), "Lantern Song") == null, "the removed track is still shown");
        tap(list, "ALBUMS");
        // The earlier album view gives the window root, whose albums list holds the album row once
        // the ALBUMS tab is back.
        click(row(album.getRootView().findViewById(R.id.albums), "Fieldwork").findViewById(R.id.more));
        choose("Remove from wish list");
        await(() -> find(list.findViewById(R.id.albums), "Fieldwork") == null, "the removed album is still shown");
        back();
        // Back returns to the main activity's lists, where the default list's counts drop to zero.
        shown(main, "0 Albums / 0 Tracks", "the list still counts its items");
    }
}
