/*
 * Feeds a RecyclerView with a rating histogram followed by user reviews. Adapter position 0 is the
 * histogram, and position p of 1 or more shows userReviews[p-1]. The first list entry is the
 * current user's own review, and a null there turns position 1 into a rate-and-review prompt.
 * getItemViewType picks the row kind, onCreateViewHolder inflates a matching holder, and
 * onBindViewHolder fills it; edit, delete, report, vote and reward taps go to the registered
 * RateAndReviewClickListener. The string fields, eMusic and context must be filled before any row
 * is created or bound, and the padding fields before holders are created.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elrelor.android.R;
import com.elrelor.android.controller.model.RatingHistogram;
import com.elrelor.android.controller.model.Review;
import com.elrelor.android.controller.model.UserReviewVoteType;
import com.elrelor.android.eMusic;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.persistence.model.Reward;
import com.elrelor.android.util.CustomTypefaceSpan;
import com.elrelor.android.util.Utils;
import com.elrelor.android.view.utils.RatingHistogramView;
import com.elrelor.android.view.widget.CustomFontTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class UserReviewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;

    eMusic eMusic;

    /**
     * Text pieces for the taken-down notice and the reward prompt, read from resources and reused
     * on every bind.
     */
    String yourReviewHasBeenFlagged;
    String guidelines;
    String forPostingReview;
    String writeReviewGetEmu;
    String learnMore;

    /**
     * Caps the lines shown in a review body; the default Integer.MAX_VALUE leaves bodies whole,
     * and a smaller value ends them with an ellipsis.
     */
    private int reviewBodyMaxLines = Integer.MAX_VALUE;
    /**
     * Side paddings are applied in the holder constructors, so a change only affects holders
     * created afterwards.
     */
    private int albumReviewSidePadding;
    private int histogramSidePadding;

    /**
     * Receives user actions; the edit, delete and vote handlers call it without a null check, so
     * it must be set before those buttons can be tapped.
     */
    private RateAndReviewClickListener rateAndReviewClickListener;

    // Data Provider
    private ArrayList<Review> userReviews=new ArrayList<>();
    /**
     * The histogram row needs both ratingHistogram and release before it passes any data to its
     * view.
     */
    private RatingHistogram ratingHistogram;
    private Release release;
    /**
     * A non-null reward adds the reward text and its learn-more link to the prompt row.
     */
    private Reward reward;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // TYPE_MY_REVIEW_EMPTY reaches the default branch, so the prompt layout is used when the
        // user has no review yet.
        switch (viewType){
            case TYPE_RATING_HISTOGRAM:
                View histogramView = LayoutInflater.from(context).inflate(R.layout.rating_histogram, parent, false);
                return new RatingHistogramViewHolder(context, histogramView);
            case TYPE_MY_REVIEW:
            case TYPE_REGULAR_REVIEW:
                View albumReview = LayoutInflater.from(context).inflate(R.layout.list_item_user_review, parent, false);
                return new AlbumReviewViewHolder(context, albumReview);
            default:
                View rateAndReview = LayoutInflater.from(context).inflate(R.layout.list_item_rate_and_review, parent, false);
                return new RateAndReviewViewHolder(context,  rateAndReview);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any position past 1 is someone else's review.
        int reviewType = TYPE_REGULAR_REVIEW;

        if(position==0){
            return TYPE_RATING_HISTOGRAM;
        } else if(position==1){
            // getItemCount is one more than the list size, so position 1 only exists when the list
            // has at least one entry and get(0) cannot run past the end.
            if(userReviews.get(0) !=null){
                reviewType = TYPE_MY_REVIEW;
            }else{
                reviewType = TYPE_MY_REVIEW_EMPTY;
            }
        }

        return reviewType;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        int viewType      = getItemViewType(position);
        // Shifts past the histogram row: position 3 reads userReviews[2].
        int reviewPostion = position-1;

        switch (viewType){
            case TYPE_REGULAR_REVIEW:
            case TYPE_MY_REVIEW:
                final AlbumReviewViewHolder reviewHolder = (AlbumReviewViewHolder) holder;
                Review review = userReviews.get(reviewPostion);

                Glide.with(context).load(review.getAvatarUrl()).apply(RequestOptions.circleCropTransform()).into(reviewHolder.avatar);
                reviewHolder.initials.setText(review.getAvatarInitials());

                reviewHolder.name.setText(review.getUserDisplayName());

                // Formats the date as abbreviated month, two-digit day and full year, using the
                // default locale.
                reviewHolder.date.setText(new SimpleDateFormat("MMM dd, yyyy").format(review.getCreationDate()));
                // Only the user's own taken-down review replaces its headline and body with the
                // notice; another user's review keeps its text even when taken down.
                if(viewType==TYPE_MY_REVIEW && review.isTakenDown()){
                    reviewHolder.headline.setVisibility(View.GONE);
                    reviewHolder.review.setVisibility(View.VISIBLE);
                    Utils.setFont(reviewHolder.review, "MaisonNeue-MediumItalic.otf");

                    // The notice is three joined pieces: the flagged text, a tappable guidelines
                    // link and the closing text.
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append(yourReviewHasBeenFlagged);

                    SpannableString guidelinesString = new SpannableString(guidelines);
                    ClickableSpan clickableSpan  = new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            String postText="https://support.example/hc/en-us/articles/360022863313-How-do-I-report-something-inappropriate-in-community-ratings-or-reviews-";

                            Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(postText));

                            // The support page opens only when some activity can handle the view
                            // intent, so a device with nothing to open it does nothing instead of
                            // throwing ActivityNotFoundException.
                            if (sendIntent.resolveActivity(context.getPackageManager()) != null) {
                                context.startActivity(sendIntent);
                            }
                        }
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            // Turns off the underline that ClickableSpan draws by default.
                            ds.setUnderlineText(false);
                        }
                    };


                    Typeface typeface = Typeface.createFromAsset(context.getResources().getAssets(), "MaisonNeue-MediumItalic.otf");
                    // Every span here covers the whole guidelines text, from index 0 to its
                    // length.
                    guidelinesString.setSpan(clickableSpan, 0, guidelinesString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    guidelinesString.setSpan(new UnderlineSpan(), 0, guidelinesString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    guidelinesString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.light_black)), 0, guidelinesString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    guidelinesString.setSpan(new CustomTypefaceSpan("", typeface), 0, guidelinesString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    builder.append(guidelinesString);

                    builder.append(forPostingReview);

                    reviewHolder.review.setText(builder);
                    reviewHolder.review.setHighlightColor(Color.TRANSPARENT);
                    // Without LinkMovementMethod the ClickableSpan never receives taps; the
                    // transparent highlight stops the pressed link from being tinted.
                    reviewHolder.review.setMovementMethod(LinkMovementMethod.getInstance());
                }else{
                    Utils.setFont(reviewHolder.review, "Georgia.ttf");
                    if (review.getReviewHeadline() != null) {
                        reviewHolder.headline.setVisibility(View.VISIBLE);
                        reviewHolder.headline.setText(review.getReviewHeadline());
                    } else {
                        reviewHolder.headline.setVisibility(View.GONE);
                    }

                    String reviewBody = review.getReviewBody();
                    if (reviewBody != null) {
                        reviewHolder.review.setText(reviewBody);
                        reviewHolder.review.setVisibility(View.VISIBLE);
                    } else {
                        reviewHolder.review.setVisibility(View.GONE);
                    }
                }

                // Applied after both branches, so the notice is cut at the same line cap as a
                // normal body.
                reviewHolder.review.setMaxLines(reviewBodyMaxLines);
                reviewHolder.review.setEllipsize(TextUtils.TruncateAt.END);
                // Net score shown on the row: 7 up and 2 down give 5, and more down votes than up
                // give a negative number.
                int votesDelta = review.getVotesUp() - review.getVotesDown();

                reviewHolder.votesCount.setText(String.valueOf(votesDelta));
                // Both counters get the same value; each row kind shows only one of their
                // containers.
                reviewHolder.myReviewVotesCount.setText(String.valueOf(votesDelta));

                if(viewType == TYPE_MY_REVIEW){
                    reviewHolder.votesContainer.setVisibility(View.GONE);


                    // If a user does not have a headline or body to their review,
                    // they cannot have votes (which should be zero) so do not show the votes container.
                    if ((review.getReviewHeadline() == null && review.getReviewBody() == null) || votesDelta == 0) {
                        reviewHolder.myReviewVotesContainer.setVisibility(View.GONE);
                    } else {
                        reviewHolder.myReviewVotesContainer.setVisibility(View.VISIBLE);

                        reviewHolder.votesCount.setTextColor(ContextCompat.getColor(context, R.color.soft_light_gray));

                        reviewHolder.myReviewVotesIcon.setVisibility(View.VISIBLE);
                        // Zero was handled above, so a positive net score shows the up icon and a
                        // negative one the down icon.
                        reviewHolder.myReviewVotesIcon.setImageResource(votesDelta > 0 ? R.drawable.ic_up_vote_outline_36_px_lt_gry : R.drawable.ic_down_vote_outline_36_px_lt_gry);
                    }

                    // Holders are reused between row kinds, so the own-review look set here is
                    // reset to a transparent background and lighter name in the other branch.
                    reviewHolder.view.setBackgroundColor(ContextCompat.getColor(context, R.color.medium_gray));
                    reviewHolder.name.setTextColor(ContextCompat.getColor(context, R.color.light_black));
                    reviewHolder.flagReview.setVisibility(View.GONE);
                    reviewHolder.moreOptions.setVisibility(View.VISIBLE);
                    reviewHolder.moreOptions.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // In offline mode the menu stays empty, and only the bottom margin
                            // gives the popup height.
                            String[] options={};

                            if(!eMusic.isOfflineMode()){
                                options = new String[]{context.getString(R.string.edit_my_review),
                                        context.getString(R.string.delete_review)};
                            }

                            ListPopupAdapter popupListAdapter = new ListPopupAdapter(context, options, -1);

                            final ListPopupWindow popup = new ListPopupWindow(context);
                            popup.setAnchorView(reviewHolder.moreOptions);
                            popup.setAdapter(popupListAdapter);
                            popup.setModal(true);
                            // Height grows with the entry count: two options give twice the
                            // element height plus the bottom margin.
                            popup.setHeight((context.getResources().getDimensionPixelSize(R.dimen.popup_menu_element_height) * options.length) +
                                    context.getResources().getDimensionPixelSize(R.dimen.list_item_popup_bottom_margin));
                            popup.setContentWidth(context.getResources().getDimensionPixelSize(R.dimen.popup_menu_width));


                            popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                                    // Index 0 is edit and any other index is delete, matching the
                                    // order of the options array.
                                    if(i==0){
                                        rateAndReviewClickListener.editRateAndReview(userReviews.get(position-1));
                                    }else{
                                        rateAndReviewClickListener.deleteRateAndReview(userReviews.get(position-1));
                                    }

                                    popup.dismiss();
                                }
                            });

                            popup.show();
                        }
                    });
                }else{
                    reviewHolder.myReviewVotesContainer.setVisibility(View.GONE);
                    reviewHolder.votesContainer.setVisibility(View.VISIBLE);
                    reviewHolder.upVote.setEnabled(true);
                    reviewHolder.downVote.setEnabled(true);

                    // Regular Review
                    // Set vote buttons by vote type
                    if ((review.getMyVote()) != null && !(review.getMyVote()).equals(UserReviewVoteType.NEUTRAL)) {
                        if ((review.getMyVote()).equals(UserReviewVoteType.VOTE_UP)) {
                            reviewHolder.upVote.setImageResource(R.drawable.ic_up_vote_outline_36_px_blk);
                            reviewHolder.downVote.setImageResource(R.drawable.ic_down_vote_outline_36_px_gry);
                            reviewHolder.votesCount.setTextColor(ContextCompat.getColor(context, R.color.light_black));
                        } else {
                            reviewHolder.upVote.setImageResource(R.drawable.ic_up_vote_outline_36_px_gry);
                            reviewHolder.downVote.setImageResource(R.drawable.ic_down_vote_outline_36_px_blk);
                            reviewHolder.votesCount.setTextColor(ContextCompat.getColor(context, R.color.light_black));
                        }
                    } else {
                        reviewHolder.upVote.setImageResource(R.drawable.ic_up_vote_outline_36_px_gry);
                        reviewHolder.downVote.setImageResource(R.drawable.ic_down_vote_outline_36_px_gry);
                        reviewHolder.votesCount.setTextColor(ContextCompat.getColor(context, R.color.soft_light_gray));
                    }

                    // Hides the own-review menu and shows the flag button, undoing the own-review
                    // settings on a recycled holder.
                    reviewHolder.moreOptions.setVisibility(View.GONE);
                    reviewHolder.flagReview.setVisibility(View.VISIBLE);
                    reviewHolder.flagReview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (rateAndReviewClickListener != null) {
                                rateAndReviewClickListener.reportReview(userReviews.get(position-1));
                            }
                        }
                    });
                    reviewHolder.name.setTextColor(ContextCompat.getColor(context, R.color.soft_light_gray));
                    reviewHolder.view.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                }

                // Star i is full while i is below the whole part of the rating: 3.5 fills stars 0
                // to 2 and empties stars 3 and 4.
                for (int i = 0; i < 5; i++) {
                    if (i < Math.floor(review.getRating())) {
                        reviewHolder.stars.get(i, null).setImageResource(R.drawable.ic_rating_star_100_40_px_red);
                    } else {
                        reviewHolder.stars.get(i, null).setImageResource(R.drawable.ic_rating_star_0_40_px_red);
                    }
                }

                // A fractional part turns the first empty star into a half star, so 3.5 puts it at
                // index 3; a whole rating such as 5.0 skips this, so index 5 is never looked up.
                if (review.getRating() % 1 > 0) {
                    int index = (int) Math.floor(review.getRating());
                    reviewHolder.stars.get(index, null).setImageResource(R.drawable.ic_rating_star_50_40_px_red);
                }
                break;
            case TYPE_RATING_HISTOGRAM:
                // Show Histogram
                RatingHistogramViewHolder ratingHistogramHolder = (RatingHistogramViewHolder) holder;
                // With either value null, setData is skipped for this bind.
                if (ratingHistogram != null && release != null) {
                    ratingHistogramHolder.ratingHistogramView.setData(context, ratingHistogram, release.getRating(), release.getRatingRounded(), release.getNumberOfRatings());
                }
                break;
            default:
                // The user has no review yet: show the rate and review button
                RateAndReviewViewHolder rateHolder = (RateAndReviewViewHolder) holder;
                // Is the rate and review button needed to get a reward?
                if(reward!=null){
                    // Reward text and link text are joined by one space, and the underline covers
                    // only the link: parts of 14 and 10 characters give 25, underlined from 15 to
                    // 25.
                    SpannableString content = new SpannableString(String.format("%s %s", writeReviewGetEmu, learnMore));
                    content.setSpan(new UnderlineSpan(), content.length()-learnMore.length(), content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    rateHolder.reviewToGetEmu.setText(content);
                    rateHolder.reviewToGetEmu.setVisibility(View.VISIBLE);
                }else{
                    rateHolder.reviewToGetEmu.setVisibility(View.GONE);
                }
                break;

        }
    }

    /**
     * One row more than the list for the histogram, so an empty list still shows the histogram row
     * on its own.
     */
    @Override
    public int getItemCount() {
        // Add one for the rating histogram
        return userReviews.size() + 1;
    }

    public RateAndReviewClickListener getRateAndReviewClickListener() {
        return rateAndReviewClickListener;
    }

    public void setRateAndReviewClickListener(RateAndReviewClickListener rateAndReviewClickListener) {
        this.rateAndReviewClickListener = rateAndReviewClickListener;
    }

    public int getAlbumReviewSidePadding() {
        return albumReviewSidePadding;
    }

    public void setAlbumReviewSidePadding(int albumReviewSidePadding) {
        this.albumReviewSidePadding = albumReviewSidePadding;
    }

    public int getHistogramSidePadding() {
        return histogramSidePadding;
    }

    public void setHistogramSidePadding(int histogramSidePadding) {
        this.histogramSidePadding = histogramSidePadding;
    }

    public RatingHistogram getRatingHistogram() {
        return ratingHistogram;
    }

    public void setRatingHistogram(RatingHistogram ratingHistogram) {
        this.ratingHistogram = ratingHistogram;
    }


    public Release getRelease() {
        return release;
    }

    public void setRelease(Release release) {
        this.release = release;
    }

    public Reward getReward() {
        return reward;
    }

    public void setReward(Reward reward) {
        this.reward = reward;
    }

    /**
     * Returns the live list, so changes made through it appear on the next bind.
     */
    public ArrayList<Review> getUserReviews() {
        return userReviews;
    }

    /**
     * Replaces the list reference; like addUserReviews it sends no change notification, so the
     * caller must notify the adapter.
     */
    public void setUserReviews(ArrayList<Review> userReviews) {
        this.userReviews = userReviews;
    }


    /**
     * Appends after the existing entries, leaving the own-review slot at index 0 in place.
     */
    public void addUserReviews(ArrayList<Review> userReviews) {
        this.userReviews.addAll(userReviews);
    }

    public int getReviewBodyMaxLines() {
        return reviewBodyMaxLines;
    }

    public void setReviewBodyMaxLines(int reviewBodyMaxLines) {
        this.reviewBodyMaxLines = reviewBodyMaxLines;
    }

    /**
     * View-type codes only need to be distinct; TYPE_MY_REVIEW_EMPTY has no case of its own and is
     * handled by the default branches.
     */
    private static final int TYPE_MY_REVIEW = 0;
    private static final int TYPE_MY_REVIEW_EMPTY = TYPE_MY_REVIEW+1;
    private static final int TYPE_REGULAR_REVIEW = TYPE_MY_REVIEW_EMPTY+1;
    private static final int TYPE_RATING_HISTOGRAM=TYPE_REGULAR_REVIEW+1;

    /**
     * Callbacks for row actions; the prompt row passes null to editRateAndReview for a new review,
     * and the vote callbacks also get the adapter position of the tapped row.
     */
    public interface RateAndReviewClickListener {
        void editRateAndReview(Review myReview);
        void deleteRateAndReview(Review myReview);
        void reportReview(Review review);
        void upVoteReview(Review review, int holderPosition);
        void downVoteReview(Review review, int holderPosition);
        void rewardLearnMore(Reward reward);
    }

    public class RatingHistogramViewHolder extends RecyclerView.ViewHolder {
        public RatingHistogramView ratingHistogramView;

        public RatingHistogramViewHolder(Context context, View itemView) {
            super(itemView);
            ratingHistogramView = new RatingHistogramView(itemView);
            // Uses histogramSidePadding as it stands when the holder is built.
            itemView.setPadding(histogramSidePadding, 0, histogramSidePadding, 0);
        }
    }

    public class RateAndReviewViewHolder extends RecyclerView.ViewHolder{
        CustomFontTextView reviewToGetEmu;
        public RateAndReviewViewHolder(final Context context, View view) {
            super(view);
            reviewToGetEmu=view.findViewById(R.id.review_to_get_emu);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(rateAndReviewClickListener != null) {
                        // A null review tells the listener there is no existing review to edit.
                        rateAndReviewClickListener.editRateAndReview(null);
                    }
                }
            });

            reviewToGetEmu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(rateAndReviewClickListener != null) {
                        // Reads reward at tap time, so a later setReward takes effect without a
                        // rebind.
                        rateAndReviewClickListener.rewardLearnMore(reward);
                    }
                }
            });
        }
    }

    public class AlbumReviewViewHolder extends RecyclerView.ViewHolder{
        public ImageView avatar;
        public CustomFontTextView initials;
        public CustomFontTextView name;
        private ImageView starOne;
        private ImageView starTwo;
        private ImageView starThree;
        private ImageView starFour;
        private ImageView starFive;
        /**
         * Stars keyed 0 to 4, so the bind loop can reach them by index.
         */
        public SparseArray<ImageView> stars;
        public ImageButton flagReview;
        public ImageButton moreOptions;
        public CustomFontTextView headline;
        public CustomFontTextView review;
        public LinearLayout votesContainer;
        public LinearLayout myReviewVotesContainer;
        public CustomFontTextView votesCount;
        public CustomFontTextView myReviewVotesCount;
        public ImageView myReviewVotesIcon;
        public ImageButton downVote;
        public ImageButton upVote;
        public View view;
        public CustomFontTextView date;
        public View vipTag;

        public AlbumReviewViewHolder(Context context, View view) {
            super(view);
            this.view = view;
            // Keeps the layout's own top and bottom padding and replaces only the sides.
            this.view.setPadding(albumReviewSidePadding, this.view.getPaddingTop(), albumReviewSidePadding, this.view.getPaddingBottom());
            avatar = view.findViewById(R.id.avatar);
            initials = view.findViewById(R.id.initials);
            name = view.findViewById(R.id.name);
            date = view.findViewById(R.id.date);
            starOne = view.findViewById(R.id.star_one);
            starTwo = view.findViewById(R.id.star_two);
            starThree = view.findViewById(R.id.star_three);
            starFour = view.findViewById(R.id.star_four);
            starFive = view.findViewById(R.id.star_five);
            stars = new SparseArray<>();
            stars.put(0, starOne);
            stars.put(1, starTwo);
            stars.put(2, starThree);
            stars.put(3, starFour);
            stars.put(4, starFive);
            flagReview = view.findViewById(R.id.flag_review);
            moreOptions = view.findViewById(R.id.more_options);
            headline = view.findViewById(R.id.headline);
            review = view.findViewById(R.id.review);
            votesContainer = view.findViewById(R.id.votes_container);
            myReviewVotesContainer = view.findViewById(R.id.my_review_votes_container);
            votesCount = view.findViewById(R.id.votes_count);
            myReviewVotesCount = view.findViewById(R.id.my_review_votes_count);
            myReviewVotesIcon = view.findViewById(R.id.my_review_votes_icon);
            downVote = view.findViewById(R.id.down_vote);
            upVote = view.findViewById(R.id.up_vote);
            vipTag=view.findViewById(R.id.vip_tag);

            upVote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A holder that is detached or waiting for layout has no position, so there is
                    // no review to vote on.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // Position is read at tap time and shifted by one for the histogram, so the
                    // vote goes to the review this row currently shows.
                    Review review = userReviews.get(getAdapterPosition() - 1);
                    rateAndReviewClickListener.upVoteReview(review, getAdapterPosition());
                }
            });

            downVote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    Review review = userReviews.get(getAdapterPosition() - 1);
                    rateAndReviewClickListener.downVoteReview(review, getAdapterPosition());
                }
            });
        }
    }
}
