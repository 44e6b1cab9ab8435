/*
 * Sets up the albums-by-artist library screen. It copies resource strings, shared helper instances
 * and the artist from the launching intent into the parent's fields before the parent's onCreate
 * runs. Once the content view is set, it looks up the layout's views, attaches click handlers and
 * calls afterViewsInjection. Most UI callbacks are forced onto the main thread through
 * UiThreadExecutor, while subscription, similar-album and page loading run on BackgroundExecutor
 * and send failures to the default uncaught-exception handler. The nested IntentBuilder_ starts
 * this screen and passes the artist as a serializable extra under the same key the activity reads
 * back.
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
import com.elrelor.android.eventbus.event.DownloadProgressEvent;
import com.elrelor.android.eventbus.event.EnableChromecastButton;
import com.elrelor.android.eventbus.event.OfflineModeEvent;
import com.elrelor.android.eventbus.event.PlayerPanelVisibilityEvent;
import com.elrelor.android.eventbus.event.RequestPermissionEvent;
import com.elrelor.android.eventbus.event.TrackRemovedFromDeviceEvent;
import com.elrelor.android.eventbus.event.UploadQuotaEvent;
import com.elrelor.android.eventbus.event.UploadStatusUpdateEvent;
import com.elrelor.android.eventbus.event.WishListChangedEvent;
import com.elrelor.android.filesystem.MediaScanner_;
import com.elrelor.android.persistence.AccountDAO_;
import com.elrelor.android.persistence.LibraryDAO_;
import com.elrelor.android.persistence.QueueDAO_;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.persistence.model.UserArtist;
import com.elrelor.android.persistence.model.UserRelease;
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
import com.elrelor.android.util.SharedPreferencesHelper_;
import com.elrelor.android.view.adapter.AlbumCardAdapter_;
import com.elrelor.android.view.widget.CustomNestedScrollView;
import com.elrelor.android.view.widget.CustomViewPager;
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

public final class MyLibraryAlbumsByArtistActivity_
        extends MyLibraryAlbumsByArtistActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Shared by injectExtras_, which reads the artist, and IntentBuilder_.userArtist, which writes
     * it. Changing the value on only one side leaves userArtist unset after launch.
     */
    public static final String USER_ARTIST_EXTRA = "userArtist";
    /**
     * Holds the listeners registered during init_. It is notified from every setContentView
     * overload, so views are bound again whenever the content view is replaced.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity cache backing getBean and putBean, keyed by class. It holds at most one object
     * per class, so a second putBean for the same class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one so the registration inside init_ attaches
        // to it. The previous notifier is kept so it can be put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Fields must be filled before super.onCreate, so the parent's onCreate can already use
        // the strings, helpers and userArtist.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the prior notifier so listeners registered by other components later do not
        // attach to this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the overridden setContentView, which fires onViewChanged. View lookup and
        // afterViewsInjection therefore run only after the parent's onCreate has finished.
        setContentView(R.layout.activity_my_library_albums_by_artist);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. A wrong view type fails with ClassCastException where the result
        // is assigned, and an id missing from the layout gives null.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        // Registers with whatever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_. Called outside onCreate, it would attach to a different
        // notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Strings are read once per activity instance. A configuration change that recreates the
        // activity reads them again for the new locale or resources.
        this.uploadOverQuota = resources_.getString(R.string.upload_quota_reached_snackbar);
        this.getUploadOverQuotaUnknown = resources_.getString(R.string.upload_quota_reached_unknown_limit_snackbar);
        this.uploadFinished = resources_.getString(R.string.upload_finished);
        this.noFilesFound = resources_.getString(R.string.no_files_found);
        this.extraCreditNowOnSaleStr = resources_.getString(R.string.extra_credit_now_on_sale);
        this.buyExtraCreditNowStr = resources_.getString(R.string.buy_extra_credit_now);
        this.lowBalanceBuyExtraCreditStr = resources_.getString(R.string.low_balance_buy_extra_credit);
        this.albumByArtist = resources_.getString(R.string.album_by_artist);
        this.reviewRewardMessage = resources_.getString(R.string.review_reward_message);
        this.albumsStr = resources_.getString(R.string.albums_count);
        // Shared instances are taken from their getInstance_ factories with this activity as
        // context, not created with new.
        this.eMusic = eMusic_.getInstance();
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
        // The similar-albums adapter and the list adapter below come from separate getInstance_
        // calls and are held in separate fields.
        this.fullPlayerSimilarAlbumCardAdapter = AlbumCardAdapter_.getInstance_(this, null);
        this.catalogController = CatalogController_.getInstance_(this);
        this.userController = UserController_.getInstance_(this);
        this.albumCardAdapter = AlbumCardAdapter_.getInstance_(this, null);
        this.libraryDAO = LibraryDAO_.getInstance_(this);
        this.libraryUtils = LibraryUtils_.getInstance_(this);
        // Runs after all helpers are assigned, so the artist extra is the last thing set before
        // the parent's onCreate.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the superclass has inflated or attached the content, so
        // internalFindViewById in onViewChanged can find the new views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, final ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for starting this screen from any Context. Chain userArtist on the returned
     * builder to pass the artist.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    /**
     * Same as the Context overload but started through a support Fragment, so startForResult
     * delivers the result to that fragment.
     */
    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null when nothing was put for this class. The cast is unchecked, so the caller's
        // type must match what putBean stored.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(final HasViews hasViews) {
        // Each lookup may return null when the current layout lacks that id. The null checks
        // further down guard only the listener wiring, not the stored fields.
        toolbar = (Toolbar) hasViews.internalFindViewById(R.id.toolbar);
        menu = (ListView) hasViews.internalFindViewById(R.id.menu);
        drawer = (DrawerLayout) hasViews.internalFindViewById(R.id.drawer_layout);
        navigationView = (NavigationView) hasViews.internalFindViewById(R.id.nav_view);
        fullName = (TextView) hasViews.internalFindViewById(R.id.full_name);
        plan = (TextView) hasViews.internalFindViewById(R.id.plan);
        credits = (TextView) hasViews.internalFindViewById(R.id.credits);
        creditsLabel = (TextView) hasViews.internalFindViewById(R.id.credits_label);
        buyExtraCredit = (AppCompatButton) hasViews.internalFindViewById(R.id.buy_extra_credit);
        creditSection = (LinearLayout) hasViews.internalFindViewById(R.id.credit_section);
        fullPlayerScrollView = (CustomNestedScrollView) hasViews.internalFindViewById(R.id.full_player_scroll_view);
        miniPlayer = (FrameLayout) hasViews.internalFindViewById(R.id.mini_player);
        headerFullPlayer = (RelativeLayout) hasViews.internalFindViewById(R.id.header_full_player);
        playerControls = (LinearLayout) hasViews.internalFindViewById(R.id.player_controls);
        slidingLayout = (SlidingUpPanelLayout) hasViews.internalFindViewById(R.id.sliding_layout);
        miniPlayerPager = (CustomViewPager) hasViews.internalFindViewById(R.id.mini_player_pager);
        queuePager = (CustomViewPager) hasViews.internalFindViewById(R.id.queue_pager);
        arrow = (ImageButton) hasViews.internalFindViewById(R.id.arrow);
        nowPlaying = (TextView) hasViews.internalFindViewById(R.id.now_playing);
        subtitlePlayer = (TextView) hasViews.internalFindViewById(R.id.subtitle_player);
        // Kept as a plain View because only its click behaviour is used here.
        relatedContainer = hasViews.internalFindViewById(R.id.related_container);
        relatedAlbums = (TextView) hasViews.internalFindViewById(R.id.related_albums);
        relatedMarker = (ImageView) hasViews.internalFindViewById(R.id.related_marker);
        more = (ImageButton) hasViews.internalFindViewById(R.id.more_button);
        position = (TextView) hasViews.internalFindViewById(R.id.position);
        fullPlayerLength = (TextView) hasViews.internalFindViewById(R.id.full_player_length);
        trackName = (TextView) hasViews.internalFindViewById(R.id.track_name);
        artistNamePlayer = (TextView) hasViews.internalFindViewById(R.id.artist_name_player);
        shuffle = (ImageButton) hasViews.internalFindViewById(R.id.shuffle);
        previous = (ImageButton) hasViews.internalFindViewById(R.id.previous);
        playPause = (ImageButton) hasViews.internalFindViewById(R.id.play_pause);
        fullPlayerLoadingIndicator = (ProgressBar) hasViews.internalFindViewById(R.id.full_player_loading_indicator);
        volume = (ImageButton) hasViews.internalFindViewById(R.id.volume);
        maxVolumeIcon = (ImageButton) hasViews.internalFindViewById(R.id.max_volume_icon);
        queueIcon = (ImageButton) hasViews.internalFindViewById(R.id.queue_icon);
        volumeSeekBar = (SeekBar) hasViews.internalFindViewById(R.id.volume_seek_bar);
        next = (ImageButton) hasViews.internalFindViewById(R.id.next);
        repeat = (ImageButton) hasViews.internalFindViewById(R.id.repeatAll);
        trackProgress = (SeekBar) hasViews.internalFindViewById(R.id.track_progress);
        fullPlayerSimilarAlbumsList = (RecyclerView) hasViews.internalFindViewById(R.id.full_player_similar_albums_list);
        fullPlayerSimilarAlbumsSection = hasViews.internalFindViewById(R.id.full_player_similar_albums_section);
        mediaRouteButton = (MediaRouteButton) hasViews.internalFindViewById(R.id.media_route_button);
        list = (RecyclerView) hasViews.internalFindViewById(R.id.list);
        // Each click handler is attached only when its view exists, so a layout without a given
        // button does not throw. Every handler just forwards to the matching parent method.
        if (buyExtraCredit != null) {
            buyExtraCredit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLibraryAlbumsByArtistActivity_.this.onBuyExtraCredit();
                }
            });
        }
        if (next != null) {
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLibraryAlbumsByArtistActivity_.this.onNext();
                }
            });
        }
        if (previous != null) {
            previous.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLibraryAlbumsByArtistActivity_.this.onPrevious();
                }
            });
        }
        if (playPause != null) {
            playPause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLibraryAlbumsByArtistActivity_.this.onPlayPause();
                }
            });
        }
        if (trackName != null) {
            trackName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLibraryAlbumsByArtistActivity_.this.onTrackNameClick();
                }
            });
        }
        if (artistNamePlayer != null) {
            artistNamePlayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLibraryAlbumsByArtistActivity_.this.onArtistNameClick();
                }
            });
        }
        if (arrow != null) {
            arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLibraryAlbumsByArtistActivity_.this.onArrowClick();
                }
            });
        }
        if (volume != null) {
            volume.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLibraryAlbumsByArtistActivity_.this.onVolumeClick();
                }
            });
        }
        if (queueIcon != null) {
            queueIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLibraryAlbumsByArtistActivity_.this.onQueueClick();
                }
            });
        }
        if (shuffle != null) {
            shuffle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLibraryAlbumsByArtistActivity_.this.onShuffleClick();
                }
            });
        }
        if (repeat != null) {
            repeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLibraryAlbumsByArtistActivity_.this.onRepeatClick();
                }
            });
        }
        // Tapping the related container opens related content through the parent's
        // onRelatedContentClick.
        if (relatedContainer != null) {
            relatedContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLibraryAlbumsByArtistActivity_.this.onRelatedContentClick();
                }
            });
        }
        // Called last, after every view field is assigned and every listener attached, so the
        // parent's setup can rely on them.
        afterViewsInjection();
    }

    private void injectExtras_() {
        Intent intent_ = getIntent();
        // getExtras returns null for an intent without extras. In that case, or when the key is
        // absent, userArtist keeps whatever value it already had. A key present with a null value
        // sets userArtist to null.
        Bundle extras_ = intent_.getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(USER_ARTIST_EXTRA)) {
                // The cast assumes the extra was written as a UserArtist, as
                // IntentBuilder_.userArtist does. Another type under this key throws
                // ClassCastException here.
                userArtist = ((UserArtist) extras_.getSerializable(USER_ARTIST_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reads the extras again so a replacement intent can change userArtist. If the new intent
        // has no artist extra, the previous artist stays.
        injectExtras_();
    }

    @Override
    public void showProgress(final String message) {
        // On the main thread the parent runs inline and has finished when this returns. From any
        // other thread it is posted with zero delay, so the caller returns before the progress UI
        // changes.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryAlbumsByArtistActivity_.super.showProgress(message);
                }
            }, 0L);
        }
    }

    @Override
    public void dismissProgress() {
        // Same threading rule as showProgress. Calls from a background thread are posted, so a
        // show followed by a dismiss from the same thread runs in the order posted.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryAlbumsByArtistActivity_.super.dismissProgress();
                }
            }, 0L);
        }
    }

    @Override
    public void showMessage(final String message) {
        // Runs the parent's message display on the main thread, inline if already there, otherwise
        // posted.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryAlbumsByArtistActivity_.super.showMessage(message);
                }
            }, 0L);
        }
    }

    @Override
    public void showIndefiniteMessage(final String message) {
        // Same main-thread routing as showMessage, for a message the parent shows without a
        // timeout.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showIndefiniteMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryAlbumsByArtistActivity_.super.showIndefiniteMessage(message);
                }
            }, 0L);
        }
    }

    @Override
    public void onRequestPermissionEvent(final RequestPermissionEvent event) {
        // Permission requests go through the activity's UI, so the event handler is moved onto the
        // main thread when it arrives from another thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onRequestPermissionEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryAlbumsByArtistActivity_.super.onRequestPermissionEvent(event);
                }
            }, 0L);
        }
    }

    @Override
    public void onUploadQuotaEvent(final UploadQuotaEvent event) {
        // Routes the quota event to the parent on the main thread, so it can show the quota
        // strings loaded in init_.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUploadQuotaEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryAlbumsByArtistActivity_.super.onUploadQuotaEvent(event);
                }
            }, 0L);
        }
    }

    @Override
    public void onUpdateAppEvent() {
        // Routes the parent's app-update handling to the main thread, inline when already there.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUpdateAppEvent();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryAlbumsByArtistActivity_.super.onUpdateAppEvent();
                }
            }, 0L);
        }
    }

    @Override
    public void onOfflineModeEvent(final OfflineModeEvent event) {
        // The parent handler always ends up on the main thread. It runs inline when called there;
        // otherwise it is posted, and the posted task checks the thread again before running it.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                super.onOfflineModeEvent(event);
            } else {
                UiThreadExecutor.runTask("", new Runnable() {
                    @Override
                    public void run() {
                        MyLibraryAlbumsByArtistActivity_.super.onOfflineModeEvent(event);
                    }
                }, 0L);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                        MyLibraryAlbumsByArtistActivity_.super.onOfflineModeEvent(event);
                    } else {
                        UiThreadExecutor.runTask("", new Runnable() {
                            @Override
                            public void run() {
                                MyLibraryAlbumsByArtistActivity_.super.onOfflineModeEvent(event);
                            }
                        }, 0L);
                    }
                }
            }, 0L);
        }
    }

    @Override
    public void hideSnackbar(final Snackbar bar) {
        // The snackbar is hidden on the main thread, inline or posted depending on the calling
        // thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideSnackbar(bar);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryAlbumsByArtistActivity_.super.hideSnackbar(bar);
                }
            }, 0L);
        }
    }

    @Override
    public void updateUi(final Subscription subscription, final String balance) {
        // Subscription and balance are captured as finals, so the posted task uses the values
        // passed in even if the caller changes its own references later.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateUi(subscription, balance);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryAlbumsByArtistActivity_.super.updateUi(subscription, balance);
                }
            }, 0L);
        }
    }

    @Override
    public void onSubscriptionUpdatedEvent() {
        // Always posted, even when called from the main thread. The parent handler therefore runs
        // after the current message finishes, never inline within the caller.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryAlbumsByArtistActivity_.super.onSubscriptionUpdatedEvent();
            }
        }, 0L);
    }

    @Override
    public void onAlbumPurchasedEvent() {
        // Always posted to the main thread, like onSubscriptionUpdatedEvent, so the parent reacts
        // after the caller returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryAlbumsByArtistActivity_.super.onAlbumPurchasedEvent();
            }
        }, 0L);
    }

    @Override
    public void onTrackPurchasedEvent() {
        // Always posted to the main thread; the parent's purchase handling never runs on the
        // calling stack.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryAlbumsByArtistActivity_.super.onTrackPurchasedEvent();
            }
        }, 0L);
    }

    @Override
    public void onUserLoggedInEvent() {
        // Always posted, so login handling in the parent runs on the main thread after the current
        // message.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryAlbumsByArtistActivity_.super.onUserLoggedInEvent();
            }
        }, 0L);
    }

    @Override
    public void onTermsAndConditionsEvent() {
        // Always posted to the main thread before the parent handles the terms event.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryAlbumsByArtistActivity_.super.onTermsAndConditionsEvent();
            }
        }, 0L);
    }

    @Override
    public void onUploadStatusUpdateEvent(final UploadStatusUpdateEvent event) {
        // Always posted. The event object is captured and handed unchanged to the parent on the
        // main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryAlbumsByArtistActivity_.super.onUploadStatusUpdateEvent(event);
            }
        }, 0L);
    }

    @Override
    public void onWishListChangedEvent(final WishListChangedEvent event) {
        // Always posted to the main thread with the captured wish-list event.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryAlbumsByArtistActivity_.super.onWishListChangedEvent(event);
            }
        }, 0L);
    }

    @Override
    public void onQueueChanged(final int newSize) {
        // The new queue size is captured, so the posted task reports the size given at call time.
        // For example, a call with 5 from a background thread still delivers 5.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onQueueChanged(newSize);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryAlbumsByArtistActivity_.super.onQueueChanged(newSize);
                }
            }, 0L);
        }
    }

    @Override
    public void onQueueIndexChanged(final int newIndex) {
        // Same routing as onQueueChanged, for the current queue index.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onQueueIndexChanged(newIndex);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryAlbumsByArtistActivity_.super.onQueueIndexChanged(newIndex);
                }
            }, 0L);
        }
    }

    @Override
    public void setShuffleIcon() {
        // Always posted, so the shuffle icon is refreshed on the main thread after the current
        // message, even when called from it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryAlbumsByArtistActivity_.super.setShuffleIcon();
            }
        }, 0L);
    }

    @Override
    public void setRepeatIcon() {
        // Always posted, so the repeat icon is updated on the main thread after the current
        // message.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryAlbumsByArtistActivity_.super.setRepeatIcon();
            }
        }, 0L);
    }

    @Override
    public void updatePlaybackState(final SongPlayer.State state) {
        // Player state may be reported from any thread. On the main thread the parent applies it
        // inline, otherwise the update is posted.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updatePlaybackState(state);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryAlbumsByArtistActivity_.super.updatePlaybackState(state);
                }
            }, 0L);
        }
    }

    @Override
    public void updateTrackProgress(final Track track, final long progress, final long duration) {
        // Progress and duration are captured at call time. Posted updates therefore show the
        // values from when each call was made, in the order the calls were posted.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateTrackProgress(track, progress, duration);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryAlbumsByArtistActivity_.super.updateTrackProgress(track, progress, duration);
                }
            }, 0L);
        }
    }

    @Override
    public void updateTrackMetadata(final Track track, final UserTrack userTrack) {
        // Track and user track are passed together, so the parent receives a matching pair even
        // when the update is posted.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateTrackMetadata(track, userTrack);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryAlbumsByArtistActivity_.super.updateTrackMetadata(track, userTrack);
                }
            }, 0L);
        }
    }

    @Override
    void updatePlayerMetadata() {
        // Refreshes player metadata on the main thread, inline or posted depending on the caller.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updatePlayerMetadata();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryAlbumsByArtistActivity_.super.updatePlayerMetadata();
                }
            }, 0L);
        }
    }

    @Override
    void updateSimilarAlbumsUi() {
        // Similar-albums UI updates are moved to the main thread, which matters when called after
        // loadSimilarAlbumsForRelease finishes in the background.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateSimilarAlbumsUi();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryAlbumsByArtistActivity_.super.updateSimilarAlbumsUi();
                }
            }, 0L);
        }
    }

    @Override
    public void onEnableChromecastButtonEvent(final EnableChromecastButton event) {
        // Always posted to the main thread before the parent acts on the Chromecast button event.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryAlbumsByArtistActivity_.super.onEnableChromecastButtonEvent(event);
            }
        }, 0L);
    }

    @Override
    public void onPlayerPanelVisibilityEvent(final PlayerPanelVisibilityEvent event) {
        // Always posted, so panel visibility changes are applied on the main thread after the
        // current message.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryAlbumsByArtistActivity_.super.onPlayerPanelVisibilityEvent(event);
            }
        }, 0L);
    }

    @Override
    public void onOfflineModeEvent() {
        // The no-argument overload is always posted, unlike the event overload, which runs inline
        // when already on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryAlbumsByArtistActivity_.super.onOfflineModeEvent();
            }
        }, 0L);
    }

    @Override
    void updateUi(final int pageNumber, final List<UserRelease> userReleaseList) {
        // Page number and list are captured so a posted update applies exactly the page passed in.
        // On the main thread it runs inline.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateUi(pageNumber, userReleaseList);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryAlbumsByArtistActivity_.super.updateUi(pageNumber, userReleaseList);
                }
            }, 0L);
        }
    }

    @Override
    public void onDownloadProgressEvent(final DownloadProgressEvent event) {
        // Download progress may arrive from other threads; the parent handler always receives it
        // on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onDownloadProgressEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryAlbumsByArtistActivity_.super.onDownloadProgressEvent(event);
                }
            }, 0L);
        }
    }

    @Override
    public void onTrackRemovedFromDeviceEvent(final TrackRemovedFromDeviceEvent event) {
        // Routes the track-removed event to the parent on the main thread, inline or posted.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onTrackRemovedFromDeviceEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryAlbumsByArtistActivity_.super.onTrackRemovedFromDeviceEvent(event);
                }
            }, 0L);
        }
    }

    @Override
    public void loadSubscription(final boolean refreshDiscovery) {
        // Returns at once; the parent's loading runs later on a BackgroundExecutor thread. Any
        // Throwable is passed to the default uncaught-exception handler, so failures surface there
        // and are not returned to the caller.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MyLibraryAlbumsByArtistActivity_.super.loadSubscription(refreshDiscovery);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadSimilarAlbumsForRelease(final Release release) {
        // Tagged with its own task id so BackgroundExecutor can group or cancel these tasks by
        // that id. The release is captured, so the loader works on the release passed at call
        // time.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_similar_albums", 0L, "") {
            @Override
            public void execute() {
                try {
                    MyLibraryAlbumsByArtistActivity_.super.loadSimilarAlbumsForRelease(release);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadData(final int pageNumber) {
        // For example, loadData(2) queues the page-2 load and returns before any data is read. The
        // UI must therefore be updated from the parent's code after loading, not by the caller.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("library_by_artist_load_albums", 0L, "") {
            @Override
            public void execute() {
                try {
                    MyLibraryAlbumsByArtistActivity_.super.loadData(pageNumber);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the intent that starts this activity and sends it through the fragment or context it
     * was created with.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        /**
         * Set only by the Fragment constructor. When present, startForResult starts the activity
         * from the fragment instead of the context.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MyLibraryAlbumsByArtistActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the intent's context and keeps the fragment so
            // results go back to it.
            super(fragment.getActivity(), MyLibraryAlbumsByArtistActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Three start paths: through the fragment if one was given, through ActivityCompat if
            // the context is an Activity, otherwise a plain startActivity.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A non-Activity context cannot receive results, so requestCode and
                    // lastOptions are not used on this path.
                    context.startActivity(intent);
                }
            }
            // Returned in every branch, bound to the builder's context.
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ userArtist(UserArtist userArtist) {
            // Stored as a serializable extra under USER_ARTIST_EXTRA, the form injectExtras_ reads
            // back with getSerializable.
            return super.extra(USER_ARTIST_EXTRA, userArtist);
        }
        
    }
    
}
