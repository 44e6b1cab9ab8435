/*
 * Checks the store's album, artist and label pages, each reached from the Browse grid through
 * browse() and album(). album() returns only once the page's tracks view is visible and holds text
 * and settle() has run, so buy() reads the buy button in its final state. buy() gives the button's
 * text, or null when the button is not visible. The artist and label tests also follow links to
 * their See all lists and to web pages, checking the intents started rather than loading the
 * pages.
 */
package com.elrelor.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.Host;
import com.elrelor.android.JobTest;
import com.elrelor.android.R;
import com.elrelor.android.controller.CatalogController_;
import com.elrelor.android.controller.enumeration.Quality;
import com.elrelor.android.controller.request.PurchaseReleaseRequest;

import org.junit.Test;

/** J26-J28: the store's album, artist and label pages. */
public class StorePagesTest extends JobTest {

    private Activity browse() throws Exception {
        Activity main = signIn();
        drawer(main, "Browse");
        // Waiting on a known album means the grid has loaded before any test taps a title.
        await(() -> find(main.findViewById(R.id.albums), "Harbour Lights"), "Browse shows no albums");
        return main;
    }

    /** Opens the album from the Browse grid; returns its page once its prices have loaded. */
    private Activity album(Activity main, String title) throws Exception {
        tap(main.findViewById(R.id.albums), title);
        Activity album = next(main);
        // The tracks view must be both visible and non-empty; either check alone could let the
        // page return before its content loaded.
        await(() -> album.findViewById(R.id.tracks).getVisibility() == View.VISIBLE
                && ((TextView) album.findViewById(R.id.tracks)).length() > 0, title + " does not load");
        settle();
        return album;
    }

    private static String buy(Activity album) {
        View buy = album.findViewById(R.id.buy);
        // A hidden button gives null, which is how pricingStates recognises an owned release.
        return buy.getVisibility() == View.VISIBLE ? ((TextView) buy).getText().toString() : null;
    }

    @Test
    public void albumPage() throws Exception {
        Activity album = album(browse(), "Fieldwork");
        // The label is the price, here $5.99, after the word BUY FOR in capitals.
        assertEquals("BUY FOR $5.99", buy(album));
        assertNotNull(find(album.getWindow().getDecorView(), "Morning Static"));
        await(() -> find(album.findViewById(R.id.reviews_container), "Calm"), "no reviews");
        await(() -> find(album.findViewById(R.id.similar_albums_list), "Pulse Single"), "no similar albums");
        await(() -> find(album.findViewById(R.id.more_by_list), "Tape Loops"), "no more by the artist");
        await(() -> find(album.findViewById(R.id.similar_artists_list), "Vela Ensemble"), "no similar artists");

        tap(album, "Learn more");
        Intent readMore = started(album);
        assertEquals(ReadMoreActivity_.class.getName(), readMore.getComponent().getClassName());
        assertTrue(readMore.getStringExtra("textStr").contains("field recordings"));
        shadowOf(album).clickMenuItem(R.id.action_share);
        // The share menu starts a chooser, so the send intent is read from its EXTRA_INTENT rather
        // than from the started intent itself.
        Intent share = started(album).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Fieldwork"));
    }

    /** The buy button by the release's state: on sale, free, not purchasable, owned. */
    @Test
    public void pricingStates() throws Exception {
        Activity main = browse();
        Activity onSale = album(main, "Tape Loops");
        // The sale label puts the old price before the new one, here $7.99 then $4.99.
        assertEquals("SALE $7.99 $4.99", buy(onSale));
        Spanned sale = (Spanned) ((TextView) onSale.findViewById(R.id.buy)).getText();
        // The first strikethrough span must cover exactly the old price.
        StrikethroughSpan struck = sale.getSpans(0, sale.length(), StrikethroughSpan.class)[0];
        assertEquals("$7.99", sale.subSequence(sale.getSpanStart(struck), sale.getSpanEnd(struck)).toString());
        // A release that cannot be bought as a whole shows a notice in place of a price.
        assertEquals("Full album unavailable", buy(album(main, "Early Works")));
        Activity free = album(main, "Suites for Strings");
        assertEquals("GET IT FREE", buy(free));
        assertEquals(View.VISIBLE, free.findViewById(R.id.add_wishlist).getVisibility());

        // owned, once the album is bought
        CatalogController_.getInstance_(application).purchaseRelease(new PurchaseReleaseRequest(106L, Quality.SD));
        // Reopening the page after the purchase hides both the buy button and the wishlist button,
        // which the free page still showed.
        Activity owned = album(main, "Suites for Strings");
        assertNull(buy(owned));
        assertEquals(View.GONE, owned.findViewById(R.id.add_wishlist).getVisibility());
    }

    @Test
    public void artistPage() throws Exception {
        Host.browser();
        Activity album = album(browse(), "Fieldwork");
        click(album, R.id.artist_cover);
        Activity artist = next(album);
        await(() -> find(artist.findViewById(R.id.bio), "Ambient and techno producer working with field recordings."), "no biography");
        await(() -> find(artist.findViewById(R.id.latest_release_title), "Night Drives"), "no latest release");
        await(() -> find(artist.findViewById(R.id.top_tracks_list), "Pulse"), "no top tracks");
        await(() -> find(artist.findViewById(R.id.similar_artists_list), "Vela Ensemble"), "no similar artists");
        // The heading's count of 5 matches the fifth position scrolled to in the See all list
        // below.
        await(() -> find(artist.findViewById(R.id.albums_title), "Albums (5)"), "no albums");

        click(artist, R.id.read_full_bio);
        assertEquals(ReadMoreActivity_.class.getName(), started(artist).getComponent().getClassName());
        click(artist, R.id.web_link);
        // Only the data string of the started web intent is checked, so the site is never loaded.
        assertEquals("https://lumen.example", started(artist).getDataString());
        click(artist, R.id.see_all_albums);
        Activity albums = next(artist);
        RecyclerView list = albums.findViewById(R.id.list);
        await(() -> find(list, "Night Drives"), "See all shows no albums");
        // Position 4 is the fifth and last of the artist's albums, so this brings the far end of
        // the list into view.
        list.scrollToPosition(4);
        await(() -> find(list, "Early Works"), "See all shows not all the artist's albums");
    }

    @Test
    public void labelPageAndAllItsAlbums() throws Exception {
        Host.browser();
        Activity album = album(browse(), "Late Set");
        click(album, R.id.label_bottom);
        Activity label = next(album);
        // The label page is opened from an album's bottom link and shows a count of 45 in its
        // heading.
        await(() -> find(label.findViewById(R.id.albums_title), "Albums (45)"), "no albums");
        assertNotNull(find(label.findViewById(R.id.album_list), "Suites for Strings"));
        click(label, R.id.website);
        assertEquals("https://bluecircle.example", started(label).getDataString());
        click(label, R.id.see_all_albums);
        Activity albums = next(label);
        await(() -> find(albums.findViewById(R.id.list), "Suites for Strings"), "See all shows no albums");
        // The See all screen's title joins the label's name with the same count of 45.
        assertEquals("Blue Circle (45)", ((AppCompatActivity) albums).getSupportActionBar().getTitle().toString());
    }
}
