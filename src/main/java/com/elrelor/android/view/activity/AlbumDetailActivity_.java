/*
 * Wraps AlbumDetailActivity so that its dependencies, string resources, launch extras, views and
 * click handlers are filled in at runtime, and so that chosen superclass methods run on the right
 * thread. onCreate calls init_ before the superclass onCreate, so resources, singleton helpers,
 * adapters and intent extras are already set when the superclass runs. setContentView then fires
 * the view-changed notifier, which calls onViewChanged to look up views, attach click listeners
 * and finally call afterViewsInjection. Most overrides below either run the superclass method at
 * once on the main thread or post it there through UiThreadExecutor; the load and purchase
 * overrides hand the superclass call to a BackgroundExecutor worker. IntentBuilder_ writes the
 * same four extra keys that injectExtras_ reads back when the activity starts or gets a new
 * intent.
 */
package com.elrelor.android.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.elrelor.android.R;
import com.elrelor.android.controller.AccountController_;
import com.elrelor.android.controller.AlgoliaController_;
import com.elrelor.android.controller.BillingController_;
import com.elrelor.android.controller.CatalogController_;
import com.elrelor.android.controller.ReviewController_;
import com.elrelor.android.controller.RewardController_;
import com.elrelor.android.controller.SubscriptionController_;
import com.elrelor.android.controller.UserController_;
import com.elrelor.android.controller.WishListController_;
import com.elrelor.android.controller.model.EditorialReview;
import com.elrelor.android.controller.model.FormatPricing;
import com.elrelor.android.controller.model.Review;
import com.elrelor.android.controller.model.Subscription;
import com.elrelor.android.controller.response.GetReleaseReviewListResponse;
import com.elrelor.android.eMusic_;
import com.elrelor.android.eventbus.event.AlbumPurchasedEvent;
import com.elrelor.android.eventbus.event.EnableChromecastButton;
import com.elrelor.android.eventbus.event.OfflineModeEvent;
import com.elrelor.android.eventbus.event.PlayerPanelVisibilityEvent;
import com.elrelor.android.eventbus.event.PurchaseStartedEvent;
import com.elrelor.android.eventbus.event.RequestPermissionEvent;
import com.elrelor.android.eventbus.event.ReviewSavedEvent;
import com.elrelor.android.eventbus.event.TrackPurchasedEvent;
import com.elrelor.android.eventbus.event.UploadQuotaEvent;
import com.elrelor.android.eventbus.event.UploadStatusUpdateEvent;
import com.elrelor.android.eventbus.event.UserLoggedInEvent;
import com.elrelor.android.eventbus.event.WishListChangedEvent;
import com.elrelor.android.filesystem.MediaScanner_;
import com.elrelor.android.persistence.AccountDAO_;
import com.elrelor.android.persistence.LibraryDAO_;
import com.elrelor.android.persistence.QueueDAO_;
import com.elrelor.android.persistence.RewardDAO_;
import com.elrelor.android.persistence.model.Artist;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.persistence.model.Reward;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.persistence.model.UserTrack;
import com.elrelor.android.player.MediaManager_;
import com.elrelor.android.player.SongPlayer;
import com.elrelor.android.util.ActivityLogReporter_;
import com.elrelor.android.util.BillingUtils_;
import com.elrelor.android.util.BugFenderHelper_;
import com.elrelor.android.util.FullPlayerStateManager_;
import com.elrelor.android.util.GoogleAnalyticsReporter_;
import com.elrelor.android.util.InAppRatingHelper_;
import com.elrelor.android.util.LibraryTask_;
import com.elrelor.android.util.LocalyticsReporter_;
import com.elrelor.android.util.SharedPreferencesHelper_;
import com.elrelor.android.view.adapter.AlbumCardAdapter_;
import com.elrelor.android.view.adapter.ArtistAdapter_;
import com.elrelor.android.view.adapter.SampleTrackAdapter_;
import com.elrelor.android.view.adapter.UserReviewsAdapter_;
import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The unchecked warning is suppressed for the cast in getBean, which turns the stored Object into
 * the caller's type without any check.
 */
@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class AlbumDetailActivity_
    extends AlbumDetailActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    // Each of these four keys is written by IntentBuilder_ and read by injectExtras_, so renaming
    // one on only one side makes the activity stop seeing that extra.
    public final static String LOCALYTICS_REFERRAL_EXTRA = "localyticsReferral";
    public final static String RELEASE_EXTRA = "release";
    public final static String RELEASE_ID_EXTRA = "releaseId";
    public final static String SHOW_RATE_MODAL_EXTRA = "showRateModal";
    // Collects the listener that init_ registers and, on every setContentView, tells it to resolve
    // views again by calling onViewChanged.
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    // Bean map keyed by class for BeanHolder; a second putBean with the same class replaces the
    // first, and a class never put reads back as null.
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    // The order of the steps matters: injection first, then the superclass onCreate, then the
    // layout, so the superclass already sees its fields but not yet its views.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in as the current static one so that
        // registerOnViewChangedListener inside init_ lands on this activity's own notifier and not
        // on whatever was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so any superclass code in onCreate can use the
        // injected strings, helpers and intent extras.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the notifier that was current before, so registrations made later elsewhere do
        // not end up on this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout here fires onViewChangedNotifier_, which resolves the views and
        // calls afterViewsInjection; that means view setup always happens after the superclass
        // onCreate has returned.
        setContentView(R.layout.activity_album_detail);
    }

    // HasViews hook that onViewChanged uses for every lookup; it just delegates to the activity's
    // own findViewById, so a missing id yields null.
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    // Fills every non-view field before the superclass onCreate; the saved state bundle is not
    // read here.
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        // Registers this activity as the listener on the notifier installed by onCreate, which is
        // what later makes onViewChanged run after setContentView.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // All strings are resolved once here from the current Resources, so they follow the locale
        // and configuration in force when the activity was created.
        this.uploadOverQuota = resources_.getString(R.string.upload_quota_reached_snackbar);
        this.getUploadOverQuotaUnknown = resources_.getString(R.string.upload_quota_reached_unknown_limit_snackbar);
        this.uploadFinished = resources_.getString(R.string.upload_finished);
        this.noFilesFound = resources_.getString(R.string.no_files_found);
        this.extraCreditNowOnSaleStr = resources_.getString(R.string.extra_credit_now_on_sale);
        this.buyExtraCreditNowStr = resources_.getString(R.string.buy_extra_credit_now);
        this.lowBalanceBuyExtraCreditStr = resources_.getString(R.string.low_balance_buy_extra_credit);
        this.albumByArtist = resources_.getString(R.string.album_by_artist);
        this.reviewRewardMessage = resources_.getString(R.string.review_reward_message);
        this.writeReviewGetEmu = resources_.getString(R.string.write_review_get_emu);
        this.learnMore = resources_.getString(R.string.learn_more_camel_case);
        this.editorNotes = resources_.getString(R.string.editor_notes);
        this.addingStr = resources_.getString(R.string.adding);
        this.extraCreditBuyForStr = resources_.getString(R.string.extra_credit_buy_for);
        this.fullAlbumUnavailable = resources_.getString(R.string.full_album_unavailable);
        this.salePriceButtonText = resources_.getString(R.string.sale_price_button_text);
        this.freePriceButtonText = resources_.getString(R.string.free_price_button_text);
        this.extraCreditOnSaleBuyForStr = resources_.getString(R.string.extra_credit_on_sale_buy_for);
        this.buyForStr = resources_.getString(R.string.buy_for);
        this.buyForLowerStr = resources_.getString(R.string.buy_for_lower_case);
        this.explicitStr = resources_.getString(R.string.explicit);
        this.tracksStr = resources_.getString(R.string.format_track_size);
        this.moreByStr = resources_.getString(R.string.more_by);
        this.itemSuccessfullyAddedToYourLibrary = resources_.getString(R.string.item_successfully_added_to_your_library);
        this.unexpectedErrorTryAgain = resources_.getString(R.string.unexpected_error_try_again);
        this.unexpectedErrorTryAgainWithCode = resources_.getString(R.string.unexpected_error_try_again_with_code);
        this.onlyAvailableAsBundle = resources_.getString(R.string.only_available_as_bundle);
        this.dismiss = resources_.getString(R.string.dismiss);
        this.purchases_on_hold = resources_.getString(R.string.purchases_on_hold);
        this.readAllStr = resources_.getString(R.string.read_all);
        this.seeFullReview = resources_.getString(R.string.see_full_review);
        this.thanksForRateAndReview = resources_.getString(R.string.thanks_for_rate_and_review);
        this.thanksForRate = resources_.getString(R.string.thanks_for_rate);
        this.reviewDeletedSuccessfully = resources_.getString(R.string.review_deleted_successfully);
        this.reviewReportedSuccessfully = resources_.getString(R.string.review_reported_successfully);
        this.reviewReportError = resources_.getString(R.string.review_reported_error);
        this.single = resources_.getString(R.string.single);
        this.emuTokenHolderPromo = resources_.getString(R.string.emu_token_holder_promo);
        this.getQualified = resources_.getString(R.string.get_qualified);
        this.writeReviewString = resources_.getString(R.string.write_a_review_and_earn_emu);
        // The application object comes from a static getInstance call without a context, unlike
        // the helpers below, which are each given this activity.
        this.eMusic = eMusic_.getInstance();
        // Helpers, controllers and DAOs are each obtained through getInstance_(this); whether a
        // call hands back a shared object or a new one is decided inside each class, not here.
        this.localyticsReporter = LocalyticsReporter_.getInstance_(this);
        this.googleAnalyticsReporter = GoogleAnalyticsReporter_.getInstance_(this);
        this.userPrefs = SharedPreferencesHelper_.getInstance_(this);
        this.bugFenderHelper = BugFenderHelper_.getInstance_(this);
        this.inAppRatingHelper = InAppRatingHelper_.getInstance_(this);
        this.billingController = BillingController_.getInstance_(this);
        this.accountController = AccountController_.getInstance_(this);
        this.mediaScanner = MediaScanner_.getInstance_(this);
        this.accountDAO = AccountDAO_.getInstance_(this);
        this.libraryTask = LibraryTask_.getInstance_(this);
        this.subscriptionController = SubscriptionController_.getInstance_(this);
        this.activityLogReporter = ActivityLogReporter_.getInstance_(this);
        this.queueDao = QueueDAO_.getInstance_(this);
        this.mediaManager = MediaManager_.getInstance_(this);
        this.fullPlayerStateManager = FullPlayerStateManager_.getInstance_(this);
        // Adapters are obtained with a null second argument; the full player, album cards and
        // similar albums each get their own getInstance_ call and their own field.
        this.fullPlayerSimilarAlbumCardAdapter = AlbumCardAdapter_.getInstance_(this, null);
        this.catalogController = CatalogController_.getInstance_(this);
        this.sampleTracksAdapter = SampleTrackAdapter_.getInstance_(this, null);
        this.albumCardAdapter = AlbumCardAdapter_.getInstance_(this, null);
        this.similarAlbumCardAdapter = AlbumCardAdapter_.getInstance_(this, null);
        this.similarArtistAdapter = ArtistAdapter_.getInstance_(this, null);
        this.userReviewsAdapter = UserReviewsAdapter_.getInstance_(this, null);
        this.reviewController = ReviewController_.getInstance_(this);
        this.wishListController = WishListController_.getInstance_(this);
        this.algoliaController = AlgoliaController_.getInstance_(this);
        this.billingUtils = BillingUtils_.getInstance_(this, null);
        this.userController = UserController_.getInstance_(this);
        this.libraryDAO = LibraryDAO_.getInstance_(this);
        this.rewardController = RewardController_.getInstance_(this);
        this.rewardDAO = RewardDAO_.getInstance_(this);
        // Extras are read last, still before super.onCreate, so the superclass sees releaseId,
        // release, showRateModal and localyticsReferral already set from the launching intent.
        injectExtras_();
    }

    // Each setContentView overload inflates through the superclass first and only then notifies,
    // so findViewById in onViewChanged can find the new views.
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Calling setContentView again repeats the view lookup, replaces the click listeners and
        // calls afterViewsInjection a second time.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    // Entry point for launching this activity from a Context; the builder's setters add the extras
    // that injectExtras_ later reads.
    public static AlbumDetailActivity_.IntentBuilder_ intent(Context context) {
        return new AlbumDetailActivity_.IntentBuilder_(context);
    }

    // Launching from a Fragment keeps a reference to it, so startForResult can deliver the result
    // to that fragment and not to its host activity.
    public static AlbumDetailActivity_.IntentBuilder_ intent(Fragment fragmentSupport) {
        return new AlbumDetailActivity_.IntentBuilder_(fragmentSupport);
    }

    // Returns whatever was stored under this exact class key, or null if nothing was; the cast is
    // unchecked, so a wrong stored type fails only where the caller uses it.
    @Override
    public<T >T getBean(Class<T> beanClass) {
        return((T) beans_.get(beanClass));
    }

    // Stores or replaces the bean under its class key; the map is not synchronized, so it is meant
    // for use from one thread.
    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    // Called by the notifier after each setContentView; every field lookup returns null when the
    // layout has no view with that id, and the superclass fields then stay null.
    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = hasViews.internalFindViewById(R.id.toolbar);
        menu = hasViews.internalFindViewById(R.id.menu);
        drawer = hasViews.internalFindViewById(R.id.drawer_layout);
        navigationView = hasViews.internalFindViewById(R.id.nav_view);
        fullName = hasViews.internalFindViewById(R.id.full_name);
        plan = hasViews.internalFindViewById(R.id.plan);
        credits = hasViews.internalFindViewById(R.id.credits);
        creditsLabel = hasViews.internalFindViewById(R.id.credits_label);
        buyExtraCredit = hasViews.internalFindViewById(R.id.buy_extra_credit);
        creditSection = hasViews.internalFindViewById(R.id.credit_section);
        fullPlayerScrollView = hasViews.internalFindViewById(R.id.full_player_scroll_view);
        miniPlayer = hasViews.internalFindViewById(R.id.mini_player);
        headerFullPlayer = hasViews.internalFindViewById(R.id.header_full_player);
        playerControls = hasViews.internalFindViewById(R.id.player_controls);
        slidingLayout = hasViews.internalFindViewById(R.id.sliding_layout);
        miniPlayerPager = hasViews.internalFindViewById(R.id.mini_player_pager);
        queuePager = hasViews.internalFindViewById(R.id.queue_pager);
        arrow = hasViews.internalFindViewById(R.id.arrow);
        nowPlaying = hasViews.internalFindViewById(R.id.now_playing);
        subtitlePlayer = hasViews.internalFindViewById(R.id.subtitle_player);
        relatedContainer = hasViews.internalFindViewById(R.id.related_container);
        relatedAlbums = hasViews.internalFindViewById(R.id.related_albums);
        relatedMarker = hasViews.internalFindViewById(R.id.related_marker);
        more = hasViews.internalFindViewById(R.id.more_button);
        position = hasViews.internalFindViewById(R.id.position);
        fullPlayerLength = hasViews.internalFindViewById(R.id.full_player_length);
        trackName = hasViews.internalFindViewById(R.id.track_name);
        artistNamePlayer = hasViews.internalFindViewById(R.id.artist_name_player);
        shuffle = hasViews.internalFindViewById(R.id.shuffle);
        previous = hasViews.internalFindViewById(R.id.previous);
        playPause = hasViews.internalFindViewById(R.id.play_pause);
        fullPlayerLoadingIndicator = hasViews.internalFindViewById(R.id.full_player_loading_indicator);
        volume = hasViews.internalFindViewById(R.id.volume);
        maxVolumeIcon = hasViews.internalFindViewById(R.id.max_volume_icon);
        queueIcon = hasViews.internalFindViewById(R.id.queue_icon);
        volumeSeekBar = hasViews.internalFindViewById(R.id.volume_seek_bar);
        next = hasViews.internalFindViewById(R.id.next);
        repeat = hasViews.internalFindViewById(R.id.repeatAll);
        trackProgress = hasViews.internalFindViewById(R.id.track_progress);
        fullPlayerSimilarAlbumsList = hasViews.internalFindViewById(R.id.full_player_similar_albums_list);
        fullPlayerSimilarAlbumsSection = hasViews.internalFindViewById(R.id.full_player_similar_albums_section);
        mediaRouteButton = hasViews.internalFindViewById(R.id.media_route_button);
        content = hasViews.internalFindViewById(R.id.content);
        mainContainer = hasViews.internalFindViewById(R.id.main_container);
        browseStore = hasViews.internalFindViewById(R.id.browse_store);
        albumNotAvailableContainer = hasViews.internalFindViewById(R.id.album_not_available);
        albumDetailsContainer = hasViews.internalFindViewById(R.id.album_details_container);
        loading = hasViews.internalFindViewById(R.id.loading);
        appBarLayout = hasViews.internalFindViewById(R.id.app_bar);
        collapsingToolbarLayout = hasViews.internalFindViewById(R.id.toolbar_layout);
        scroll = hasViews.internalFindViewById(R.id.scroll);
        buy = hasViews.internalFindViewById(R.id.buy);
        moreBySection = hasViews.internalFindViewById(R.id.more_by_section);
        moreBy = hasViews.internalFindViewById(R.id.more_by);
        moreByList = hasViews.internalFindViewById(R.id.more_by_list);
        albumDetails = hasViews.internalFindViewById(R.id.album_details);
        genresBox = hasViews.internalFindViewById(R.id.genres_box);
        parentalAdvisoryBox = hasViews.internalFindViewById(R.id.parental_advisory_box);
        labelBox = hasViews.internalFindViewById(R.id.label_box);
        dateReleasedBox = hasViews.internalFindViewById(R.id.date_released_box);
        releaseTypeBox = hasViews.internalFindViewById(R.id.release_type_box);
        genresText = hasViews.internalFindViewById(R.id.genres_text);
        genres = hasViews.internalFindViewById(R.id.genres);
        labelText = hasViews.internalFindViewById(R.id.label_text);
        labelBottom = hasViews.internalFindViewById(R.id.label_bottom);
        dateReleasedText = hasViews.internalFindViewById(R.id.date_released_text);
        releaseTypeText = hasViews.internalFindViewById(R.id.release_type_text);
        dateReleased = hasViews.internalFindViewById(R.id.date_released);
        releaseType = hasViews.internalFindViewById(R.id.release_type);
        parentalAdvisoryText = hasViews.internalFindViewById(R.id.parental_advisory_text);
        parentalAdvisory = hasViews.internalFindViewById(R.id.parental_advisory);
        errorPanel = hasViews.internalFindViewById(R.id.error_panel);
        title = hasViews.internalFindViewById(R.id.title);
        artistName = hasViews.internalFindViewById(R.id.artist_name);
        tracks = hasViews.internalFindViewById(R.id.tracks);
        label = hasViews.internalFindViewById(R.id.label);
        addWishList = hasViews.internalFindViewById(R.id.add_wishlist);
        cover = hasViews.internalFindViewById(R.id.cover);
        coverWrap = hasViews.internalFindViewById(R.id.coverWrap);
        artistCover = hasViews.internalFindViewById(R.id.artist_cover);
        trackList = hasViews.internalFindViewById(R.id.track_list);
        similarAlbumsLabel = hasViews.internalFindViewById(R.id.similar_albums_label);
        similarAlbumsList = hasViews.internalFindViewById(R.id.similar_albums_list);
        similarArtistLabel = hasViews.internalFindViewById(R.id.similar_artist_label);
        similarArtistsList = hasViews.internalFindViewById(R.id.similar_artists_list);
        relatedContentCard = hasViews.internalFindViewById(R.id.related_content_card);
        similarAlbumsSection = hasViews.internalFindViewById(R.id.similar_albums_section);
        similarArtistsSection = hasViews.internalFindViewById(R.id.similar_artists_section);
        play = hasViews.internalFindViewById(R.id.play);
        editorialDescriptionContainer = hasViews.internalFindViewById(R.id.editorial_description_container);
        editorialDescriptionField = hasViews.internalFindViewById(R.id.editorial_description);
        reviewsDivider = hasViews.internalFindViewById(R.id.divider);
        reviewsContainer = hasViews.internalFindViewById(R.id.reviews_container);
        ratingValue = hasViews.internalFindViewById(R.id.rating_value);
        rating = hasViews.internalFindViewById(R.id.rating);
        noReviews = hasViews.internalFindViewById(R.id.no_reviews);
        userReviews = hasViews.internalFindViewById(R.id.user_reviews);
        reviewsList = hasViews.internalFindViewById(R.id.reviews_list);
        readAll = hasViews.internalFindViewById(R.id.read_all);
        readAllContainer = hasViews.internalFindViewById(R.id.read_all_container);
        tokenPromoBanner = hasViews.internalFindViewById(R.id.token_promo_banner);
        tokenPromoBannerCopy = hasViews.internalFindViewById(R.id.token_promo_banner_copy);
        tokenPromoTag = hasViews.internalFindViewById(R.id.token_promo_tag);
        earnEmuDialog = hasViews.internalFindViewById(R.id.earn_emu_dialog);
        writeReview = hasViews.internalFindViewById(R.id.write_a_review);
        beTheFirstToReview = hasViews.internalFindViewById(R.id.be_the_first_to_review);
        // These two views are only needed to attach click handlers, so they stay local and are not
        // stored in fields.
        View view_read_more = hasViews.internalFindViewById(R.id.read_more);
        View view_close_earn_emu = hasViews.internalFindViewById(R.id.close_earn_emu_dialog);
        // Each listener is attached only when its view was found, so a layout without one of these
        // ids silently has no handler for it and does not crash.
        if (buyExtraCredit!= null) {
            // Each anonymous listener ignores the clicked view and calls a superclass handler
            // through the outer instance.
            buyExtraCredit.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    AlbumDetailActivity_.this.onBuyExtraCredit();
                }

            }
            );
        }
        // The player transport controls (next, previous, play/pause, shuffle, repeat, volume,
        // queue) each forward to a matching superclass handler.
        if (next!= null) {
            next.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    AlbumDetailActivity_.this.onNext();
                }

            }
            );
        }
        if (previous!= null) {
            previous.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    AlbumDetailActivity_.this.onPrevious();
                }

            }
            );
        }
        if (playPause!= null) {
            playPause.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    AlbumDetailActivity_.this.onPlayPause();
                }

            }
            );
        }
        // Tapping the player's track name and artist name forwards to separate superclass
        // handlers, which are distinct from the album header's artist field.
        if (trackName!= null) {
            trackName.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    AlbumDetailActivity_.this.onTrackNameClick();
                }

            }
            );
        }
        if (artistNamePlayer!= null) {
            artistNamePlayer.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    AlbumDetailActivity_.this.onArtistNameClick();
                }

            }
            );
        }
        // The arrow and the related-content container are both clickable parts of the player
        // panel.
        if (arrow!= null) {
            arrow.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    AlbumDetailActivity_.this.onArrowClick();
                }

            }
            );
        }
        if (volume!= null) {
            volume.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    AlbumDetailActivity_.this.onVolumeClick();
                }

            }
            );
        }
        if (queueIcon!= null) {
            queueIcon.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    AlbumDetailActivity_.this.onQueueClick();
                }

            }
            );
        }
        if (shuffle!= null) {
            shuffle.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    AlbumDetailActivity_.this.onShuffleClick();
                }

            }
            );
        }
        if (repeat!= null) {
            repeat.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    AlbumDetailActivity_.this.onRepeatClick();
                }

            }
            );
        }
        if (relatedContainer!= null) {
            relatedContainer.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    AlbumDetailActivity_.this.onRelatedContentClick();
                }

            }
            );
        }
        // The rating widget and the no-reviews view both lead to the same rate-and-review handler,
        // so either view alone is enough to open it.
        if (rating!= null) {
            rating.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    AlbumDetailActivity_.this.onRateAndReviewClick();
                }

            }
            );
        }
        if (noReviews!= null) {
            noReviews.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    AlbumDetailActivity_.this.onRateAndReviewClick();
                }

            }
            );
        }
        // The read-more view is looked up only locally, so this listener is its only use in the
        // activity.
        if (view_read_more!= null) {
            view_read_more.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    AlbumDetailActivity_.this.onReadMoreClick();
                }

            }
            );
        }
        // Taps on the token promo banner and the read-all container go to separate handlers in the
        // superclass.
        if (tokenPromoBanner!= null) {
            tokenPromoBanner.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    AlbumDetailActivity_.this.onTokenPromoBannerClick();
                }

            }
            );
        }
        if (readAllContainer!= null) {
            readAllContainer.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    AlbumDetailActivity_.this.onReadAllClick();
                }

            }
            );
        }
        // Wish-list, browse-store, buy and play buttons each forward to their own superclass
        // handlers; buy is the entry point for the purchase flow.
        if (addWishList!= null) {
            addWishList.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    AlbumDetailActivity_.this.onAddToWishListClick();
                }

            }
            );
        }
        if (browseStore!= null) {
            browseStore.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    AlbumDetailActivity_.this.onBrowseStoreClick();
                }

            }
            );
        }
        if (buy!= null) {
            buy.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    AlbumDetailActivity_.this.onClickBuy();
                }

            }
            );
        }
        if (play!= null) {
            play.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    AlbumDetailActivity_.this.onPlayClick();
                }

            }
            );
        }
        // The close button of the earn dialog is looked up only locally, like read_more, and just
        // dismisses through the superclass handler.
        if (view_close_earn_emu!= null) {
            view_close_earn_emu.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    AlbumDetailActivity_.this.onCloseEarnEmuDialogClick();
                }

            }
            );
        }
        // Runs after every lookup and listener above, so afterViewsInjection can assume each view
        // field holds whatever the current layout provides.
        this.afterViewsInjection();
    }

    // Copies launch extras into fields; a key missing from the intent leaves the field as it was,
    // so a default set by the superclass survives.
    private void injectExtras_() {
        // getExtras returns null for an intent without extras, which the check below treats as
        // nothing to inject.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // releaseId is stored as a Serializable Long, so an extra put under this key as a
            // primitive long or another type makes the cast throw a ClassCastException.
            if (extras_.containsKey(RELEASE_ID_EXTRA)) {
                this.releaseId = ((Long) extras_.getSerializable(RELEASE_ID_EXTRA));
            }
            // getBoolean is reached only when the key exists, so an absent key does not reset
            // showRateModal to false.
            if (extras_.containsKey(SHOW_RATE_MODAL_EXTRA)) {
                this.showRateModal = extras_.getBoolean(SHOW_RATE_MODAL_EXTRA);
            }
            if (extras_.containsKey(LOCALYTICS_REFERRAL_EXTRA)) {
                this.localyticsReferral = extras_.getString(LOCALYTICS_REFERRAL_EXTRA);
            }
            // The release object travels as a Serializable and is cast back to Release; the
            // activity may get releaseId, release, both or neither, and the superclass decides
            // which one to use.
            if (extras_.containsKey(RELEASE_EXTRA)) {
                this.release = ((Release) extras_.getSerializable(RELEASE_EXTRA));
            }
        }
    }

    // Re-reads extras whenever a new intent is set, so a reused activity picks up the new release;
    // keys the new intent lacks keep their old values.
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    // Runs the superclass at once when already on the main thread, otherwise posts it to the main
    // thread with no delay, so callers on worker threads can show progress.
    @Override
    public void showProgress(final String message) {
        // The check compares the current thread with the main looper's thread; from a worker the
        // call returns before the superclass method has run.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumDetailActivity_.super.showProgress(message);
                }

            }, 0);
        }
    }

    // Same main-thread dispatch as showProgress; a dismiss posted from a worker runs after any
    // work already queued on the main thread, including an earlier posted showProgress.
    @Override
    public void dismissProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumDetailActivity_.super.dismissProgress();
                }

            }, 0);
        }
    }

    // Snackbar-style messages must be shown on the main thread, so calls from load tasks are
    // posted there with the same check.
    @Override
    public void showMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumDetailActivity_.super.showMessage(message);
                }

            }, 0);
        }
    }

    // Same dispatch as showMessage for messages that stay until dismissed.
    @Override
    public void showIndefiniteMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showIndefiniteMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumDetailActivity_.super.showIndefiniteMessage(message);
                }

            }, 0);
        }
    }

    // Permission requests go through the activity's UI, so the event handler is moved to the main
    // thread when it arrives elsewhere.
    @Override
    public void onRequestPermissionEvent(final RequestPermissionEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onRequestPermissionEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumDetailActivity_.super.onRequestPermissionEvent(event);
                }

            }, 0);
        }
    }

    // Upload quota events are shown on the main thread; from the main thread they run inline, from
    // another thread they are posted.
    @Override
    public void onUploadQuotaEvent(final UploadQuotaEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUploadQuotaEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumDetailActivity_.super.onUploadQuotaEvent(event);
                }

            }, 0);
        }
    }

    // App update events take the same inline-or-post path.
    @Override
    public void onUpdateAppEvent() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUpdateAppEvent();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumDetailActivity_.super.onUpdateAppEvent();
                }

            }, 0);
        }
    }

    // The inner checks repeat the outer one: on the main thread the first branch calls the
    // superclass directly, and from a worker the posted runnable then runs on the main thread and
    // takes its own direct branch.
    @Override
    public void onOfflineModeEvent(final OfflineModeEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                super.onOfflineModeEvent(event);
            } else {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        AlbumDetailActivity_.super.onOfflineModeEvent(event);
                    }

                }, 0);
            }
        } else {
            // From a worker thread this posts a runnable whose own check finds the main thread, so
            // the superclass handler runs once, one message later.
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                        AlbumDetailActivity_.super.onOfflineModeEvent(event);
                    } else {
                        UiThreadExecutor.runTask("", new Runnable() {


                            @Override
                            public void run() {
                                AlbumDetailActivity_.super.onOfflineModeEvent(event);
                            }

                        }, 0);
                    }
                }

            }, 0);
        }
    }

    // Hiding a snackbar touches views, so it is moved to the main thread when needed.
    @Override
    public void hideSnackbar(final Snackbar snackbar) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideSnackbar(snackbar);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumDetailActivity_.super.hideSnackbar(snackbar);
                }

            }, 0);
        }
    }

    // Updates the subscription and balance display on the main thread; subscription and balance
    // are passed through unchanged.
    @Override
    public void updateUi(final Subscription subscription, final String balance) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateUi(subscription, balance);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumDetailActivity_.super.updateUi(subscription, balance);
                }

            }, 0);
        }
    }

    // Unlike the methods above, this one always posts, even from the main thread, so the
    // superclass handler never runs during the caller's own call; it runs on a later main-thread
    // message.
    @Override
    public void onSubscriptionUpdatedEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AlbumDetailActivity_.super.onSubscriptionUpdatedEvent();
            }

        }, 0);
    }

    // The no-argument purchase handler is posted to the main thread, while the overload taking an
    // AlbumPurchasedEvent runs on a worker.
    @Override
    public void onAlbumPurchasedEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AlbumDetailActivity_.super.onAlbumPurchasedEvent();
            }

        }, 0);
    }

    // Same as the album case: the no-argument form is always posted to the main thread.
    @Override
    public void onTrackPurchasedEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AlbumDetailActivity_.super.onTrackPurchasedEvent();
            }

        }, 0);
    }

    // The no-argument login handler is always posted, while onUserLoggedInEvent(UserLoggedInEvent)
    // below runs inline when already on the main thread.
    @Override
    public void onUserLoggedInEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AlbumDetailActivity_.super.onUserLoggedInEvent();
            }

        }, 0);
    }

    // Always posted to the main thread, so any dialog it shows is created there.
    @Override
    public void onTermsAndConditionsEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AlbumDetailActivity_.super.onTermsAndConditionsEvent();
            }

        }, 0);
    }

    // Upload status updates are always posted, so a burst of events is handled one per main-thread
    // message, in the order they were posted.
    @Override
    public void onUploadStatusUpdateEvent(final UploadStatusUpdateEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AlbumDetailActivity_.super.onUploadStatusUpdateEvent(event);
            }

        }, 0);
    }

    // Wish-list changes are always posted to the main thread before the superclass updates the
    // wish-list button.
    @Override
    public void onWishListChangedEvent(final WishListChangedEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AlbumDetailActivity_.super.onWishListChangedEvent(event);
            }

        }, 0);
    }

    // Queue size changes run inline on the main thread and are posted from other threads.
    @Override
    public void onQueueChanged(final int newSize) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onQueueChanged(newSize);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumDetailActivity_.super.onQueueChanged(newSize);
                }

            }, 0);
        }
    }

    // Same dispatch for the current queue position.
    @Override
    public void onQueueIndexChanged(final int newIndex) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onQueueIndexChanged(newIndex);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumDetailActivity_.super.onQueueIndexChanged(newIndex);
                }

            }, 0);
        }
    }

    // Always posted, so the shuffle icon reflects the state at the time the message runs, not at
    // the time of the call.
    @Override
    public void setShuffleIcon() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AlbumDetailActivity_.super.setShuffleIcon();
            }

        }, 0);
    }

    // Always posted, in the same way as setShuffleIcon.
    @Override
    public void setRepeatIcon() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AlbumDetailActivity_.super.setRepeatIcon();
            }

        }, 0);
    }

    // Same nested check as onOfflineModeEvent: however it arrives, the superclass playback update
    // runs once on the main thread, at once if called there.
    @Override
    public void updatePlaybackState(final SongPlayer.State state) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                super.updatePlaybackState(state);
            } else {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        AlbumDetailActivity_.super.updatePlaybackState(state);
                    }

                }, 0);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                        AlbumDetailActivity_.super.updatePlaybackState(state);
                    } else {
                        UiThreadExecutor.runTask("", new Runnable() {


                            @Override
                            public void run() {
                                AlbumDetailActivity_.super.updatePlaybackState(state);
                            }

                        }, 0);
                    }
                }

            }, 0);
        }
    }

    // Progress ticks run inline on the main thread; from a worker each tick becomes its own posted
    // message carrying its own current and total values.
    @Override
    public void updateTrackProgress(final Track track, final long current, final long total) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateTrackProgress(track, current, total);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumDetailActivity_.super.updateTrackProgress(track, current, total);
                }

            }, 0);
        }
    }

    // Nested check as in updatePlaybackState; from a worker the metadata reaches the superclass
    // one message later on the main thread.
    @Override
    public void updateTrackMetadata(final Track track, final UserTrack userTrack) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                super.updateTrackMetadata(track, userTrack);
            } else {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        AlbumDetailActivity_.super.updateTrackMetadata(track, userTrack);
                    }

                }, 0);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                        AlbumDetailActivity_.super.updateTrackMetadata(track, userTrack);
                    } else {
                        UiThreadExecutor.runTask("", new Runnable() {


                            @Override
                            public void run() {
                                AlbumDetailActivity_.super.updateTrackMetadata(track, userTrack);
                            }

                        }, 0);
                    }
                }

            }, 0);
        }
    }

    // Package-private override; runs inline on the main thread, otherwise posted.
    @Override
    void updatePlayerMetadata() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updatePlayerMetadata();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumDetailActivity_.super.updatePlayerMetadata();
                }

            }, 0);
        }
    }

    // The no-argument similar-albums refresh takes the same inline-or-post path as its list-taking
    // overload below.
    @Override
    void updateSimilarAlbumsUi() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateSimilarAlbumsUi();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumDetailActivity_.super.updateSimilarAlbumsUi();
                }

            }, 0);
        }
    }

    // Always posted, so the Chromecast button is changed only on the main thread.
    @Override
    public void onEnableChromecastButtonEvent(final EnableChromecastButton event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AlbumDetailActivity_.super.onEnableChromecastButtonEvent(event);
            }

        }, 0);
    }

    // Always posted; the player panel is shown or hidden on a later main-thread message.
    @Override
    public void onPlayerPanelVisibilityEvent(final PlayerPanelVisibilityEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AlbumDetailActivity_.super.onPlayerPanelVisibilityEvent(event);
            }

        }, 0);
    }

    // The no-argument offline handler is always posted, unlike the event-taking overload, which
    // runs inline on the main thread.
    @Override
    public void onOfflineModeEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AlbumDetailActivity_.super.onOfflineModeEvent();
            }

        }, 0);
    }

    // The main album screen update; calls from a worker, such as the load tasks below, are posted
    // to the main thread with the release and editorial review captured.
    @Override
    void updateUi(final Release release, final EditorialReview editorialReview) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateUi(release, editorialReview);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumDetailActivity_.super.updateUi(release, editorialReview);
                }

            }, 0);
        }
    }

    // Switches to the not-available layout on the main thread.
    @Override
    void updateAlbumNotAvailableUI() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateAlbumNotAvailableUI();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumDetailActivity_.super.updateAlbumNotAvailableUI();
                }

            }, 0);
        }
    }

    // Reviews fetched on a worker reach this method, which moves the rating and review rendering
    // to the main thread.
    @Override
    void updateRatingAndReviewsUI(final Release release, final GetReleaseReviewListResponse reviewListResponse) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateRatingAndReviewsUI(release, reviewListResponse);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumDetailActivity_.super.updateRatingAndReviewsUI(release, reviewListResponse);
                }

            }, 0);
        }
    }

    // The list is passed by reference into the posted runnable, so changes made to it before the
    // runnable runs are what the superclass sees.
    @Override
    void updateSimilarArtistsUi(final List<Artist> artistList) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateSimilarArtistsUi(artistList);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumDetailActivity_.super.updateSimilarArtistsUi(artistList);
                }

            }, 0);
        }
    }

    // Same as the artist list: the caller's list reference is what the posted call receives.
    @Override
    void updateSimilarAlbumsUi(final List<Release> releaseList) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateSimilarAlbumsUi(releaseList);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumDetailActivity_.super.updateSimilarAlbumsUi(releaseList);
                }

            }, 0);
        }
    }

    // The more-by list follows the same inline-or-post path.
    @Override
    void updateMoreByUi(final List<Release> releaseList) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateMoreByUi(releaseList);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumDetailActivity_.super.updateMoreByUi(releaseList);
                }

            }, 0);
        }
    }

    // isPartOfSub is captured as a final value, so the posted call uses the value at the time of
    // the call.
    @Override
    void updateBuyButton(final boolean isPartOfSub) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateBuyButton(isPartOfSub);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumDetailActivity_.super.updateBuyButton(isPartOfSub);
                }

            }, 0);
        }
    }

    // The purchase confirmation popup must be built on the main thread; all three arguments are
    // captured for the posted call.
    @Override
    void showConfirmationPopup(final FormatPricing formatPricing, final boolean hasFunds, final String availableCredit) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showConfirmationPopup(formatPricing, hasFunds, availableCredit);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumDetailActivity_.super.showConfirmationPopup(formatPricing, hasFunds, availableCredit);
                }

            }, 0);
        }
    }

    // Shows the not-allowed dialog on the main thread.
    @Override
    void showPurchaseNotAllowedDialog() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showPurchaseNotAllowedDialog();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumDetailActivity_.super.showPurchaseNotAllowedDialog();
                }

            }, 0);
        }
    }

    // The price text and the allowPurchase flag are applied to the buy button on the main thread.
    @Override
    public void updatePurchaseReleaseButton(final String priceText, final boolean allowPurchase) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updatePurchaseReleaseButton(priceText, allowPurchase);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumDetailActivity_.super.updatePurchaseReleaseButton(priceText, allowPurchase);
                }

            }, 0);
        }
    }

    // A saved review is handled inline on the main thread, otherwise posted with the event.
    @Override
    public void onReviewSavedEvent(final ReviewSavedEvent savedEvent) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onReviewSavedEvent(savedEvent);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumDetailActivity_.super.onReviewSavedEvent(savedEvent);
                }

            }, 0);
        }
    }

    // A purchase start is handled on the main thread, typically to show progress.
    @Override
    public void onPurchaseStartedEvent(final PurchaseStartedEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onPurchaseStartedEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumDetailActivity_.super.onPurchaseStartedEvent(event);
                }

            }, 0);
        }
    }

    // This overload takes the event and runs inline on the main thread, unlike the no-argument
    // version above, which always posts.
    @Override
    public void onUserLoggedInEvent(final UserLoggedInEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUserLoggedInEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumDetailActivity_.super.onUserLoggedInEvent(event);
                }

            }, 0);
        }
    }

    // A loaded subscription is handled inline on the main thread, otherwise posted.
    @Override
    public void onSubscriptionLoadedEvent() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onSubscriptionLoadedEvent();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumDetailActivity_.super.onSubscriptionLoadedEvent();
                }

            }, 0);
        }
    }

    // Shows the reward for rating and reviewing on the main thread.
    @Override
    public void showRateAndReviewReward(final Reward reward) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showRateAndReviewReward(reward);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumDetailActivity_.super.showRateAndReviewReward(reward);
                }

            }, 0);
        }
    }

    // The bottom sheet is shown on the main thread with the reward captured.
    @Override
    public void showReviewPromoBottomSheet(final Reward reviewReward) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showReviewPromoBottomSheet(reviewReward);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumDetailActivity_.super.showReviewPromoBottomSheet(reviewReward);
                }

            }, 0);
        }
    }

    // Runs the superclass load on a BackgroundExecutor worker and returns at once; the load's UI
    // results come back through the main-thread overrides above such as updateUi.
    @Override
    public void loadSubscription(final boolean showSnackBar) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                // Any Throwable from the superclass is handed to the default uncaught-exception
                // handler instead of being lost on the worker thread.
                try {
                    AlbumDetailActivity_.super.loadSubscription(showSnackBar);
                } catch (Throwable e) {
                    {
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    }
                }
            }

        });
    }

    // The task is named so that BackgroundExecutor can cancel pending work by that id, for example
    // when the screen goes away.
    @Override
    void loadSimilarAlbumsForRelease(final Release release) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_similar_albums", 0, "") {


            @Override
            public void execute() {
                try {
                    AlbumDetailActivity_.super.loadSimilarAlbumsForRelease(release);
                } catch (Throwable e) {
                    {
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    }
                }
            }

        });
    }

    // The main release detail load runs on a worker; its results reach the screen through the
    // main-thread wrappers such as updateUi(Release, EditorialReview) and
    // updateAlbumNotAvailableUI.
    @Override
    void loadData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("store_load_release_details", 0, "") {


            @Override
            public void execute() {
                // Errors take the same route as in every other background task here: they are
                // forwarded to the default uncaught-exception handler.
                try {
                    AlbumDetailActivity_.super.loadData();
                } catch (Throwable e) {
                    {
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    }
                }
            }

        });
    }

    // Reviews for the given release are fetched on a worker and then rendered through
    // updateRatingAndReviewsUI on the main thread.
    @Override
    void loadReleaseReviews(final Release release) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("store_load_release_reviews", 0, "") {


            @Override
            public void execute() {
                try {
                    AlbumDetailActivity_.super.loadReleaseReviews(release);
                } catch (Throwable e) {
                    {
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    }
                }
            }

        });
    }

    // Similar artists are loaded on a worker, under their own task id.
    @Override
    void loadSimilarArtists() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("store_load_similar_artists", 0, "") {


            @Override
            public void execute() {
                try {
                    AlbumDetailActivity_.super.loadSimilarArtists();
                } catch (Throwable e) {
                    {
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    }
                }
            }

        });
    }

    // This no-argument similar-albums load has a task id separate from
    // loadSimilarAlbumsForRelease, so each can be cancelled by its own id.
    @Override
    void loadSimilarAlbums() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("store_load_similar_albums", 0, "") {


            @Override
            public void execute() {
                try {
                    AlbumDetailActivity_.super.loadSimilarAlbums();
                } catch (Throwable e) {
                    {
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    }
                }
            }

        });
    }

    // Loads other releases by the same artist on a worker; updateMoreByUi then shows them on the
    // main thread.
    @Override
    void loadMoreBy() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("store_load_more_by", 0, "") {


            @Override
            public void execute() {
                try {
                    AlbumDetailActivity_.super.loadMoreBy();
                } catch (Throwable e) {
                    {
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    }
                }
            }

        });
    }

    // Subscription details for a price are looked up on a worker before a main-thread step such as
    // showConfirmationPopup can use them.
    @Override
    void loadSubscriptionInfo(final FormatPricing formatPricing) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("store_load_subscription_info", 0, "") {


            @Override
            public void execute() {
                try {
                    AlbumDetailActivity_.super.loadSubscriptionInfo(formatPricing);
                } catch (Throwable e) {
                    {
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    }
                }
            }

        });
    }

    // This event overload runs on a worker, whereas the no-argument onAlbumPurchasedEvent posts to
    // the main thread, so the two forms take different threads.
    @Override
    public void onAlbumPurchasedEvent(final AlbumPurchasedEvent event) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AlbumDetailActivity_.super.onAlbumPurchasedEvent(event);
                } catch (Throwable e) {
                    {
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    }
                }
            }

        });
    }

    // Track purchases take the same worker path as album purchases.
    @Override
    public void onTrackPurchasedEvent(final TrackPurchasedEvent event) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AlbumDetailActivity_.super.onTrackPurchasedEvent(event);
                } catch (Throwable e) {
                    {
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    }
                }
            }

        });
    }

    // A helpful-vote on a review is saved on a worker, so the click handler that calls this
    // returns at once.
    @Override
    void saveReviewVote(final Review review) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("save_review_vote", 0, "") {


            @Override
            public void execute() {
                try {
                    AlbumDetailActivity_.super.saveReviewVote(review);
                } catch (Throwable e) {
                    {
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    }
                }
            }

        });
    }

    // The available reward list is fetched on a worker; its result is shown through main-thread
    // methods such as showReviewPromoBottomSheet.
    @Override
    public void getAvailableRewardList() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("store_get_available_reward_list", 0, "") {


            @Override
            public void execute() {
                try {
                    AlbumDetailActivity_.super.getAvailableRewardList();
                } catch (Throwable e) {
                    {
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    }
                }
            }

        });
    }

    // Builds the Intent that starts this activity, so the setters below and injectExtras_ always
    // agree on the same four keys.
    public static class IntentBuilder_
        extends ActivityIntentBuilder<AlbumDetailActivity_.IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor; null means the launch goes through the context.
         */
        private Fragment fragmentSupport_;

        /**
         * Targets this subclass and not AlbumDetailActivity, so the injection steps above run for
         * activities started through the builder.
         */
        public IntentBuilder_(Context context) {
            super(context, AlbumDetailActivity_.class);
        }

        /**
         * Fragment.getActivity() is null when the fragment is not attached, so the builder is
         * meant to be created from an attached fragment.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AlbumDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks the launch path: a fragment, so its onActivityResult gets the result; otherwise an
         * Activity context, which passes the request code and any stored options; otherwise a
         * plain start.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                // A non-Activity context, such as an application context, cannot receive a result,
                // so the request code is dropped and the activity is simply started.
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // The returned starter lets the caller chain a transition animation after the launch.
            return new PostActivityStarter(context);
        }

        /**
         * The id is stored as a boxed Long, which matches the Long cast that injectExtras_ applies
         * when reading it back.
         */
        public AlbumDetailActivity_.IntentBuilder_ releaseId(Long releaseId) {
            return super.extra(RELEASE_ID_EXTRA, releaseId);
        }

        /**
         * Stored as a boolean, which is what getBoolean in injectExtras_ expects.
         */
        public AlbumDetailActivity_.IntentBuilder_ showRateModal(boolean showRateModal) {
            return super.extra(SHOW_RATE_MODAL_EXTRA, showRateModal);
        }

        /**
         * The referral string is read back with getString under the same key.
         */
        public AlbumDetailActivity_.IntentBuilder_ localyticsReferral(String localyticsReferral) {
            return super.extra(LOCALYTICS_REFERRAL_EXTRA, localyticsReferral);
        }

        /**
         * The Release is put as an extra and read back by injectExtras_ with getSerializable and a
         * cast to Release.
         */
        public AlbumDetailActivity_.IntentBuilder_ release(Release release) {
            return super.extra(RELEASE_EXTRA, release);
        }

    }

}
