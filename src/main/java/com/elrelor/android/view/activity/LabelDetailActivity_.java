/*
 * Subclass of LabelDetailActivity that supplies its dependencies, binds its views and decides
 * which thread each overridden method runs on. onCreate makes this instance's
 * OnViewChangedNotifier the current one while init_ loads string resources, obtains helper and
 * controller instances and reads the label id from the launching intent. setContentView then fires
 * onViewChanged, which assigns the view fields, attaches click listeners and calls
 * afterViewsInjection. UI-facing overrides either run the superclass body at once on the main
 * thread or post it through UiThreadExecutor, and the load methods run their superclass bodies on
 * BackgroundExecutor. IntentBuilder_ builds the launching intent with the "labelId" extra and
 * starts this activity from a context or a support fragment.
 */
package com.elrelor.android.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.R;
import com.elrelor.android.controller.AccountController_;
import com.elrelor.android.controller.AlgoliaController_;
import com.elrelor.android.controller.BillingController_;
import com.elrelor.android.controller.CatalogController_;
import com.elrelor.android.controller.SubscriptionController_;
import com.elrelor.android.controller.model.Subscription;
import com.elrelor.android.eMusic_;
import com.elrelor.android.eventbus.event.EnableChromecastButton;
import com.elrelor.android.eventbus.event.OfflineModeEvent;
import com.elrelor.android.eventbus.event.PlayerPanelVisibilityEvent;
import com.elrelor.android.eventbus.event.RequestPermissionEvent;
import com.elrelor.android.eventbus.event.UploadQuotaEvent;
import com.elrelor.android.eventbus.event.UploadStatusUpdateEvent;
import com.elrelor.android.eventbus.event.WishListChangedEvent;
import com.elrelor.android.filesystem.MediaScanner_;
import com.elrelor.android.persistence.AccountDAO_;
import com.elrelor.android.persistence.QueueDAO_;
import com.elrelor.android.persistence.model.Label;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.persistence.model.UserTrack;
import com.elrelor.android.player.MediaManager_;
import com.elrelor.android.player.SongPlayer;
import com.elrelor.android.util.ActivityLogReporter_;
import com.elrelor.android.util.BugFenderHelper_;
import com.elrelor.android.util.FullPlayerStateManager_;
import com.elrelor.android.util.GoogleAnalyticsReporter_;
import com.elrelor.android.util.InAppRatingHelper_;
import com.elrelor.android.util.LibraryTask_;
import com.elrelor.android.util.LocalyticsReporter_;
import com.elrelor.android.util.SharedPreferencesHelper_;
import com.elrelor.android.view.adapter.AlbumCardAdapter_;
import com.elrelor.android.view.widget.CustomNestedScrollView;
import com.elrelor.android.view.widget.CustomViewPager;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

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
 * Final subclass whose three interfaces serve different callers: BeanHolder stores objects by
 * class in beans_, HasViews lets the notifier look up views through internalFindViewById, and
 * OnViewChangedListener receives the callback that binds every view field once a layout is set.
 */
public final class LabelDetailActivity_
    extends LabelDetailActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Intent extra key read by injectExtras_; IntentBuilder_.labelId writes the same literal
     * "labelId", so the two must stay equal or the id is silently never found.
     */
    public final static String LABEL_ID_EXTRA = "labelId";
    /**
     * Owned by this activity alone; onCreate swaps it in as the static current notifier while
     * init_ registers listeners, and every setContentView overload calls notifyViewChanged on it
     * so registered listeners rebind views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Map from class to object backing getBean and putBean; a second putBean for the same class
     * replaces the earlier object, and a class never stored yields null.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier installs this instance's notifier in a static slot and returns whatever
        // was there, so the registerOnViewChangedListener call inside init_ lands in
        // onViewChangedNotifier_ rather than in another component's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the strings, helper fields and labelId are already
        // assigned when the superclass onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the previous static notifier so later registrations made by other code do not
        // end up in this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate has returned; the overridden setContentView
        // then notifies onViewChangedNotifier_, which calls onViewChanged and binds the view
        // fields.
        setContentView(R.layout.activity_label_detail);
    }

    /**
     * Plain delegation to Activity.findViewById, which returns null when the id is absent from the
     * current layout; onViewChanged therefore checks each clickable view for null before attaching
     * a listener.
     */
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Must be called while onViewChangedNotifier_ is the current notifier, which onCreate
     * arranges, because the listener registration below goes to whichever notifier is current.
     * Strings are resolved once here, against the resources in effect at creation time.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        // Registers this activity so that the later notifyViewChanged call from setContentView
        // reaches onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.uploadOverQuota = resources_.getString(R.string.upload_quota_reached_snackbar);
        this.getUploadOverQuotaUnknown = resources_.getString(R.string.upload_quota_reached_unknown_limit_snackbar);
        this.uploadFinished = resources_.getString(R.string.upload_finished);
        this.noFilesFound = resources_.getString(R.string.no_files_found);
        this.extraCreditNowOnSaleStr = resources_.getString(R.string.extra_credit_now_on_sale);
        this.buyExtraCreditNowStr = resources_.getString(R.string.buy_extra_credit_now);
        this.lowBalanceBuyExtraCreditStr = resources_.getString(R.string.low_balance_buy_extra_credit);
        this.albumByArtist = resources_.getString(R.string.album_by_artist);
        this.reviewRewardMessage = resources_.getString(R.string.review_reward_message);
        this.albumSizeStr = resources_.getString(R.string.album_size);
        this.albumsSizeStr = resources_.getString(R.string.albums_size);
        this.albumsStr = resources_.getString(R.string.albums_count);
        eMusic = eMusic_.getInstance();
        // Each helper and controller below is obtained from its getInstance_ factory with this
        // activity as the context argument, before any view exists, so none of these fields depend
        // on the layout.
        localyticsReporter = LocalyticsReporter_.getInstance_(this);
        googleAnalyticsReporter = GoogleAnalyticsReporter_.getInstance_(this);
        userPrefs = SharedPreferencesHelper_.getInstance_(this);
        bugFenderHelper = BugFenderHelper_.getInstance_(this);
        inAppRatingHelper = InAppRatingHelper_.getInstance_(this);
        billingController = BillingController_.getInstance_(this);
        accountController = AccountController_.getInstance_(this);
        mediaScanner = MediaScanner_.getInstance_(this);
        accountDAO = AccountDAO_.getInstance_(this);
        libraryTask = LibraryTask_.getInstance_(this);
        subscriptionController = SubscriptionController_.getInstance_(this);
        activityLogReporter = ActivityLogReporter_.getInstance_(this);
        queueDao = QueueDAO_.getInstance_(this);
        mediaManager = MediaManager_.getInstance_(this);
        fullPlayerStateManager = FullPlayerStateManager_.getInstance_(this);
        // The similar-albums adapter for the full player is fetched by its own getInstance_ call
        // with a null second argument, separate from the call that fills albumCardAdapter further
        // down.
        fullPlayerSimilarAlbumCardAdapter = AlbumCardAdapter_.getInstance_(this, null);
        catalogController = CatalogController_.getInstance_(this);
        algoliaController = AlgoliaController_.getInstance_(this);
        // Adapter field for the label's own album list, obtained by a separate getInstance_ call
        // with a null second argument.
        albumCardAdapter = AlbumCardAdapter_.getInstance_(this, null);
        // Called last, after every helper field is set, so labelId is assigned from the intent
        // before super.onCreate runs.
        injectExtras_();
    }

    /**
     * Each setContentView overload notifies after the superclass call, so every layout replacement
     * reassigns all view fields, attaches fresh click listeners and calls afterViewsInjection
     * again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    /**
     * Entry point for callers holding a Context; chain labelId(...) and then start, which routes
     * through IntentBuilder_.startForResult.
     */
    public static LabelDetailActivity_.IntentBuilder_ intent(Context context) {
        return new LabelDetailActivity_.IntentBuilder_(context);
    }

    /**
     * Variant for starting from a support fragment; startForResult then uses the fragment's own
     * startActivityForResult so results return to that fragment.
     */
    public static LabelDetailActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new LabelDetailActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Unchecked cast of whatever putBean stored for the class; returns null when nothing was
     * stored for it.
     */
    @Override
    public<T >T getBean(Class <T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class <T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * Called through onViewChangedNotifier_ after each setContentView; every field is reassigned
     * from the current layout, and an id missing from that layout leaves its field null.
     * afterViewsInjection is called only at the end, once every field and listener is in place.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        menu = ((ListView) hasViews.internalFindViewById(R.id.menu));
        drawer = ((DrawerLayout) hasViews.internalFindViewById(R.id.drawer_layout));
        navigationView = ((NavigationView) hasViews.internalFindViewById(R.id.nav_view));
        fullName = ((TextView) hasViews.internalFindViewById(R.id.full_name));
        plan = ((TextView) hasViews.internalFindViewById(R.id.plan));
        credits = ((TextView) hasViews.internalFindViewById(R.id.credits));
        creditsLabel = ((TextView) hasViews.internalFindViewById(R.id.credits_label));
        buyExtraCredit = ((AppCompatButton) hasViews.internalFindViewById(R.id.buy_extra_credit));
        creditSection = ((LinearLayout) hasViews.internalFindViewById(R.id.credit_section));
        fullPlayerScrollView = ((CustomNestedScrollView) hasViews.internalFindViewById(R.id.full_player_scroll_view));
        miniPlayer = ((FrameLayout) hasViews.internalFindViewById(R.id.mini_player));
        headerFullPlayer = ((RelativeLayout) hasViews.internalFindViewById(R.id.header_full_player));
        playerControls = ((LinearLayout) hasViews.internalFindViewById(R.id.player_controls));
        slidingLayout = ((SlidingUpPanelLayout) hasViews.internalFindViewById(R.id.sliding_layout));
        miniPlayerPager = ((CustomViewPager) hasViews.internalFindViewById(R.id.mini_player_pager));
        queuePager = ((CustomViewPager) hasViews.internalFindViewById(R.id.queue_pager));
        arrow = ((ImageButton) hasViews.internalFindViewById(R.id.arrow));
        nowPlaying = ((TextView) hasViews.internalFindViewById(R.id.now_playing));
        subtitlePlayer = ((TextView) hasViews.internalFindViewById(R.id.subtitle_player));
        // Kept as a plain View with no cast, so any view type under this id works; only click
        // handling is attached to it.
        relatedContainer = hasViews.internalFindViewById(R.id.related_container);
        relatedAlbums = ((TextView) hasViews.internalFindViewById(R.id.related_albums));
        relatedMarker = ((ImageView) hasViews.internalFindViewById(R.id.related_marker));
        more = ((ImageButton) hasViews.internalFindViewById(R.id.more_button));
        position = ((TextView) hasViews.internalFindViewById(R.id.position));
        fullPlayerLength = ((TextView) hasViews.internalFindViewById(R.id.full_player_length));
        trackName = ((TextView) hasViews.internalFindViewById(R.id.track_name));
        artistNamePlayer = ((TextView) hasViews.internalFindViewById(R.id.artist_name_player));
        shuffle = ((ImageButton) hasViews.internalFindViewById(R.id.shuffle));
        previous = ((ImageButton) hasViews.internalFindViewById(R.id.previous));
        playPause = ((ImageButton) hasViews.internalFindViewById(R.id.play_pause));
        fullPlayerLoadingIndicator = ((ProgressBar) hasViews.internalFindViewById(R.id.full_player_loading_indicator));
        volume = ((ImageButton) hasViews.internalFindViewById(R.id.volume));
        maxVolumeIcon = ((ImageButton) hasViews.internalFindViewById(R.id.max_volume_icon));
        queueIcon = ((ImageButton) hasViews.internalFindViewById(R.id.queue_icon));
        volumeSeekBar = ((SeekBar) hasViews.internalFindViewById(R.id.volume_seek_bar));
        next = ((ImageButton) hasViews.internalFindViewById(R.id.next));
        repeat = ((ImageButton) hasViews.internalFindViewById(R.id.repeatAll));
        trackProgress = ((SeekBar) hasViews.internalFindViewById(R.id.track_progress));
        fullPlayerSimilarAlbumsList = ((RecyclerView) hasViews.internalFindViewById(R.id.full_player_similar_albums_list));
        // Also stored as an uncast View; the code here neither casts it nor attaches a listener to
        // it.
        fullPlayerSimilarAlbumsSection = hasViews.internalFindViewById(R.id.full_player_similar_albums_section);
        mediaRouteButton = ((MediaRouteButton) hasViews.internalFindViewById(R.id.media_route_button));
        collapsingToolbar = ((CollapsingToolbarLayout) hasViews.internalFindViewById(R.id.toolbar_layout));
        labelCover = ((ImageView) hasViews.internalFindViewById(R.id.label_cover));
        cover1 = ((ImageView) hasViews.internalFindViewById(R.id.cover_1));
        cover2 = ((ImageView) hasViews.internalFindViewById(R.id.cover_2));
        cover3 = ((ImageView) hasViews.internalFindViewById(R.id.cover_3));
        cover4 = ((ImageView) hasViews.internalFindViewById(R.id.cover_4));
        cover5 = ((ImageView) hasViews.internalFindViewById(R.id.cover_5));
        labelName = ((TextView) hasViews.internalFindViewById(R.id.label_name));
        socialPanel = ((LinearLayout) hasViews.internalFindViewById(R.id.social_panel));
        albumsTitle = ((TextView) hasViews.internalFindViewById(R.id.albums_title));
        seeAllAlbums = ((AppCompatButton) hasViews.internalFindViewById(R.id.see_all_albums));
        albumList = ((RecyclerView) hasViews.internalFindViewById(R.id.album_list));
        website = ((ImageButton) hasViews.internalFindViewById(R.id.website));
        instagram = ((ImageButton) hasViews.internalFindViewById(R.id.instagram));
        twitter = ((ImageButton) hasViews.internalFindViewById(R.id.twitter));
        facebook = ((ImageButton) hasViews.internalFindViewById(R.id.facebook));
        youtube = ((ImageButton) hasViews.internalFindViewById(R.id.youtube));
        // Each block below attaches a listener only when the view exists in this layout; the
        // listener forwards the click to the matching superclass handler through
        // LabelDetailActivity_.this, so the handler runs on the main thread where clicks arrive.
        if (buyExtraCredit!= null) {
            buyExtraCredit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LabelDetailActivity_.this.onBuyExtraCredit();
                }

            }
            );
        }
        if (next!= null) {
            next.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LabelDetailActivity_.this.onNext();
                }

            }
            );
        }
        if (previous!= null) {
            previous.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LabelDetailActivity_.this.onPrevious();
                }

            }
            );
        }
        if (playPause!= null) {
            playPause.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LabelDetailActivity_.this.onPlayPause();
                }

            }
            );
        }
        // The track name and artist name text views are clickable too and forward to their own
        // handlers, separate from the transport buttons above.
        if (trackName!= null) {
            trackName.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LabelDetailActivity_.this.onTrackNameClick();
                }

            }
            );
        }
        if (artistNamePlayer!= null) {
            artistNamePlayer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LabelDetailActivity_.this.onArtistNameClick();
                }

            }
            );
        }
        if (arrow!= null) {
            arrow.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LabelDetailActivity_.this.onArrowClick();
                }

            }
            );
        }
        if (volume!= null) {
            volume.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LabelDetailActivity_.this.onVolumeClick();
                }

            }
            );
        }
        if (queueIcon!= null) {
            queueIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LabelDetailActivity_.this.onQueueClick();
                }

            }
            );
        }
        if (shuffle!= null) {
            shuffle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LabelDetailActivity_.this.onShuffleClick();
                }

            }
            );
        }
        if (repeat!= null) {
            repeat.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LabelDetailActivity_.this.onRepeatClick();
                }

            }
            );
        }
        // The whole related-content container takes the click, not only its text or marker image.
        if (relatedContainer!= null) {
            relatedContainer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LabelDetailActivity_.this.onRelatedContentClick();
                }

            }
            );
        }
        // Label-page buttons from here on: see-all-albums and the social-link buttons, each
        // forwarding to its own superclass handler.
        if (seeAllAlbums!= null) {
            seeAllAlbums.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LabelDetailActivity_.this.onClickSeeAllAlbums();
                }

            }
            );
        }
        if (website!= null) {
            website.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LabelDetailActivity_.this.onWebsiteClick();
                }

            }
            );
        }
        if (instagram!= null) {
            instagram.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LabelDetailActivity_.this.onInstagramClick();
                }

            }
            );
        }
        if (youtube!= null) {
            youtube.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LabelDetailActivity_.this.onYouTubeClick();
                }

            }
            );
        }
        if (twitter!= null) {
            twitter.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LabelDetailActivity_.this.onTwitterClick();
                }

            }
            );
        }
        if (facebook!= null) {
            facebook.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LabelDetailActivity_.this.onFacebookClick();
                }

            }
            );
        }
        // Runs after every view field and listener above is set, so the superclass hook sees the
        // bound views.
        afterViewsInjection();
    }

    /**
     * Leaves labelId unchanged when the intent has no extras or lacks the key. The value is read
     * with getSerializable and cast to Long, matching the Long that IntentBuilder_.labelId stores.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(LABEL_ID_EXTRA)) {
                labelId = ((Long) extras_.getSerializable(LABEL_ID_EXTRA));
            }
        }
    }

    /**
     * Re-reads the extras whenever the intent is replaced, so labelId follows the new intent; only
     * the field is updated here, and nothing in this method reloads data.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Pattern shared by many overrides below: on the main thread the superclass runs synchronously
     * before this method returns; from any other thread the call is posted through
     * UiThreadExecutor.runTask with an empty id and zero delay, and the caller returns before it
     * runs. The parameter is final so the Runnable can capture it.
     */
    @Override
    public void showProgress(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            UiThreadExecutor.runTask(
                "",
                new Runnable() {


                    @Override
                    public void run() {
                        LabelDetailActivity_.super.showProgress(message);
                    }

                }
                , 0);
        }
    }

    /**
     * Same thread check as showProgress; calling dismissProgress from a worker thread right after
     * showProgress from that thread posts both in that order to the main thread.
     */
    @Override
    public void dismissProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask(
                "",
                new Runnable() {


                    @Override
                    public void run() {
                        LabelDetailActivity_.super.dismissProgress();
                    }

                }
                , 0);
        }
    }

    /**
     * Posted from background threads, the message string is captured at call time and shown later
     * on the main thread.
     */
    @Override
    public void showMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask(
                "",
                new Runnable() {


                    @Override
                    public void run() {
                        LabelDetailActivity_.super.showMessage(message);
                    }

                }
                , 0);
        }
    }

    /**
     * Same routing as showMessage, for the indefinite variant of the message.
     */
    @Override
    public void showIndefiniteMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showIndefiniteMessage(message);
        } else {
            UiThreadExecutor.runTask(
                "",
                new Runnable() {


                    @Override
                    public void run() {
                        LabelDetailActivity_.super.showIndefiniteMessage(message);
                    }

                }
                , 0);
        }
    }

    /**
     * Event handlers follow the same rule: delivered on the main thread they run at once,
     * otherwise they are posted with the event object captured.
     */
    @Override
    public void onRequestPermissionEvent(final RequestPermissionEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onRequestPermissionEvent(event);
        } else {
            UiThreadExecutor.runTask(
                "",
                new Runnable() {


                    @Override
                    public void run() {
                        LabelDetailActivity_.super.onRequestPermissionEvent(event);
                    }

                }
                , 0);
        }
    }

    @Override
    public void onUploadQuotaEvent(final UploadQuotaEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUploadQuotaEvent(event);
        } else {
            UiThreadExecutor.runTask(
                "",
                new Runnable() {


                    @Override
                    public void run() {
                        LabelDetailActivity_.super.onUploadQuotaEvent(event);
                    }

                }
                , 0);
        }
    }

    /**
     * Takes no argument, so the posted Runnable captures nothing but this activity.
     */
    @Override
    public void onUpdateAppEvent() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUpdateAppEvent();
        } else {
            UiThreadExecutor.runTask(
                "",
                new Runnable() {


                    @Override
                    public void run() {
                        LabelDetailActivity_.super.onUpdateAppEvent();
                    }

                }
                , 0);
        }
    }

    @Override
    public void onOfflineModeEvent(final OfflineModeEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onOfflineModeEvent(event);
        } else {
            UiThreadExecutor.runTask(
                "",
                new Runnable() {


                    @Override
                    public void run() {
                        LabelDetailActivity_.super.onOfflineModeEvent(event);
                    }

                }
                , 0);
        }
    }

    /**
     * The Snackbar reference is captured, so a posted call acts on the same bar that was passed
     * in.
     */
    @Override
    public void hideSnackbar(final Snackbar bar) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideSnackbar(bar);
        } else {
            UiThreadExecutor.runTask(
                "",
                new Runnable() {


                    @Override
                    public void run() {
                        LabelDetailActivity_.super.hideSnackbar(bar);
                    }

                }
                , 0);
        }
    }

    /**
     * Both subscription and balance are captured together, so a posted update applies the pair as
     * it was at call time.
     */
    @Override
    public void updateUi(final Subscription subscription, final String balance) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateUi(subscription, balance);
        } else {
            UiThreadExecutor.runTask(
                "",
                new Runnable() {


                    @Override
                    public void run() {
                        LabelDetailActivity_.super.updateUi(subscription, balance);
                    }

                }
                , 0);
        }
    }

    /**
     * Unlike the overrides above, this one posts unconditionally, even from the main thread, so
     * the superclass body always runs after the current call returns rather than inside it.
     */
    @Override
    public void onSubscriptionUpdatedEvent() {
        UiThreadExecutor.runTask(
            "",
            new Runnable() {


                @Override
                public void run() {
                    LabelDetailActivity_.super.onSubscriptionUpdatedEvent();
                }

            }
            , 0);
    }

    /**
     * Always posted, like onSubscriptionUpdatedEvent, so it never runs inside the caller's stack.
     */
    @Override
    public void onAlbumPurchasedEvent() {
        UiThreadExecutor.runTask(
            "",
            new Runnable() {


                @Override
                public void run() {
                    LabelDetailActivity_.super.onAlbumPurchasedEvent();
                }

            }
            , 0);
    }

    @Override
    public void onTrackPurchasedEvent() {
        UiThreadExecutor.runTask(
            "",
            new Runnable() {


                @Override
                public void run() {
                    LabelDetailActivity_.super.onTrackPurchasedEvent();
                }

            }
            , 0);
    }

    /**
     * Always posted; the superclass login handling runs on a later pass of the main loop.
     */
    @Override
    public void onUserLoggedInEvent() {
        UiThreadExecutor.runTask(
            "",
            new Runnable() {


                @Override
                public void run() {
                    LabelDetailActivity_.super.onUserLoggedInEvent();
                }

            }
            , 0);
    }

    @Override
    public void onTermsAndConditionsEvent() {
        UiThreadExecutor.runTask(
            "",
            new Runnable() {


                @Override
                public void run() {
                    LabelDetailActivity_.super.onTermsAndConditionsEvent();
                }

            }
            , 0);
    }

    /**
     * Always posted, with the upload status event captured for the deferred call.
     */
    @Override
    public void onUploadStatusUpdateEvent(final UploadStatusUpdateEvent event) {
        UiThreadExecutor.runTask(
            "",
            new Runnable() {


                @Override
                public void run() {
                    LabelDetailActivity_.super.onUploadStatusUpdateEvent(event);
                }

            }
            , 0);
    }

    /**
     * Always posted, with the wish-list event captured.
     */
    @Override
    public void onWishListChangedEvent(final WishListChangedEvent event) {
        UiThreadExecutor.runTask(
            "",
            new Runnable() {


                @Override
                public void run() {
                    LabelDetailActivity_.super.onWishListChangedEvent(event);
                }

            }
            , 0);
    }

    /**
     * Main-thread check again: newSize is applied immediately on the main thread or captured and
     * posted from elsewhere.
     */
    @Override
    public void onQueueChanged(final int newSize) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onQueueChanged(newSize);
        } else {
            UiThreadExecutor.runTask(
                "",
                new Runnable() {


                    @Override
                    public void run() {
                        LabelDetailActivity_.super.onQueueChanged(newSize);
                    }

                }
                , 0);
        }
    }

    /**
     * Same routing as onQueueChanged, for the current position in the queue.
     */
    @Override
    public void onQueueIndexChanged(final int newIndex) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onQueueIndexChanged(newIndex);
        } else {
            UiThreadExecutor.runTask(
                "",
                new Runnable() {


                    @Override
                    public void run() {
                        LabelDetailActivity_.super.onQueueIndexChanged(newIndex);
                    }

                }
                , 0);
        }
    }

    /**
     * Always posted, so a call from the main thread updates the shuffle icon only after the
     * current handler finishes.
     */
    @Override
    public void setShuffleIcon() {
        UiThreadExecutor.runTask(
            "",
            new Runnable() {


                @Override
                public void run() {
                    LabelDetailActivity_.super.setShuffleIcon();
                }

            }
            , 0);
    }

    /**
     * Always posted, like setShuffleIcon, for the repeat icon.
     */
    @Override
    public void setRepeatIcon() {
        UiThreadExecutor.runTask(
            "",
            new Runnable() {


                @Override
                public void run() {
                    LabelDetailActivity_.super.setRepeatIcon();
                }

            }
            , 0);
    }

    /**
     * Main-thread check again; the player state value is captured for the posted case.
     */
    @Override
    public void updatePlaybackState(final SongPlayer.State state) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updatePlaybackState(state);
        } else {
            UiThreadExecutor.runTask(
                "",
                new Runnable() {


                    @Override
                    public void run() {
                        LabelDetailActivity_.super.updatePlaybackState(state);
                    }

                }
                , 0);
        }
    }

    /**
     * Progress and duration are primitives copied into the Runnable, so a posted update shows the
     * values as they were when the method was called.
     */
    @Override
    public void updateTrackProgress(final Track track, final long progress, final long duration) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateTrackProgress(track, progress, duration);
        } else {
            UiThreadExecutor.runTask(
                "",
                new Runnable() {


                    @Override
                    public void run() {
                        LabelDetailActivity_.super.updateTrackProgress(track, progress, duration);
                    }

                }
                , 0);
        }
    }

    /**
     * Main-thread check again; both the track and its user track are captured together.
     */
    @Override
    public void updateTrackMetadata(final Track track, final UserTrack userTrack) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateTrackMetadata(track, userTrack);
        } else {
            UiThreadExecutor.runTask(
                "",
                new Runnable() {


                    @Override
                    public void run() {
                        LabelDetailActivity_.super.updateTrackMetadata(track, userTrack);
                    }

                }
                , 0);
        }
    }

    /**
     * Package-private override with the same routing; callable from within the package on any
     * thread.
     */
    @Override
    void updatePlayerMetadata() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updatePlayerMetadata();
        } else {
            UiThreadExecutor.runTask(
                "",
                new Runnable() {


                    @Override
                    public void run() {
                        LabelDetailActivity_.super.updatePlayerMetadata();
                    }

                }
                , 0);
        }
    }

    /**
     * Package-private; the similar-albums section is updated at once on the main thread or posted
     * from elsewhere.
     */
    @Override
    void updateSimilarAlbumsUi() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateSimilarAlbumsUi();
        } else {
            UiThreadExecutor.runTask(
                "",
                new Runnable() {


                    @Override
                    public void run() {
                        LabelDetailActivity_.super.updateSimilarAlbumsUi();
                    }

                }
                , 0);
        }
    }

    /**
     * Always posted, with the media-route event captured.
     */
    @Override
    public void onEnableChromecastButtonEvent(final EnableChromecastButton event) {
        UiThreadExecutor.runTask(
            "",
            new Runnable() {


                @Override
                public void run() {
                    LabelDetailActivity_.super.onEnableChromecastButtonEvent(event);
                }

            }
            , 0);
    }

    /**
     * Always posted, with the panel visibility event captured.
     */
    @Override
    public void onPlayerPanelVisibilityEvent(final PlayerPanelVisibilityEvent event) {
        UiThreadExecutor.runTask(
            "",
            new Runnable() {


                @Override
                public void run() {
                    LabelDetailActivity_.super.onPlayerPanelVisibilityEvent(event);
                }

            }
            , 0);
    }

    /**
     * No-argument overload, always posted; distinct from the onOfflineModeEvent(OfflineModeEvent)
     * override above, which checks the thread first.
     */
    @Override
    public void onOfflineModeEvent() {
        UiThreadExecutor.runTask(
            "",
            new Runnable() {


                @Override
                public void run() {
                    LabelDetailActivity_.super.onOfflineModeEvent();
                }

            }
            , 0);
    }

    /**
     * Package-private; a background body that calls updateLabelUi has the actual view work moved
     * to the main thread by this override.
     */
    @Override
    void updateLabelUi(final Label label) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateLabelUi(label);
        } else {
            UiThreadExecutor.runTask(
                "",
                new Runnable() {


                    @Override
                    public void run() {
                        LabelDetailActivity_.super.updateLabelUi(label);
                    }

                }
                , 0);
        }
    }

    /**
     * The count and the list travel together, so a posted call shows the total count alongside the
     * releases it was given.
     */
    @Override
    void updateAlbumsUi(final int releaseCount, final List<Release> releaseList) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateAlbumsUi(releaseCount, releaseList);
        } else {
            UiThreadExecutor.runTask(
                "",
                new Runnable() {


                    @Override
                    public void run() {
                        LabelDetailActivity_.super.updateAlbumsUi(releaseCount, releaseList);
                    }

                }
                , 0);
        }
    }

    /**
     * Returns immediately; the superclass body runs on a BackgroundExecutor thread with an empty
     * id, zero delay and empty serial. Any Throwable, Errors included, is passed to the default
     * uncaught-exception handler of the thread.
     */
    @Override
    public void loadSubscription(final boolean refreshDiscovery) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LabelDetailActivity_.super.loadSubscription(refreshDiscovery);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void loadSimilarAlbumsForRelease(final Release release) {
        // The task id "load_similar_albums" groups these tasks under one name that
        // BackgroundExecutor can use to cancel them by id; the release is captured for the
        // background call.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_similar_albums", 0, "") {


            @Override
            public void execute() {
                try {
                    LabelDetailActivity_.super.loadSimilarAlbumsForRelease(release);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Runs the superclass label load off the main thread under the id "label_load_label"; if that
     * body calls updateLabelUi, the override above posts the view update back to the main thread.
     */
    @Override
    void loadLabel() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("label_load_label", 0, "") {


            @Override
            public void execute() {
                try {
                    LabelDetailActivity_.super.loadLabel();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The parameter shadows the labelId field, so the background call uses the id passed in, not
     * the field read from the intent.
     */
    @Override
    void loadAlbums(final Long labelId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("label_load_albums", 0, "") {


            @Override
            public void execute() {
                try {
                    LabelDetailActivity_.super.loadAlbums(labelId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builder for the launching intent; labelId(...) puts the extra and startForResult picks how
     * to launch based on what the builder was created from.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<LabelDetailActivity_.IntentBuilder_>
    {

        /**
         * Null when the builder was created from a Context; set only by the fragment constructor
         * and checked first in startForResult.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LabelDetailActivity_.class);
        }

        /**
         * Uses the fragment's host activity as the context, so the fragment is expected to be
         * attached when the builder is created.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), LabelDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Three launch paths: a builder made from a fragment starts through that fragment; one
         * made from an Activity uses ActivityCompat with the requestCode and any options set on
         * the builder; any other context, such as a service, falls back to startActivity, which
         * drops the requestCode so no result comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // Returned for every path, wrapping the builder's context.
            return new PostActivityStarter(context);
        }

        /**
         * Stores the id under the same key that injectExtras_ reads; a null id is still written,
         * as is any other value, and the builder is returned for chaining.
         */
        public LabelDetailActivity_.IntentBuilder_ labelId(Long labelId) {
            return super.extra("labelId", labelId);
        }

    }

}
