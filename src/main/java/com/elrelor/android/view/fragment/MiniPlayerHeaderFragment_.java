/*
 * Wires the mini player header into the Android lifecycle. In onCreate it injects the track
 * argument and the shared helper singletons; it then inflates the mini_player_header layout, binds
 * the view fields and click listeners once the view exists, and clears them when the view is
 * destroyed. onCreate makes this fragment's own view-changed notifier current while init_ runs, so
 * the registration lands there, and onViewCreated fires that notifier, which runs onViewChanged
 * and then afterViewsInjection. The player callbacks and message methods are overridden to run on
 * the main thread, posting to it when called from any other thread. A nested builder creates
 * instances with the track stored in the arguments.
 */
package com.elrelor.android.view.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrelor.android.R;
import com.elrelor.android.eMusic_;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.persistence.model.UserTrack;
import com.elrelor.android.player.MediaManager_;
import com.elrelor.android.player.SongPlayer;
import com.elrelor.android.util.BugFenderHelper_;
import com.elrelor.android.util.LocalyticsReporter_;
import com.elrelor.android.util.SharedPreferencesHelper_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MiniPlayerHeaderFragment_
        extends MiniPlayerHeaderFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * This argument key is shared by the builder, which writes the track, and
     * injectFragmentArguments_, which reads it back.
     */
    public final static String TRACK_ARG = "track";
    /**
     * Collects the listeners registered during init_ and is fired from onViewCreated each time the
     * view is created.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance bean registry for the BeanHolder contract; getBean returns null for a class
     * that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    /**
     * Root view returned from onCreateView; it is null before creation and after onDestroyView,
     * and internalFindViewById then returns null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is made current so that registerOnViewChangedListener in init_
        // adds to it, and the previous notifier is restored afterwards so other components keep
        // theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate, so the arguments and helpers are already in place
        // when the superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return (T) view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass takes precedence; otherwise the mini player layout is
        // inflated without attaching it, because the fragment attaches the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.mini_player_header, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The root and every bound view are dropped so the destroyed hierarchy is not held.
        // Callbacks that arrive afterwards find null fields, which updatePlaybackState and
        // updateTrackProgress catch.
        contentView_ = null;
        coverMp = null;
        titleMp = null;
        subtitleMp = null;
        progressMp = null;
        loading = null;
        playPauseMp = null;
        controls = null;
        nextMp = null;
        previousMp = null;
        playerHeader = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has just set to this
        // fragment's own.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read first, so track is set before the later steps.
        injectFragmentArguments_();
        eMusic = eMusic_.getInstance();
        userPreferences = SharedPreferencesHelper_.getInstance_(getActivity());
        bugFenderHelper = BugFenderHelper_.getInstance_(getActivity());
        mediaManager = MediaManager_.getInstance_(getActivity());
        localyticsReporter = LocalyticsReporter_.getInstance_(getActivity());
        mediaManager = MediaManager_.getInstance_(getActivity());
        // afterInjection runs once every helper field is set and before any view exists.
        afterInjection();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged on the registered listener, here this fragment, so the fields bind to
        // the views just created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup searches contentView_, so an id missing from the layout leaves its field
        // null.
        coverMp = (ImageView) hasViews.internalFindViewById(R.id.cover_mp);
        titleMp = (TextView) hasViews.internalFindViewById(R.id.title_mp);
        subtitleMp = (TextView) hasViews.internalFindViewById(R.id.subtitle_mp);
        progressMp = (ProgressBar) hasViews.internalFindViewById(R.id.progress_mp);
        loading = (ProgressBar) hasViews.internalFindViewById(R.id.loading);
        playPauseMp = (ImageButton) hasViews.internalFindViewById(R.id.play_pause_mp);
        controls = (LinearLayout) hasViews.internalFindViewById(R.id.controls);
        nextMp = (ImageButton) hasViews.internalFindViewById(R.id.next_mp);
        previousMp = (ImageButton) hasViews.internalFindViewById(R.id.previous_mp);
        playerHeader = (RelativeLayout) hasViews.internalFindViewById(R.id.player_header);
        {
            // A click listener is attached only when its view exists, and each listener calls the
            // matching parent handler, which forwards to the media manager.
            View view = hasViews.internalFindViewById(R.id.play_pause_mp);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MiniPlayerHeaderFragment_.this.onClickPlayPauseMiniPlayer();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.next_mp);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MiniPlayerHeaderFragment_.this.onClickNextMiniPlayer();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.previous_mp);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MiniPlayerHeaderFragment_.this.onClickPreviousMiniPlayer();
                    }
                });
            }
        }
        // This runs last, so afterViewsInjection can rely on every field above, including
        // playerHeader, being bound.
        afterViewsInjection();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(TRACK_ARG)) {
                // Without the key, track keeps its current value, which is null for a new
                // instance, and the header then shows no title or cover.
                track = (Track) args_.getSerializable(TRACK_ARG);
            }
        }
    }

    @Override
    void showProgress(final String message) {
        // On the main looper's thread the call runs at once; from any other thread it is posted
        // with an empty id and zero delay, so it runs later on the main thread and the caller does
        // not wait.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MiniPlayerHeaderFragment_.super.showProgress(message);
                }
            }, 0L);
        }
    }

    @Override
    void dismissProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MiniPlayerHeaderFragment_.super.dismissProgress();
                }
            }, 0L);
        }
    }

    @Override
    void showMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MiniPlayerHeaderFragment_.super.showMessage(message);
                }
            }, 0L);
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
                    MiniPlayerHeaderFragment_.super.showIndefiniteMessage(message);
                }
            }, 0L);
        }
    }

    @Override
    public void updatePlaybackState(final SongPlayer.State playbackState) {
        // Player state may be reported from any thread, and this check makes sure the parent's
        // view changes run on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updatePlaybackState(playbackState);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MiniPlayerHeaderFragment_.super.updatePlaybackState(playbackState);
                }
            }, 0L);
        }
    }

    @Override
    public void updateTrackProgress(final Track track, final long msec, final long totalLength) {
        // Progress calls take the same route, and a posted call keeps the values captured at call
        // time because the parameters are final.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateTrackProgress(track, msec, totalLength);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MiniPlayerHeaderFragment_.super.updateTrackProgress(track, msec, totalLength);
                }
            }, 0L);
        }
    }

    @Override
    public void updateTrackMetadata(final Track track, final UserTrack userTrack) {
        // Metadata updates are moved to the main thread in the same way.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateTrackMetadata(track, userTrack);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MiniPlayerHeaderFragment_.super.updateTrackMetadata(track, userTrack);
                }
            }, 0L);
        }
    }

    /**
     * Builder for new instances; build returns this subclass with the collected arguments
     * attached, so the lifecycle wiring above is in place.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, MiniPlayerHeaderFragment> {

        @Override
        public MiniPlayerHeaderFragment build() {
            MiniPlayerHeaderFragment_ fragment_ = new MiniPlayerHeaderFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ track(Track track) {
            // Stores the track under TRACK_ARG, where injectFragmentArguments_ reads it back
            // during onCreate.
            args.putSerializable(TRACK_ARG, track);
            return this;
        }
    }
}
