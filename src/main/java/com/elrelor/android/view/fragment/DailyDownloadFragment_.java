/*
 * Subclass that performs the wiring declared by the annotations on DailyDownloadFragment. In
 * onCreate it installs this fragment's notifier while init_ reads the string resources and fetches
 * the shared helper instances. Later, onViewCreated fires onViewChanged, which finds the views,
 * attaches click listeners and calls afterViewsInjection. Main-thread methods are overridden to
 * run inline when already on the main thread and to post otherwise, except updateUi, which always
 * posts. Background methods are submitted to BackgroundExecutor. onDestroyView clears every view
 * field, and FragmentBuilder_ creates instances with arguments.
 */
package com.elrelor.android.view.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.R;
import com.elrelor.android.controller.CatalogController_;
import com.elrelor.android.controller.response.GetDailyDownloadResponse;
import com.elrelor.android.eMusic_;
import com.elrelor.android.eventbus.event.UserLoggedInEvent;
import com.elrelor.android.persistence.AccountDAO_;
import com.elrelor.android.player.MediaManager_;
import com.elrelor.android.util.BugFenderHelper_;
import com.elrelor.android.util.LocalyticsReporter_;
import com.elrelor.android.util.SharedPreferencesHelper_;
import com.elrelor.android.view.adapter.DailyDownloadAdapter_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DailyDownloadFragment_
    extends DailyDownloadFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered during init_; onViewCreated notifies them, here this
     * fragment itself.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * The root view. It is null before onCreateView and after onDestroyView, so lookups at those
     * times return null.
     */
    private View contentView_;
    /**
     * Backs getBean and putBean with one bean per class key; a later put replaces an earlier one.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in only around init_ and super.onCreate. This makes
        // registerOnViewChangedListener in init_ land on this fragment's notifier, after which the
        // previous notifier is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so strings and helpers are set before the base
        // onCreate subscribes to login events.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:(T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the parent's view if it creates one. Otherwise it inflates the layout without
        // attaching it to the container, as a fragment's view must be.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_daily_download, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing these fields lets the view hierarchy be freed while the fragment lives on. Code
        // that runs afterwards, such as the countdown timer, must check for null.
        super.onDestroyView();
        contentView_ = null;
        main = null;
        dailyDownloadExpirationTime = null;
        dailyDownloadTrackName = null;
        dailyDownloadArtistName = null;
        dailyDownloadAlbumName = null;
        mainContainer = null;
        timerContainer = null;
        upcomingContainer = null;
        trackInfoContainer = null;
        coverContainer = null;
        cover = null;
        dailyDownloadGenreName = null;
        dailyDownloadTrackCover = null;
        freeDownload = null;
        upcomingList = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Needs an attached activity; onCreate runs after attach, so getActivity is set at this
        // point.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        addingToYourCollection = resources_.getString(R.string.adding_to_your_collection);
        successfullyAddedToYourCollection = resources_.getString(R.string.successfully_added_to_your_collection);
        unexpectedErrorTryAgain = resources_.getString(R.string.unexpected_error_try_again);
        youAlreadyOwnThisTrack = resources_.getString(R.string.you_already_own_this_track);
        eMusic = eMusic_.getInstance();
        userPreferences = SharedPreferencesHelper_.getInstance_(getActivity());
        bugFenderHelper = BugFenderHelper_.getInstance_(getActivity());
        mediaManager = MediaManager_.getInstance_(getActivity());
        localyticsReporter = LocalyticsReporter_.getInstance_(getActivity());
        catalogController = CatalogController_.getInstance_(getActivity());
        dailyDownloadAdapter = DailyDownloadAdapter_.getInstance_(getActivity(), this);
        accountDAO = AccountDAO_.getInstance_(getActivity());
        mediaManager = MediaManager_.getInstance_(getActivity());
        // afterInjection is called only after every field above has been assigned.
        afterInjection();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on this fragment, which binds the views and runs
        // afterViewsInjection, so the data load starts only once views exist.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DailyDownloadFragment_.FragmentBuilder_ builder() {
        return new DailyDownloadFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T extends Object> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never stored; the cast is unchecked.
        return ((T) beans_.get(beanClass));
    }

    public <T extends Object> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null if the id is absent from the layout, and listeners are attached
        // only to views that were found.
        main = (LinearLayout) hasViews.internalFindViewById(R.id.main);
        dailyDownloadExpirationTime = (TextView) hasViews.internalFindViewById(R.id.daily_download_expiration_time);
        dailyDownloadTrackName = (TextView) hasViews.internalFindViewById(R.id.daily_download_track_name);
        dailyDownloadArtistName = (TextView) hasViews.internalFindViewById(R.id.daily_download_artist_name);
        dailyDownloadAlbumName = (TextView) hasViews.internalFindViewById(R.id.daily_download_album_name);
        mainContainer = (RelativeLayout) hasViews.internalFindViewById(R.id.main_container);
        timerContainer = (LinearLayout) hasViews.internalFindViewById(R.id.timer_container);
        upcomingContainer = (LinearLayout) hasViews.internalFindViewById(R.id.upcoming_container);
        trackInfoContainer = (LinearLayout) hasViews.internalFindViewById(R.id.track_info_container);
        coverContainer = (LinearLayout) hasViews.internalFindViewById(R.id.cover_container);
        cover = (FrameLayout) hasViews.internalFindViewById(R.id.cover);
        dailyDownloadGenreName = (TextView) hasViews.internalFindViewById(R.id.daily_download_genre_name);
        dailyDownloadTrackCover = (ImageView) hasViews.internalFindViewById(R.id.daily_download_track_cover);
        freeDownload = (AppCompatButton) hasViews.internalFindViewById(R.id.free_download);
        upcomingList = (RecyclerView) hasViews.internalFindViewById(R.id.upcoming_list);
        // The play view is not kept in a field; it only forwards clicks to onPlayClick.
        View view_play = hasViews.internalFindViewById(R.id.play);
        if (view_play!= null) {
            view_play.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DailyDownloadFragment_.this.onPlayClick();
                }

            }
            );
        }
        if (dailyDownloadTrackName!= null) {
            dailyDownloadTrackName.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DailyDownloadFragment_.this.onTrackNameClick();
                }

            }
            );
        }
        if (dailyDownloadArtistName!= null) {
            dailyDownloadArtistName.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DailyDownloadFragment_.this.onArtistNameClick();
                }

            }
            );
        }
        if (freeDownload!= null) {
            freeDownload.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DailyDownloadFragment_.this.onFreeDownloadClick();
                }

            }
            );
        }
        // Called last, after views and listeners are set, so afterViewsInjection sees bound views.
        afterViewsInjection();
    }

    @Override
    void showProgress(final String message) {
        // Same pattern for each main-thread override below: run at once when on the main looper's
        // thread, otherwise post with no delay and call the base method there.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    DailyDownloadFragment_.super.showProgress(message);
                }

            }
            , 0);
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
                    DailyDownloadFragment_.super.dismissProgress();
                }

            }
            , 0);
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
                    DailyDownloadFragment_.super.showMessage(message);
                }

            }
            , 0);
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
                    DailyDownloadFragment_.super.showIndefiniteMessage(message);
                }

            }
            , 0);
        }
    }

    @Override
    void showNoPurchaseAllowedDialog() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showNoPurchaseAllowedDialog();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    DailyDownloadFragment_.super.showNoPurchaseAllowedDialog();
                }

            }
            , 0);
        }
    }

    @Override
    void updateUi(final GetDailyDownloadResponse response) {
        // Always posts, even from the main thread, so the base method runs on a later loop pass.
        // The fragment may be going away by then, which the base method's own check handles.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DailyDownloadFragment_.super.updateUi(response);
            }

        }
        , 0);
    }

    @Override
    public void onUserLoggedInEvent(final UserLoggedInEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUserLoggedInEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    DailyDownloadFragment_.super.onUserLoggedInEvent(event);
                }

            }
            , 0);
        }
    }

    @Override
    void loadData() {
        // Tagged "daily_download_load_data" so the base onStop can cancel it by that id.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("daily_download_load_data", 0, "") {


            @Override
            public void execute() {
                try {
                    DailyDownloadFragment_.super.loadData();
                } catch (Throwable e) {
                    // Errors thrown by the base method are passed to the default
                    // uncaught-exception handler rather than staying inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void purchaseTrack() {
        // Submitted with an empty id, so the stop-time cancel by id does not touch it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DailyDownloadFragment_.super.purchaseTrack();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The builder returned by builder(). build always creates this subclass, so injection and view
     * wiring take place.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<DailyDownloadFragment_.FragmentBuilder_, DailyDownloadFragment>
    {


        @Override
        public DailyDownloadFragment build() {
            DailyDownloadFragment_ fragment_ = new DailyDownloadFragment_();
            // Hands the builder's collected arguments to the fragment through setArguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
