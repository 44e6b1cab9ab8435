/*
 * Shows one release's store page: the cover, artist and label header, track previews, pricing and
 * buy button, editorial notes, a short rating-and-review preview, a review reward promo, and rows
 * of other releases by the artist, similar releases and similar artists. Setup in
 * afterViewsInjection paints any release already held as cached data, then calls loadData, which
 * fetches fresh details and on success chains into updateUi, loadMoreBy, loadSimilarAlbums (which
 * then calls loadSimilarArtists), loadReleaseReviews and getAvailableRewardList. The release,
 * user, credit and reward fields are shared state read by the pricing, menu and purchase paths.
 * Event-bus messages for purchases, logins, saved reviews, subscription loads and offline mode go
 * to the on...Event handlers, several of which call loadData again. Purchases go through
 * onClickBuy, which picks a not-allowed dialog, extra-credit options, a token promo sheet, or
 * loadSubscriptionInfo followed by a confirmation dialog.
 */
package com.elrelor.android.view.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elrelor.android.R;
import com.elrelor.android.controller.AlgoliaController;
import com.elrelor.android.controller.ReviewController;
import com.elrelor.android.controller.RewardController;
import com.elrelor.android.controller.UserController;
import com.elrelor.android.controller.WishListController;
import com.elrelor.android.controller.enumeration.PaymentMethod;
import com.elrelor.android.controller.enumeration.Quality;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.enumeration.ResponseText;
import com.elrelor.android.controller.enumeration.SortField;
import com.elrelor.android.controller.enumeration.Type;
import com.elrelor.android.controller.model.EditorialReview;
import com.elrelor.android.controller.model.FormatPricing;
import com.elrelor.android.controller.model.Pagination;
import com.elrelor.android.controller.model.PromotedBehavior;
import com.elrelor.android.controller.model.RatingHistogram;
import com.elrelor.android.controller.model.Review;
import com.elrelor.android.controller.model.RewardDetails;
import com.elrelor.android.controller.model.UserReviewVoteType;
import com.elrelor.android.controller.model.WalletBalance;
import com.elrelor.android.controller.request.GetReleaseDetailsRequest;
import com.elrelor.android.controller.request.GetReleaseListRequest;
import com.elrelor.android.controller.request.GetReleaseReviewListRequest;
import com.elrelor.android.controller.request.GetSimilarArtistRequest;
import com.elrelor.android.controller.request.GetSimilarReleaseListRequest;
import com.elrelor.android.controller.request.SaveUserReviewVoteRequest;
import com.elrelor.android.controller.response.CommonResponse;
import com.elrelor.android.controller.response.GetAvailableRewardListResponse;
import com.elrelor.android.controller.response.GetReleaseDetailsResponse;
import com.elrelor.android.controller.response.GetReleaseListResponse;
import com.elrelor.android.controller.response.GetReleaseReviewListResponse;
import com.elrelor.android.controller.response.GetSavedPaymentDetailsResponse;
import com.elrelor.android.controller.response.GetSimilarArtistResponse;
import com.elrelor.android.controller.response.GetSimilarReleaseListResponse;
import com.elrelor.android.controller.response.GetSubscriptionDetailsResponse;
import com.elrelor.android.controller.response.GetUserDetailsResponse;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.AlbumPurchasedEvent;
import com.elrelor.android.eventbus.event.OfflineModeEvent;
import com.elrelor.android.eventbus.event.PurchaseStartedEvent;
import com.elrelor.android.eventbus.event.ReviewSavedEvent;
import com.elrelor.android.eventbus.event.SubscriptionLoadedEvent;
import com.elrelor.android.eventbus.event.TrackPurchasedEvent;
import com.elrelor.android.eventbus.event.UserLoggedInEvent;
import com.elrelor.android.persistence.LibraryDAO;
import com.elrelor.android.persistence.RewardDAO;
import com.elrelor.android.persistence.model.Artist;
import com.elrelor.android.persistence.model.Genre;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.persistence.model.Reward;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.persistence.model.User;
import com.elrelor.android.persistence.model.UserTrack;
import com.elrelor.android.player.SongPlayer;
import com.elrelor.android.util.BillingUtils;
import com.elrelor.android.util.CustomTypefaceSpan;
import com.elrelor.android.util.Utils;
import com.elrelor.android.view.adapter.AlbumCardAdapter;
import com.elrelor.android.view.adapter.ArtistAdapter;
import com.elrelor.android.view.adapter.SampleTrackAdapter;
import com.elrelor.android.view.adapter.UserReviewsAdapter;
import com.elrelor.android.view.adapter.decoration.DividerItemDecoration;
import com.elrelor.android.view.bottomsheet.ReviewPromoBottomSheet;
import com.elrelor.android.view.bottomsheet.TokenPromoBottomSheet;
import com.elrelor.android.view.dialog.ConfirmPurchaseDialog;
import com.elrelor.android.view.dialog.ConfirmPurchaseDialog_;
import com.elrelor.android.view.dialog.DeleteUserReviewDialog;
import com.elrelor.android.view.dialog.DeleteUserReviewDialog_;
import com.elrelor.android.view.dialog.ExtraCreditOptionsDialog_;
import com.elrelor.android.view.dialog.FlagReviewDialog;
import com.elrelor.android.view.dialog.FlagReviewDialog_;
import com.elrelor.android.view.dialog.PurchaseNotAllowedDialog_;
import com.elrelor.android.view.dialog.RateAndReviewDialog_;
import com.elrelor.android.view.dialog.WishListDialog_;
import com.elrelor.android.view.utils.SwipeDismissTouchListener;
import com.elrelor.android.view.widget.CustomFontTextView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.reactivex.disposables.Disposable;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Objects;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Activity for one release's store page. While started it registers as the song player's state and
 * metadata listener, so the sample track list mirrors what is playing.
 */
public class AlbumDetailActivity extends BaseActivityWithMiniPlayer {

    /**
     * Card adapter for the horizontal "more by" row. similarAlbumCardAdapter is a separate
     * instance for the two-column similar grid, so each keeps its own referral tag and size
     * settings.
     */
    AlbumCardAdapter albumCardAdapter;
    AlgoliaController algoliaController;
    AppBarLayout appBarLayout;
    ArtistAdapter similarArtistAdapter;
    ImageView artistCover;
    TextView artistName;
    CardView albumNotAvailableContainer;
    CardView albumDetailsContainer;
    TextView albumDetails;
    CustomFontTextView beTheFirstToReview;
    BillingUtils billingUtils;
    AppCompatButton browseStore;
    AppCompatButton buy;
    CollapsingToolbarLayout collapsingToolbarLayout;
    CoordinatorLayout content;
    ImageView cover;
    RelativeLayout coverWrap;
    TextView dateReleased;
    LinearLayout dateReleasedBox;
    TextView dateReleasedText;
    CardView earnEmuDialog;
    TextView genres;
    LinearLayout genresBox;
    TextView genresText;
    String itemSuccessfullyAddedToYourLibrary;
    TextView label;
    TextView labelBottom;
    LinearLayout labelBox;
    TextView labelText;
    LibraryDAO libraryDAO;
    ProgressBar loading;
    View mainContainer;
    TextView moreBy;
    RecyclerView moreByList;
    LinearLayout moreBySection;
    View noReviews;
    /**
     * Track list adapter. It is given the release in updateReleaseDetails and is told about
     * playback changes and track purchases.
     */
    SampleTrackAdapter sampleTracksAdapter;
    TextView parentalAdvisory;
    LinearLayout parentalAdvisoryBox;
    TextView parentalAdvisoryText;
    FloatingActionButton play;
    LinearLayout errorPanel;
    View rating;
    CustomFontTextView ratingValue;
    AppCompatButton readAll;
    View readAllContainer;
    String readAllStr;
    TextView editorialDescriptionField;
    View editorialDescriptionContainer;
    /**
     * Release shown on screen. If it is non-null when views are injected, it is painted at once as
     * cached data. loadData replaces it with the server copy and attaches the track list to it.
     * Many handlers fall back to releaseId while it is null.
     */
    Release release;
    TextView title;
    TextView releaseType;
    LinearLayout releaseTypeBox;
    TextView releaseTypeText;
    AppCompatButton addWishList;
    RecyclerView trackList;
    TextView tracks;
    LinearLayout tokenPromoTag;
    RelativeLayout tokenPromoBanner;
    CustomFontTextView tokenPromoBannerCopy;
    RecyclerView similarArtistsList;
    TextView similarArtistLabel;
    LinearLayout similarArtistsSection;
    RecyclerView similarAlbumsList;
    TextView similarAlbumsLabel;
    LinearLayout similarAlbumsSection;
    AlbumCardAdapter similarAlbumCardAdapter;
    CustomFontTextView writeReview;
    ReviewController reviewController;
    RewardController rewardController;
    RewardDAO rewardDAO;
    CardView relatedContentCard;
    NestedScrollView scroll;
    String addingStr;
    String buyForLowerStr;
    String buyForStr;
    String dismiss;
    String explicitStr;
    String extraCreditBuyForStr;
    String extraCreditOnSaleBuyForStr;
    String fullAlbumUnavailable;
    String writeReviewString;
    String writeReviewGetEmu;
    String learnMore;
    String moreByStr;
    String seeFullReview;
    String thanksForRate;
    String thanksForRateAndReview;
    UserController userController;
    View userReviews;
    UserReviewsAdapter userReviewsAdapter;
    RecyclerView reviewsList;
    View reviewsContainer;
    View reviewsDivider;
    WishListController wishListController;
    String single;
    String tracksStr;
    String unexpectedErrorTryAgain;
    String unexpectedErrorTryAgainWithCode;
    /**
     * True while the screen shows the release held before the first fetch. setAlbumPricing does
     * nothing while it is set, so buy and wish-list state come only from fetched data.
     */
    private boolean isCachedAlbum;
    String onlyAvailableAsBundle;
    String editorNotes;
    String purchases_on_hold;
    String emuTokenHolderPromo;
    String reviewReportedSuccessfully;
    String reviewReportError;
    String reviewDeletedSuccessfully;
    String getQualified;
    String localyticsReferral;
    /**
     * Editorial notes from the last details response. setUpEditorialReview renders them, and the
     * read-more screen gets their body.
     */
    private EditorialReview editorialReview;
    /**
     * The signed-in user's own review from the last review fetch, or null. It is passed to the
     * rate-and-review dialog so an existing review can be edited.
     */
    private Review myReview;
    /**
     * Set by updateUi. Until then onCreateOptionsMenu hides every action, because the visible
     * branch reads release flags and pricing.
     */
    private boolean showMoreOptions;
    /**
     * When set, the next review list update opens the rate-and-review dialog once and clears the
     * flag.
     */
    boolean showRateModal;
    String salePriceButtonText;
    String freePriceButtonText;
    /**
     * Set by setAlbumPricing when a credit-based user's available credit is below the price. It
     * makes a buy tap open the extra-credit options instead of the confirmation flow.
     * onSubscriptionLoadedEvent resets it before pricing is recomputed, because setAlbumPricing
     * only ever sets it.
     */
    private boolean showExtraCreditPurchase;
    /**
     * Set when a vote is tried while signed out. onResume then reloads reviews on each later
     * resume; nothing here clears it.
     */
    private boolean refreshReviewsAfterSignIn;
    /**
     * Id used for requests and for matching events when no release object is held.
     */
    Long releaseId;
    /**
     * Last app bar offset seen; it is zero when expanded and negative when scrolled.
     * setAlbumPricing uses it to keep the buy button hidden when the bar is already collapsed past
     * -670.
     */
    private int currentVerticalOffset;
    /**
     * Event-bus subscription made in onCreate and disposed in onDestroy.
     */
    private Disposable disposable;
    /**
     * Makes the album page-view report fire once per activity, even though updateUi runs after
     * every successful loadData.
     */
    private boolean localyticsLogged = false;
    /**
     * Balance from the last successful user-details call. It is read when reporting a buy tap, and
     * 0.0 is reported while it is unset.
     */
    private WalletBalance walletBalance;
    /**
     * Stored account, read at setup and replaced on login events. The buy and wish-list flows
     * treat null as signed out.
     */
    private User user;
    /**
     * Last leave-a-review reward offered by the server. It drives the earn dialog, the header
     * link, the review adapter and the all-reviews screen.
     */
    private Reward reward;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the seven listed event classes pass the filter. The filter compares exact classes,
        // so subclasses of these events are dropped. The subscriber then dispatches on type to the
        // matching handler.
        disposable = RxBus.getSubject()
                .filter(o -> o.getClass().equals(SubscriptionLoadedEvent.class)
                        || o.getClass().equals(OfflineModeEvent.class)
                        || o.getClass().equals(TrackPurchasedEvent.class)
                        || o.getClass().equals(AlbumPurchasedEvent.class)
                        || o.getClass().equals(UserLoggedInEvent.class)
                        || o.getClass().equals(PurchaseStartedEvent.class)
                        || o.getClass().equals(ReviewSavedEvent.class))
                .subscribe(o -> {
                    if (o instanceof SubscriptionLoadedEvent) {
                        onSubscriptionLoadedEvent();
                    } else if (o instanceof OfflineModeEvent) {
                        onOfflineModeEvent((OfflineModeEvent) o);
                    } else if (o instanceof TrackPurchasedEvent) {
                        onTrackPurchasedEvent((TrackPurchasedEvent) o);
                    } else if (o instanceof AlbumPurchasedEvent) {
                        onAlbumPurchasedEvent((AlbumPurchasedEvent) o);
                    } else if (o instanceof UserLoggedInEvent) {
                        onUserLoggedInEvent((UserLoggedInEvent) o);
                    } else if (o instanceof PurchaseStartedEvent) {
                        onPurchaseStartedEvent((PurchaseStartedEvent) o);
                    } else if (o instanceof ReviewSavedEvent) {
                        onReviewSavedEvent((ReviewSavedEvent) o);
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        // release is null until it is set or fetched, so the view log is skipped then.
        if (release != null) {
            bugFenderHelper.logViewEvent("Browse / Album Detail: " + release.getTitle());
        }
        SongPlayer songPlayer = mediaManager.getSongPlayer();
        // The player may not exist yet. When it does, the activity listens to it and syncs the
        // adapter at once, so the play markers match the current state without waiting for the
        // next change.
        if (songPlayer != null) {
            songPlayer.registerStateListener(this);
            songPlayer.registerMetadataListener(this);
            sampleTracksAdapter.updatePlayingState();
            sampleTracksAdapter.updatePlayingTrack(songPlayer.getTrack());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the two-review preview after a sign-in trip, so vote and own-review state
        // reflect the signed-in user.
        if (refreshReviewsAfterSignIn && release != null) {
            loadReleaseReviews(release);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes the listeners added in onStart, so a stopped activity receives no player
        // callbacks.
        SongPlayer songPlayer = mediaManager.getSongPlayer();
        if (songPlayer != null) {
            songPlayer.unregisterStateListener(this);
            songPlayer.unregisterMetadataListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposable != null && !disposable.isDisposed()) disposable.dispose();
        // Each id names a task group. Passing true also interrupts tasks already running, so none
        // of them reaches this activity's views after it is destroyed.
        BackgroundExecutor.cancelAll("store_load_release_reviews", true);
        BackgroundExecutor.cancelAll("store_load_release_details", true);
        BackgroundExecutor.cancelAll("store_load_similar_artists", true);
        BackgroundExecutor.cancelAll("store_load_more_by", true);
        BackgroundExecutor.cancelAll("store_load_similar_albums", true);
        BackgroundExecutor.cancelAll("store_load_subscription_info", true);
        BackgroundExecutor.cancelAll("store_get_available_reward_list", true);
    }

    @Override
    void afterViewsInjection() {
        super.afterViewsInjection();
        // Titles start blank so the expanded header shows none. The second offset listener fills
        // them in only when the bar is fully collapsed.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setSubtitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // On Lollipop and later the status bar is drawn opaque in the soft black colour instead of
        // translucent.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.soft_black));
        }

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Gives the cover the shared-element transition name, so a cover transition can land
            // on it.
            cover.setTransitionName(getString(R.string.cover_transition_name));
        }

        // Read once here. onUserLoggedInEvent replaces it, and loadData updates and saves its
        // token-qualified flag.
        user = accountDAO.getUser();

        sampleTracksAdapter.setFragmentManager(getSupportFragmentManager());
        // Tags each card adapter with its section name as the referral, so the two rows report
        // separately.
        albumCardAdapter.setLocalyticsReferral("More By");
        similarAlbumCardAdapter.setLocalyticsReferral("Similar Albums");

        albumCardAdapter.setFragmentManager(getSupportFragmentManager());
        similarAlbumCardAdapter.setFragmentManager(getSupportFragmentManager());

        artistCover.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                // A tap before any release is held does nothing. The go-to-artist menu action
                // reuses this listener through performClick.
                if (release != null) {
                    ArtistDetailActivity_.intent(AlbumDetailActivity.this).artistId(release.getArtist().getCode()).start();
                }
            }
        });

        Utils.setFont(title, "MaisonNeue-Demi.otf");
        Utils.setFont(artistName, "MaisonNeue-Bold.otf");
        Utils.setFont(tracks, "MaisonNeue-Medium.otf");
        Utils.setFont(label, "MaisonNeue-Medium.otf");
        Utils.setFont(buy, "MaisonNeue-Bold.otf");
        Utils.setFont(albumDetails, "MaisonNeue-Bold.otf");
        Utils.setFont(moreBy, "MaisonNeue-Bold.otf");
        Utils.setFont(genresText, "MaisonNeue-Bold.otf");
        Utils.setFont(labelText, "MaisonNeue-Bold.otf");
        Utils.setFont(dateReleasedText, "MaisonNeue-Bold.otf");
        Utils.setFont(browseStore, "MaisonNeue-Bold.otf");
        Utils.setFont(releaseTypeText, "MaisonNeue-Bold.otf");
        Utils.setFont(parentalAdvisoryText, "MaisonNeue-Bold.otf");
        Utils.setFont(genres, "MaisonNeue-Light.otf");
        Utils.setFont(labelBottom, "MaisonNeue-Light.otf");
        Utils.setFont(dateReleased, "MaisonNeue-Light.otf");
        Utils.setFont(releaseType, "MaisonNeue-Light.otf");
        Utils.setFont(parentalAdvisory, "MaisonNeue-Light.otf");

        Utils.setFont(similarAlbumsLabel, "MaisonNeue-Bold.otf");
        Utils.setFont(similarArtistLabel, "MaisonNeue-Bold.otf");

        // track list
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        // Nested scrolling is off, so the lists move with the outer scroll view instead of
        // scrolling on their own.
        trackList.setNestedScrollingEnabled(false);
        // The divider is inset on both sides by the eight-margin dimension.
        int horizontalMargin = getResources().getDimensionPixelOffset(R.dimen.eight_margin);
        DividerItemDecoration divider = new DividerItemDecoration(this,
                LinearLayoutManager.VERTICAL, horizontalMargin, horizontalMargin, false);
        trackList.addItemDecoration(divider);
        trackList.setLayoutManager(mLayoutManager);
        trackList.setAdapter(sampleTracksAdapter);

        // similar artist list
        similarArtistsList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        similarArtistsList.setLayoutManager(new LinearLayoutManager(this));
        similarArtistsList.setNestedScrollingEnabled(false);

        // similar album list
        similarAlbumsList.setNestedScrollingEnabled(false);

        // The spinner stays until updateUi hides it after a successful fetch.
        loading.setVisibility(View.VISIBLE);

        // use cache data if not null to populate details
        if (release != null) {
            // A release held before the first fetch is painted at once. The flag keeps
            // setAlbumPricing from acting until fetched data arrives.
            isCachedAlbum = true;
            updateReleaseDetails(release, editorialReview);
        }

        // Fetches current details whether or not a cached release was painted.
        loadData();
    }

    /**
     * Player callback. It forwards the new track so the adapter can mark the playing row.
     */
    @Override
    public void updateTrackMetadata(Track newTrack, UserTrack userTrack) {
        super.updateTrackMetadata(newTrack, userTrack);
        sampleTracksAdapter.updatePlayingTrack(newTrack);
    }

    /**
     * Player callback. The adapter re-reads the play state to refresh its play and pause markers.
     */
    @Override
    public void updatePlaybackState(SongPlayer.State state) {
        super.updatePlaybackState(state);
        sampleTracksAdapter.updatePlayingState();
    }

    /**
     * Signed-out users go to the not-logged-in screen. Signed-in users get the dialog with their
     * own review, if any, so it opens for editing.
     */
    public void onRateAndReviewClick() {
        if (accountDAO.getUser() != null) {
            RateAndReviewDialog_.builder()
                    .cameFromStore(true)
                    .myReview(myReview)
                    .release(release)
                    .build()
                    .show(getSupportFragmentManager(), "rate_review_dialog");
        } else {
            NotLoggedInActivity_.intent(AlbumDetailActivity.this).start();
        }
    }

    /**
     * Does nothing until the cache or a details fetch has supplied editorial notes.
     */
    public void onReadMoreClick() {
        if (editorialReview != null) {
            ReadMoreActivity_.intent(AlbumDetailActivity.this).title(editorNotes).textStr(editorialReview.getBody()).start();
        }
    }

    /**
     * Fetches release details and rebuilds the page. On success it links each track to the new
     * release, stores the notes, refreshes the wallet balance and the user's token flag, paints
     * the page, then starts the section loads. Three availability errors switch to the
     * not-available layout. Any other failure, or a null response, logs and closes the screen.
     */
    void loadData() {

        // check to see if activity running or not, return if not
        if (isBeyingDiscarded()) {
            return;
        }

        // Uses the held release's code when there is one, otherwise releaseId.
        GetReleaseDetailsRequest request = new GetReleaseDetailsRequest(release != null ? release.getCode() : releaseId);
        GetReleaseDetailsResponse response = (GetReleaseDetailsResponse) catalogController.getReleaseDetails(request);

        if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
            Release newRelease = response.getRelease();
            // A success without a release changes nothing, and the spinner keeps showing.
            if (newRelease != null) {
                List<Track> trackList = response.getTrackList();
                if (trackList != null) {
                    // Each track gets the new release, so track rows and track purchases can reach
                    // its code and pricing.
                    for (Track track : trackList) {
                        track.setRelease(newRelease);
                    }
                }
                release = newRelease;
                release.setTrackList(trackList);
                // copy editorial review
                this.editorialReview = response.getEditorialReview();
                // The token-qualified flag is refreshed and saved before updateUi, because
                // setAlbumPricing reads it to decide whether to show the token promo banner.
                GetUserDetailsResponse detailsResponse = (GetUserDetailsResponse) accountController.getUserDetails();
                if (detailsResponse != null && detailsResponse.getResponseStatus() == ResponseStatus.SUCCESS) {
                    this.walletBalance = detailsResponse.getBalance();
                    user.setEmuQualified(detailsResponse.isEmuQualified());
                    user.save();
                }
                // Cleared before updateUi, so setAlbumPricing now applies the fetched pricing.
                isCachedAlbum = false;
                updateUi(newRelease, editorialReview);

                // The follow-up loads read the new release already stored in the field.
                loadMoreBy();
                loadSimilarAlbums();
                loadReleaseReviews(newRelease);
                getAvailableRewardList();
            }
        } else if (response != null && (response.getResponseText() == ResponseText.RELEASE_NOT_AVAILABLE
                || response.getResponseText() == ResponseText.RELEASE_PRICING_NOT_AVAILABLE
                || response.getResponseText() == ResponseText.RELEASE_NOT_FOUND)) {
            // These three responses keep the screen open in its not-available form instead of
            // closing it.
            updateAlbumNotAvailableUI();
        } else {
            bugFenderHelper.logViewEvent("Browse / Album Detail: (release obj not returned by server)");
            finish();
        }
    }

    /**
     * Shows the play button and hides the spinner, paints the release, enables the full menu, and
     * reports the page view once. The report carries the standard-quality effective price string,
     * "No" when that price is missing, or the full-album-unavailable text for a release that can't
     * be bought.
     */
    void updateUi(Release newRelease, EditorialReview editorialReview) {

        // check to see if activity running or not, return if not
        if (isBeyingDiscarded()) {
            return;
        }

        play.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);

        updateReleaseDetails(newRelease, editorialReview);

        FormatPricing songHighResFormat = null;

        this.showMoreOptions = true;
        // Rebuilds the menu, so onCreateOptionsMenu sees showMoreOptions and the new release.
        invalidateOptionsMenu();

        if (!localyticsLogged) {
            // Standard quality is the pricing this screen uses for the button, the menu and the
            // reports.
            songHighResFormat = newRelease.getDetailedPricingMap().get(Quality.SD.getName());
            // localytics album purchased price
            if (!newRelease.isPurchasable()) {
                localyticsReporter.reportAlbumPageView(newRelease, fullAlbumUnavailable, localyticsReferral);
            } else {
                String localyticsPriceReport = "No";
                if (songHighResFormat != null && songHighResFormat.getEffectivePrice() != null) {
                    localyticsPriceReport = songHighResFormat.getEffectivePrice().getPrice();
                }
                localyticsReporter.reportAlbumPageView(newRelease, localyticsPriceReport, localyticsReferral);
            }
            localyticsLogged = true;
        }
    }

    /**
     * Painting step shared by the cached and the fetched release. It gives the release to the
     * track adapter, then sets up the toolbar listeners, pricing, header, footer and editorial
     * notes.
     */
    void updateReleaseDetails(final Release newRelease, EditorialReview editorialReview) {

        // check to see if activity running or not, return if not
        if (isBeyingDiscarded()) {
            return;
        }

        sampleTracksAdapter.setRelease(newRelease);

        setUpToolbarLayout();
        setAlbumPricing(newRelease);
        setUpAlbumHeader(newRelease);
        setUpAlbumFooter(newRelease);
        setUpEditorialReview(editorialReview);
    }

    /**
     * Adds two app bar offset listeners. One hides or shows the buy button as the header
     * collapses; the other swaps the action bar title in at full collapse and out again. The
     * offset is zero when fully expanded and reaches minus the total scroll range when fully
     * collapsed.
     */
    private void setUpToolbarLayout() {
        appBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            // Stored so setAlbumPricing can pick the right buy visibility without waiting for the
            // next scroll.
            currentVerticalOffset = verticalOffset;

            // Buy only toggles between VISIBLE and INVISIBLE, and only for releases not owned; an
            // owned release keeps the GONE set by pricing. Example with a scroll range of 800:
            // -800 hides it, 0 shows it, -700 hides it, -300 shows it.
            if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()) {
                if (release != null && !release.isReleaseOwned() && buy.getVisibility() == View.VISIBLE) {
                    buy.setVisibility(View.INVISIBLE);
                }
            } else if (verticalOffset == 0) {
                if (release != null && !release.isReleaseOwned() && buy.getVisibility() == View.INVISIBLE) {
                    buy.setVisibility(View.VISIBLE);
                }
            } else if (verticalOffset <= -670) {
                if (release != null && !release.isReleaseOwned() && buy.getVisibility() == View.VISIBLE) {
                    buy.setVisibility(View.INVISIBLE);
                }
            } else {
                if (release != null && !release.isReleaseOwned() && buy.getVisibility() == View.INVISIBLE) {
                    buy.setVisibility(View.VISIBLE);
                }
            }
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // isShow records whether the collapsed title is showing, so the title is cleared only
            // once when the bar starts to expand.
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The range is read on the first callback and then cached.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // Example: a range of 500 and an offset of -500 sum to zero, the fully collapsed
                // state, so the title and artist name appear. At -499 they are cleared again if
                // they were showing.
                if (scrollRange + verticalOffset == 0) {
                    getSupportActionBar().setTitle(release.getTitle());
                    getSupportActionBar().setSubtitle(release.getArtist() != null ? release.getArtist().getName() : "");
                    isShow = true;
                } else if (isShow) {
                    getSupportActionBar().setTitle("");
                    getSupportActionBar().setSubtitle("");
                    isShow = false;
                }
            }
        });
    }

    /**
     * Fills the header: cover and artist image at width 300, title, artist name, the disc, track
     * and duration line, rating, and a label line that opens the label page on tap.
     */
    private void setUpAlbumHeader(final Release newRelease) {
        // Only "&width=300" is appended, so the cover URL is expected to carry a query string
        // already; the artist image URL gets the same treatment.
        Glide.with(this).load(newRelease.getCoverUrl().concat("&width=").concat("300")).into(cover);
        title.setText(newRelease.getTitle());
        Artist artist = newRelease.getArtist();
        if (artist != null) {
            artistName.setText(artist.getName());
            String filteredImageUrl = artist.getImageUrl().concat("&width=").concat("300");
            Glide.with(this).load(filteredImageUrl).into(artistCover);
        }
        // A disc count of 0 is shown as 1. Example: 0 discs, 12 tracks and 2700 seconds fill
        // tracksStr with 1, 12 and the helper's hours, minutes and seconds text for 2700.
        int discCount = newRelease.getDiscCount();
        String totalTracks = String.format(tracksStr, discCount == 0 ? 1 : discCount,
                newRelease.getTrackCount(), Utils.formatSecondsToHoursMinutesAndSeconds(newRelease.getDurationInSeconds().intValue()));
        tracks.setText(totalTracks);

        rating.setVisibility(View.VISIBLE);
        // A null or zero rating shows a dash placeholder instead of a number.
        if (newRelease.getRating() != null && newRelease.getRating() > 0) {
            ratingValue.setText(String.valueOf(newRelease.getRating()));
        } else {
            ratingValue.setText("  –");
        }

        // With a date, the line is the label name, a bullet, then the date in MMM dd, yyyy form;
        // without one it is the label name alone.
        if (newRelease.getReleaseDate() != null) {
            label.setText(String.format("%s • %s", newRelease.getLabel().getName(),
                    new SimpleDateFormat("MMM dd, yyyy").format(newRelease.getReleaseDate())));
        } else {
            label.setText(newRelease.getLabel().getName());
        }
        label.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                LabelDetailActivity_.intent(AlbumDetailActivity.this).labelId(newRelease.getLabel().getCode()).start();
            }
        });
    }

    /**
     * Fills the details card with genres, label, release date, a single tag and the explicit tag.
     * The genre and explicit boxes are only hidden here, never made visible; the release type box
     * is set both ways.
     */
    private void setUpAlbumFooter(final Release newRelease) {
        List<Genre> genreList = newRelease.getGenreList();

        String genreString = "";
        // Names are joined with " / " between them. Example: Rock, Pop and Jazz give "Rock / Pop /
        // Jazz". An empty list gives an empty string, which hides the genre box.
        for (int i = 0; i < genreList.size(); i++) {
            Genre genre = genreList.get(i);

            if (i != genreList.size() - 1) {
                genreString = genreString + genre.getName().concat(" / ");
            } else {
                genreString += genre.getName();
            }
        }

        if (!genreString.trim().equals("")) {
            genres.setText(genreString);
        } else {
            genresBox.setVisibility(View.GONE);
        }
        labelBottom.setText(newRelease.getLabel().getName());
        labelBottom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                LabelDetailActivity_.intent(AlbumDetailActivity.this).labelId(newRelease.getLabel().getCode()).start();
            }
        });

        // Without a release date, the bottom date field keeps its earlier text.
        if (newRelease.getReleaseDate() != null) {
            dateReleased.setText(new SimpleDateFormat("MMM dd, yyyy").format(newRelease.getReleaseDate()));
        }

        // Only singles get a type row; every other type hides it.
        if (newRelease.getType() == Type.SINGLE) {
            releaseType.setText(single);
            releaseTypeBox.setVisibility(View.VISIBLE);
        } else {
            releaseTypeBox.setVisibility(View.GONE);
        }

        if (!newRelease.isExplicitContent()) {
            parentalAdvisoryBox.setVisibility(View.GONE);
        }
    }

    /**
     * When the notes have a body, this shows the container, renders the body as HTML and spans all
     * of it with the typeface loaded from the Georgia.ttf asset. Otherwise it hides the container.
     */
    private void setUpEditorialReview(EditorialReview editorialReview) {
        if (editorialReview != null && editorialReview.getBody() != null) {
            editorialDescriptionContainer.setVisibility(View.VISIBLE);
            Typeface tf = Typeface.createFromAsset(getAssets(), "Georgia.ttf");
            Spanned htmlString = Html.fromHtml(editorialReview.getBody());
            SpannableString ss = new SpannableString(htmlString);
            ss.setSpan(new CustomTypefaceSpan("", tf), 0, htmlString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            editorialDescriptionField.setText(ss);
        } else {
            editorialDescriptionContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the buy button's text, colour and visibility, the wish-list button, the error panel and
     * the token promo views from standard-quality pricing. Three cases: an owned release hides
     * every purchase view; a release that can't be bought shows wish list and an unavailable
     * label; a purchasable one shows a token-sale or regular price label, which may change to an
     * extra-credit label when credit is short.
     */
    private void setAlbumPricing(Release newRelease) {

        if (!isCachedAlbum) {
            if (newRelease.isReleaseOwned()) {
                buy.setVisibility(View.GONE);
                errorPanel.setVisibility(View.GONE);
                addWishList.setVisibility(View.GONE);
                tokenPromoTag.setVisibility(View.GONE);
                tokenPromoBanner.setVisibility(View.GONE);
            } else if (!newRelease.isPurchasable()) {
                errorPanel.setVisibility(View.GONE);
                addWishList.setVisibility(View.VISIBLE);
                // Keeps buy hidden when the header is already collapsed past the same -670 point
                // the offset listener uses, so repainting does not bring it back over a collapsed
                // bar.
                if (currentVerticalOffset > -670) {
                    buy.setVisibility(View.VISIBLE);
                } else {
                    buy.setVisibility(View.INVISIBLE);
                }
                buy.setText(fullAlbumUnavailable);
            } else {
                errorPanel.setVisibility(View.GONE);
                addWishList.setVisibility(View.VISIBLE);
                if (currentVerticalOffset > -670) {
                    buy.setVisibility(View.VISIBLE);
                } else {
                    buy.setVisibility(View.INVISIBLE);
                }

                FormatPricing songHighResFormat = newRelease.getDetailedPricingMap().get(Quality.SD.getName());
                if (songHighResFormat != null) {
                    // A token-holder sale turns buy and play gold and shows the tag. The promo
                    // banner also appears when there is no user or the user is not
                    // token-qualified.
                    if (newRelease.isOnEmuQualifiedSale()) {
                        buy.setBackgroundResource(R.drawable.round_gold_button);
                        play.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.gold)));
                        if (user == null || !user.isEmuQualified()) {
                            tokenPromoBanner.setVisibility(View.VISIBLE);
                            // The banner text is the promo copy followed by the get-qualified
                            // text, underlined along its whole length.
                            SpannableString visitLink = new SpannableString(getQualified);
                            visitLink.setSpan(new UnderlineSpan(), 0, getQualified.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            SpannableStringBuilder ssb = new SpannableStringBuilder();
                            ssb.append(emuTokenHolderPromo);
                            ssb.append(visitLink);
                            tokenPromoBannerCopy.setText(ssb);
                        } else {
                            tokenPromoBanner.setVisibility(View.GONE);
                        }
                        tokenPromoTag.setVisibility(View.VISIBLE);
                    } else {
                        buy.setBackgroundResource(R.drawable.red_button);
                        play.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.emusic_red)));
                        tokenPromoBanner.setVisibility(View.GONE);
                        tokenPromoTag.setVisibility(View.GONE);
                    }
                    // Prices arrive as strings. The currency code is turned into its symbol for
                    // the default locale and put in front. Example: USD with price "9.99" and
                    // strike-out "12.99" gives "$9.99" and "$12.99" in a US locale.
                    String currency = Currency.getInstance(songHighResFormat.getCurrency()).getSymbol();
                    String price = songHighResFormat.getDisplayPrice().getPrice();
                    String oldPrice = songHighResFormat.getDisplayPrice().getStrikeOutPrice();
                    String finalPrice = currency.concat(price);
                    String finalOldPrice = currency.concat(oldPrice);

                    // A price that parses to zero shows the free label whatever the sale state. A
                    // price string that is not a number makes Float.valueOf throw
                    // NumberFormatException.
                    if (Float.valueOf(price) == 0) {
                        buy.setText(freePriceButtonText);
                    } else {
                        // A sale shows the sale label, then the old price struck through, then the
                        // new price, all in one spanned label.
                        if (newRelease.isOnEmuQualifiedSale() || newRelease.isOnSale()) {
                            SpannableString visitLink = new SpannableString(finalOldPrice);
                            visitLink.setSpan(new StrikethroughSpan(), 0, finalOldPrice.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            SpannableStringBuilder ssb = new SpannableStringBuilder();
                            ssb.append(salePriceButtonText);
                            ssb.append(" ");
                            ssb.append(visitLink);
                            ssb.append(" ");
                            ssb.append(finalPrice);
                            buy.setText(ssb);
                        } else {
                            // Regular price: the buy-for format filled with the price, then
                            // upper-cased.
                            String buyStr = String.format(buyForLowerStr, finalPrice).toUpperCase();
                            buy.setText(buyStr);
                        }
                    }

                    // Runs only when both available credit and a subscription are known. Example:
                    // credit "5.00" against price "9.99" on a credit-based plan sets
                    // showExtraCreditPurchase; unless it is a token-holder sale, the button gets
                    // an extra-credit label, turns dark blue and the error panel appears. Credit
                    // of "10.00" leaves the price label as it is.
                    if (availableCredit != null && subscription != null) {
                        float priceValue = Float.parseFloat(price);
                        float availableCreditValue = Float.parseFloat(availableCredit);
                        boolean isCreditBased = subscription.getPlan().isCreditBased();

                        if (availableCreditValue < priceValue && isCreditBased) {
                            showExtraCreditPurchase = true;

                            if (!newRelease.isOnEmuQualifiedSale()) {
                                // The booster promotion flag picks which extra-credit wording is
                                // used.
                                String buyForString = eMusic.isBoosterPromotionEnabled() ? extraCreditOnSaleBuyForStr : extraCreditBuyForStr;
                                buy.setText(String.format(buyForString, finalPrice));
                                buy.setBackgroundResource(R.drawable.round_dark_blue_button);
                                errorPanel.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }

    }


    /**
     * Turns the page into an unavailable notice. The app bar shrinks to wrap its content, the back
     * icon is tinted black, outline shadows are removed on API 21 and later, the details, reviews
     * and cover are hidden, and the not-available card is shown. The more-by and similar rows
     * still load, but loadMoreBy returns early when no release object is held.
     */
    void updateAlbumNotAvailableUI() {
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        toolbar.getNavigationIcon().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
        layoutParams.height = CoordinatorLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.width = CoordinatorLayout.LayoutParams.MATCH_PARENT;
        appBarLayout.setLayoutParams(layoutParams);
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            collapsingToolbarLayout.setOutlineProvider(null);
            appBarLayout.setOutlineProvider(null);
            toolbar.setOutlineProvider(null);
        }
        albumDetailsContainer.setVisibility(View.GONE);
        reviewsContainer.setVisibility(View.GONE);
        reviewsDivider.setVisibility(View.GONE);
        coverWrap.setVisibility(View.GONE);
        albumNotAvailableContainer.setVisibility(View.VISIBLE);

        loadMoreBy();
        loadSimilarAlbums();
    }

    /**
     * Requests the first page of two reviews, newest added first, with total counts. A success
     * goes to updateRatingAndReviewsUI; a failure only shows the generic error message.
     */
    void loadReleaseReviews(Release release) {

        Pagination pagination = new Pagination();
        pagination.setSortField(SortField.DATE_ADDED);
        pagination.setCountTotalResults(true);
        pagination.setPageNumber(1);
        pagination.setPageSize(2);

        GetReleaseReviewListRequest request = new GetReleaseReviewListRequest(release.getCode(), pagination);
        GetReleaseReviewListResponse response = reviewController.getReleaseReviewList(request);

        if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
            updateRatingAndReviewsUI(release, response);
        } else {
            showMessage(unexpectedErrorTryAgain);
        }
    }

    /**
     * Fills the review preview. The user's own review is put at index 0 of the list given to the
     * adapter, ahead of the fetched reviews, and is put there even when null. The no-reviews view
     * shows only when there are no fetched reviews, no own review and no histogram.
     */
    void updateRatingAndReviewsUI(Release release, GetReleaseReviewListResponse reviewListResponse) {

        rating.setClickable(true);
        noReviews.setClickable(true);
        RatingHistogram ratingHistogram = reviewListResponse.getRatingHistogram();
        myReview = reviewListResponse.getMyReview();
        // Copied so that inserting the own review leaves the response's list unchanged.
        ArrayList<Review> reviews = new ArrayList<>(reviewListResponse.getReviewList());
        reviews.add(0, myReview);

        if (reviewListResponse.getReviewList().size() <= 0 && myReview == null && ratingHistogram == null) {
            noReviews.setVisibility(View.VISIBLE);
            userReviews.setVisibility(View.GONE);
        } else {
            noReviews.setVisibility(View.GONE);
            userReviews.setVisibility(View.VISIBLE);
            userReviewsAdapter.setRelease(release);
            userReviewsAdapter.setRatingHistogram(ratingHistogram);
            int horizontalMargin = getResources().getDimensionPixelOffset(R.dimen.eight_margin);
            userReviewsAdapter.setHistogramSidePadding(horizontalMargin);
            userReviewsAdapter.setAlbumReviewSidePadding(horizontalMargin);
            // The divider is added only once. This method runs after every reload, and each extra
            // decoration would draw again.
            if (reviewsList.getItemDecorationCount() == 0) {
                DividerItemDecoration divider = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL,
                        horizontalMargin, horizontalMargin, true);
                reviewsList.addItemDecoration(divider);
            }
            userReviewsAdapter.setReviewBodyMaxLines(4);
            userReviewsAdapter.setUserReviews(reviews);
            // The listener is rebuilt on every update. Edit goes to the rate dialog; delete and
            // report go to their dialogs, with a full reload on success; a reward tap goes to the
            // header link; votes go to saveReviewVote.
            userReviewsAdapter.setRateAndReviewClickListener(new UserReviewsAdapter.RateAndReviewClickListener() {
                @Override
                public void editRateAndReview(Review review) {
                    onRateAndReviewClick();
                }

                @Override
                public void deleteRateAndReview(Review review) {
                    DeleteUserReviewDialog deleteUserReviewDialog = DeleteUserReviewDialog_.builder().review(review).build();
                    deleteUserReviewDialog.setOnReviewDeletedListener(new DeleteUserReviewDialog.OnReviewDeletedListener() {
                        @Override
                        public void reviewWasDeleted(boolean success) {
                            if (success) {
                                showMessage(reviewDeletedSuccessfully);
                                // The reload refreshes the counts, rating and own review after a
                                // deletion.
                                loadData();
                            } else {
                                showMessage(unexpectedErrorTryAgain);
                            }
                        }
                    });
                    deleteUserReviewDialog.show(getSupportFragmentManager(), "delete_review_dialog");
                }

                @Override
                public void reportReview(Review review) {
                    if (accountDAO.getUser() != null) {
                        FlagReviewDialog flagReviewDialog = FlagReviewDialog_.builder().review(review).build();
                        flagReviewDialog.setReviewReportedListener(new FlagReviewDialog.ReviewReportedListener() {
                            @Override
                            public void onReviewReported(boolean success) {
                                if (success) {
                                    showMessage(reviewReportedSuccessfully);
                                    loadData();
                                } else {
                                    showMessage(reviewReportError);
                                }
                            }
                        });
                        flagReviewDialog.show(getSupportFragmentManager(), "flag_review_dialog");
                    } else {
                        NotLoggedInActivity_.intent(AlbumDetailActivity.this).start();
                    }
                }

                @Override
                public void rewardLearnMore(Reward reward) {
                    // Reuses the header link's click handler, which opens the review promo sheet.
                    beTheFirstToReview.performClick();
                }

                @Override
                public void upVoteReview(Review review, int position) {
                    if (accountDAO.getUser() != null) {
                        // Votes change locally first. Example: up 3, down 2, my vote DOWN; an up
                        // vote gives down 1, up 4 and my vote UP. Repeating an up vote changes no
                        // count but still sends the vote again.
                        if (review.getMyVote() != UserReviewVoteType.VOTE_UP) {
                            if (review.getMyVote() == UserReviewVoteType.VOTE_DOWN) {
                                review.setVotesDown(review.getVotesDown() - 1);
                            }
                            review.setVotesUp(review.getVotesUp() + 1);
                            review.setMyVote(UserReviewVoteType.VOTE_UP);
                            userReviewsAdapter.notifyItemChanged(position);
                        }
                        // Cancels any task queued under the vote-save id before saving, so an
                        // earlier pending save does not run after this one.
                        BackgroundExecutor.cancelAll("save_review_vote", true);
                        saveReviewVote(review);
                    } else {
                        // Marks reviews for reload on return, then sends the user to sign in.
                        refreshReviewsAfterSignIn = true;
                        NotLoggedInActivity_.intent(AlbumDetailActivity.this).start();
                    }
                }

                @Override
                public void downVoteReview(Review review, int position) {
                    if (accountDAO.getUser() != null) {
                        // Mirrors the up vote: an earlier up vote is taken back before the down
                        // count is raised.
                        if (review.getMyVote() != UserReviewVoteType.VOTE_DOWN) {
                            if (review.getMyVote() == UserReviewVoteType.VOTE_UP) {
                                review.setVotesUp(review.getVotesUp() - 1);
                            }
                            review.setVotesDown(review.getVotesDown() + 1);
                            review.setMyVote(UserReviewVoteType.VOTE_DOWN);
                            userReviewsAdapter.notifyItemChanged(position);
                        }
                        BackgroundExecutor.cancelAll("save_review_vote", true);
                        saveReviewVote(review);
                    } else {
                        refreshReviewsAfterSignIn = true;
                        NotLoggedInActivity_.intent(AlbumDetailActivity.this).start();
                    }
                }
            });
            reviewsList.setLayoutManager(new LinearLayoutManager(this));
            reviewsList.setNestedScrollingEnabled(false);
            reviewsList.setAdapter(userReviewsAdapter);

            // The read-all link appears only when the server reports reviews. Its label uses the
            // count that includes the user's own review.
            if (reviewListResponse.getTotalCount() > 0) {

                String navigateToReviewsStr = String.format(readAllStr, String.valueOf(reviewListResponse.getTotalCountIncludingMe()));
                readAll.setText(navigateToReviewsStr);
                readAllContainer.setVisibility(View.VISIBLE);
            } else {
                readAllContainer.setVisibility(View.GONE);
            }
        }

        // One-shot: the flag is cleared before the dialog opens, so a later reload does not open
        // it again.
        if (showRateModal) {
            showRateModal = false;
            onRateAndReviewClick();
        }
    }

    /**
     * Asks for up to four artists similar to the release's artist. Only a successful response
     * updates the section, so a failure leaves it as it was.
     */
    void loadSimilarArtists() {

        // check to see if activity running or not, return if not
        if (isBeyingDiscarded() || release == null) {
            return;
        }

        Artist artist = release.getArtist();
        if (artist != null) {
            GetSimilarArtistRequest request = new GetSimilarArtistRequest(artist.getCode(), 4);
            GetSimilarArtistResponse response = (GetSimilarArtistResponse) catalogController.getSimilarArtistList(request);

            if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
                updateSimilarArtistsUi(response.getArtistList());
            }
        }
    }

    /**
     * A null or empty list hides the section. Otherwise the adapter is set to the plain look, with
     * no subtitle, no arrow and real rows instead of placeholders.
     */
    void updateSimilarArtistsUi(List<Artist> artistList) {

        // check to see if activity running or not, return if not
        if (isBeyingDiscarded()) {
            return;
        }

        if (artistList != null && !artistList.isEmpty()) {
            similarArtistsSection.setVisibility(View.VISIBLE);
            similarArtistAdapter.setShowSubtitle(false);
            similarArtistAdapter.setShowArrow(false);
            similarArtistAdapter.setDummy(false);
            similarArtistAdapter.setArtistList(artistList);
            similarArtistsList.setAdapter(similarArtistAdapter);
        } else {
            similarArtistsSection.setVisibility(View.GONE);
        }
    }

    /**
     * Requests up to four similar releases, updates the grid on success and then, whatever the
     * response, calls loadSimilarArtists.
     */
    void loadSimilarAlbums() {

        // check to see if activity running or not, return if not
        if (isBeyingDiscarded()) {
            return;
        }

        // Uses the held release's code or else releaseId, so the request can run even when no
        // release object is held.
        GetSimilarReleaseListRequest request = new GetSimilarReleaseListRequest(release != null ? release.getCode() : releaseId,
                4);
        GetSimilarReleaseListResponse response = (GetSimilarReleaseListResponse) catalogController.getSimilarReleaseList(request);

        if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
            updateSimilarAlbumsUi(response.getReleaseList());
        }

        loadSimilarArtists();
    }

    void updateSimilarAlbumsUi(List<Release> releaseList) {

        // check to see if activity running or not, return if not
        if (isBeyingDiscarded()) {
            return;
        }

        if (releaseList != null && !releaseList.isEmpty()) {
            similarAlbumsSection.setVisibility(View.VISIBLE);
            similarAlbumCardAdapter.setDummy(false);
            similarAlbumCardAdapter.setSubtitle(true);
            similarAlbumCardAdapter.setReleaseList(releaseList);
            // Two columns, so four results fill two rows.
            similarAlbumsList.setLayoutManager(new GridLayoutManager(this, 2));
            similarAlbumsList.setAdapter(similarAlbumCardAdapter);
        } else {
            similarAlbumsSection.setVisibility(View.GONE);
        }
    }

    /**
     * Requests up to six other releases by the same artist, newest release date first, with the
     * current release excluded so it does not appear in its own row. Without an artist, the row is
     * hidden through updateMoreByUi(null). A failed response leaves the row unchanged.
     */
    void loadMoreBy() {

        // check to see if activity running or not, return if not
        if (isBeyingDiscarded() || release == null) {
            return;
        }

        Artist artist = release.getArtist();
        if (artist != null) {
            Pagination pagination = new Pagination();
            pagination.setPageNumber(1);
            pagination.setPageSize(6);
            pagination.setSortField(SortField.RELEASE_DATE);
            GetReleaseListRequest request = new GetReleaseListRequest();
            request.setExcludedReleaseId(release.getCode());
            request.setArtistId(artist.getCode());
            request.setPagination(pagination);
            GetReleaseListResponse response = (GetReleaseListResponse) algoliaController.getReleaseList(request);

            if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
                updateMoreByUi(response.getReleaseList());
            }
        } else {
            updateMoreByUi(null);
        }
    }

    void updateMoreByUi(List<Release> releaseList) {

        // check to see if activity running or not, return if not
        if (isBeyingDiscarded()) {
            return;
        }


        if (releaseList != null && !releaseList.isEmpty()) {
            moreBySection.setVisibility(View.VISIBLE);
            // The heading fills moreByStr with the artist name in upper case.
            moreBy.setText(String.format(moreByStr, release.getArtist().getName().toUpperCase()));
            albumCardAdapter.setDummy(false);
            albumCardAdapter.setSubtitle(false);
            albumCardAdapter.setReleaseList(releaseList);
            // Cards in this horizontal row have a fixed size of 128 by 193 px.
            albumCardAdapter.setHeightInPx(193);
            albumCardAdapter.setWidthInPx(128);
            moreByList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            moreByList.setAdapter(albumCardAdapter);
        } else {
            moreBySection.setVisibility(View.GONE);
        }
    }

    /**
     * Second half of the buy flow. It is reached with buy already disabled, from onClickBuy or
     * from the token promo callback.
     */
    void loadSubscriptionInfo(FormatPricing songHighResFormat) {

        if (isBeyingDiscarded()) {
            return;
        }

        // A fresh subscription response decides credit-based from the plan, and no plan counts as
        // credit-based. Failing that, cached credit above zero is treated as credit-based. With
        // neither, the user is sent to the plan list. In every path the buy button is enabled again
        // afterwards.
        GetSubscriptionDetailsResponse response = (GetSubscriptionDetailsResponse) subscriptionController.getSubscriptionDetails();
        if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
            // Example: a success with no subscription passes credit-based as true; a plan that is
            // not credit-based passes false. The response's credit string becomes the dialog's
            // wallet balance.
            showConfirmationPopup(songHighResFormat, response.getSubscription() == null || response.getSubscription().getPlan().isCreditBased(), response.getAvailableCredit());
        } else if (getAvailableCredit() != null && Double.parseDouble(getAvailableCredit()) > 0) {
            showConfirmationPopup(songHighResFormat, true, getAvailableCredit());
        } else {
            PlansListActivity_.intent(this)
                    .localyticsReferral("Album Purchase")
                    .isChangePlan(false)
                    .start();
        }
        updateBuyButton(true);
    }

    /**
     * Enables or disables buy, unless the activity is being discarded. onClickBuy ignores taps
     * while buy is disabled, so a second tap during the subscription lookup does nothing.
     */
    void updateBuyButton(boolean status) {

        if (isBeyingDiscarded()) {
            return;
        }

        buy.setEnabled(status);
    }

    /**
     * Builds the purchase confirmation dialog from the release, the subscription and standard
     * pricing. Price and member price both take the effective price; the token sale price takes
     * the display price. Parsing the credit string or reading pricing can throw; any exception is
     * logged and no dialog appears.
     */
    void showConfirmationPopup(FormatPricing songHighResFormat, boolean creditBased, String availableCredit) {

        // check to see if activity running or not, return if not
        if (isBeyingDiscarded()) {
            return;
        }

        try {
            ConfirmPurchaseDialog confirmPurchaseDialog = ConfirmPurchaseDialog_.builder()
                    .coverUrl(release.getCoverUrl())
                    .titleStr(release.getTitle())
                    .subtitleStr(release.getArtist() != null ? release.getArtist().getName() : "")
                    .isCreditBased(creditBased)
                    .subscription(subscription)
                    .currency(Currency.getInstance(songHighResFormat.getCurrency()).getSymbol())
                    .walletBalance(Double.parseDouble(availableCredit))
                    .userIsEmuQualified(user != null && user.isEmuQualified())
                    .price(songHighResFormat.getEffectivePrice().getPrice())
                    .memberPriceValue(songHighResFormat.getEffectivePrice().getPrice())
                    .emuTokenSalePrice(songHighResFormat.getDisplayPrice().getPrice())
                    .build();
            confirmPurchaseDialog.setRelease(release);
            confirmPurchaseDialog.show(getSupportFragmentManager(), "confirm_purchase_dialog");
        } catch (Exception e) {
            bugFenderHelper.logAppError(String.format("AlbumDetailActivity showConfirmationPopup - %s", e.getMessage()));
        }
    }

    /**
     * Shown from onClickBuy when the user has no subscription and subscription purchase is not
     * allowed.
     */
    void showPurchaseNotAllowedDialog() {

        if (isBeyingDiscarded()) {
            return;
        }
        PurchaseNotAllowedDialog_.builder().build().show(getSupportFragmentManager(), "purchase_not_allowed");
    }

    /**
     * Opens the help page only when some app can handle the view intent; with none, startActivity
     * would throw.
     */
    public void onTokenPromoBannerClick() {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.example/hc/en-us/categories/token"));
        if (i.resolveActivity(getPackageManager()) != null) {
            startActivity(i);
        }
    }

    /**
     * Passes the release, the current reward and the histogram already in the adapter, so the full
     * list screen starts with them.
     */
    public void onReadAllClick() {
        SeeAllUserReviewsActivity_.intent(AlbumDetailActivity.this)
                .release(release)
                .reward(reward)
                .ratingHistogram(userReviewsAdapter.getRatingHistogram())
                .start();
    }

    /**
     * Signed-in users get the wish-list dialog with a cover at width 200. Signed-out users go to
     * sign in with the release id, title and an add-to-wish-list flag. Without a release, nothing
     * happens.
     */
    void onAddToWishListClick() {
        if (user != null) {
            if (this.release != null) {
                WishListDialog_.builder()
                        .release(this.release)
                        .coverUrl(release.getCoverUrl().concat("&width=200"))
                        .build()
                        .show(getSupportFragmentManager(), "wish_list_dialog");
            }
        } else {
            if (this.release != null) {
                NotLoggedInActivity_.IntentBuilder_ build = NotLoggedInActivity_.intent(AlbumDetailActivity.this)
                        .releaseId(this.release != null ? this.release.getCode() : releaseId);
                build.releaseTitle(release.getTitle()).addToWishList(true).start();
            }
        }

    }

    void onBrowseStoreClick() {
        finish();
    }

    /**
     * Handles purchase taps from the button and the menu. The tap is dropped while buy is
     * disabled, then reported with the wallet's token balance (0.0 if unknown). A signed-out user
     * goes to sign in, and no standard pricing does nothing. No subscription with purchase not
     * allowed shows that dialog. A token-holder sale for an unqualified user shows the promo
     * sheet. Otherwise short credit opens the extra-credit options, and any other case disables
     * buy and starts the subscription lookup.
     */
    void onClickBuy() {
        if (!buy.isEnabled()) {
            return;
        }

        localyticsReporter.reportSelectAlbumPurchase(release, walletBalance != null ? walletBalance.getEMU() : 0.0, subscription);

        if (user != null) {
            if (release != null) {
                FormatPricing songHighResFormat = release.getDetailedPricingMap().get(Quality.SD.getName());

                if (songHighResFormat != null) {
                    if (!user.isSubscriptionPurchaseAllowed() && subscription == null) {
                        showPurchaseNotAllowedDialog();
                    } else if (!release.isOnEmuQualifiedSale() || (user != null && user.isEmuQualified())) {
                        if (showExtraCreditPurchase) {
                            ExtraCreditOptionsDialog_.builder().build().show(getSupportFragmentManager(), "extra_credit_options");
                        } else {
                            buy.setEnabled(false);
                            loadSubscriptionInfo(songHighResFormat);
                        }
                    } else {
                        showTokenPromoBottomSheet();
                    }
                }
            }
        } else {
            NotLoggedInActivity_.intent(this).start();
        }
    }

    /**
     * Plays the release's tracks from the first. It needs a held release with tracks attached,
     * which loadData provides.
     */
    public void onPlayClick() {
        mediaManager.playTracks(release.getTrackList(), 0);
    }

    /**
     * Marks the reward seen and saves it, then hides the earn dialog.
     */
    void onCloseEarnEmuDialogClick() {
        reward.setUserAlreadySeen(true);
        reward.save();
        earnEmuDialog.setVisibility(View.INVISIBLE);
    }

    /**
     * Opens the token promo sheet with the release, subscription and credit; credit is 0 when the
     * string is null or empty. If the user chooses to buy from the sheet, the callback repeats the
     * last step of onClickBuy: extra-credit options, or the subscription lookup with buy disabled.
     */
    private void showTokenPromoBottomSheet() {
        TokenPromoBottomSheet tokenPromoBottomSheet = new TokenPromoBottomSheet();
        tokenPromoBottomSheet.setRelease(release);
        tokenPromoBottomSheet.setSubscription(subscription);
        double emuAvailable = (availableCredit != null && !availableCredit.isEmpty()) ? Double.parseDouble(availableCredit) : 0;
        tokenPromoBottomSheet.setAvailableCredit(emuAvailable);
        tokenPromoBottomSheet.setPurchaseAlbumCallback(new PurchaseAlbumCallback() {
            @Override
            public void onAlbumPurchaseRequest() {
                FormatPricing songHighResFormat = release.getDetailedPricingMap().get(Quality.SD.getName());

                if (songHighResFormat != null) {
                    if (showExtraCreditPurchase) {
                        ExtraCreditOptionsDialog_.builder().build().show(getSupportFragmentManager(), "extra_credit_options");
                    } else {
                        buy.setEnabled(false);
                        loadSubscriptionInfo(songHighResFormat);
                    }
                }
            }
        });
        tokenPromoBottomSheet.show(getSupportFragmentManager(), tokenPromoBottomSheet.getTag());
    }

    /**
     * Public hook that sets the buy text and enabled state together.
     */
    public void updatePurchaseReleaseButton(String text, boolean enabled) {
        buy.setText(text);
        buy.setEnabled(enabled);
    }

    /**
     * After a successful save it shows either an indefinite reward message or a thanks message,
     * then reloads the page. The reward message gets the per-review reward, the maximum for the
     * period and the end date; the thanks text depends on whether only a rating was saved.
     * Example: 0.5 per review with 4 claims passes 0.5 and 2.0.
     */
    public void onReviewSavedEvent(final ReviewSavedEvent event) {
        if (event.success()) {
            if (event.isRewardGiven()) {
                RewardDetails details = event.getRewardDetails();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd, yyyy");
                showIndefiniteMessage(String.format(reviewRewardMessage, details.getRewardPerTimePerformed(),
                        details.getRewardPerTimePerformed() * details.getMaxTimesClaimableInPeriod(),
                        simpleDateFormat.format(details.getEndDate())));
            } else {
                showMessage(event.isOnlyRating() ? thanksForRate : thanksForRateAndReview);
            }
            loadData();
        } else {
            showMessage(unexpectedErrorTryAgain);
        }
    }

    /**
     * Shows the adding progress only when the event's release matches this page, by code, or by
     * releaseId when no release is held. The title comes from the release or the track, depending
     * on the event type.
     */
    public void onPurchaseStartedEvent(final PurchaseStartedEvent event) {
        String title = event.getType() == PurchaseStartedEvent.Type.RELEASE
                ? event.getRelease().getTitle() : event.getTrack().getTitle();
        if (event.getRelease() != null && Objects.equals(event.getRelease().getCode(), release != null ? release.getCode() : releaseId)) {
            showProgress(String.format(addingStr, title));
        }
    }

    /**
     * Stores the logged-in user, so later buy and wish-list taps act for that user without a
     * reload.
     */
    public void onUserLoggedInEvent(final UserLoggedInEvent event) {
        this.user = event.getUser();
    }

    /**
     * Handles purchases of this page's release only. On success it picks the payment method
     * (credits on a credit-based plan, otherwise the saved method when that fetch succeeds),
     * reports the purchase with the standard member price and currency, reloads the page and shows
     * the added message. On failure the message carries the response text, with separate wording
     * for an inactive subscription. The result is logged either way, with success meaning there is
     * no error text.
     */
    public void onAlbumPurchasedEvent(final AlbumPurchasedEvent event) {

        if (event.getRelease() != null) {
            if (event.getRelease().getCode().equals(release != null ? release.getCode() : releaseId)) {
                ResponseStatus responseStatus = event.getResponseStatus();
                String errorText = null;
                String message;

                if (responseStatus == ResponseStatus.SUCCESS) {
                    PaymentMethod paymentMethod = PaymentMethod.CREDITS;
                    // defaultCurrency is overwritten with the subscription's currency when there
                    // is a subscription, and kept otherwise.
                    defaultCurrency = subscription != null ? subscription.getCurrency() : defaultCurrency;
                    boolean isCreditBased = subscription != null && subscription.getPlan().isCreditBased();
                    if (!isCreditBased) {
                        GetSavedPaymentDetailsResponse paymentDetailsResponse = (GetSavedPaymentDetailsResponse) billingController.getSavedPaymentDetails();
                        if (paymentDetailsResponse != null && paymentDetailsResponse.getResponseStatus() == ResponseStatus.SUCCESS) {
                            paymentMethod = paymentDetailsResponse.getPaymentMethod();
                        }
                    }
                    // Price here comes from getPricingMap, while the button uses
                    // getDetailedPricingMap.
                    FormatPricing songHighResFormat = event.getRelease().getPricingMap().get(Quality.SD.getName());
                    googleAnalyticsReporter.reportReleasePurchase(event.getRelease(), songHighResFormat.getMemberPrice(),
                            defaultCurrency, isCreditBased, paymentMethod);
                    loadData();
                    message = itemSuccessfullyAddedToYourLibrary;
                } else {
                    // INACTIVE_SUBSCRIPTION gets the on-hold wording. Every other failure uses the
                    // generic text with a code. Both are filled with the response text's name.
                    message = event.getResponseText() == ResponseText.INACTIVE_SUBSCRIPTION
                            ? String.format(purchases_on_hold, event.getResponseText().toString())
                            : String.format(unexpectedErrorTryAgainWithCode, event.getResponseText().toString());
                    errorText = event.getResponseText().toString();
                }
                final String messageText = message;
                // Posted to the UI thread, so the message is shown there whichever thread
                // delivered the event.
                runOnUiThread(() -> showMessage(messageText));

                bugFenderHelper.logAlbumPurchaseEvent(event.getRelease(), errorText == null, errorText);
            }
        }
    }

    /**
     * Same matching and payment-method logic as the album handler, but for one track. Success
     * marks that track owned in the adapter and shows the added message without a reload. Failure
     * prefers the provider error: the bundle-only code has its own message, and any other code
     * goes into the generic text with a code. Without a provider error, the response text is used
     * as in the album handler.
     */
    public void onTrackPurchasedEvent(final TrackPurchasedEvent event) {

        if (event.getRelease() != null) {
            if (event.getRelease().getCode().equals(release != null ? release.getCode() : releaseId)) {
                if (event.getResponseStatus() == ResponseStatus.SUCCESS) {
                    FormatPricing songHighResFormat = event.getTrack().getPricingMap().get(Quality.SD.getName());
                    PaymentMethod paymentMethod = PaymentMethod.CREDITS;
                    defaultCurrency = subscription != null ? subscription.getCurrency() : defaultCurrency;
                    boolean isCreditBased = subscription != null && subscription.getPlan().isCreditBased();
                    if (!isCreditBased) {
                        GetSavedPaymentDetailsResponse paymentDetailsResponse = (GetSavedPaymentDetailsResponse) billingController.getSavedPaymentDetails();
                        if (paymentDetailsResponse != null && paymentDetailsResponse.getResponseStatus() == ResponseStatus.SUCCESS) {
                            paymentMethod = paymentDetailsResponse.getPaymentMethod();
                        }
                    }
                    googleAnalyticsReporter.reportTrackPurchase(event.getTrack(), songHighResFormat.getMemberPrice(),
                            defaultCurrency, isCreditBased, paymentMethod);
                    runOnUiThread(() -> {
                        sampleTracksAdapter.updateTrackOwnedState(event.getTrack());
                        showMessage(itemSuccessfullyAddedToYourLibrary);
                    });
                } else {
                    String errorMsg;
                    if (event.getProviderError() != null) {
                        if (event.getProviderError().equals("ONLY_AVAILABLE_AS_BUNDLE")) {
                            errorMsg = onlyAvailableAsBundle;
                        } else {
                            errorMsg = String.format(unexpectedErrorTryAgainWithCode, event.getProviderError());
                        }
                    } else {
                        errorMsg = event.getResponseText() == ResponseText.INACTIVE_SUBSCRIPTION ? String.format(purchases_on_hold, event.getResponseText().toString())
                                : String.format(unexpectedErrorTryAgainWithCode, event.getResponseText().toString());
                    }
                    final String messageText = errorMsg;
                    runOnUiThread(() -> showMessage(messageText));
                }
            }
        }
    }

    /**
     * Rebuilds the menu for the new mode. For changes the user did not make, it also announces
     * offline or online.
     */
    @Override
    public void onOfflineModeEvent(final OfflineModeEvent event) {
        invalidateOptionsMenu();

        if (!event.isUserEvent())
            showMessage(getString(event.isOffline() ? R.string.offline : R.string.online));
    }

    /**
     * Recomputes pricing once subscription data arrives, clearing the extra-credit flag first so a
     * stale value does not remain.
     */
    public void onSubscriptionLoadedEvent() {
        if (release != null) {
            showExtraCreditPurchase = false;
            setAlbumPricing(release);
        }
    }

    /**
     * Before updateUi has run, every action is hidden. After that, owned releases drop purchase
     * and wish list and label play "play all". Releases that can't be bought drop purchase and
     * label play "preview". Purchasable ones show every action and title purchase with the display
     * price, or a plain purchase label when there is no standard pricing.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.activity_album_detail, menu);

        if (showMoreOptions) {
            if (release.isReleaseOwned()) {
                menu.findItem(R.id.action_add_to_wishlist).setVisible(false);
                menu.findItem(R.id.action_purchase).setVisible(false);
                menu.findItem(R.id.action_go_to_artist).setVisible(true);
                menu.findItem(R.id.action_go_to_label).setVisible(true);
                menu.findItem(R.id.action_share).setVisible(true);
                menu.findItem(R.id.action_play).setVisible(true);
                menu.findItem(R.id.action_play).setTitle(R.string.play_all);
            } else if (!release.isPurchasable()) {
                menu.findItem(R.id.action_purchase).setVisible(false);
                menu.findItem(R.id.action_add_to_wishlist).setVisible(true);
                menu.findItem(R.id.action_go_to_artist).setVisible(true);
                menu.findItem(R.id.action_go_to_label).setVisible(true);
                menu.findItem(R.id.action_share).setVisible(true);
                menu.findItem(R.id.action_play).setVisible(true);
                menu.findItem(R.id.action_play).setTitle(R.string.preview);
            } else {
                menu.findItem(R.id.action_add_to_wishlist).setVisible(true);
                menu.findItem(R.id.action_go_to_artist).setVisible(true);
                menu.findItem(R.id.action_go_to_label).setVisible(true);
                menu.findItem(R.id.action_purchase).setVisible(true);
                menu.findItem(R.id.action_share).setVisible(true);
                menu.findItem(R.id.action_play).setVisible(true);
                menu.findItem(R.id.action_play).setTitle(R.string.preview);
                // Uses the same buy-for format as the button, but keeps the original case here.
                FormatPricing songHighResFormat = release.getDetailedPricingMap().get(Quality.SD.getName());
                if (songHighResFormat != null) {
                    String price = songHighResFormat.getDisplayPrice().getPrice();
                    String currency = Currency.getInstance(songHighResFormat.getCurrency()).getSymbol();
                    String finalPrice = currency.concat(price);
                    menu.findItem(R.id.action_purchase).setTitle(String.format(buyForLowerStr, finalPrice));
                } else {
                    menu.findItem(R.id.action_purchase).setTitle(R.string.purchase_now_lower);
                }
            }
        } else {
            menu.findItem(R.id.action_add_to_wishlist).setVisible(false);
            menu.findItem(R.id.action_go_to_artist).setVisible(false);
            menu.findItem(R.id.action_go_to_label).setVisible(false);
            menu.findItem(R.id.action_purchase).setVisible(false);
            menu.findItem(R.id.action_share).setVisible(false);
            menu.findItem(R.id.action_play).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * While offline, every action that needs the network is refused with a no-connection message.
     * Play goes through the play button's click handler, and home closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;

            case R.id.action_add_to_wishlist:
                if (!eMusic.isOfflineMode()) {
                    onAddToWishListClick();
                } else {
                    showMessage(getString(R.string.no_connection_snackbar_message));
                }
                return true;

            case R.id.action_go_to_artist:
                if (!eMusic.isOfflineMode()) {
                    // Reuses the header views' listeners through performClick, so the menu and a
                    // direct tap take the same path.
                    artistCover.performClick();
                } else {
                    showMessage(getString(R.string.no_connection_snackbar_message));
                }
                return true;

            case R.id.action_go_to_label:
                if (!eMusic.isOfflineMode()) {
                    label.performClick();
                } else {
                    showMessage(getString(R.string.no_connection_snackbar_message));
                }
                return true;

            case R.id.action_play:
                play.performClick();
                return true;

            case R.id.action_purchase:
                if (!eMusic.isOfflineMode()) {
                    onClickBuy();
                } else {
                    showMessage(getString(R.string.no_connection_snackbar_message));
                }
                return true;

            case R.id.action_share:
                // Shares plain text built from the release through the system chooser, then
                // reports the share.
                if (!eMusic.isOfflineMode()) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, Utils.getSubjectText(release));
                    sendIntent.putExtra(Intent.EXTRA_TEXT, Utils.getShareText(release));
                    sendIntent.setType("text/plain");
                    startActivity(Intent.createChooser(sendIntent, "Share"));
                    googleAnalyticsReporter.reportShare("Album Sharing");
                } else {
                    showMessage(getString(R.string.no_connection_snackbar_message));
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Reports the vote, then sends the review id with its current local vote. The outcome is only
     * logged, so counts already changed on screen stay as they are if the save fails.
     */
    void saveReviewVote(Review review) {
        localyticsReporter.reportUpVoteDownVote(review, release);
        SaveUserReviewVoteRequest request = new SaveUserReviewVoteRequest(review.getId(), review.getMyVote());

        CommonResponse response = reviewController.saveReviewVote(request);
        if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
            Log.e("SAVE REVIEW VOTE", "SUCCESS");

        } else {
            Log.e("SAVE REVIEW VOTE", "FAILED");
        }
    }

    /**
     * Goes through the available rewards and acts on those that promote leaving a review. For each
     * match it sets the field and passes the stored copy for that behavior to
     * showRateAndReviewReward. With several matches, the last one stays in the field.
     */
    public void getAvailableRewardList() {
        GetAvailableRewardListResponse response = rewardController.getAvailableRewardList();

        if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS ) {
            if(response.getAvailableRewardList() != null ) {
                for (Reward reward : response.getAvailableRewardList()) {
                    if (reward.getPromotedBehavior() == PromotedBehavior.LEAVE_REVIEW) {
                        this.reward = reward;
                        // Check to see if earn emu dialog should be shown again or not
                        Reward savedReward = rewardDAO.getReward(reward.getPromotedBehavior());
                        showRateAndReviewReward(savedReward);
                    }
                }
            }
        }
    }

    /**
     * Shows the earn dialog when there is no stored copy, the stored copy is not marked seen, or
     * both its start and end times differ from the new reward's. Since && binds before ||, a
     * change to only one date keeps a seen dialog hidden. The header link and the adapter's reward
     * are set in every case.
     */
    public void showRateAndReviewReward(final Reward savedReward) {

        if (savedReward == null || !savedReward.isUserAlreadySeen()
                || savedReward.getStartDate().getTime() != reward.getStartDate().getTime()
                && savedReward.getEndDate().getTime() != reward.getEndDate().getTime()) {
            // Example: 0.5 per review and 4 claims format as "0.5" and "2". The "#.##" pattern
            // keeps at most two decimals and drops trailing zeros.
            DecimalFormat df2 = new DecimalFormat("#.##");
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd, yyyy");
            String formattedEndDate = simpleDateFormat.format(reward.getEndDate());
            String writeReviewText = String.format(writeReviewString, df2.format(reward.getRewardPerTimePerformed()), formattedEndDate,
                    df2.format(reward.getRewardPerTimePerformed() * reward.getMaxTimesClaimableInPeriod()));
            writeReview.setText(writeReviewText);
            earnEmuDialog.setVisibility(View.VISIBLE);
            // A swipe marks the reward seen, saves it and hides the dialog. A tap does the same
            // and also opens the promo sheet.
            earnEmuDialog.setOnTouchListener(new SwipeDismissTouchListener(earnEmuDialog, null, new SwipeDismissTouchListener.DismissCallbacks() {
                @Override
                public void onDismiss(View view, Object token) {
                    reward.setUserAlreadySeen(true);
                    reward.save();
                    earnEmuDialog.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onClick() {
                    reward.setUserAlreadySeen(true);
                    reward.save();
                    showReviewPromoBottomSheet(reward);
                    earnEmuDialog.setVisibility(View.INVISIBLE);
                }

                @Override
                public boolean canDismiss(Object token) {
                    return true;
                }
            }));
        }

        // Underlines only the trailing learnMore part. Example: lengths of 12 and 10 plus the
        // space make 23 characters, underlined from 13 to 23.
        SpannableString learnMoreText = new SpannableString(String.format("%s %s", writeReviewGetEmu, learnMore));
        learnMoreText.setSpan(new UnderlineSpan(), learnMoreText.length() - learnMore.length(), learnMoreText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Update header UI with the reward
        beTheFirstToReview.setVisibility(View.VISIBLE);
        beTheFirstToReview.setText(learnMoreText);
        // Tapping the link opens the promo sheet and hides the earn dialog.
        beTheFirstToReview.setOnClickListener(view -> {
            showReviewPromoBottomSheet(reward);
            earnEmuDialog.setVisibility(View.INVISIBLE);
        });

        userReviewsAdapter.setReward(reward);
        userReviewsAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing once the activity is finishing.
     */
    public void showReviewPromoBottomSheet(Reward reward) {
        if(!isFinishing()) {
            ReviewPromoBottomSheet bottomSheet = new ReviewPromoBottomSheet();
            bottomSheet.setReward(reward);
            bottomSheet.setListener(new ReviewPromoBottomSheet.ReviewPromoBottomSheetListener() {
                @Override
                public void onReviewThisAlbumClicked() {
                    // Collapses the app bar without animation. post then runs the scroll after the
                    // pending layout pass, so the positions read are current.
                    appBarLayout.setExpanded(false, false);
                    scroll.post(new Runnable() {
                        @Override
                        public void run() {
                            View parent = (View) relatedContentCard.getParent();
                            View parentOfParent = (View) parent.getParent();
                            // The card's top is relative to its parent, so the grandparent's top
                            // is added and the toolbar height taken off, which leaves the card
                            // just below the toolbar. Example: 400 + 120 - 56 scrolls to 464.
                            int y = (parentOfParent.getTop() + relatedContentCard.getTop()) - toolbar.getHeight();
                            scroll.smoothScrollTo(0, y);
                        }
                    });
                }
            });
            bottomSheet.show(getSupportFragmentManager(), bottomSheet.getTag());
        }
    }

    /**
     * Callback the token promo sheet calls when the user asks to buy from it.
     */
    public interface PurchaseAlbumCallback {
        void onAlbumPurchaseRequest();
    }

}
