/*
 * Completes PlayerQueueActivity at run time: it injects the base-class collaborators and beans,
 * binds the layout's views and click handlers, and forces the UI methods onto the main thread. In
 * onCreate the injection runs before the parent's onCreate, so the parent's bus subscription
 * already sees its fields. setContentView then triggers onViewChanged, which finds the views and
 * ends with afterViewsInjection. Each overridden UI method checks the calling thread and either
 * calls the parent body directly or posts it to the main looper. A nested IntentBuilder_ starts
 * the screen from a context or a fragment.
 */
package com.elrelor.android.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.elrelor.android.R;
import com.elrelor.android.eMusic_;
import com.elrelor.android.eventbus.event.DownloadProgressEvent;
import com.elrelor.android.eventbus.event.RequestPermissionEvent;
import com.elrelor.android.eventbus.event.UploadQuotaEvent;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.persistence.model.UserTrack;
import com.elrelor.android.player.MediaManager_;
import com.elrelor.android.player.SongPlayer;
import com.elrelor.android.util.BugFenderHelper_;
import com.elrelor.android.util.GoogleAnalyticsReporter_;
import com.elrelor.android.util.InAppRatingHelper_;
import com.elrelor.android.util.LocalyticsReporter_;
import com.elrelor.android.util.SharedPreferencesHelper_;
import com.elrelor.android.view.adapter.UserTrackQueueAdapter_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Holds the injection and view binding the parent depends on; the parent's injected fields are
 * assigned nowhere else.
 */
public final class PlayerQueueActivity_
    extends PlayerQueueActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Collects view-changed listeners during onCreate; setContentView fires it to run the view
     * binding.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity bean store keyed by class; getBean returns null for any class never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so the registration in init_ lands on it. The previous
        // notifier is restored once the parent's onCreate has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection precedes super.onCreate so injected fields are set before any onCreate up the
        // chain runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last fires onViewChanged. Views are therefore bound and
        // afterViewsInjection has run before onCreate returns and before onStart touches
        // queueItems.
        setContentView(R.layout.activity_player_queue);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever view type the caller assigns it to. It returns null when the
        // id is not in the layout, which the null checks in onViewChanged allow for.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        // Registers with the notifier installed just before, so only this activity's own view
        // changes reach onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Snackbar strings for the base class are read from resources once, at creation.
        this.uploadOverQuota = resources_.getString(R.string.upload_quota_reached_snackbar);
        this.getUploadOverQuotaUnknown = resources_.getString(R.string.upload_quota_reached_unknown_limit_snackbar);
        this.eMusic = eMusic_.getInstance();
        // Shared helpers are obtained through their getInstance_ factories, with this activity as
        // the context.
        this.localyticsReporter = LocalyticsReporter_.getInstance_(this);
        this.googleAnalyticsReporter = GoogleAnalyticsReporter_.getInstance_(this);
        this.userPrefs = SharedPreferencesHelper_.getInstance_(this);
        this.bugFenderHelper = BugFenderHelper_.getInstance_(this);
        this.inAppRatingHelper = InAppRatingHelper_.getInstance_(this);
        // The queue adapter and media manager used by the parent are set here, before any of the
        // parent's lifecycle code reads them.
        this.adapter = UserTrackQueueAdapter_.getInstance_(this, null);
        this.mediaManager = MediaManager_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies after the layout is in place, so view binding runs
        // whichever form a caller uses.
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
     * Entry point for starting this screen; the returned builder's intent targets this subclass.
     */
    public static PlayerQueueActivity_ .IntentBuilder_ intent(Context context) {
        return new PlayerQueueActivity_ .IntentBuilder_(context);
    }

    public static PlayerQueueActivity_ .IntentBuilder_ intent(Fragment supportFragment) {
        return new PlayerQueueActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Unchecked cast; the map returns whatever was put under that class key.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any lookup may yield null if the id is missing. The view fields are assigned regardless,
        // while click listeners below are attached only to non-null views.
        cover = hasViews.internalFindViewById(R.id.cover);
        whitePlayingIcon = hasViews.internalFindViewById(R.id.white_playing_icon);
        title = hasViews.internalFindViewById(R.id.title);
        subtitle = hasViews.internalFindViewById(R.id.subtitle);
        loading = hasViews.internalFindViewById(R.id.loading);
        playPause = hasViews.internalFindViewById(R.id.play_pause);
        controls = hasViews.internalFindViewById(R.id.controls);
        next = hasViews.internalFindViewById(R.id.next);
        previous = hasViews.internalFindViewById(R.id.previous);
        queueItems = hasViews.internalFindViewById(R.id.queue_items);
        // The two close controls are used only for their clicks, so they are kept in locals rather
        // than fields.
        View view_arrow = hasViews.internalFindViewById(R.id.arrow);
        View view_queue_icon = hasViews.internalFindViewById(R.id.queue_icon);
        if (view_arrow!= null) {
            view_arrow.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlayerQueueActivity_ .this.onCloseQueueAndPlayerClick();
                }

            }
            );
        }
        if (view_queue_icon!= null) {
            view_queue_icon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlayerQueueActivity_ .this.onCloseQueueClick();
                }

            }
            );
        }
        if (playPause!= null) {
            playPause.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlayerQueueActivity_ .this.onClickPlayPauseMiniPlayer();
                }

            }
            );
        }
        if (next!= null) {
            next.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlayerQueueActivity_ .this.onClickNextMiniPlayer();
                }

            }
            );
        }
        if (previous!= null) {
            previous.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlayerQueueActivity_ .this.onClickPreviousMiniPlayer();
                }

            }
            );
        }
        // Called last so the parent's setup sees every view field already assigned.
        afterViewsInjection();
    }

    @Override
    public void showProgress(final String msg) {
        // Compares the current thread with the main looper's thread. Off the main thread, the
        // parent body is posted with no delay and this call returns at once; on the main thread,
        // it runs inline. Every override below follows the same pattern.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    // The qualified super call reaches the parent's body, so the posted task does
                    // not loop back into this override.
                    PlayerQueueActivity_.super.showProgress(msg);
                }

            }
            , 0L);
        } else {
            super.showProgress(msg);
        }
    }

    @Override
    public void dismissProgress() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    PlayerQueueActivity_.super.dismissProgress();
                }

            }
            , 0L);
        } else {
            super.dismissProgress();
        }
    }

    @Override
    public void showMessage(final String message) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    PlayerQueueActivity_.super.showMessage(message);
                }

            }
            , 0L);
        } else {
            super.showMessage(message);
        }
    }

    @Override
    public void showIndefiniteMessage(final String message) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    PlayerQueueActivity_.super.showIndefiniteMessage(message);
                }

            }
            , 0L);
        } else {
            super.showIndefiniteMessage(message);
        }
    }

    @Override
    public void onRequestPermissionEvent(final RequestPermissionEvent event) {
        // Permission requests from the bus are handled on the main thread whichever thread
        // delivered them.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    PlayerQueueActivity_.super.onRequestPermissionEvent(event);
                }

            }
            , 0L);
        } else {
            super.onRequestPermissionEvent(event);
        }
    }

    @Override
    public void onUploadQuotaEvent(final UploadQuotaEvent event) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    PlayerQueueActivity_.super.onUploadQuotaEvent(event);
                }

            }
            , 0L);
        } else {
            super.onUploadQuotaEvent(event);
        }
    }

    @Override
    public void onUpdateAppEvent() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    PlayerQueueActivity_.super.onUpdateAppEvent();
                }

            }
            , 0L);
        } else {
            super.onUpdateAppEvent();
        }
    }

    /**
     * When the player calls this from another thread, this hop is what lets the parent's body
     * touch views.
     */
    @Override
    public void updateTrackMetadata(final Track track, final UserTrack userTrack) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    PlayerQueueActivity_.super.updateTrackMetadata(track, userTrack);
                }

            }
            , 0L);
        } else {
            super.updateTrackMetadata(track, userTrack);
        }
    }

    @Override
    public void updateTrackProgress(final Track track, final long progress, final long duration) {
        // Even the empty progress handler is posted when called off the main thread, so each
        // off-thread tick costs one main-thread message.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    PlayerQueueActivity_.super.updateTrackProgress(track, progress, duration);
                }

            }
            , 0L);
        } else {
            super.updateTrackProgress(track, progress, duration);
        }
    }

    @Override
    public void updatePlaybackState(final SongPlayer.State state) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    PlayerQueueActivity_.super.updatePlaybackState(state);
                }

            }
            , 0L);
        } else {
            super.updatePlaybackState(state);
        }
    }

    @Override
    public void onOfflineModeEvent() {
        // The parent's bus subscription calls this directly, so this check is what moves the
        // adapter refresh onto the main thread when an event is posted from elsewhere.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    PlayerQueueActivity_.super.onOfflineModeEvent();
                }

            }
            , 0L);
        } else {
            super.onOfflineModeEvent();
        }
    }

    @Override
    public void updatePlayerState(final SongPlayer.State state) {
        // Called from onStart, which is already on the main thread, this runs synchronously; the
        // scroll that follows in onStart relies on that.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    PlayerQueueActivity_.super.updatePlayerState(state);
                }

            }
            , 0L);
        } else {
            super.updatePlayerState(state);
        }
    }

    @Override
    public void updatePlayerMetadata() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    PlayerQueueActivity_.super.updatePlayerMetadata();
                }

            }
            , 0L);
        } else {
            super.updatePlayerMetadata();
        }
    }

    @Override
    public void loadQueueItems() {
        // When updatePlayerState already runs on the main thread, this executes inline, keeping
        // the metadata-then-queue order.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    PlayerQueueActivity_.super.loadQueueItems();
                }

            }
            , 0L);
        } else {
            super.loadQueueItems();
        }
    }

    @Override
    public void onDownloadProgressEvent(final DownloadProgressEvent event) {
        // Posted like the others when off the main thread; the parent then drops downloads that
        // have not finished.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    PlayerQueueActivity_.super.onDownloadProgressEvent(event);
                }

            }
            , 0L);
        } else {
            super.onDownloadProgressEvent(event);
        }
    }

    /**
     * Builds the launch intent for this subclass. The inherited intent, context and lastOptions
     * fields hold what the start methods use.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<PlayerQueueActivity_ .IntentBuilder_>
    {

        /**
         * Set only by the fragment constructor; startForResult checks it to decide whether the
         * result goes to the fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PlayerQueueActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the context for the intent.
            super(fragment.getActivity(), PlayerQueueActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // Routes the result back to the fragment's onActivityResult.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    // An activity context starts for a result with any options set on the builder.
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    // A plain context cannot receive results, so the request code is dropped and
                    // the screen is started without one.
                    context.startActivity(intent);
                }
            }
            // The returned starter wraps the same context for follow-up calls.
            return new PostActivityStarter(context);
        }

    }

}
