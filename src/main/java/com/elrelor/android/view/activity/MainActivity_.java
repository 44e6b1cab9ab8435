/*
 * Subclasses MainActivity and prepares it for use. onCreate temporarily installs this activity's
 * own OnViewChangedNotifier, fills inherited fields from string resources, singleton helpers and
 * intent extras, and then lets the parent's onCreate run. Each setContentView then fires the
 * notifier, so onViewChanged looks up views, attaches click handlers and calls
 * afterViewsInjection. Most overridden methods move the parent's work onto the main thread through
 * UiThreadExecutor, and a few move it onto BackgroundExecutor threads. The nested IntentBuilder_
 * writes launch extras under the same keys that injectExtras_ reads back.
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
import com.elrelor.android.controller.BillingController_;
import com.elrelor.android.controller.CatalogController_;
import com.elrelor.android.controller.SubscriptionController_;
import com.elrelor.android.controller.UserController_;
import com.elrelor.android.controller.model.Subscription;
import com.elrelor.android.eMusic_;
import com.elrelor.android.eventbus.event.DiscoverMenuEvent;
import com.elrelor.android.eventbus.event.DiscoverPageChangedEvent;
import com.elrelor.android.eventbus.event.EnableChromecastButton;
import com.elrelor.android.eventbus.event.GoToMenuEvent;
import com.elrelor.android.eventbus.event.OfflineModeEvent;
import com.elrelor.android.eventbus.event.PlayerPanelVisibilityEvent;
import com.elrelor.android.eventbus.event.RequestPermissionEvent;
import com.elrelor.android.eventbus.event.UploadQuotaEvent;
import com.elrelor.android.eventbus.event.UploadStatusUpdateEvent;
import com.elrelor.android.eventbus.event.WishListChangedEvent;
import com.elrelor.android.filesystem.MediaScanner_;
import com.elrelor.android.persistence.AccountDAO_;
import com.elrelor.android.persistence.LibraryDAO_;
import com.elrelor.android.persistence.QueueDAO_;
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
import com.elrelor.android.util.LibraryUtils_;
import com.elrelor.android.util.LocalyticsReporter_;
import com.elrelor.android.util.PlaylistUtils_;
import com.elrelor.android.util.SharedPreferencesHelper_;
import com.elrelor.android.view.adapter.AlbumCardAdapter_;
import com.elrelor.android.view.widget.CustomNestedScrollView;
import com.elrelor.android.view.widget.CustomViewPager;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.HashMap;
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
 * The three interfaces connect this class to the annotations runtime: BeanHolder stores objects by
 * class, HasViews lets the notifier look up views through internalFindViewById, and
 * OnViewChangedListener receives the callback that binds those views to fields.
 */
public final class MainActivity_ extends MainActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * The per-instance notifier collects the listener registered in init_ and is fired by every
     * setContentView overload below; without it, onViewChanged would never run and every view
     * field would stay null.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed store behind getBean and putBean; storing a second bean under the same class
     * replaces the first, and asking for a class never stored returns null.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Public extra keys for launching this activity. injectExtras_ and IntentBuilder_ repeat these
     * strings as literals instead of referring to the constants, so renaming a key means editing
     * the constant, the reader and the writer together.
     */
    public final static String SCANNED_TRACKS_COUNT_EXTRA = "scannedTracksCount";
    public final static String SHOW_EXTRA_CREDIT_EXTRA = "showExtraCredit";
    public final static String SHOW_UPLOAD_DIALOG_EXTRA = "showUploadDialog";
    public final static String SHOW_MY_LIBRARY_EXTRA = "showMyLibrary";
    public final static String SHOW_ALBUM_ID_EXTRA = "showAlbumId";
    public final static String SHOW_LABEL_ID_EXTRA = "showLabelId";
    public final static String SHOW_SEE_ALL_SECTION_NAME_EXTRA = "showSeeAllSectionName";
    public final static String SHOW_RATE_MODAL_EXTRA = "showRateModal";
    public final static String SHOW_DAILY_DOWNLOAD_EXTRA = "showDailyDownload";
    public final static String SHOW_WISH_LIST_EXTRA = "showWishList";
    public final static String SHOW_TERMS_AND_CONDITIONS_DIALOG_EXTRA = "showTermsAndConditionsDialog";
    public final static String SHOW_BROWSE_EXTRA = "showBrowse";
    public final static String SHOW_STORE_SEARCH_EXTRA = "showStoreSearch";
    public final static String SHOW_DISCOVER_EXTRA = "showDiscover";
    public final static String SHOW_RECOMMENDED_EXTRA = "showRecommended";
    public final static String SHOW_PLANS_LIST_EXTRA = "showPlansList";
    public final static String USER_MIGRATED_FROM_EXTRA = "userMigratedFrom";
    /**
     * browseFilter and browseTab are carried as plain strings; no parsing or validation happens
     * here, and a missing key leaves the inherited field unchanged.
     */
    public final static String BROWSE_FILTER_EXTRA = "browseFilter";
    public final static String BROWSE_TAB_EXTRA = "browseTab";
    /**
     * Stored as a Serializable, and injectExtras_ casts it back to MainActivity.MenuOption.
     */
    public final static String DEFAULT_MENU_OPTION_EXTRA = "defaultMenuOption";

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // replaceNotifier installs this activity's notifier as the current one and returns
        // whatever was current before. As a result, the registerOnViewChangedListener call inside
        // init_ lands on onViewChangedNotifier_ and not on another component's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so that the resource strings, helper instances and
        // extras are already in their fields when the parent's onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the earlier notifier back so that later registrations elsewhere do not attach to
        // this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate has returned. Because the overridden
        // setContentView fires the notifier, the view fields and click listeners bound in
        // onViewChanged exist only from this point on.
        setContentView(R.layout.activity_main);
    }

    /**
     * The unchecked cast means a caller who expects the wrong view type gets a ClassCastException
     * where the result is assigned; an id that is not in the current layout yields null.
     */
    @Override
    public<T extends View >T internalFindViewById(final int id) {
        return ((T) findViewById(id));
    }

    /**
     * Runs once from onCreate and must come before super.onCreate. It registers this activity as a
     * view listener, loads strings, obtains the helper instances, and finally applies the intent
     * extras.
     */
    private void init_(final Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        // Registers with whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_; calling init_ from anywhere else would register on a different
        // notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Snackbar and dialog texts are read once here, so later changes to the resources are not
        // reflected until the activity is recreated.
        uploadOverQuota = resources_.getString(R.string.upload_quota_reached_snackbar);
        getUploadOverQuotaUnknown = resources_.getString(R.string.upload_quota_reached_unknown_limit_snackbar);
        uploadFinished = resources_.getString(R.string.upload_finished);
        noFilesFound = resources_.getString(R.string.no_files_found);
        extraCreditNowOnSaleStr = resources_.getString(R.string.extra_credit_now_on_sale);
        buyExtraCreditNowStr = resources_.getString(R.string.buy_extra_credit_now);
        lowBalanceBuyExtraCreditStr = resources_.getString(R.string.low_balance_buy_extra_credit);
        albumByArtist = resources_.getString(R.string.album_by_artist);
        reviewRewardMessage = resources_.getString(R.string.review_reward_message);
        // eMusic_ is obtained without a context, unlike the helpers below, which are all created
        // or fetched with this activity as their context.
        eMusic = eMusic_.getInstance();
        localyticsReporter = LocalyticsReporter_.getInstance_(this);
        googleAnalyticsReporter = GoogleAnalyticsReporter_.getInstance_(this);
        // userPrefs and sharedPreferences, further down, are both filled from
        // SharedPreferencesHelper_.getInstance_(this).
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
        fullPlayerSimilarAlbumCardAdapter = AlbumCardAdapter_.getInstance_(this, null);
        catalogController = CatalogController_.getInstance_(this);
        userController = UserController_.getInstance_(this);
        sharedPreferences = SharedPreferencesHelper_.getInstance_(this);
        libraryDAO = LibraryDAO_.getInstance_(this);
        libraryUtils = LibraryUtils_.getInstance_(this);
        playlistUtils = PlaylistUtils_.getInstance_(this);
        // Extras are applied last, so they overwrite any default field values the parent class
        // sets in its field initializers.
        injectExtras_();
    }

    /**
     * Each setContentView overload calls super first so that the new layout exists before
     * onViewChanged searches it. Calling any of them again re-runs onViewChanged: fields are
     * reassigned, fresh listeners are attached and afterViewsInjection runs another time.
     */
    @Override
    public void setContentView(final int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(final View view, final ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(final View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for building a launch intent from any Context; chain the extra setters and start
     * it through the builder.
     */
    public static MainActivity_.IntentBuilder_ intent(final Context context) {
        return new MainActivity_.IntentBuilder_(context);
    }

    /**
     * Builder for launching from a support Fragment. startForResult then routes the result back to
     * that fragment instead of to its activity.
     */
    public static MainActivity_.IntentBuilder_ intent(final Fragment supportFragment) {
        return new MainActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Unchecked cast of the stored bean; the result is null when nothing was stored under clazz.
     */
    @Override
    public<T >T getBean(final Class<T> clazz) {
        return ((T)beans_.get(clazz));
    }

    @Override
    public<T >void putBean(final Class<T> clazz, final T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * Called by the notifier after each setContentView. It binds every view field by id; an id
     * absent from the layout leaves that field null. It attaches each click listener only to a
     * view that was found, and it calls afterViewsInjection last.
     */
    @Override
    public void onViewChanged(final HasViews hasViews) {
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
        relatedContainer = ((View) hasViews.internalFindViewById(R.id.related_container));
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
        // No cast is written here, so the target type comes from the field's declared type through
        // the generic internalFindViewById.
        fullPlayerSimilarAlbumsSection = hasViews.internalFindViewById(R.id.full_player_similar_albums_section);
        mediaRouteButton = ((MediaRouteButton) hasViews.internalFindViewById(R.id.media_route_button));
        menuDropdown = ((LinearLayout) hasViews.internalFindViewById(R.id.menu_dropdown));
        menuText = ((TextView) hasViews.internalFindViewById(R.id.menu_text));
        // The null guards mean a layout without one of these views simply gets no handler for it,
        // with no crash; the same pattern repeats for every button below.
        if (buyExtraCredit != null) {
            buyExtraCredit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Each listener ignores the clicked view and calls a parameterless handler on
                    // MainActivity, so the handlers cannot tell which view triggered them.
                    MainActivity_.this.onBuyExtraCredit();
                }

            }
            );
        }
        if (next != null) {
            next.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // next and previous each have their own handler; both are attached only if the
                    // full player controls are present in the layout.
                    MainActivity_.this.onNext();
                }

            }
            );
        }
        if (previous != null) {
            previous.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainActivity_.this.onPrevious();
                }

            }
            );
        }
        if (playPause != null) {
            playPause.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The play/pause button drives a single handler, which decides for itself
                    // which of the two actions applies.
                    MainActivity_.this.onPlayPause();
                }

            }
            );
        }
        if (trackName != null) {
            trackName.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The track title and the artist name are clickable text views with separate
                    // handlers.
                    MainActivity_.this.onTrackNameClick();
                }

            }
            );
        }
        if (artistNamePlayer != null) {
            artistNamePlayer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainActivity_.this.onArtistNameClick();
                }

            }
            );
        }
        if (arrow != null) {
            arrow.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The arrow button's handler is wired here alongside the player buttons.
                    MainActivity_.this.onArrowClick();
                }

            }
            );
        }
        if (volume != null) {
            volume.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainActivity_.this.onVolumeClick();
                }

            }
            );
        }
        if (queueIcon != null) {
            queueIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The queue icon has its own handler, separate from the volume button wired
                    // just above it.
                    MainActivity_.this.onQueueClick();
                }

            }
            );
        }
        if (shuffle != null) {
            shuffle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainActivity_.this.onShuffleClick();
                }

            }
            );
        }
        if (repeat != null) {
            repeat.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The button with id repeatAll is stored in the field repeat and calls
                    // onRepeatClick.
                    MainActivity_.this.onRepeatClick();
                }

            }
            );
        }
        if (relatedContainer != null) {
            relatedContainer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Clicks anywhere on relatedContainer are handled, not just on the
                    // related-albums text or marker inside it.
                    MainActivity_.this.onRelatedContentClick();
                }

            }
            );
        }
        // Runs only after every field and listener above is in place, so the parent's post-binding
        // logic can rely on them; views missing from the layout are still null at this point.
        afterViewsInjection();
    }

    /**
     * Copies launch extras into inherited fields. When the intent has no extras bundle, nothing is
     * changed. Each key is checked with containsKey, so a key that is absent leaves its field at
     * its current value instead of resetting it to false, 0 or null.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("scannedTracksCount")) {
                // scannedTracksCount is read with getInt, so it must have been put as an int; the
                // builder's scannedTracksCount(int) does that.
                scannedTracksCount = ((int) extras_.getInt("scannedTracksCount"));
            }
            if (extras_.containsKey("showExtraCredit")) {
                showExtraCredit = ((boolean) extras_.getBoolean("showExtraCredit"));
            }
            if (extras_.containsKey("showUploadDialog")) {
                showUploadDialog = ((boolean) extras_.getBoolean("showUploadDialog"));
            }
            if (extras_.containsKey("showMyLibrary")) {
                showMyLibrary = ((boolean) extras_.getBoolean("showMyLibrary"));
            }
            if (extras_.containsKey("showAlbumId")) {
                // The album and label ids travel as Serializable Long values, so a null id can be
                // sent and received. For example, showAlbumId(42L) on the builder stores a Long of
                // 42, and this cast returns it unchanged; a value stored under this key as any
                // other type would throw ClassCastException here.
                showAlbumId = ((Long) extras_.getSerializable("showAlbumId"));
            }
            if (extras_.containsKey("showLabelId")) {
                showLabelId = ((Long) extras_.getSerializable("showLabelId"));
            }
            if (extras_.containsKey("showSeeAllSectionName")) {
                // String extras are read with getString; a key that is present with a null value
                // assigns null to the field.
                showSeeAllSectionName = ((String) extras_.getString("showSeeAllSectionName"));
            }
            if (extras_.containsKey("showRateModal")) {
                showRateModal = ((boolean) extras_.getBoolean("showRateModal"));
            }
            if (extras_.containsKey("showDailyDownload")) {
                showDailyDownload = ((boolean) extras_.getBoolean("showDailyDownload"));
            }
            if (extras_.containsKey("showWishList")) {
                showWishList = ((boolean) extras_.getBoolean("showWishList"));
            }
            if (extras_.containsKey("showTermsAndConditionsDialog")) {
                showTermsAndConditionsDialog = ((boolean) extras_.getBoolean("showTermsAndConditionsDialog"));
            }
            if (extras_.containsKey("showBrowse")) {
                showBrowse = ((boolean) extras_.getBoolean("showBrowse"));
            }
            if (extras_.containsKey("showStoreSearch")) {
                showStoreSearch = ((boolean) extras_.getBoolean("showStoreSearch"));
            }
            if (extras_.containsKey("showDiscover")) {
                showDiscover = ((boolean) extras_.getBoolean("showDiscover"));
            }
            if (extras_.containsKey("showRecommended")) {
                showRecommended = ((boolean) extras_.getBoolean("showRecommended"));
            }
            if (extras_.containsKey("showPlansList")) {
                showPlansList = ((boolean) extras_.getBoolean("showPlansList"));
            }
            if (extras_.containsKey("userMigratedFrom")) {
                userMigratedFrom = ((String) extras_.getString("userMigratedFrom"));
            }
            if (extras_.containsKey("browseFilter")) {
                browseFilter = ((String) extras_.getString("browseFilter"));
            }
            if (extras_.containsKey("browseTab")) {
                browseTab = ((String) extras_.getString("browseTab"));
            }
            if (extras_.containsKey("defaultMenuOption")) {
                // The enum round-trips through getSerializable; anything stored under this key
                // that is not a MainActivity.MenuOption fails the cast.
                defaultMenuOption = ((MainActivity.MenuOption) extras_.getSerializable("defaultMenuOption"));
            }
        }
    }

    /**
     * Re-applies extras whenever the intent is replaced, for example from onNewIntent in the
     * parent. Because injectExtras_ skips absent keys, a flag set by an earlier intent stays set
     * unless the new intent carries that key again.
     */
    @Override
    public void setIntent(final Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Main-thread dispatch: on the main looper, the parent method runs immediately and
     * synchronously. On any other thread, it is posted through UiThreadExecutor with no delay, and
     * the caller returns before the parent code has run.
     */
    @Override
    public void showProgress(final String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.showProgress(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    // MainActivity_.super is needed inside the anonymous Runnable to reach the
                    // parent implementation; calling showProgress here would re-enter this
                    // override.
                    MainActivity_.super.showProgress(message);
                }

            }
            , 0);
        }
    }

    /**
     * Same dispatch rule as showProgress. A dismiss called from a background thread is queued
     * behind any show that was posted before it, since both go through UiThreadExecutor.
     */
    @Override
    public void dismissProgress() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MainActivity_.super.dismissProgress();
                }

            }
            , 0);
        }
    }

    /**
     * Short message display; same thread rule as showProgress.
     */
    @Override
    public void showMessage(final String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MainActivity_.super.showMessage(message);
                }

            }
            , 0);
        }
    }

    /**
     * Same thread rule as showMessage, applied to the message that stays on screen until
     * dismissed.
     */
    @Override
    public void showIndefiniteMessage(final String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.showIndefiniteMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MainActivity_.super.showIndefiniteMessage(message);
                }

            }
            , 0);
        }
    }

    /**
     * Permission requests need the activity on the main thread, so an event delivered on a
     * background thread is posted there instead of being handled in place.
     */
    @Override
    public void onRequestPermissionEvent(final RequestPermissionEvent event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.onRequestPermissionEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MainActivity_.super.onRequestPermissionEvent(event);
                }

            }
            , 0);
        }
    }

    /**
     * Upload quota events may arrive on any thread; the snackbar work in the parent runs on the
     * main thread either way.
     */
    @Override
    public void onUploadQuotaEvent(final UploadQuotaEvent event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.onUploadQuotaEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MainActivity_.super.onUploadQuotaEvent(event);
                }

            }
            , 0);
        }
    }

    /**
     * Same main-thread dispatch as the methods above, for an event that carries no payload.
     */
    @Override
    public void onUpdateAppEvent() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.onUpdateAppEvent();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MainActivity_.super.onUpdateAppEvent();
                }

            }
            , 0);
        }
    }

    /**
     * This overload takes an OfflineModeEvent and dispatches directly when already on the main
     * thread. The parameterless onOfflineModeEvent further down always posts.
     */
    @Override
    public void onOfflineModeEvent(final OfflineModeEvent event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.onOfflineModeEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MainActivity_.super.onOfflineModeEvent(event);
                }

            }
            , 0);
        }
    }

    /**
     * The Snackbar reference is captured by the Runnable, so it is hidden even if the caller drops
     * its own reference before the post runs.
     */
    @Override
    public void hideSnackbar(final Snackbar bar) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.hideSnackbar(bar);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MainActivity_.super.hideSnackbar(bar);
                }

            }
            , 0);
        }
    }

    /**
     * subscription and balance are final so the Runnable can capture them; the parent receives the
     * same references the caller passed.
     */
    @Override
    public void updateUi(final Subscription subscription,final String balance) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.updateUi(subscription, balance);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MainActivity_.super.updateUi(subscription, balance);
                }

            }
            , 0);
        }
    }

    /**
     * Unlike the methods above, this one always posts, even when it is already on the main thread.
     * The parent handler therefore runs after the currently executing main-thread work finishes,
     * never inside the caller's stack.
     */
    @Override
    public void onSubscriptionUpdatedEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.onSubscriptionUpdatedEvent();
            }

        }
        , 0);
    }

    /**
     * Always posted to the main thread, like onSubscriptionUpdatedEvent.
     */
    @Override
    public void onAlbumPurchasedEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.onAlbumPurchasedEvent();
            }

        }
        , 0);
    }

    /**
     * Always posted, so two purchase events in a row run in the order they were posted.
     */
    @Override
    public void onTrackPurchasedEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.onTrackPurchasedEvent();
            }

        }
        , 0);
    }

    /**
     * Deferred to a later main-thread turn even when the login event is delivered on the main
     * thread.
     */
    @Override
    public void onUserLoggedInEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.onUserLoggedInEvent();
            }

        }
        , 0);
    }

    /**
     * Always posted; the terms dialog logic in the parent runs after the current main-thread work.
     */
    @Override
    public void onTermsAndConditionsEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.onTermsAndConditionsEvent();
            }

        }
        , 0);
    }

    /**
     * The status event is captured and handed unchanged to the parent on the main thread.
     */
    @Override
    public void onUploadStatusUpdateEvent(final UploadStatusUpdateEvent uploadStatusUpdateEvent) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.onUploadStatusUpdateEvent(uploadStatusUpdateEvent);
            }

        }
        , 0);
    }

    /**
     * Always posted, with the event object passed through as is.
     */
    @Override
    public void onWishListChangedEvent(final WishListChangedEvent wishListChangedEvent) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.onWishListChangedEvent(wishListChangedEvent);
            }

        }
        , 0);
    }

    /**
     * Direct call on the main thread, otherwise posted. In the posted case, the size seen by the
     * parent is the value from when the call was made; the queue may have changed since.
     */
    @Override
    public void onQueueChanged(final int queueSize) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.onQueueChanged(queueSize);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MainActivity_.super.onQueueChanged(queueSize);
                }

            }
            , 0);
        }
    }

    /**
     * Same rule as onQueueChanged. When posted from a background thread, an index is applied later
     * than its call, so the UI may briefly lag the player.
     */
    @Override
    public void onQueueIndexChanged(final int queueIndex) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.onQueueIndexChanged(queueIndex);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MainActivity_.super.onQueueIndexChanged(queueIndex);
                }

            }
            , 0);
        }
    }

    /**
     * Always posted; the icon is refreshed on the next main-thread turn regardless of the calling
     * thread.
     */
    @Override
    public void setShuffleIcon() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.setShuffleIcon();
            }

        }
        , 0);
    }

    /**
     * Always posted, same as setShuffleIcon.
     */
    @Override
    public void setRepeatIcon() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.setRepeatIcon();
            }

        }
        , 0);
    }

    /**
     * Playback state updates go straight through on the main thread and are posted otherwise; the
     * posted copies keep the order in which they were posted.
     */
    @Override
    public void updatePlaybackState(final SongPlayer.State state) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.updatePlaybackState(state);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MainActivity_.super.updatePlaybackState(state);
                }

            }
            , 0);
        }
    }

    /**
     * Progress values are captured as primitives when called. For example, a background call with
     * progress 30000 and duration 180000 is applied on the main thread with exactly those numbers,
     * even if playback has moved on meanwhile.
     */
    @Override
    public void updateTrackProgress(final Track track,final long progress,final long duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.updateTrackProgress(track, progress, duration);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MainActivity_.super.updateTrackProgress(track, progress, duration);
                }

            }
            , 0);
        }
    }

    /**
     * Track and user track references are passed through unchanged to the parent on the main
     * thread.
     */
    @Override
    public void updateTrackMetadata(final Track track,final UserTrack userTrack) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.updateTrackMetadata(track, userTrack);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MainActivity_.super.updateTrackMetadata(track, userTrack);
                }

            }
            , 0);
        }
    }

    /**
     * Package-private method; the same direct-or-post rule applies, so callers within the package
     * may call it from any thread.
     */
    @Override
    void updatePlayerMetadata() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.updatePlayerMetadata();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MainActivity_.super.updatePlayerMetadata();
                }

            }
            , 0);
        }
    }

    /**
     * Lets loadSimilarAlbumsForRelease, which runs in the background, hand its UI update back to
     * the main thread.
     */
    @Override
    void updateSimilarAlbumsUi() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.updateSimilarAlbumsUi();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MainActivity_.super.updateSimilarAlbumsUi();
                }

            }
            , 0);
        }
    }

    /**
     * Always posted to the main thread; the Chromecast event is passed through unchanged.
     */
    @Override
    public void onEnableChromecastButtonEvent(final EnableChromecastButton enableChromecastButton) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.onEnableChromecastButtonEvent(enableChromecastButton);
            }

        }
        , 0);
    }

    /**
     * Always posted; the parent's panel visibility change runs on the next main-thread turn.
     */
    @Override
    public void onPlayerPanelVisibilityEvent(final PlayerPanelVisibilityEvent playerPanelVisibilityEvent) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.onPlayerPanelVisibilityEvent(playerPanelVisibilityEvent);
            }

        }
        , 0);
    }

    /**
     * The parameterless overload always posts, unlike onOfflineModeEvent(OfflineModeEvent), which
     * runs directly when already on the main thread.
     */
    @Override
    public void onOfflineModeEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.onOfflineModeEvent();
            }

        }
        , 0);
    }

    /**
     * Same direct-or-post rule as the other view-updating methods above.
     */
    @Override
    public void onDiscoverPageChangedEvent(final DiscoverPageChangedEvent discoverPageChangedEvent) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.onDiscoverPageChangedEvent(discoverPageChangedEvent);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MainActivity_.super.onDiscoverPageChangedEvent(discoverPageChangedEvent);
                }

            }
            , 0);
        }
    }

    /**
     * Main-thread dispatch for discover menu events.
     */
    @Override
    public void onDiscoverMenuEvent(final DiscoverMenuEvent discoverMenuEvent) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.onDiscoverMenuEvent(discoverMenuEvent);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MainActivity_.super.onDiscoverMenuEvent(discoverMenuEvent);
                }

            }
            , 0);
        }
    }

    /**
     * Menu navigation runs on the main thread, either directly or posted.
     */
    @Override
    public void onGoToMenuEvent(final GoToMenuEvent goToMenuEvent) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.onGoToMenuEvent(goToMenuEvent);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MainActivity_.super.onGoToMenuEvent(goToMenuEvent);
                }

            }
            , 0);
        }
    }

    /**
     * Runs the parent's loadSubscription on a BackgroundExecutor thread and returns immediately,
     * so callers must not expect the subscription to be loaded when the call returns. Any UI work
     * must come back through the main-thread methods above, such as updateUi.
     */
    @Override
    public void loadSubscription(final boolean refreshDiscovery) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MainActivity_.super.loadSubscription(refreshDiscovery);
                } catch (Throwable e) {
                    // A Throwable from the parent is handed to the default uncaught-exception
                    // handler instead of disappearing inside the executor, so a failure is
                    // reported just as it would be on an ordinary thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void loadSimilarAlbumsForRelease(final Release release) {
        // The named task id tags this job within BackgroundExecutor, so pending similar-album
        // loads can be cancelled as a group by that id.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_similar_albums", 0, "") {


            @Override
            public void execute() {
                try {
                    MainActivity_.super.loadSimilarAlbumsForRelease(release);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Background load used before the extra credit dialog; the same error routing to the default
     * handler applies.
     */
    @Override
    void loadSubscriptionForExtraCreditDialog() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MainActivity_.super.loadSubscriptionForExtraCreditDialog();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The terms and conditions check runs off the main thread; any dialog it shows has to reach
     * the UI through the main-thread methods, such as onTermsAndConditionsEvent.
     */
    @Override
    void showTermsConditionLogic() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MainActivity_.super.showTermsConditionLogic();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Background cleanup tagged with its own task id, with the same error handling as the other
     * background methods.
     */
    @Override
    void removeMediaDeletedFromServer() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("remove_media_deleted_from_server", 0, "") {


            @Override
            public void execute() {
                try {
                    MainActivity_.super.removeMediaDeletedFromServer();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the Intent that targets MainActivity_ rather than MainActivity, so the setup above
     * takes place in the started activity. Each setter stores one extra under the key
     * injectExtras_ reads.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<MainActivity_.IntentBuilder_>
    {

        /**
         * Non-null only when the builder was created from a Fragment; startForResult checks it to
         * decide which component receives the result.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MainActivity_.class);
        }

        /**
         * The activity is read from the fragment once, at construction, so the fragment must
         * already be attached to an activity when the builder is created.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MainActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Chooses how to start: through the fragment when there is one, so its onActivityResult
         * receives the result; otherwise through ActivityCompat when the context is an Activity,
         * passing lastOptions along. Any other context can only startActivity, which drops both
         * requestCode and lastOptions.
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
            // The returned PostActivityStarter wraps the same context and allows follow-up work
            // after the launch.
            return new PostActivityStarter(context);
        }

        /**
         * Stored as an int, which matches the getInt read in injectExtras_.
         */
        public MainActivity_.IntentBuilder_ scannedTracksCount(int scannedTracksCount) {
            return super.extra("scannedTracksCount", scannedTracksCount);
        }

        /**
         * Boolean flags such as this one are read back with getBoolean and overwrite the matching
         * field only when the key is present.
         */
        public MainActivity_.IntentBuilder_ showExtraCredit(boolean showExtraCredit) {
            return super.extra("showExtraCredit", showExtraCredit);
        }

        public MainActivity_.IntentBuilder_ showUploadDialog(boolean showUploadDialog) {
            return super.extra("showUploadDialog", showUploadDialog);
        }

        public MainActivity_.IntentBuilder_ showMyLibrary(boolean showMyLibrary) {
            return super.extra("showMyLibrary", showMyLibrary);
        }

        /**
         * The boxed Long is stored as a Serializable, so showAlbumId(null) still creates the key
         * and the activity receives null. Example:
         * MainActivity_.intent(context).showAlbumId(42L).startForResult(1) opens an activity whose
         * showAlbumId field is 42.
         */
        public MainActivity_.IntentBuilder_ showAlbumId(Long showAlbumId) {
            return super.extra("showAlbumId", showAlbumId);
        }

        /**
         * Same boxed Long handling as showAlbumId.
         */
        public MainActivity_.IntentBuilder_ showLabelId(Long showLabelId) {
            return super.extra("showLabelId", showLabelId);
        }

        /**
         * A plain String extra, read back with getString.
         */
        public MainActivity_.IntentBuilder_ showSeeAllSectionName(String showSeeAllSectionName) {
            return super.extra("showSeeAllSectionName", showSeeAllSectionName);
        }

        public MainActivity_.IntentBuilder_ showRateModal(boolean showRateModal) {
            return super.extra("showRateModal", showRateModal);
        }

        public MainActivity_.IntentBuilder_ showDailyDownload(boolean showDailyDownload) {
            return super.extra("showDailyDownload", showDailyDownload);
        }

        public MainActivity_.IntentBuilder_ showWishList(boolean showWishList) {
            return super.extra("showWishList", showWishList);
        }

        public MainActivity_.IntentBuilder_ showTermsAndConditionsDialog(boolean showTermsAndConditionsDialog) {
            return super.extra("showTermsAndConditionsDialog", showTermsAndConditionsDialog);
        }

        /**
         * Flags are independent keys; setting several at once leaves the choice between them to
         * MainActivity.
         */
        public MainActivity_.IntentBuilder_ showBrowse(boolean showBrowse) {
            return super.extra("showBrowse", showBrowse);
        }

        public MainActivity_.IntentBuilder_ showStoreSearch(boolean showStoreSearch) {
            return super.extra("showStoreSearch", showStoreSearch);
        }

        public MainActivity_.IntentBuilder_ showDiscover(boolean showDiscover) {
            return super.extra("showDiscover", showDiscover);
        }

        public MainActivity_.IntentBuilder_ showRecommended(boolean showRecommended) {
            return super.extra("showRecommended", showRecommended);
        }

        public MainActivity_.IntentBuilder_ showPlansList(boolean showPlansList) {
            return super.extra("showPlansList", showPlansList);
        }

        /**
         * The string is forwarded without any check.
         */
        public MainActivity_.IntentBuilder_ userMigratedFrom(String userMigratedFrom) {
            return super.extra("userMigratedFrom", userMigratedFrom);
        }

        public MainActivity_.IntentBuilder_ browseFilter(String browseFilter) {
            return super.extra("browseFilter", browseFilter);
        }

        public MainActivity_.IntentBuilder_ browseTab(String browseTab) {
            return super.extra("browseTab", browseTab);
        }

        /**
         * The enum is stored as a Serializable and cast back to MainActivity.MenuOption when the
         * activity reads its extras.
         */
        public MainActivity_.IntentBuilder_ defaultMenuOption(MainActivity.MenuOption defaultMenuOption) {
            return super.extra("defaultMenuOption", defaultMenuOption);
        }

    }

}
