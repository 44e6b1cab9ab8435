/*
 * A dialog fragment that lets the user rate a release from one to five stars, optionally add a
 * headline and body text, and then save it on a background thread. Once the views are bound,
 * afterViewsInjection attaches the character counters, indexes the five star buttons in allStars,
 * fills the header from the release argument and preloads any review passed in myReview. Star
 * clicks set currentRating, which drives both the star images and the submit check. Submitting
 * with a rating passes the trimmed text to saveUserReview and dismisses at once, so the outcome
 * reaches other screens only through a ReviewSavedEvent posted on RxBus.
 */
package com.elrelor.android.view.dialog;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elrelor.android.R;
import com.elrelor.android.controller.ReviewController;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.model.Review;
import com.elrelor.android.controller.model.RewardDetails;
import com.elrelor.android.controller.request.SaveUserReviewRequest;
import com.elrelor.android.controller.response.SaveUserReviewResponse;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.ReviewSavedEvent;
import com.elrelor.android.persistence.model.Artist;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.util.LocalyticsReporter;
import com.elrelor.android.util.Utils;
import com.elrelor.android.view.widget.CustomFontTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import java.text.SimpleDateFormat;
import java.util.Locale;

@EFragment(R.layout.dialog_rate_and_review)
public class RateAndReviewDialog extends BaseDialog {
    /**
     * These budgets are subtracted from the current text length to give the remaining counts.
     * Nothing in this class truncates the text.
     */
    private static final int HEADLINE_MAX_LENGTH = 80;
    private static final int REVIEW_MAX_LENGTH = 4000;
    /**
     * Fragment arguments are injected before onCreate. cameFromStore stays true when the argument
     * is absent, and it is only passed through to the analytics report.
     */
    @FragmentArg
    boolean cameFromStore = true;
    /**
     * A null myReview means a fresh review. release is read by both the header and the save, so it
     * has to be present.
     */
    @FragmentArg
    Review myReview;
    @FragmentArg
    Release release;
    @ViewById
    ImageView cover;

    @ViewById
    CustomFontTextView releaseName;

    @ViewById
    CustomFontTextView artistName;

    @ViewById
    CustomFontTextView labelName;

    @ViewById
    CustomFontTextView ratingValue;

    @ViewById
    CustomFontTextView ratingCount;

    @ViewById
    CustomFontTextView headlineCharCount;

    @ViewById
    CustomFontTextView reviewCharCount;

    @ViewById
    ImageButton starOne;

    @ViewById
    ImageButton starTwo;

    @ViewById
    ImageButton starThree;

    /**
     * The field name differs from the view id, so the id is given explicitly. This button fills
     * key 3 of allStars, which is the fourth star.
     */
    @ViewById(R.id.star_four)
    ImageButton starFor;

    @ViewById
    ImageButton starFive;

    /**
     * Maps keys 0 to 4 to the star buttons. The key of a button plus one is the rating it stands
     * for.
     */
    SparseArray<ImageButton> allStars;

    @ViewById
    EditText headline;

    @ViewById
    EditText review;

    @ViewById
    AppCompatButton submit;

    @ViewById
    AppCompatButton discard;

    @ViewById
    View ratingRequired;

    @Bean
    ReviewController reviewController;
    @Bean
    LocalyticsReporter localyticsReporter;

    /**
     * Holds the chosen number of stars, with 0 meaning none chosen. onSubmitClick refuses to save
     * while it is 0.
     */
    Float currentRating = 0F;

    public RateAndReviewDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This window setup has to run before the content view is returned, because a window
        // feature can only be requested before content is added.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        // The transparent background removes the default window backdrop, so only the layout
        // itself is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @AfterViews
    void afterViewsInjection() {
        headline.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // the remaining-characters counter only shows once fewer than 30 are left
                int remaining = HEADLINE_MAX_LENGTH - s.length();
                // Worked example: a 60-character headline leaves 20, which is shown in gray. A
                // 72-character headline leaves 8, which is shown in red.
                if (remaining < 30) {
                    headlineCharCount.setVisibility(View.VISIBLE);
                    headlineCharCount.setText(String.valueOf(remaining));
                    if (remaining <= 10) {
                        headlineCharCount.setTextColor(ContextCompat.getColor(getContext(), R.color.emusic_red));
                    } else {
                        headlineCharCount.setTextColor(ContextCompat.getColor(getContext(), R.color.soft_light_gray));
                    }
                } else {
                    headlineCharCount.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        review.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rules as the headline, with a 4000 budget. The counter appears at 3971
                // characters (29 remaining) and turns red from 3990 characters (10 remaining).
                int remaining = REVIEW_MAX_LENGTH - s.length();
                if (remaining < 30) {
                    reviewCharCount.setVisibility(View.VISIBLE);
                    reviewCharCount.setText(String.valueOf(remaining));
                    if (remaining <= 10) {
                        reviewCharCount.setTextColor(ContextCompat.getColor(getContext(), R.color.emusic_red));
                    } else {
                        reviewCharCount.setTextColor(ContextCompat.getColor(getContext(), R.color.soft_light_gray));
                    }
                } else {
                    reviewCharCount.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        Utils.setFont(submit, "MaisonNeue-Bold.otf");
        Utils.setFont(review, "MaisonNeue-Book.otf");
        Utils.setFont(discard, "MaisonNeue-Bold.otf");
        Utils.setFont(headline, "MaisonNeue-Book.otf");
        // Keys 0 to 4 must line up with the loop in setUpStars and the index arithmetic in
        // onRatingClick.
        allStars = new SparseArray<>();
        allStars.put(0, starOne);
        allStars.put(1, starTwo);
        allStars.put(2, starThree);
        allStars.put(3, starFor);
        allStars.put(4, starFive);
        // Order matters here: allStars must be filled before setUpUserReview, because it calls
        // setUpStars.
        setUpHeader();
        setUpUserReview();
    }

    public void setUpHeader() {
        // The width is appended with "&", so the cover URL is expected to already carry a query
        // part. Example: a 300-pixel-wide image is requested.
        String url = release.getCoverUrl()
                .concat("&width=")
                .concat("300");
        Glide.with(this)
                .asBitmap()
                .load(url)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model,
                                                   Target<Bitmap> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        RoundedBitmapDrawable roundedCover = RoundedBitmapDrawableFactory.create(getResources(), resource);
                        float cornerRadius = 8.0f;
                        roundedCover.setCornerRadius(cornerRadius);
                        cover.setImageDrawable(roundedCover);
                        // Returning true tells Glide the listener has handled the bitmap, so the
                        // target does not also set it. The rounded drawable set here is what
                        // shows.
                        return true;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target,
                                                boolean isFirstResource) {
                        // Returning false leaves the failure to the target's default handling.
                        return false;
                    }
                })
                .into(cover);

        releaseName.setText(release.getTitle());
        Artist artist = release.getArtist();
        artistName.setText(artist != null ? artist.getName() : "");
        // With a date, the line reads as the label name, a dash, then the abbreviated month, day
        // and year. Without a date it shows only the label name.
        if (release.getReleaseDate() != null) {
            labelName.setText(String.format(Locale.US, "%s - %s",
                    release.getLabel().getName(),
                    new SimpleDateFormat("MMM dd, yyyy").format(release.getReleaseDate()))
            );
        } else {
            labelName.setText(release.getLabel().getName());
        }
        // A null or non-positive average shows a dash placeholder instead of 0.
        ratingValue.setText((release.getRating() != null && release.getRating() > 0F) ? String.valueOf(release.getRating()) : "  –");
        // The count of ratings is shown in parentheses next to the average.
        ratingCount.setText(String.format("(%d)", release.getNumberOfRatings()));
    }

    public void setUpUserReview() {
        if (myReview != null) {
            currentRating = myReview.getRating();
            // Worked example: a rating of 3.0 gives selectedStar 2, which fills stars 0 to 2. The
            // cast truncates, so 3.5 also lights three stars, while currentRating keeps 3.5.
            int selectedStar = (int) (currentRating - 1);
            setUpStars(selectedStar);

            // A taken-down review keeps its stars, but both text fields start empty. Submitting
            // then saves whatever the user types.
            if (!myReview.isTakenDown()) {
                review.setText(myReview.getReviewBody());
                headline.setText(myReview.getReviewHeadline());
            }

            // Full opacity only signals that a rating exists. The submit click still checks
            // currentRating itself.
            submit.setAlpha(1F);
        }
    }

    /**
     * Star i is filled when i is less than or equal to selectedStar. Passing -1 clears all five.
     */
    private void setUpStars(int selectedStar) {
        for (int i = 0; i < 5; i++) {
            if (i <= selectedStar) {
                allStars.get(i).setImageResource(R.drawable.ic_rating_star_100_40_px_red);
            } else {
                allStars.get(i).setImageResource(R.drawable.ic_rating_star_0_40_px_red);
            }
        }
    }

    @Click(R.id.discard)
    void onDiscardClick() {
        dismiss();
    }

    @Click(R.id.submit)
    void onSubmitClick() {
        // With no rating, only the warning view is shown and the dialog stays open.
        if (currentRating > 0) {
            String headlineStr = headline.getText().toString().trim();
            String reviewStr = review.getText().toString().trim();
            // The release date is formatted in the US locale for the report. If there is no date,
            // the literal text Empty is sent instead.
            String releaseDateStr = (release.getReleaseDate() != null
                    ? new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(release.getReleaseDate())
                    : "Empty");
            // The release and artist names are read back from the header views, so the report gets
            // exactly what is displayed. That includes an empty artist name.
            saveUserReview(headlineStr, reviewStr, currentRating, releaseName.getText().toString(),
                    artistName.getText().toString(), releaseDateStr, release.isReleaseOwned(), cameFromStore);
            // The dialog is dismissed right after the save is queued. The result is delivered only
            // by the event posted in saveUserReview.
            dismiss();
        } else {
            ratingRequired.setVisibility(View.VISIBLE);
        }
    }

    @Click({R.id.star_one, R.id.star_two, R.id.star_three, R.id.star_four, R.id.star_five})
    void onRatingClick(ImageButton view) {
        // indexOfValue matches by reference and returns the key 0 to 4. Worked example: tapping
        // the fourth star gives 3, and so a rating of 4.0.
        int selectedStar = allStars.indexOfValue(view);
        currentRating = (float) (selectedStar + 1);
        setUpStars(selectedStar);
        submit.setAlpha(1F);
        // A valid rating now exists, so the rating-required warning is hidden again.
        ratingRequired.setVisibility(View.GONE);
    }

    /**
     * Runs on a background thread and blocks on the controller call. It builds the request from
     * release and the passed values and never touches a view.
     */
    @Background
    void saveUserReview(String headlineStr, String body, Float currentRating, String releaseName, String artistName,
                        String releaseDate, boolean isOwned, boolean isFromStore) {

        SaveUserReviewRequest request = new SaveUserReviewRequest(currentRating, release.getCode(), body, headlineStr);
        SaveUserReviewResponse response = reviewController.saveUserReview(request);

        boolean isError = false;
        String rewardAchieved = null;
        String rewardName = null;
        // A null response or any status other than SUCCESS counts as an error. An error skips the
        // analytics report, but the event is still posted.
        if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
            RewardDetails rewardDetails = response.getRewardDetails();
            if (rewardDetails != null && response.isRewardGiven()) {
                int maxRewardPerPeriod = rewardDetails.getMaxTimesClaimableInPeriod();
                double rewardMaxAmount = maxRewardPerPeriod * rewardDetails.getRewardPerTimePerformed();
                // Worked example: 0.5 per review, at most 4 per period, and 2 claimed so far gives
                // "1.00/2.00".
                rewardAchieved = String.format("%.2f/%.2f", rewardDetails.getRewardPerTimePerformed() * rewardDetails.getTimesClaimedInPeriod(), rewardMaxAmount);
                rewardName = rewardDetails.getName();
            }
        } else {
            isError = true;
        }

        if (!isError) {
            localyticsReporter.reportRateAndReview(currentRating, body, releaseName, artistName,
                    releaseDate, isOwned, isFromStore, rewardAchieved, rewardName);
        }

        // Uses the same condition as !isError, recomputed here for the event.
        boolean isSuccess = (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS);

        // isEmpty is true only when both the headline and the body are null or blank, which means
        // the review was a rating alone.
        boolean isEmpty = (headlineStr == null || headlineStr.trim().isEmpty()) && (body == null || body.trim().isEmpty());
        // Reward details and the reward flag are forwarded only on success. On failure, listeners
        // receive null and false.
        ReviewSavedEvent reviewSavedEvent = new ReviewSavedEvent(isSuccess,
                isSuccess ? response.getRewardDetails() : null,
                isSuccess && response.isRewardGiven(), isEmpty);
        RxBus.post(reviewSavedEvent);

    }
}
