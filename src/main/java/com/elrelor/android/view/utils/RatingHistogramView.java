/*
 * Fills a rating summary layout. The constructor looks up the rating text, five star images and
 * five pairs of bar and percentage text once, and setData fills them. The exact rating is shown to
 * one decimal followed by a smaller " / 5", and the total count appears in parentheses. Each star
 * level's value sets both its bar progress and its percentage text. The star icons are drawn as
 * full, empty or half from roundedRating.
 */
package com.elrelor.android.view.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.elrelor.android.R;
import com.elrelor.android.controller.model.RatingHistogram;
import com.elrelor.android.util.CustomTypefaceSpan;
import com.elrelor.android.view.widget.CustomFontTextView;

import java.util.Locale;

public class RatingHistogramView {

    private CustomFontTextView rating;
    /**
     * Star images keyed 0 to 4, star_one at 0 through star_five at 4, so setData can address them
     * by position.
     */
    SparseArray<ImageView> stars;
    private CustomFontTextView totalNumberOfRatings;
    private ProgressBar oneStarBar;
    private CustomFontTextView oneStarPercentage;
    private ProgressBar twoStarBar;
    private CustomFontTextView twoStarPercentage;
    private ProgressBar threeStarBar;
    private CustomFontTextView threeStarPercentage;
    private ProgressBar fourStarBar;
    private CustomFontTextView fourStarPercentage;
    private ProgressBar fiveStarBar;
    private CustomFontTextView fiveStarPercentage;

    public RatingHistogramView(View histogramView) {
        rating = (CustomFontTextView) histogramView.findViewById(R.id.rating);
        stars = new SparseArray<>();
        ImageView star1 = (ImageView) histogramView.findViewById(R.id.star_one);
        ImageView star2 = (ImageView) histogramView.findViewById(R.id.star_two);
        ImageView star3 = (ImageView) histogramView.findViewById(R.id.star_three);
        ImageView star4 = (ImageView) histogramView.findViewById(R.id.star_four);
        ImageView star5 = (ImageView) histogramView.findViewById(R.id.star_five);
        stars.put(0, star1);
        stars.put(1, star2);
        stars.put(2, star3);
        stars.put(3, star4);
        stars.put(4, star5);
        totalNumberOfRatings = (CustomFontTextView) histogramView.findViewById(R.id.total_number_ratings);
        oneStarBar = (ProgressBar) histogramView.findViewById(R.id.one_bar);
        oneStarPercentage = (CustomFontTextView) histogramView.findViewById(R.id.one_percentage);
        twoStarBar = (ProgressBar) histogramView.findViewById(R.id.two_bar);
        twoStarPercentage = (CustomFontTextView) histogramView.findViewById(R.id.two_percentage);
        threeStarBar = (ProgressBar) histogramView.findViewById(R.id.three_bar);
        threeStarPercentage = (CustomFontTextView) histogramView.findViewById(R.id.three_percentage);
        fourStarBar = (ProgressBar) histogramView.findViewById(R.id.four_bar);
        fourStarPercentage = (CustomFontTextView) histogramView.findViewById(R.id.four_percentage);
        fiveStarBar = (ProgressBar) histogramView.findViewById(R.id.five_bar);
        fiveStarPercentage = (CustomFontTextView) histogramView.findViewById(R.id.five_percentage);
    }

    public void setData(Context context, RatingHistogram ratingHistogram, Float exactRating, Float roundedRating, int totalRatings) {

        // Locale.US forces a dot as the decimal separator; Formatter rounds half up, so 4.25
        // becomes "4.3".
        String ratingString = String.format(Locale.US, "%.1f", exactRating);

        // The font is loaded again from assets on every call.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "MaisonNeue-Mono.otf");
        int bigFont = context.getResources().getDimensionPixelSize(R.dimen.histogram_rating_big_font);
        int smallFont = context.getResources().getDimensionPixelSize(R.dimen.histogram_rating_small_font);

        SpannableString spannableRating = new SpannableString(ratingString);
        // The large size and typeface cover the whole number; the suffix " / 5" is four characters
        // long, hence the end index 4 in its spans.
        spannableRating.setSpan(new AbsoluteSizeSpan(bigFont), 0, ratingString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableRating.setSpan(new CustomTypefaceSpan("", typeface), 0, ratingString.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        SpannableString spannableRatingWorth = new SpannableString(" / 5");
        spannableRatingWorth.setSpan(new AbsoluteSizeSpan(smallFont), 0, 4,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableRatingWorth.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.light_black)), 0, 4,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableRatingWorth.setSpan(new CustomTypefaceSpan("", typeface), 0, 4,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        rating.setText(TextUtils.concat(spannableRating, spannableRatingWorth));
        totalNumberOfRatings.setText(String.format(Locale.US, "(%d)", totalRatings));
        // Each histogram value drives both the bar and the text; for example getOne() returning 12
        // sets progress 12 and the text "12%".
        oneStarBar.setProgress(ratingHistogram.getOne());
        oneStarPercentage.setText(String.format("%d%%", ratingHistogram.getOne()));
        twoStarBar.setProgress(ratingHistogram.getTwo());
        twoStarPercentage.setText(String.format("%d%%", ratingHistogram.getTwo()));
        threeStarBar.setProgress(ratingHistogram.getThree());
        threeStarPercentage.setText(String.format("%d%%", ratingHistogram.getThree()));
        fourStarBar.setProgress(ratingHistogram.getFour());
        fourStarPercentage.setText(String.format("%d%%", ratingHistogram.getFour()));
        fiveStarBar.setProgress(ratingHistogram.getFive());
        fiveStarPercentage.setText(String.format("%d%%", ratingHistogram.getFive()));

        // roundedRating must be non-null because it is unboxed here. Positions below its floor get
        // a full star and the rest empty; for example 3.5 gives full stars at 0 to 2 and empty
        // ones at 3 and 4.
        for (int i = 0; i < 5; i++) {
            if (i < Math.floor(roundedRating)) {
                stars.get(i, null).setImageResource(R.drawable.ic_rating_star_100_40_px_red);
            }
            else {
                stars.get(i, null).setImageResource(R.drawable.ic_rating_star_0_40_px_red);
            }
        }

        //if has float part
        if ((roundedRating % 1) > 0) {
            // Any fractional part turns the star at the floor position into a half star, so 3.5
            // ends as three full, one half and one empty, and 3.2 is drawn the same way; a whole
            // value such as 5.0 skips this step.
            int index = (int) Math.floor(roundedRating);
            stars.get(index, null).setImageResource(R.drawable.ic_rating_star_50_40_px_red);
        }
    }
}
