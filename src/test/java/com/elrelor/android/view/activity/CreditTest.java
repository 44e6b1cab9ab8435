/*
 * Drives the credit screens as a user would against the stub server's account. Each test signs in,
 * first setting plan or credit on the server where the screen needs them, then reaches the screen
 * through the drawer or Settings and checks the texts it shows. Server answers are awaited rather
 * than read at once, since they arrive after the taps.
 */
package com.elrelor.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.Gravity;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.elrelor.android.JobTest;
import com.elrelor.android.R;
import com.elrelor.android.Server;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Date;

/** Credit, extra credit and EMU tokens (J41-J43). */
public class CreditTest extends JobTest {

    /** J41: the drawer's "Buy extra credit" lists the booster; billing answers its purchase unpaid, and the app says so. */
    @Test
    public void buyExtraCredit() throws Exception {
        Activity main = signIn();
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        // Lets the drawer, opened above without animation, finish before its extra credit row is
        // clicked.
        settle();
        click(main, R.id.buy_extra_credit);
        await(() -> find(top(), "$10.00"), "no extra credit is offered");
        choose("$10");
        // After the $10 option is picked, the dialog still shows its $10.00 price, and the
        // account's credit shows as $0.00 since none was given.
        assertNotNull(find(top(), "$10.00"));
        assertNotNull("the credit is not shown", find(top(), "$0.00"));
        choose("Purchase now");
        // Billing answers the purchase unpaid, so the pass condition is the error text appearing
        // on the main screen, not a new screen.
        await(() -> texts(main).contains("An unexpected error occurred. Please try again."), "the refused purchase was not reported");
    }

    /** J42: Settings' balance details show the plan with its credit and renewal date. */
    @Test
    public void balanceDetails() throws Exception {
        // Credit and plan are set on the server before sign-in so the first load already carries
        // them; the credit "12.50" must come back as "$12.50".
        Server.giveCredit(EMAIL, "12.50");
        Server.givePlan(EMAIL, 1);
        Activity main = signIn();
        drawer(main, "Settings");
        // The row is tapped only once await has found it, since Settings fills in after the
        // balance arrives.
        tap(await(() -> find(main.getWindow().getDecorView(), "Balance details"), "no balance is shown"), "Balance details");
        Activity details = next(main);
        TextView balance = details.findViewById(R.id.plan_balance);
        await(() -> "$12.50".contentEquals(balance.getText()), "the plan's balance is not shown");
        // The expected renewal is one month after now in UTC, formatted with the short month name,
        // two-digit day and year; it is then wrapped in R.string.expires to match the whole label.
        String renewal = new SimpleDateFormat("MMM dd, yyyy").format(Date.from(ZonedDateTime.now(ZoneOffset.UTC).plusMonths(1).toInstant()));
        assertEquals(details.getString(R.string.expires, renewal), ((TextView) details.findViewById(R.id.plan_renew_date)).getText().toString());
    }

    /** J43: Settings' EMU wallet lists the connected wallet; once disconnected, Settings detects none. */
    @Test
    public void disconnectAWallet() throws Exception {
        Activity main = signIn();
        drawer(main, "Settings");
        // Settings must show the wallet's 150.00 balance before the wallet screen is opened.
        await(() -> find(main.getWindow().getDecorView(), "EMU wallet balance: 150.00"), "no wallet is shown");
        tap(main, "EMU wallet");
        Activity wallets = next(main);
        await(() -> find(wallets.getWindow().getDecorView(), "150 EMU"), "the wallet is not listed");
        // Disconnect is chosen twice in a row before the wallet screen reports the disconnection.
        choose("Disconnect");
        choose("Disconnect");
        await(() -> find(wallets.getWindow().getDecorView(), "Wallet disconnected"), "the wallet was not disconnected");
        // Main's Settings, still open underneath, must follow the change without being reopened.
        await(() -> find(main.getWindow().getDecorView(), "No wallet detected"), "Settings still shows the wallet");
    }
}
