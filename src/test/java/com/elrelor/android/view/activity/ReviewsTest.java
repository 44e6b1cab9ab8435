/*
 * Exercises the review section of one album page: each test signs in, opens the album from Browse
 * through album(), and waits for the review list to load before acting on it. review() finds a row
 * in that list by the reviewer's name, and votes() reads that row's count. rate() fills whatever
 * dialog is on top with a star, a headline and a body, then confirms it, so it must follow a tap
 * that opened the rating dialog. The tests check shown texts and vote counts rather than server
 * state.
 */
package com.elrelor.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.elrelor.android.JobTest;
import com.elrelor.android.R;

import org.junit.Test;

/** Reviews (J44-J47) on the album page of "Harbour Lights", which has two. */
public class ReviewsTest extends JobTest {

    /** Signs in and opens the album from Browse. */
    private Activity album() throws Exception {
        // The album card is searched for under the decor view by its label and year text, and the
        // row holding that text is clicked.
        Activity main = signIn();
        drawer(main, "Browse");
        View card = await(() -> find(main.getWindow().getDecorView(), "Harbour Records / 2019"), "the albums are not shown");
        click(row(card.getRootView(), "Harbour Records / 2019"));
        Activity page = next(main);
        // Returning only after a known review shows lets every caller look up review rows without
        // waiting again.
        await(() -> find(page.findViewById(R.id.reviews_list), "Sam Critic"), "the album's reviews are not shown");
        return page;
    }

    private static View review(Activity page, String name) {
        return row(page.findViewById(R.id.reviews_list), name);
    }

    private static String votes(Activity page, String name) {
        return ((TextView) review(page, name).findViewById(R.id.votes_count)).getText().toString();
    }

    /**
     * The star is one of the R.id.star_* views; each step works on top(), so the rating dialog
     * must already be the foremost window.
     */
    private static void rate(int star, String headline, String body) {
        click(top().findViewById(star));
        type(top(), R.id.headline, headline);
        type(top(), R.id.review, body);
        choose("Confirm");
    }

    /** J44: rate and review the album (without stars it is refused); the review shows as mine and earns the review reward. */
    @Test
    public void rateAndReview() throws Exception {
        Activity page = album();
        tap(page, "Rate and review");
        // Confirming before any star is picked must leave the dialog up with its rating-required
        // notice visible, and rate() then reuses that same dialog.
        choose("Confirm");
        assertEquals(View.VISIBLE, top().findViewById(R.id.rating_required).getVisibility());
        rate(R.id.star_four, "Warm", "Good for the harbour.");
        // The reward text is matched only by its fixed start, since the rest of the sentence is
        // not pinned by the test.
        await(() -> texts(page).contains("Earn 2.50 EMU per review, up to 10.00 EMU, until "), "the review's reward was not shown");
        // Finding the new headline in the row under the signed-in account's name shows the review
        // is listed as the user's own.
        await(() -> find(review(page, "Lee Listener"), "Warm"), "my review is not shown");
    }

    /** J45: "Read all" opens every review; a vote up, then down, is kept. */
    @Test
    public void readAllAndVote() throws Exception {
        Activity page = album();
        tap(page, "Read all 2 reviews");
        Activity all = next(page);
        View list = await(() -> find(all.getWindow().getDecorView(), "Jo Fan"), "the reviews are not shown").getRootView();
        // The row is looked up from the whole screen's root each time before clicking or reading
        // its count.
        click(row(list, "Jo Fan").findViewById(R.id.up_vote));
        assertEquals("1", ((TextView) row(list, "Jo Fan").findViewById(R.id.votes_count)).getText().toString());
        click(row(list, "Jo Fan").findViewById(R.id.down_vote));
        // The count goes from 1 to -1, a step of two, so the down vote both withdraws the up vote
        // and adds its own.
        assertEquals("-1", ((TextView) row(list, "Jo Fan").findViewById(R.id.votes_count)).getText().toString());

        // Leaving and reopening the list builds a new screen, so reading -1 there shows the vote
        // was kept beyond the first one.
        back();
        tap(page, "Read all 2 reviews");
        Activity again = next(page);
        View kept = await(() -> find(again.getWindow().getDecorView(), "Jo Fan"), "the reviews are not shown again").getRootView();
        assertEquals("-1", ((TextView) row(kept, "Jo Fan").findViewById(R.id.votes_count)).getText().toString());
    }

    /** J46: flag a review; without a reason nothing is sent. */
    @Test
    public void flagAReview() throws Exception {
        Activity page = album();
        click(review(page, "Jo Fan").findViewById(R.id.flag_review));
        // Confirming with no reason chosen must keep the dialog open, which the still-present
        // reason option proves.
        choose("Confirm");
        assertNotNull("the dialog closed without a reason", find(top(), "Obscene or offensive"));
        choose("Obscene or offensive");
        choose("Confirm");
        await(() -> find(page.getWindow().getDecorView(), "Review reported. Thanks for letting us know."), "the review was not reported");
    }

    /** J47: edit my review, then delete it. */
    @Test
    public void editAndDeleteMyReview() throws Exception {
        Activity page = album();
        tap(page, "Rate and review");
        // The user's review is created first so there is one to edit, and its headline must appear
        // in the list.
        rate(R.id.star_three, "Fine", "A calm record.");
        await(() -> find(page.findViewById(R.id.reviews_list), "Fine"), "my review is not shown");

        click(review(page, "Lee Listener").findViewById(R.id.more_options));
        choose("Edit my review");
        // Editing goes through the same rating dialog as creating.
        rate(R.id.star_five, "Better each time", "It grew on me.");
        await(() -> find(page.findViewById(R.id.reviews_list), "Better each time"), "the edited review is not shown");
        // The old headline must be gone, so the edit replaced the review rather than adding a
        // second one.
        assertNull(find(page.findViewById(R.id.reviews_list), "Fine"));

        click(review(page, "Lee Listener").findViewById(R.id.more_options));
        choose("Delete review");
        // This second choice answers the confirmation that follows the menu's delete.
        choose("Delete");
        await(() -> find(page.getWindow().getDecorView(), "Review deleted"), "the review was not deleted");
        // Waiting for the name to vanish checks the row actually left the list, not only that the
        // notice showed.
        await(() -> find(page.findViewById(R.id.reviews_list), "Lee Listener") == null, "the deleted review is still shown");
    }
}
