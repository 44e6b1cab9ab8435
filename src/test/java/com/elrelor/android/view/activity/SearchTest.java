/*
 * Drives the search screen opened from the main screen's menu and checks its two result tabs, the
 * store and the user's own music. tab() reaches a tab's view through the fragment manager by its
 * fragment class, so the fragments must already be attached. Each test types into the shared
 * search field and waits on the tab's list, then reads the intent that tapping a result starts
 * instead of following it, except where the library album page is opened from that intent.
 */
package com.elrelor.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.JobTest;
import com.elrelor.android.R;
import com.elrelor.android.controller.CatalogController_;
import com.elrelor.android.controller.enumeration.Quality;
import com.elrelor.android.controller.request.PurchaseReleaseRequest;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.view.fragment.SearchResultsMyMusicFragment;
import com.elrelor.android.view.fragment.SearchResultsStoreFragment;

import org.junit.Test;

/** J29, J30: searching the store and the user's music. */
public class SearchTest extends JobTest {

    /** The search screen's page for the tab (its fragment's view). */
    private static View tab(Activity search, Class<?> fragment) {
        // get() throws if no attached fragment is of the given class, so a missing tab fails at
        // once.
        return ((FragmentActivity) search).getSupportFragmentManager().getFragments().stream()
                .filter(fragment::isInstance).findFirst().get().getView();
    }

    @Test
    public void searchTheStoreAndSeeAll() throws Exception {
        Activity main = signIn();
        drawer(main, "Browse");
        shadowOf(main).clickMenuItem(R.id.action_search);
        // the screen is recreated (turned) before the search
        Activity search = recreate(next(main));
        // The tab is taken only after the screen is recreated, so the test works with the rebuilt
        // screen's fragment.
        View store = tab(search, SearchResultsStoreFragment.class);
        type(search, R.id.search_text, "lumen");
        await(() -> find(store, "Night Drives"), "no albums found");
        // A query one letter longer that matches nothing must empty the list, so the first query's
        // results do not linger.
        type(search, R.id.search_text, "lumenn");
        await(() -> texts(store.findViewById(R.id.list)).isEmpty(), "a search that finds nothing shows results");
        type(search, R.id.search_text, "lumen");
        tap(await(() -> find(store, "Night Drives"), "no albums found"), "Night Drives");
        // The started intent carries the tapped release as a serialized extra, and its code must
        // be 107 for the tapped album.
        assertEquals(107L, (long) ((Release) started(search).getSerializableExtra("release")).getCode());

        RecyclerView results = store.findViewById(R.id.list);
        // The tracks' See all link sits at the end of the results, so the list is scrolled to its
        // last position before the link is looked for.
        results.scrollToPosition(results.getAdapter().getItemCount() - 1);
        tap(await(() -> find(store, "See all"), "no See all for the tracks"), "See all");
        Activity seeAll = next(search);
        await(() -> find(seeAll.findViewById(R.id.list), "Morning Static"), "See all shows no tracks");
        // The title quotes the query in curly quotation marks, so the text must match character
        // for character.
        assertEquals("Tracks for \u201clumen\u201d", ((AppCompatActivity) seeAll).getSupportActionBar().getTitle().toString());
    }

    @Test
    public void searchMyMusicOnlineAndDownloadedOnly() throws Exception {
        Activity main = signIn();
        // the library holds the free album (bought as its page's "Get it free" does)
        CatalogController_.getInstance_(application).purchaseRelease(new PurchaseReleaseRequest(106L, Quality.SD));
        shadowOf(main).clickMenuItem(R.id.action_search);
        Activity search = next(main);
        View mine = tab(search, SearchResultsMyMusicFragment.class);
        type(search, R.id.search_text, "suite");
        await(() -> find(mine, "Suite No. 1: Gigue"), "the library's tracks are not found");
        tap(mine, "Suites for Strings");
        Intent album = started(search);
        // Tapping a library album starts the library's album page and passes the release id 106 as
        // a long extra, whereas the store passes a serialized release.
        assertEquals(MyLibraryAlbumDetailActivity_.class.getName(), album.getComponent().getClassName());
        assertEquals(106L, album.getLongExtra("releaseId", 0));
        // The page is opened from that intent, checked for a track, and finished once checked.
        Activity page = open(album);
        await(() -> texts(page).contains("Suite No. 1: Prelude"), "the album's page shows no tracks:" + texts(page));
        page.finish();

        // "Show downloaded only" from the drawer: the search now looks on the device, where no track is
        click(downloadedOnly(search));
        ((DrawerLayout) search.findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START, false);
        type(search, R.id.search_text, "suites");
        // With only downloaded tracks searched, and none on the device, the list must stay empty.
        await(() -> texts(mine.findViewById(R.id.list)).isEmpty(), "tracks not on the device are found");
    }
}
