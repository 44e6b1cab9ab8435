/*
 * Checks the main screen's shell: the drawer's sections, the plan and credit the drawer shows, the
 * downloaded-only switch across starts, and the extras a launch intent carries. The helpers read
 * the fragment in R.id.content, the action bar title and a TextView's text. Tests that need server
 * state set it before signIn() so the first load carries it.
 */
package com.elrelor.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elrelor.android.JobTest;
import com.elrelor.android.R;
import com.elrelor.android.Server;
import com.elrelor.android.controller.CatalogController_;
import com.elrelor.android.controller.enumeration.Quality;
import com.elrelor.android.controller.request.PurchaseReleaseRequest;
import com.elrelor.android.view.fragment.BrowseFragment_;
import com.elrelor.android.view.fragment.WishListFragment_;

import org.junit.Test;

/** J11 the drawer, J12 plan and credit in the drawer, J13 "Show downloaded only", J14 the launch extras. */
public class MainShellTest extends JobTest {

    /**
     * The fragment currently held in the R.id.content container, which each drawer section
     * replaces.
     */
    private static Fragment shown(Activity main) {
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static CharSequence title(Activity activity) {
        return ((AppCompatActivity) activity).getSupportActionBar().getTitle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theDrawerSwitchesSections() throws Exception {
        Activity main = signIn();
        // Each drawer choice must set the title at once, while the section's fragment is awaited.
        drawer(main, main.getString(R.string.browse));
        assertEquals(main.getString(R.string.browse), title(main));
        await(() -> shown(main) instanceof BrowseFragment_, "Browse is not shown");
        drawer(main, main.getString(R.string.wish_list));
        assertEquals(main.getString(R.string.wish_list), title(main));
        await(() -> shown(main) instanceof WishListFragment_, "the wish list is not shown");
    }

    @Test
    public void theDrawerShowsThePlanAndALowBalanceOffersExtraCredit() throws Exception {
        // Plan 1 shows in the drawer as "Standard"; credit "3.5" must show as " $3.50", with two
        // decimals and a leading space that the assertion matches exactly.
        Server.givePlan(EMAIL, 1);
        Server.giveCredit(EMAIL, "3.5");
        Activity main = signIn();
        await(() -> text(main, R.id.plan).equals("Standard"), "no plan in the drawer");
        assertEquals(" $3.50", text(main, R.id.credits));
        // A low balance relabels the extra credit row with R.string.low_balance_buy_extra_credit.
        assertEquals(main.getString(R.string.low_balance_buy_extra_credit), text(main, R.id.buy_extra_credit));
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        click(main, R.id.buy_extra_credit);
        // The click must add the fragment tagged extra_credit_options to main.
        assertNotNull(((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("extra_credit_options"));
    }

    /** The next start still lists only what is on the phone: not the owned free album, which is not. */
    @Test
    public void downloadedOnlyStaysChosen() throws Exception {
        Activity main = signIn();
        // The free album is owned but never downloaded, so a downloaded-only Albums list must be
        // empty.
        CatalogController_.getInstance_(application).purchaseRelease(new PurchaseReleaseRequest(106L, Quality.SD));
        click(downloadedOnly(main));
        // A fresh launch must restore the switch as checked, so the choice outlives the first main
        // screen.
        Activity again = launch();
        assertTrue(downloadedOnly(again).isChecked());
        tap(again, "Albums");
        Activity albums = next(again);
        await(() -> texts(albums).contains("No downloads found"), "the albums are not those on the phone:" + texts(albums));
    }

    @Test
    public void anAlbumFromTheLaunchExtras() throws Exception {
        signIn();
        // An intent with showAlbumId 101 opens main, which must go on to that album's detail
        // screen.
        Activity deepLinked = open(MainActivity_.intent(application).showAlbumId(101L).get());
        Activity album = next(deepLinked);
        assertEquals(AlbumDetailActivity_.class, album.getClass());
        await(() -> texts(album).contains("Harbour Lights"), "the album is not shown:" + texts(album));
    }

    /** Offered to an account whose plan allows extra credit. */
    @Test
    public void extraCreditFromTheLaunchExtras() throws Exception {
        Server.givePlan(EMAIL, 1);
        signIn();
        // showExtraCredit(true) must open the offer; the shown texts are compared as the title,
        // the option and the price joined by newlines.
        open(MainActivity_.intent(application).showExtraCredit(true).get());
        await(() -> shown().contains("Buy extra credit\n$10\n$10.00"), "no extra credit is offered:" + shown());
    }
}
