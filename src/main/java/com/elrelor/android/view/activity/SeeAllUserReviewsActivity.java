/*
 * Shows a release's rating histogram and a paged list of user reviews, and lets the signed-in user
 * edit, delete, report and vote on them. After view injection the adapter is set up and page 1 is
 * fetched on a background thread, and the endless scroll listener fetches later pages as the list
 * nears its end. Results are applied on the UI thread: page 1 replaces the list with the user's
 * own review first, and later pages are appended. Deletions and reports post a ReviewSavedEvent on
 * RxBus, which the subscription made in onCreate turns into a page-1 reload when the event reports
 * success. Votes change the counts locally and are then saved in the background.
 */
package com.elrelor.android.view.activity;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.R;
import com.elrelor.android.controller.ReviewController;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.enumeration.SortField;
import com.elrelor.android.controller.model.Pagination;
import com.elrelor.android.controller.model.RatingHistogram;
import com.elrelor.android.controller.model.Review;
import com.elrelor.android.controller.model.RewardDetails;
import com.elrelor.android.controller.model.UserReviewVoteType;
import com.elrelor.android.controller.request.GetReleaseReviewListRequest;
import com.elrelor.android.controller.request.SaveUserReviewVoteRequest;
import com.elrelor.android.controller.response.CommonResponse;
import com.elrelor.android.controller.response.GetReleaseReviewListResponse;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.ReviewSavedEvent;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.persistence.model.Reward;
import com.elrelor.android.view.adapter.UserReviewsAdapter;
import com.elrelor.android.view.adapter.decoration.DividerItemDecoration;
import com.elrelor.android.view.bottomsheet.ReviewPromoBottomSheet;
import com.elrelor.android.view.dialog.DeleteUserReviewDialog;
import com.elrelor.android.view.dialog.DeleteUserReviewDialog_;
import com.elrelor.android.view.dialog.FlagReviewDialog;
import com.elrelor.android.view.dialog.FlagReviewDialog_;
import com.elrelor.android.view.dialog.RateAndReviewDialog_;
import com.elrelor.android.view.utils.EndlessRecyclerOnScrollListener;

import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.api.BackgroundExecutor;

@EActivity(R.layout.see_all_reviews_activity)
public class SeeAllUserReviewsActivity extends BaseActivityWithMiniPlayer {

  /**
   * RxBus subscription made in onCreate, kept so onDestroy can end it and stop events from
   * reaching a destroyed activity.
   */
  private Disposable disposable;

  @Bean
  UserReviewsAdapter userReviewsAdapter;

  @Bean
  ReviewController reviewController;

  @ViewById
  RecyclerView reviewsList;

  @StringRes
  String reviewDeletedSuccessfully, unexpectedErrorTryAgain, reviewReportError;

  @StringRes
  String thanksForRateAndReview, thanksForRate, reviewReportedSuccessfully;

  /**
   * Built in afterViewsInjection around the same layout manager the list uses, so its paging
   * follows what the list actually shows.
   */
  private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;

  @Extra
  Release release;

  @Extra
  RatingHistogram ratingHistogram;

  @Extra
  Reward reward;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // reload the reviews whenever a review is saved, deleted or reported
    disposable = RxBus.getSubject()
        .filter(o-> o.getClass().equals(ReviewSavedEvent.class))
        .subscribe(object-> {
          // The filter compares exact classes, so subclasses of ReviewSavedEvent never get here;
          // this check only makes the cast safe.
          if (object instanceof ReviewSavedEvent) {
            onReviewSavedEvent((ReviewSavedEvent) object);
          }
        });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The subscription is only set in onCreate; the null check covers a destroy that happens
    // before it exists.
    if (disposable != null && !disposable.isDisposed()) {
      disposable.dispose();
    }
    // Cancels any queued or running page load by its background id, with interruption, so a late
    // response is not applied after the activity is gone.
    BackgroundExecutor.cancelAll("all_reviews_load_release_reviews", true);
  }

  @Override
  @AfterViews
  void afterViewsInjection() {
    super.afterViewsInjection();

    // Custom status bar color
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      final Window window = getWindow();
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(getResources().getColor(R.color.dark_dark_gray));
    }

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle(R.string.rating_and_review);

    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    // The listener passes the next page number; the first page is loaded directly with 1 at the
    // end of this method, so scrolling continues from page 2.
    endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager, userReviewsAdapter) {
      @Override
      public void onLoadMore(int currentPage) {
        loadReleaseReviews(release, currentPage);
      }
    };
    reviewsList.addOnScrollListener(endlessRecyclerOnScrollListener);

    // One dimension is used for the histogram padding, the review padding and both divider insets,
    // so they line up.
    int sixteenMarginPixels = getResources().getDimensionPixelOffset(R.dimen.sixteen_margin);
    userReviewsAdapter.setReward(reward);
    userReviewsAdapter.setRelease(release);
    userReviewsAdapter.setHistogramSidePadding(sixteenMarginPixels);
    userReviewsAdapter.setAlbumReviewSidePadding(sixteenMarginPixels);
    userReviewsAdapter.setRatingHistogram(ratingHistogram);
    userReviewsAdapter.setRateAndReviewClickListener(new UserReviewsAdapter.RateAndReviewClickListener() {
      @Override
      public void editRateAndReview(Review myReview) {
        onRateAndReviewClick(myReview);
      }

      @Override
      public void deleteRateAndReview(final Review myReview) {
        final DeleteUserReviewDialog deleteUserReviewDialog = DeleteUserReviewDialog_.builder()
            .review(myReview)
            .build();
        deleteUserReviewDialog.setOnReviewDeletedListener(new DeleteUserReviewDialog.OnReviewDeletedListener() {
          @Override
          public void reviewWasDeleted(boolean isSuccess) {
            if (isSuccess) {
              showMessage(reviewDeletedSuccessfully);
              RxBus.post(new ReviewSavedEvent(true, null, false, false));
            } else {
              showMessage(unexpectedErrorTryAgain);
            }
          }
        });
        deleteUserReviewDialog.show(getSupportFragmentManager(), "delete_dialog");
      }

      @Override
      public void reportReview(Review myReview) {
        final FlagReviewDialog flagReviewDialog = FlagReviewDialog_.builder().review(myReview).build();
        flagReviewDialog.setReviewReportedListener(new FlagReviewDialog.ReviewReportedListener() {
          @Override
          public void onReviewReported(boolean isSuccess) {
            if (isSuccess) {
              showMessage(reviewReportedSuccessfully);
              RxBus.post(new ReviewSavedEvent(true, null, false, false));
            } else {
              showMessage(reviewReportError);
            }
          }
        });
        flagReviewDialog.show(getSupportFragmentManager(), "flag_review_dialog");
      }

      @Override
      public void upVoteReview(final Review review, final int position) {
        // Voting needs a signed-in user; otherwise the not-logged-in screen opens and neither the
        // counts nor the server are touched.
        if (accountDAO.getUser() == null) {
          NotLoggedInActivity_.intent(SeeAllUserReviewsActivity.this).start();
          return;
        }
        // update the vote counts right away, before the request is sent
        if (review.getMyVote() != UserReviewVoteType.VOTE_UP) {
          if (review.getMyVote() == UserReviewVoteType.VOTE_DOWN) {
            review.setVotesDown(review.getVotesDown() - 1);
          }
          review.setVotesUp(review.getVotesUp() + 1);
          review.setMyVote(UserReviewVoteType.VOTE_UP);
          userReviewsAdapter.notifyItemChanged(position);
        }
        // saveReviewVote reads the review's current vote, so after a queued or running save is
        // dropped, the request that remains carries the latest choice from repeated taps.
        BackgroundExecutor.cancelAll("save_review_vote", true); //only one at a time
        saveReviewVote(review);
      }

      @Override
      public void downVoteReview(final Review review, final int position) {
        if (accountDAO.getUser() == null) {
          NotLoggedInActivity_.intent(SeeAllUserReviewsActivity.this).start();
          return;
        }
        // update the vote counts right away, before the request is sent
        if (review.getMyVote() != UserReviewVoteType.VOTE_DOWN) {
          if (review.getMyVote() == UserReviewVoteType.VOTE_UP) {
            review.setVotesUp(review.getVotesUp() - 1);
          }
          review.setVotesDown(review.getVotesDown() + 1);
          review.setMyVote(UserReviewVoteType.VOTE_DOWN);
          userReviewsAdapter.notifyItemChanged(position);
        }
        BackgroundExecutor.cancelAll("save_review_vote", true); //only one at a time
        saveReviewVote(review);
      }

      @Override
      public void rewardLearnMore(Reward reward) {
        showReviewPromoBottomSheet(reward);
      }
    });
    reviewsList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL,
        sixteenMarginPixels, sixteenMarginPixels, true));
    reviewsList.setLayoutManager(linearLayoutManager);
    // Turns off nested scrolling for the list, so its scrolling is not passed on to a scrolling
    // parent.
    reviewsList.setNestedScrollingEnabled(false);
    reviewsList.setAdapter(userReviewsAdapter);
    // Loads the first page. Page 1 is also reloaded after each successful ReviewSavedEvent to
    // refresh the histogram and the user's own review.
    loadReleaseReviews(release, 1);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * Runs on a background thread under the id that onDestroy cancels. It asks for 48 reviews a
   * page, newest added first, with total counts. A null release, a null response or a non-success
   * status only shows the generic error.
   */
  @Background(id = "all_reviews_load_release_reviews")
  void loadReleaseReviews(Release release, int pageNumber) {
    if (release != null) {
      Pagination pagination = new Pagination();
      pagination.setSortField(SortField.DATE_ADDED);
      pagination.setCountTotalResults(true);
      pagination.setPageNumber(pageNumber);
      pagination.setPageSize(48);
      GetReleaseReviewListRequest requestObject = new GetReleaseReviewListRequest(release.getCode(), pagination);
      GetReleaseReviewListResponse response = reviewController.getReleaseReviewList(requestObject);
      if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
        updateRatingAndReviewsUI(release, response, pageNumber);
      } else {
        showMessage(unexpectedErrorTryAgain);
      }
    } else {
      showMessage(unexpectedErrorTryAgain);
    }
  }

  /**
   * Skips everything once the activity is being discarded. The histogram is replaced on every
   * page, but only page 1 resets the list and puts the user's own review at the top.
   */
  @UiThread
  void updateRatingAndReviewsUI(final Release release, final GetReleaseReviewListResponse reviewListResponse, int pageNumber) {
    if (!isBeyingDiscarded()) {
      final Review myReview = reviewListResponse.getMyReview();
      ratingHistogram = reviewListResponse.getRatingHistogram();
      userReviewsAdapter.setRatingHistogram(ratingHistogram);
      // The review list is copied so that inserting the user's review does not change the list
      // held by the response.
      ArrayList<Review> userReviews = new ArrayList<>(reviewListResponse.getReviewList());
      if (pageNumber == 1) {
        userReviews.add(0, myReview); // always gets added to the top
      }
      userReviewsAdapter.setRelease(release);
      if (pageNumber == 1) {
        userReviewsAdapter.setUserReviews(userReviews);
      } else {
        userReviewsAdapter.addUserReviews(userReviews);
      }
      userReviewsAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Opens the rate-and-review dialog for this release, prefilled with the user's existing review
   * when one is passed, or sends a signed-out user to the not-logged-in screen.
   */
  public void onRateAndReviewClick(Review myReview) {
    if (accountDAO.getUser() != null) {
      RateAndReviewDialog_.builder()
          .cameFromStore(true)
          .myReview(myReview)
          .release(release)
          .build()
          .show(getSupportFragmentManager(), "rate_review_dialog");
    } else {
      NotLoggedInActivity_.intent(SeeAllUserReviewsActivity.this).start();
    }
  }

  /**
   * On success, a granted reward shows an indefinite message with the reward per time, the total
   * (per time multiplied by the maximum number of claims, for example 0.5 × 4 = 2.0) and the end
   * date as "MMM dd, yyyy". Otherwise the thank-you text depends on whether only a rating was
   * saved. Page 1 is then reloaded. A failure only shows the generic error and does not reload.
   */
  public void onReviewSavedEvent(ReviewSavedEvent reviewSavedEvent) {
    if (reviewSavedEvent.success()) {
      if (reviewSavedEvent.isRewardGiven()) {
        final RewardDetails rewardDetails = reviewSavedEvent.getRewardDetails();
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
        showIndefiniteMessage(String.format(reviewRewardMessage,
                                            Double.valueOf(rewardDetails.getRewardPerTimePerformed()),
                                            Double.valueOf(rewardDetails.getRewardPerTimePerformed() * rewardDetails.getMaxTimesClaimableInPeriod()),
                                            sdf.format(rewardDetails.getEndDate())));
      } else {
        showMessage(reviewSavedEvent.isOnlyRating() ? thanksForRate : thanksForRateAndReview);
      }
      loadReleaseReviews(release, 1);
    } else {
      showMessage(unexpectedErrorTryAgain);
    }
  }

  /**
   * Shares its id with the cancelAll calls in the vote handlers. It reports the vote to analytics
   * and sends the review id with its current vote, and the result is only logged.
   */
  @Background(id = "save_review_vote")
  void saveReviewVote(Review myReview) {
    localyticsReporter.reportUpVoteDownVote(myReview, release);
    final SaveUserReviewVoteRequest requestObject = new SaveUserReviewVoteRequest(myReview.getId(), myReview.getMyVote());
    final CommonResponse response = reviewController.saveReviewVote(requestObject);
    if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
      Log.e("SAVE REVIEW VOTE", "SUCCESS");
    } else {
      Log.e("SAVE REVIEW VOTE", "FAILED");
    }
  }

  public void showReviewPromoBottomSheet(Reward reward) {
    // Does not show the sheet while the activity is finishing, since adding a fragment to an
    // activity that is going away fails or is lost.
    if (!isFinishing()) {
      final ReviewPromoBottomSheet bottomSheetDialogFragment = new ReviewPromoBottomSheet();
      bottomSheetDialogFragment.setReward(reward);
      bottomSheetDialogFragment.setListener(new ReviewPromoBottomSheet.ReviewPromoBottomSheetListener() {
        @Override
        public void onReviewThisAlbumClicked() {

        }
      });
      bottomSheetDialogFragment.show(getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
    }
  }

}
