/*
 * Checks what a signed-out user meets: the landing carousel, sign-up, and the guest's sign-in
 * gate. Each test starts from launch() or signUp() and follows the screens each tap starts.
 */
package com.elrelor.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elrelor.android.JobTest;
import com.elrelor.android.R;
import com.elrelor.android.Server;
import com.elrelor.android.persistence.AccountDAO_;

import org.junit.Test;

/** J02 landing carousel, J04 sign-up and onboarding, J10 the guest store and its sign-in gate. */
public class LandingTest extends JobTest {

    /**
     * Makes the page current and lets the UI settle so its fragment has a view before its texts
     * are read.
     */
    private static String page(Activity landing, int position) {
        ViewPager pager = landing.findViewById(R.id.view_pager);
        pager.setCurrentItem(position);
        settle();
        return texts(((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView());
    }

    @Test
    public void theLandingCarouselShowsTheChartAndTheBonus() throws Exception {
        Activity landing = launch();
        // The carousel has five pages; the chart is read from the third (position 2) and the bonus
        // from the fourth (position 3).
        assertEquals(5, ((ViewPager) landing.findViewById(R.id.view_pager)).getAdapter().getCount());
        await(() -> page(landing, 2).contains("Harbour Lights"), "no chart:" + page(landing, 2));
        await(() -> page(landing, 3).contains("$10.00"), "no bonus:" + page(landing, 3));
    }

    @Test
    public void signUpOpensTheMainScreenAndThePlans() throws Exception {
        Activity signUp = signUp(EMAIL);
        // Signing up with the email the account already uses must fail with
        // R.string.user_already_exists before a new email is tried.
        await(() -> texts(signUp).contains(signUp.getString(R.string.user_already_exists)), "no error:" + texts(signUp));
        type(signUp, R.id.email, "nova@example.com");
        click(signUp, R.id.sign_up);
        // A successful sign-up starts the plans list; the account must then exist on the server,
        // and the name "Nova Newcomer" must be stored locally.
        assertEquals(PlansListActivity_.class.getName(), started(signUp).getComponent().getClassName());
        Activity main = next(signUp);
        assertNotNull(Server.account("nova@example.com"));
        assertEquals("Nova Newcomer", AccountDAO_.getInstance_(main).getUser().getName());
    }

    @Test
    public void aGuestAskedToSignInForMyMusicComesBackToIt() throws Exception {
        Activity landing = launch();
        click(landing, R.id.discover);
        Activity main = next(landing);
        drawer(main, main.getString(R.string.my_music));
        Activity gate = next(main);
        Activity signIn = signInFrom(gate, EMAIL, PASSWORD);
        // Only once sign-in finishes is main brought back with resume(); its title and drawer must
        // then show My music and the signed-in user's name.
        await(signIn::isFinishing, "sign-in stays");
        resume(main);
        assertEquals(main.getString(R.string.my_music), ((AppCompatActivity) main).getSupportActionBar().getTitle());
        assertEquals("Lee Listener", ((TextView) main.findViewById(R.id.full_name)).getText().toString());
    }
}
