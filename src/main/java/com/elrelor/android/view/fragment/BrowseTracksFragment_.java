/*
 * Subclass that carries out the fragment's annotations. It injects string resources, singletons
 * and adapters before super.onCreate, and inflates the layout when the superclass supplies no
 * view. Once the view exists, it binds the three views and the see-all click and then calls
 * afterViewsInjection. Calls to loadData run as a BackgroundExecutor task. The progress, message
 * and updateUi calls run on the main thread, directly when already there and posted otherwise. It
 * also keeps a per-class bean map and a builder that creates instances with arguments.
 */
package com.elrelor.android.view.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.R;
import com.elrelor.android.controller.AlgoliaController_;
import com.elrelor.android.controller.model.CatalogFilter;
import com.elrelor.android.eMusic_;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.player.MediaManager_;
import com.elrelor.android.util.BugFenderHelper_;
import com.elrelor.android.util.LocalyticsReporter_;
import com.elrelor.android.util.SharedPreferencesHelper_;
import com.elrelor.android.view.adapter.TagFilterAdapter_;
import com.elrelor.android.view.adapter.TrackAdapter_;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BrowseTracksFragment_
        extends BrowseTracksFragment
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds the listener registered during init_, fired from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView. It is null before that and after onDestroyView, and in those
     * periods view lookups return null.
     */
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier makes the registration in init_ land on it. The
        // previous notifier is restored afterwards so the swap does not reach other code.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate so the injected fields are already set while the
        // superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass takes precedence, and fragment_browse_tracks is inflated only
        // when it returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_browse_tracks, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references lets the old view tree be released. They are bound again in
        // onViewChanged when a new view is created.
        contentView_ = null;
        list = null;
        filters = null;
        seeAll = null;
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity is non-null here because init_ runs from onCreate, after the fragment is
        // attached.
        Resources resources_ = this.getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadingTracks = resources_.getString(R.string.loading_tracks);
        itemSuccessfullyAddedToYourLibrary = resources_.getString(R.string.item_successfully_added_to_your_library);
        unexpectedErrorTryAgain = resources_.getString(R.string.unexpected_error_try_again);
        unexpectedErrorTryAgainWithCode = resources_.getString(R.string.unexpected_error_try_again_with_code);
        dismiss = resources_.getString(R.string.dismiss);
        // Fields declared in the base fragment are filled here along with this class's own beans.
        eMusic = eMusic_.getInstance();
        userPreferences = SharedPreferencesHelper_.getInstance_(getActivity());
        bugFenderHelper = BugFenderHelper_.getInstance_(getActivity());
        mediaManager = MediaManager_.getInstance_(getActivity());
        localyticsReporter = LocalyticsReporter_.getInstance_(getActivity());
        algoliaController = AlgoliaController_.getInstance_(getActivity());
        // Both adapters receive this fragment as well as the activity.
        trackAdapter = TrackAdapter_.getInstance_(getActivity(), this);
        tagFilterAdapter = TagFilterAdapter_.getInstance_(getActivity(), this);
        afterInjection();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing the notifier runs onViewChanged, which binds the views, calls afterViewsInjection
        // and so starts the first load.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_,
            BrowseTracksFragment>
    {


        @Override
        public BrowseTracksFragment build() {
            // Always creates this subclass, so the annotation behaviour applies, and attaches the
            // builder's arguments.
            BrowseTracksFragment_ fragment_ = new BrowseTracksFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

    /**
     * Beans keyed by class, so getBean returns null for a class that was never put.
     */
    private Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> clazz) {
        return ((T)(beans_.get(clazz)));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        list = hasViews.internalFindViewById(R.id.tracks);
        filters = hasViews.internalFindViewById(R.id.filters);
        seeAll = hasViews.internalFindViewById(R.id.see_all_tracks);
        // The click listener is attached only when the button exists in the layout.
        if (seeAll!= null) {
            seeAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BrowseTracksFragment_.this.onSeeAll();
                }
            });
        }
        // Called after all three views are bound, because it uses list and filters directly.
        afterViewsInjection();
    }

    @Override
    void showProgress(final String message) {
        // On the main thread the superclass runs directly. From any other thread the call is
        // posted to the main thread with no delay, so it runs after this method returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    BrowseTracksFragment_.super.showProgress(message);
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
                    BrowseTracksFragment_.super.dismissProgress();
                }
            }, 0L);
        }
    }

    @Override
    void showMessage(final String message) {
        // Same thread check as showProgress.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    BrowseTracksFragment_.super.showMessage(message);
                }
            }, 0L);
        }
    }

    @Override
    public void showIndefiniteMessage(final String message) {
        // Same thread check as showProgress.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showIndefiniteMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    BrowseTracksFragment_.super.showIndefiniteMessage(message);
                }
            }, 0L);
        }
    }

    @Override
    void updateUi(final List<Track> trackList) {
        // Same thread check as showProgress. loadData calls this from its background thread, so
        // the list update is posted to the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateUi(trackList);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    BrowseTracksFragment_.super.updateUi(trackList);
                }
            }, 0L);
        }
    }

    @Override
    void loadData(final CatalogFilter catalogFilter) {
        // The task id matches the one cancelled in onDestroy, and a zero delay queues it at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("browse_load_track_list", 0L, "") {
            @Override
            public void execute() {
                try {
                    BrowseTracksFragment_.super.loadData(catalogFilter);
                } catch (final Throwable e) {
                    // Any throwable from the load, including one from the network request, is
                    // passed to the default uncaught exception handler of the current thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
