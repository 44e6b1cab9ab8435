package com.elrelor.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.elrelor.android.JobTest;
import com.elrelor.android.R;
import com.elrelor.android.Server;

import org.junit.Test;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Buying from the store (J31-J34), and the gates a purchase passes. */
public class PurchaseTest extends JobTest {

    /** Signs in and opens an album from Browse by its label line, once it offers the given purchase. */
    private Activity album(String label, String buy) throws Exception {
        Activity main = signIn();
        drawer(main, "Browse");
        View card = await(() -> find(main.getWindow().getDecorView(), label), "the albums are not shown");
        click(row(card.getRootView(), label));
        Activity page = next(main);
        await(() -> find(page.findViewById(R.id.buy).getRootView(), buy), "the album offers no \"" + buy + "\"");
        return page;
    }

    private static View track(Activity page, String title) {
        return row(page.findViewById(R.id.track_list), title);
    }

    private static void shownOn(Activity page, String text) {
        await(() -> texts(page).contains(text), "\"" + text + "\" is not shown");
    }

    /** J31: with no plan and no credit the confirmation refuses the album and offers the plans. */
    @Test
    public void buyAnAlbumWithoutCredit() throws Exception {
        Activity page = album("Harbour Records / 2019", "BUY FOR $7.99");
        tap(page, "BUY FOR $7.99");
        await(() -> find(top(), "You don't have enough credit to buy this album."), "the confirmation did not refuse");
        assertNotNull(find(top(), "$0.00"));
        choose("Get more credits");
        assertEquals(PlansListActivity_.class.getName(), started(page).getComponent().getClassName());
    }

    /** J32: a single track is refused the same way, for a track. */
    @Test
    public void buyATrackWithoutCredit() throws Exception {
        Activity page = album("Harbour Records / 2019", "BUY FOR $7.99");
        click(track(page, "Lantern Song").findViewById(R.id.buy));
        await(() -> find(top(), "You don't have enough credit to buy this track."), "the confirmation did not refuse");
    }

    /** J33: the free track of the day goes to the library. */
    @Test
    public void addTheFreeTrack() throws Exception {
        Activity page = album("Blue Circle / 2016", "GET IT FREE");
        click(track(page, "Suite No. 1: Prelude").findViewById(R.id.free));
        choose("OK");
        shownOn(page, "Successfully added to your library");
        await(() -> track(page, "Suite No. 1: Prelude").findViewById(R.id.free).getVisibility() != View.VISIBLE, "the track is still offered");
    }

    /** How often the server heard that the track's sample was played. */
    private static int samplePlays(long track) {
        try {
            Object api = Server.api();
            String json = String.valueOf(((Map<?, ?>) Server.field(api.getClass(), api, "tracks")).get(track));
            Matcher plays = Pattern.compile("\"_samplePlays\":(\\d+)").matcher(json);
            return plays.find() ? Integer.parseInt(plays.group(1)) : 0;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** J34: the album's Play plays its samples from the first track, in the mini player. */
    @Test
    public void playSamples() throws Exception {
        Activity page = album("Harbour Records / 2019", "BUY FOR $7.99");
        click(page, R.id.play);
        await(() -> samplePlays(1011L) == 1, "the album's first sample was not played");
        assertNotNull(find(page.findViewById(R.id.track_list), ((TextView) page.findViewById(R.id.title_mp)).getText().toString()));
    }

    /** Enough credit: the album is bought, goes to the library, and is then owned: no more Buy. */
    @Test
    public void withCreditTheAlbumIsBoughtAndOwned() throws Exception {
        Server.giveCredit(EMAIL, "10.00");
        Activity page = album("Harbour Records / 2019", "BUY FOR $7.99");
        tap(page, "BUY FOR $7.99");
        await(() -> find(top(), "$10.00"), "the credit is not shown");
        choose("Confirm");
        shownOn(page, "Successfully added to your library");
        await(() -> page.findViewById(R.id.buy).getVisibility() != View.VISIBLE, "an owned album is still offered");
        assertEquals(View.GONE, track(page, "Lantern Song").findViewById(R.id.buy).getVisibility());
    }

    /** Credit gone by the time of confirming: the server holds the purchase, and the app says so. */
    @Test
    public void creditSpentMeanwhileHoldsThePurchase() throws Exception {
        Server.giveCredit(EMAIL, "10.00");
        Activity page = album("Harbour Records / 2019", "BUY FOR $7.99");
        tap(page, "BUY FOR $7.99");
        await(() -> find(top(), "$10.00"), "the credit is not shown");
        Server.giveCredit(EMAIL, "0.00");
        choose("Confirm");
        shownOn(page, "Purchases are on hold (INACTIVE_SUBSCRIPTION). Please update your payment details.");
        assertEquals(View.VISIBLE, page.findViewById(R.id.buy).getVisibility());
    }
}
