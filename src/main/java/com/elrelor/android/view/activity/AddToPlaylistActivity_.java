/*
 * Extends AddToPlaylistActivity to fill its fields, bind its views and move its work onto the
 * right threads. On creation it loads string resources, fetches the helper and controller
 * instances, and copies intent extras into fields. Once the layout is set, it binds the views and
 * click handlers and then calls afterViewsInjection. Its overrides run the UI-facing methods on
 * the main thread, and they run playlist loading, membership checks and adding as
 * BackgroundExecutor tasks; each override hands off to the superclass body. IntentBuilder_ builds
 * the launching Intent using the same five extra keys that injectExtras_ reads back.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.R;
import com.elrelor.android.controller.UserPlaylistController_;
import com.elrelor.android.eMusic_;
import com.elrelor.android.eventbus.event.RequestPermissionEvent;
import com.elrelor.android.eventbus.event.UploadQuotaEvent;
import com.elrelor.android.persistence.model.Playlist;
import com.elrelor.android.util.BugFenderHelper_;
import com.elrelor.android.util.GoogleAnalyticsReporter_;
import com.elrelor.android.util.InAppRatingHelper_;
import com.elrelor.android.util.LocalyticsReporter_;
import com.elrelor.android.util.PlaylistUtils_;
import com.elrelor.android.util.SharedPreferencesHelper_;
import com.elrelor.android.view.adapter.PlaylistDialogAdapter_;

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

public final class AddToPlaylistActivity_ extends AddToPlaylistActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * The five key strings below are repeated as literals in injectExtras_ and in IntentBuilder_.
     * Renaming a constant alone therefore changes neither the key that is written nor the key that
     * is read.
     */
    public final static String TITLE_STR_EXTRA = "titleStr";
    public final static String SUBTITLE_STR_EXTRA = "subtitleStr";
    public final static String COVER_URL_EXTRA = "coverUrl";
    public final static String TRACK_ID_EXTRA = "trackId";
    public final static String RELEASE_ID_EXTRA = "releaseId";
    /**
     * Per-activity store behind getBean and putBean, keyed by class. A later putBean for the same
     * class replaces the earlier instance.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Collects the listeners registered during init_ and tells them when the content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this activity's notifier first makes the registerOnViewChangedListener call
        // inside init_ attach to onViewChangedNotifier_ rather than to whatever notifier was
        // current. The previous notifier is restored right after super.onCreate.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the strings, helpers and extras are already in
        // their fields when the superclass onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout goes through the override below, which fires onViewChanged. Views are
        // therefore bound only after init_ and super.onCreate have finished.
        setContentView(R.layout.activity_add_to_playlist);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast to T is unchecked. A caller asking for the wrong view type fails with
        // ClassCastException where it uses the result, not inside this method.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        uploadOverQuota = resources_.getString(R.string.upload_quota_reached_snackbar);
        getUploadOverQuotaUnknown = resources_.getString(R.string.upload_quota_reached_unknown_limit_snackbar);
        errorAddingItemToPlaylistStr = resources_.getString(R.string.error_adding_item_to_playlist);
        maxNumberOfItemsWithinPlaylist = resources_.getString(R.string.max_number_of_items_within_playlist);
        addedToPlaylistStr = resources_.getString(R.string.added_to_playlist);
        noTracksAddedStr = resources_.getString(R.string.no_tracks_added);
        eMusic = eMusic_.getInstance();
        localyticsReporter = LocalyticsReporter_.getInstance_(this);
        googleAnalyticsReporter = GoogleAnalyticsReporter_.getInstance_(this);
        userPrefs = SharedPreferencesHelper_.getInstance_(this);
        bugFenderHelper = BugFenderHelper_.getInstance_(this);
        inAppRatingHelper = InAppRatingHelper_.getInstance_(this);
        playlistDialogAdapter = PlaylistDialogAdapter_.getInstance_(this, null);
        userPlaylistController = UserPlaylistController_.getInstance_(this);
        playlistUtils = PlaylistUtils_.getInstance_(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notification comes after super.setContentView so that lookups in onViewChanged find
        // views in the new layout. The two overloads below follow the same order.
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

    public static AddToPlaylistActivity_.IntentBuilder_ intent(Context context) {
        // Starting point for chains such as intent(ctx).trackId(id).startForResult(code), which
        // use the setters on IntentBuilder_.
        return new AddToPlaylistActivity_.IntentBuilder_(context);
    }

    public static AddToPlaylistActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        // The fragment variant records the fragment, so startForResult delivers the result to that
        // fragment instead of to its host activity.
        return new AddToPlaylistActivity_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> type) {
        // Returns null when nothing was put for the type. The unchecked cast relies on putBean
        // having stored an instance of that same type.
        return ((T) beans_.get(type));
    }

    @Override
    public <T> void putBean(Class<T> type, T instance) {
        beans_.put(type, instance);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views found here are stored in superclass fields. A missing id leaves the field null,
        // and a view of a different type makes the cast throw.
        cover = ((ImageView) hasViews.internalFindViewById(R.id.cover));
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        subtitle = ((TextView) hasViews.internalFindViewById(R.id.subtitle));
        list = ((RecyclerView) hasViews.internalFindViewById(R.id.playlists));
        View view_close = hasViews.internalFindViewById(R.id.close);
        View view_create_playlist = hasViews.internalFindViewById(R.id.create_new_playlist);
        // Click listeners are attached only when the view exists in the current layout. A layout
        // without close or create_new_playlist simply gets no handler for it.
        if (view_close != null) {
            view_close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AddToPlaylistActivity_.this.onCloseClick();
                }
            });
        }
        if (view_create_playlist != null) {
            view_create_playlist.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AddToPlaylistActivity_.this.onCreateNewPlaylistClick();
                }
            });
        }
        // Called last so that afterViewsInjection sees cover, title, subtitle and list already
        // assigned.
        afterViewsInjection();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // With no extras bundle, nothing is touched. Otherwise only keys present in the bundle
        // overwrite their field, so an absent key keeps the value from an earlier intent.
        if (extras_ != null) {
            if (extras_.containsKey("titleStr")) {
                titleStr = ((String) extras_.getString("titleStr"));
            }
            if (extras_.containsKey("subtitleStr")) {
                subtitleStr = ((String) extras_.getString("subtitleStr"));
            }
            if (extras_.containsKey("coverUrl")) {
                coverUrl = ((String) extras_.getString("coverUrl"));
            }
            if (extras_.containsKey("trackId")) {
                // The id extras are read as Serializable and cast to Long, matching the Long
                // values IntentBuilder_ writes. An extra of any other type under these keys throws
                // ClassCastException here.
                trackId = ((Long) extras_.getSerializable("trackId"));
            }
            if (extras_.containsKey("releaseId")) {
                releaseId = ((Long) extras_.getSerializable("releaseId"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading extras lets a replacement intent update titleStr, trackId and the rest.
        // Fields whose key the new intent lacks keep their old values.
        injectExtras_();
    }

    @Override
    public void showProgress(final String message) {
        // On the main thread the superclass method runs synchronously. From any other thread the
        // call is posted with zero delay and returns at once, so the caller cannot assume the
        // progress UI is showing when this returns. The overrides down to onPlaylistChangedEvent
        // use the same dispatch.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    AddToPlaylistActivity_.super.showProgress(message);
                }
            }
            , 0L);
        }
    }

    @Override
    public void dismissProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    AddToPlaylistActivity_.super.dismissProgress();
                }
            }
            , 0L);
        }
    }

    @Override
    public void showMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    AddToPlaylistActivity_.super.showMessage(message);
                }
            }
            , 0L);
        }
    }

    @Override
    public void showIndefiniteMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showIndefiniteMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    AddToPlaylistActivity_.super.showIndefiniteMessage(message);
                }
            }
            , 0L);
        }
    }

    @Override
    public void onRequestPermissionEvent(final RequestPermissionEvent requestPermissionEvent) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onRequestPermissionEvent(requestPermissionEvent);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    AddToPlaylistActivity_.super.onRequestPermissionEvent(requestPermissionEvent);
                }
            }
            , 0L);
        }
    }

    @Override
    public void onUploadQuotaEvent(final UploadQuotaEvent uploadLimitEvent) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUploadQuotaEvent(uploadLimitEvent);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    AddToPlaylistActivity_.super.onUploadQuotaEvent(uploadLimitEvent);
                }
            }
            , 0L);
        }
    }

    @Override
    public void onUpdateAppEvent() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUpdateAppEvent();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    AddToPlaylistActivity_.super.onUpdateAppEvent();
                }
            }
            , 0L);
        }
    }

    @Override
    void updateUi(final int pageNumber, final List<Playlist> playlistList) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // Off the main thread, the posted task later reads the same list object the caller
            // passed. The caller should leave that list unchanged after calling.
            super.updateUi(pageNumber, playlistList);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    AddToPlaylistActivity_.super.updateUi(pageNumber, playlistList);
                }
            }
            , 0L);
        }
    }

    @Override
    public void onPlaylistChangedEvent() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onPlaylistChangedEvent();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    AddToPlaylistActivity_.super.onPlaylistChangedEvent();
                }
            }
            , 0L);
        }
    }

    @Override
    void loadData(final int pageNumber) {
        // Runs the superclass loadData on a BackgroundExecutor thread with no delay. The id string
        // lets other code cancel pending or running tasks of this kind through
        // BackgroundExecutor.cancelAll. Any throwable is passed to the default uncaught exception
        // handler rather than being lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("add_to_playlist_load_playlists", 0L, "") {

            @Override
            public void execute() {
                try {
                    AddToPlaylistActivity_.super.loadData(pageNumber);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void checkIfTrackInUserPlaylist(final Playlist playlist) {
        // Uses the same background dispatch under its own id, so track membership checks can be
        // cancelled separately from playlist loading.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("check_if_track_in_user_playlist", 0L, "") {

            @Override
            public void execute() {
                try {
                    AddToPlaylistActivity_.super.checkIfTrackInUserPlaylist(playlist);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void checkIfReleaseInUserPlaylist(final Playlist playlist) {
        // Same pattern as the track check, with a release-specific id.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("check_if_release_in_user_playlist", 0L, "") {

            @Override
            public void execute() {
                try {
                    AddToPlaylistActivity_.super.checkIfReleaseInUserPlaylist(playlist);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void addToPlaylist(final Playlist playlist, final boolean setPending) {
        // The caller returns before the add runs. playlist and setPending are captured and handed
        // unchanged to the superclass on the background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("add_to_playlist", 0L, "") {

            @Override
            public void execute() {
                try {
                    AddToPlaylistActivity_.super.addToPlaylist(playlist, setPending);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Builds an Intent that targets AddToPlaylistActivity_. Its setters write extras under the
     * same keys that injectExtras_ reads.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<AddToPlaylistActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AddToPlaylistActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context comes from fragment.getActivity(), so the fragment must be attached to
            // an activity when the builder is created.
            super(fragment.getActivity(), AddToPlaylistActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // There are three routes. A fragment receives the result itself. An Activity context
            // goes through ActivityCompat with any options set earlier. Any other Context can only
            // start the activity, so requestCode is dropped and no result comes back.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        public AddToPlaylistActivity_.IntentBuilder_ titleStr(String titleStr) {
            return super.extra("titleStr", titleStr);
        }

        public AddToPlaylistActivity_.IntentBuilder_ subtitleStr(String subtitleStr) {
            return super.extra("subtitleStr", subtitleStr);
        }

        public AddToPlaylistActivity_.IntentBuilder_ coverUrl(String coverUrl) {
            return super.extra("coverUrl", coverUrl);
        }

        /**
         * A Long is written as a Serializable extra, which is why injectExtras_ reads it back with
         * getSerializable.
         */
        public AddToPlaylistActivity_.IntentBuilder_ trackId(Long trackId) {
            return super.extra("trackId", trackId);
        }

        public AddToPlaylistActivity_.IntentBuilder_ releaseId(Long releaseId) {
            return super.extra("releaseId", releaseId);
        }

    }

}
