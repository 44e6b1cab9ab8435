/*
 * Drives the Discover screen through the helpers it inherits from JobTest. Most tests sign in,
 * open Discover from the drawer and wait for a known album title. They then switch pages with the
 * toolbar's page picker and tap items, checking which Intent each tap starts or which fragment it
 * adds. The current helper finds the shown page through the content fragment's ViewPager, so a
 * page can only be read once Discover fills R.id.content. The target helper checks which screen an
 * Intent opens and reads its extra; the fragment helper searches nested fragment managers by tag.
 */
package com.elrelor.android.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elrelor.android.JobTest;
import com.elrelor.android.R;
import com.elrelor.android.Server;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.view.activity.AlbumDetailActivity_;
import com.elrelor.android.view.activity.ArtistDetailActivity_;
import com.elrelor.android.view.activity.LabelDetailActivity_;
import com.elrelor.android.view.activity.MainActivity_;
import com.elrelor.android.view.activity.PlansListActivity_;
import com.elrelor.android.view.activity.SeeAllBySectionNameActivity_;
import com.elrelor.android.view.activity.SignUpActivity_;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** J15-J22: the Discover pages, reached from the drawer and the page picker, and what their items open. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiscoverTest extends JobTest {

    /**
     * Returns the main activity, not a page, and only once "Harbour Lights" appears anywhere in
     * its window, so callers start on a loaded Discover screen.
     */
    private Activity discover() throws Exception {
        Activity main = signIn();
        drawer(main, "Discover");
        await(() -> find(main.getWindow().getDecorView(), "Harbour Lights"), "Discover shows nothing");
        return main;
    }

    /** Picks the page in the toolbar's page picker; returns the page shown. */
    private View page(Activity main, String name) throws Exception {
        // The settle after the choice lets the pager switch before current reads its position;
        // without it the previous page's view could be returned.
        click(main, R.id.menu_dropdown);
        choose(name);
        settle();
        return current(main);
    }

    /**
     * instantiateItem on a FragmentStatePagerAdapter returns the fragment it already holds for
     * that position, so this gives the page on screen rather than a new fragment.
     */
    private static View current(Activity main) {
        Fragment discover = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.content);
        ViewPager pager = discover.getView().findViewById(R.id.pager);
        return ((Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    /** The fragment with the tag, in the manager or any fragment's child manager. */
    static Fragment fragment(FragmentManager manager, String tag) {
        // This manager's own match wins; the children are searched depth first in getFragments
        // order only while nothing is found, and the result is null when no manager holds the tag.
        Fragment found = manager.findFragmentByTag(tag);
        for (Fragment child : manager.getFragments()) {
            found = found != null ? found : fragment(child.getChildFragmentManager(), tag);
        }
        return found;
    }

    /**
     * Returns the first extra in keySet order, so the value is only well defined when the Intent
     * carries a single extra; an Intent without extras fails with an exception, not an assertion.
     */
    private static String target(Intent intent, Class<?> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return String.valueOf(intent.getExtras().get(intent.getExtras().keySet().iterator().next()));
    }

    @Test
    public void sixPagesAndThePagePicker() throws Exception {
        Activity main = discover();
        // Before any pick the picker's label already names the first page.
        assertEquals("Featured", ((android.widget.TextView) main.findViewById(R.id.menu_text)).getText().toString());
        // Each pair is a page name and a text that page is expected to show once picked.
        String[][] pages = {{"Featured", "Listen"}, {"Release chart", "Last: 1"}, {"Free daily download", "Suite No. 1: Prelude"},
                {"New music", "Night Drives"}, {"Spotlight", "Bebop that swings"}, {"Recommended", "Granite Hill"}};
        for (String[] page : pages) {
            View shown = page(main, page[0]);
            await(() -> find(shown, page[1]), page[0] + " does not show " + page[1] + ":" + texts(shown));
            // The picker's label must follow the page just chosen.
            assertEquals(page[0], ((android.widget.TextView) main.findViewById(R.id.menu_text)).getText().toString());
        }
    }

    /** Shows the Featured card at the position, as a swipe does, and taps its text. */
    private static void tapCard(View featured, int position, String text) {
        // The scroll and settle run inside the await, so every retry scrolls again until a bound
        // card shows the text; the found view is then tapped.
        RecyclerView cards = featured.findViewById(R.id.main_list);
        View shown = await(() -> {
            cards.scrollToPosition(position);
            settle();
            return find(cards, text);
        }, "no card shows " + text);
        tap(shown, text);
    }

    @Test
    public void featuredCards() throws Exception {
        // Promoting extra credit adds a card, which moves "See all" from position 5 (see
        // seeAllOfANamedSection) to position 6 here.
        Server.promoteExtraCredit();
        Activity main = discover();
        View featured = page(main, "Featured");
        tapCard(featured, 0, "Listen");
        // Position 0 is a release card, and its tap starts a screen whose "release" extra has code
        // 104.
        assertEquals(104L, (long) ((Release) started(main).getSerializableExtra("release")).getCode());
        click(featured.findViewById(R.id.play));
        await(() -> find(main.findViewById(R.id.mini_player), "Morning Static"), "the album's samples do not play");
        tapCard(featured, 1, "The Paper Lanterns");
        assertEquals("lanterns", target(started(main), ArtistDetailActivity_.class));
        tapCard(featured, 2, "Upload music");
        // The upload card asks for storage read permission instead of starting a screen.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        tapCard(featured, 3, "Buy extra credit");
        // The extra credit card adds a tagged fragment, which may sit in a child manager, hence
        // the recursive search.
        assertNotNull(fragment(((FragmentActivity) main).getSupportFragmentManager(), "extra_credit_options"));
        tapCard(featured, 4, "See plans");
        assertEquals(PlansListActivity_.class.getName(), started(main).getComponent().getClassName());
        tapCard(featured, 5, "Read the guide");
        // The guide card starts an Intent that carries a web address as its data.
        assertEquals("https://help.example/getting-started", started(main).getDataString());
        tapCard(featured, 6, "See all");
        assertEquals("Staff Picks", target(started(main), SeeAllBySectionNameActivity_.class));
    }

    @Test
    public void aGuestIsOfferedMembership() throws Exception {
        // A guest starts on the landing screen and reaches Discover without signing in; for a
        // guest, the card at position 2 offers sign-up instead of upload.
        Activity landing = launch();
        tap(landing, "Discover");
        Activity main = next(landing);
        await(() -> find(main.getWindow().getDecorView(), "Harbour Lights"), "Discover shows nothing");
        tapCard(page(main, "Featured"), 2, "Sign up now");
        assertEquals(SignUpActivity_.class.getName(), started(main).getComponent().getClassName());
    }

    /** The list item (the card a tap opens) that holds the view. */
    private static View item(View inner) {
        // Climbs from the view to its first clickable ancestor, the view itself included; a
        // clickable ancestor must exist below the window root.
        View item = inner;
        while (!item.isClickable()) {
            item = (View) item.getParent();
        }
        return item;
    }

    @Test
    public void seeAllOfANamedSection() throws Exception {
        Activity main = discover();
        tapCard(page(main, "Featured"), 5, "See all");
        Activity seeAll = next(main);
        await(() -> find(seeAll.findViewById(R.id.list), "Suites for Strings"), "the section's albums are not shown");
        assertEquals("Staff Picks", ((AppCompatActivity) seeAll).getSupportActionBar().getTitle().toString());
        assertNotNull(find(seeAll.findViewById(R.id.list), "Late Set"));
        assertNotNull(find(seeAll.findViewById(R.id.list), "Stone Age Radio"));
        // The section lists only its own albums, so an album shown elsewhere on Discover must be
        // absent.
        assertNull(find(seeAll.findViewById(R.id.list), "Harbour Lights"));

        // the launch extras name a section too
        Activity linked = open(MainActivity_.intent(application).showSeeAllSectionName("recommended").get());
        Activity section = next(linked);
        await(() -> find(section.findViewById(R.id.list), "Harbour Lights"), "the named section's albums are not shown");
        assertEquals("recommended", ((AppCompatActivity) section).getSupportActionBar().getTitle().toString());
    }

    @Test
    public void recommendations() throws Exception {
        Activity main = discover();
        View recommended = page(main, "Recommended");
        tap(recommended, "Harbour Lights");
        assertEquals(101L, (long) ((Release) started(main).getSerializableExtra("release")).getCode());
        tap(recommended, "Granite Hill");
        assertEquals("granite", target(started(main), ArtistDetailActivity_.class));
        View label = item(recommended.findViewById(R.id.label_logo));
        // The label row loads its newest covers on its own, so the test waits for the first cover
        // before tapping the row.
        await(() -> label.findViewById(R.id.cover_1).getVisibility() == View.VISIBLE, "the label's newest covers are not shown");
        click(label);
        assertEquals("2", target(started(main), LabelDetailActivity_.class));
        // The play button sits inside the row that holds the track's text, so the row is found
        // first.
        click(item(find(recommended, "Pulse")).findViewById(R.id.play_button));
        await(() -> find(main.findViewById(R.id.mini_player), "Pulse"), "the track's sample does not play");
    }

    @Test
    public void releaseChartAndItsMenu() throws Exception {
        Activity main = discover();
        View chart = page(main, "Release chart");
        tap(chart, "Harbour Lights");
        assertEquals(101L, (long) ((Release) started(main).getSerializableExtra("release")).getCode());
        click(chart.findViewById(R.id.more_options));
        // The menu is a dialog fragment, found by its tag in any nested manager.
        await(() -> fragment(((FragmentActivity) main).getSupportFragmentManager(), "more_options_dialog"), "no menu");
        choose("Go to artist");
        assertEquals("lanterns", target(started(main), ArtistDetailActivity_.class));
    }

    @Test
    public void newMusic() throws Exception {
        Activity main = discover();
        View newMusic = page(main, "New music");
        String shown = texts(newMusic);
        // The order check compares positions in the page's joined text, where the newer release
        // should come first.
        assertTrue("newest first", shown.indexOf("Night Drives") < shown.indexOf("Pulse Single"));
        tap(newMusic, "Night Drives");
        assertEquals(107L, (long) ((Release) started(main).getSerializableExtra("release")).getCode());
    }

    @Test
    public void freeDailyDownloadClaimedThenClaimedAgain() throws Exception {
        Activity main = discover();
        View daily = page(main, "Free daily download");
        await(() -> find(daily, "Suite No. 1: Prelude"), "no daily download");
        // The first claim adds the track; claiming the same track a second time is refused with a
        // message.
        click(daily.findViewById(R.id.free_download));
        choose("OK");
        await(() -> find(main.getWindow().getDecorView(), "Suite No. 1: Prelude added to your collection"), "the track is not added");
        click(daily.findViewById(R.id.free_download));
        choose("OK");
        await(() -> find(main.getWindow().getDecorView(), "You already own this track."), "a second claim is not refused");
    }

    @Test
    public void spotlight() throws Exception {
        Activity main = discover();
        View spotlight = page(main, "Spotlight");
        tap(spotlight, "Read more");
        assertEquals("miles-reed", target(started(main), ArtistDetailActivity_.class));
        RecyclerView list = spotlight.findViewById(R.id.list);
        // The second spotlight item is off screen until the list scrolls; the tap is limited to
        // the list's views.
        list.scrollToPosition(1);
        settle();
        tap(list, "Discover now");
        assertEquals("3", target(started(main), LabelDetailActivity_.class));
    }
}
