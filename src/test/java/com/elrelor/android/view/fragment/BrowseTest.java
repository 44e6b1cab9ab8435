/*
 * Drives the catalog browse screen and its filter screen. browse() signs in and waits for the
 * album grid. The filter screen is either opened from the intent Browse starts, with result()
 * later handing its result back as the system would, or followed as the next screen when only its
 * output is read. pick() chooses spinner rows by the text they show, so tests name options as a
 * user sees them. The last test seeds saved filters straight into the test server's account and
 * swaps the background executor to hold back deletes.
 */
package com.elrelor.android.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.JobTest;
import com.elrelor.android.R;
import com.elrelor.android.Server;
import com.elrelor.android.controller.enumeration.AlbumRatingFilter;
import com.elrelor.android.controller.enumeration.DateAddedFilter;
import com.elrelor.android.controller.enumeration.ReleaseType;
import com.elrelor.android.controller.enumeration.SortField;
import com.elrelor.android.controller.model.CatalogFilter;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** J23-J25: browsing the catalog from the drawer, filtering and sorting it, and named filters. */
public class BrowseTest extends JobTest {

    private Activity browse() throws Exception {
        Activity main = signIn();
        drawer(main, "Browse");
        await(() -> find(main.findViewById(R.id.albums), "Harbour Lights"), "Browse shows no albums");
        return main;
    }

    /** Hands the result the filter screen finished with to Browse, which started it with the request, as the system does. */
    private static void result(Activity main, Intent request, Activity filter) {
        // The result code and data come from the shadow of the finished filter screen, and
        // settle() lets Browse act on them before the test reads the grid.
        shadowOf(main).receiveResult(request, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        settle();
    }

    /** Picks the spinner's row that shows the text, as a tap in its list does. */
    private static void pick(Activity activity, int spinnerId, String text) {
        Spinner spinner = activity.findViewById(spinnerId);
        // Each adapter row's view is built and searched for the text; null while the adapter is
        // missing or no row matches means nothing is found yet, and the matching index becomes the
        // selection.
        int position = await(() -> {
            for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
                if (find(spinner.getAdapter().getView(i, null, spinner), text) != null) {
                    return i;
                }
            }
            return null;
        }, "\"" + text + "\" is not offered");
        // setSelection stands in for the tap, and settle() lets the spinner's listener run, so a
        // later pick sees any change this one makes.
        spinner.setSelection(position);
        settle();
    }

    @Test
    public void browseAlbumsAndArtistsAndSeeAll() throws Exception {
        Activity main = browse();
        assertNotNull(find(main.findViewById(R.id.carousel), "Guitars up front"));
        click(main, R.id.see_all_albums);
        Activity albums = next(main);
        RecyclerView list = albums.findViewById(R.id.list);
        await(() -> find(list, "Harbour Lights"), "See all shows no albums");
        // Scrolling far past the end asks for more, and an item count past 48 is taken as the next
        // page having arrived.
        list.scrollBy(0, 100000);
        await(() -> list.getAdapter().getItemCount() > 48, "the next page does not load");

        tap(main, "ARTISTS");
        // The artists tab is a child fragment of the fragment in R.id.content, so it is found
        // through that fragment's child manager by class.
        View artists = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.content).getChildFragmentManager()
                .getFragments().stream().filter(BrowseArtistsFragment.class::isInstance).findFirst().get().getView();
        tap(await(() -> find(artists, "Granite Hill"), "Browse shows no artists"), "Granite Hill");
        // Tapping an artist starts its page with the artist's id as a string extra.
        assertEquals("granite", started(main).getStringExtra("artistId"));
        click(main, R.id.see_all_artists);
        Activity allArtists = next(main);
        await(() -> find(allArtists.findViewById(R.id.list), "Granite Hill"), "See all shows no artists");
    }

    @Test
    public void filterAndSort() throws Exception {
        Activity main = browse();
        click(main, R.id.filter);
        Intent request = started(main);
        Activity filter = open(request);
        pick(filter, R.id.genre_spinner, "Jazz");
        pick(filter, R.id.sort_by_spinner, "Release date");
        // The confirm label counts the choices made, here two: genre and sort.
        tap(filter, "Confirm (2)");
        result(main, request, filter);
        await(() -> find(main.findViewById(R.id.albums), "Late Set"), "the jazz album is not shown");
        // The jazz filter keeps the jazz album and drops the other one.
        assertNull(find(main.findViewById(R.id.albums), "Harbour Lights"));
        // The chosen genre also shows in the filter bar, in capitals.
        assertTrue(texts(main.findViewById(R.id.filters)).contains("JAZZ"));
    }

    /** The filter screen turns each choice into the filter Browse requests: a sub-genre over its genre, a year over its decade. */
    @Test
    public void choicesBecomeTheRequestedFilter() throws Exception {
        Activity main = browse();
        click(main, R.id.filter);
        Activity filter = next(main);
        pick(filter, R.id.genre_spinner, "Electronic");
        pick(filter, R.id.sub_genre_spinner, "Techno");
        pick(filter, R.id.decade_spinner, "2020");
        pick(filter, R.id.year_spinner, "2024");
        pick(filter, R.id.rating_spinner, "4 stars and up");
        pick(filter, R.id.release_type_spinner, "Single");
        pick(filter, R.id.date_added_spinner, "This year");
        pick(filter, R.id.sort_by_spinner, "Popular");
        // Eight picks make the label Confirm (8).
        tap(filter, "Confirm (8)");
        // The result is read straight from the filter screen, without handing it to Browse.
        CatalogFilter chosen = (CatalogFilter) shadowOf(filter).getResultIntent().getSerializableExtra("filter");
        // A chosen sub-genre replaces its genre in the id list, leaving techno alone, while the
        // sub-genre list holds the genre and sub-genre pair.
        assertEquals(List.of("techno"), chosen.getGenreIdList());
        assertEquals(List.of("electronic", "techno"), chosen.getSubGenreList());
        assertEquals(List.of(2024), chosen.getYearList());
        // A chosen year likewise leaves the decade list empty.
        assertTrue(chosen.getDecadeList().isEmpty());
        assertEquals(AlbumRatingFilter.FOUR_STARS, chosen.getAlbumRatingFilter());
        assertEquals(ReleaseType.SINGLE, chosen.getReleaseType());
        assertEquals(DateAddedFilter.THIS_YEAR, chosen.getDateAddedFilter());
        assertEquals(SortField.POPULARITY, chosen.getSortField());
    }

    @Test
    public void saveApplyAndDeleteANamedFilter() throws Exception {
        Activity main = browse();
        click(main, R.id.filter);
        Intent request = started(main);
        Activity filter = open(request);
        pick(filter, R.id.genre_spinner, "Jazz");
        shadowOf(filter).clickMenuItem(R.id.action_save_filter);
        settle();
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) filter).getSupportFragmentManager().findFragmentByTag("save_filter_dialog");
        View form = dialog.getDialog().getWindow().getDecorView();
        TextView name = form.findViewById(R.id.name);
        // A name of only spaces is refused and the dialog stays added; the next name is accepted.
        name.setText("   ");
        click(form.findViewById(R.id.done));
        assertTrue("a blank name saves nothing", dialog.isAdded());
        name.setText("My jazz");
        click(form.findViewById(R.id.done));
        // Saved filters show their names in capitals, and tapping one returns it as the screen's
        // result, which result() hands to Browse.
        tap(await(() -> find(filter.findViewById(R.id.saved_filters_list), "MY JAZZ"), "the saved filter is not offered"), "MY JAZZ");
        result(main, request, filter);
        await(() -> find(main.findViewById(R.id.albums), "Late Set"), "the saved filter is not applied");
        assertNull(find(main.findViewById(R.id.albums), "Harbour Lights"));

        click(main, R.id.filter);
        Activity again = next(main);
        // The name's parent is the saved filter's tag, and its second child is clicked as the
        // delete control.
        View tag = (View) await(() -> find(again.findViewById(R.id.saved_filters_list), "MY JAZZ"), "the saved filter is not offered").getParent();
        click(((ViewGroup) tag).getChildAt(1));
        await(() -> find(again.findViewById(R.id.saved_filters_list), "MY JAZZ") == null, "the deleted filter is still offered");
        // A fresh filter screen hides the saved filters label once none are left, so the delete
        // outlived the screen it was made on.
        click(main, R.id.filter);
        Activity later = next(main);
        await(() -> later.findViewById(R.id.saved_filters_label).getVisibility() == View.GONE, "the deleted filter is still saved:" + texts(later));
    }

    /** Two named filters closed one right after the other are both deleted, though the first one's delete has yet to start. */
    @Test
    @SuppressWarnings("unchecked")
    public void closeTwoNamedFiltersInARow() throws Exception {
        // Two saved filters are added straight to the server account's list as JSON trees read by
        // the server's own mapper.
        Object api = Server.api();
        Object mapper = Server.field(api.getClass(), api, "mapper");
        List<Object> saved = (List<Object>) Server.field(Server.account(EMAIL).getClass(), Server.account(EMAIL), "filters");
        for (String name : List.of("Jazz one", "Jazz two")) {
            // Ids of 9000 plus the list's current size keep the two apart; an empty list, for
            // example, gives 9000 and then 9001.
            saved.add(mapper.getClass().getMethod("readTree", String.class)
                    .invoke(mapper, "{\"id\":" + (9000 + saved.size()) + ",\"name\":\"" + name + "\",\"filters\":{}}"));
        }
        Activity main = browse();
        click(main, R.id.filter);
        View list = next(main).findViewById(R.id.saved_filters_list);
        ViewGroup one = (ViewGroup) await(() -> find(list, "JAZZ ONE"), "the saved filters are not offered").getParent();
        ViewGroup two = (ViewGroup) find(list, "JAZZ TWO").getParent();
        // The background pool is busy, so the first close's delete is still waiting when the second close comes.
        ExecutorService busy = Executors.newSingleThreadExecutor();
        CountDownLatch done = new CountDownLatch(1);
        // The pool's single thread is held by a task waiting on the latch, so any delete queued
        // behind it cannot start until the latch is counted down.
        busy.execute(() -> {
            try {
                done.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        // The background executor is swapped for the held pool, so both clicks queue their deletes
        // there.
        BackgroundExecutor.setExecutor(busy);
        try {
            // Both close controls are clicked while the first delete is still waiting, which is
            // the order this test checks.
            one.getChildAt(1).performClick();
            two.getChildAt(1).performClick();
        } finally {
            // The finally block restores the default executor before releasing the latch, even if
            // a click throws, and then shuts the pool down.
            BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
            done.countDown();
            busy.shutdown();
        }
        // The server's list must end empty, and no tag with JAZZ may still be shown.
        await(saved::isEmpty, "a closed filter is still saved");
        await(() -> !texts(list).contains("JAZZ"), "a closed filter is still offered:" + texts(list));
    }
}
