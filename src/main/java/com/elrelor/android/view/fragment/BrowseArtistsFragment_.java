/*
 * Subclass that wires the artist-browse fragment into the AndroidAnnotations runtime. onCreate
 * injects strings and helper singletons before the base class subscribes to the bus, so event
 * handlers find their dependencies set. After the view is created, the view-changed notifier calls
 * onViewChanged, which binds the views and the see-all click and then starts the base view setup.
 * UI-touching methods are re-posted to the main thread when called elsewhere, and loadData is
 * moved to a background task whose id the base onDestroy cancels.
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
import com.elrelor.android.eventbus.event.ActivityResultEvent;
import com.elrelor.android.eventbus.event.CatalogFilterEvent;
import com.elrelor.android.eventbus.event.SavedFilterEvent;
import com.elrelor.android.persistence.model.Artist;
import com.elrelor.android.player.MediaManager_;
import com.elrelor.android.util.BugFenderHelper_;
import com.elrelor.android.util.LocalyticsReporter_;
import com.elrelor.android.util.SharedPreferencesHelper_;
import com.elrelor.android.view.adapter.ArtistAdapter_;
import com.elrelor.android.view.adapter.TagFilterAdapter_;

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

public final class BrowseArtistsFragment_ extends BrowseArtistsFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * The inflated root; null before onCreateView and after onDestroyView.
     */
    private View contentView_;

    /**
     * Per-fragment notifier, so view-change callbacks reach only listeners registered during this
     * fragment's init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beans_ = new HashMap<> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes registerOnViewChangedListener inside init_ register with this fragment's
        // notifier. The previous one is restored so other components are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before the base onCreate, which subscribes to the bus and may dispatch
        // events that use the injected controller and adapters.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View>T internalFindViewById(int id) {
        // Returns null while no view exists, so bound view fields can be null and the base class
        // checks them.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Falls back to this fragment's own layout when the parent class supplies no view.
            contentView_ = inflater.inflate(R.layout.fragment_browse_artists, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view fields makes the base class's null checks skip UI updates that arrive
        // after the view is gone.
        contentView_ = null;
        list = null;
        filters = null;
        seeAll = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Needs the fragment to be attached, since resources come from its activity.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadingArtists = resources_.getString(R.string.loading_artists);
        eMusic = eMusic_.getInstance();
        userPreferences = SharedPreferencesHelper_.getInstance_(getActivity());
        bugFenderHelper = BugFenderHelper_.getInstance_(getActivity());
        mediaManager = MediaManager_.getInstance_(getActivity());
        localyticsReporter = LocalyticsReporter_.getInstance_(getActivity());
        algoliaController = AlgoliaController_.getInstance_(getActivity());
        artistAdapter = ArtistAdapter_.getInstance_(getActivity(), this);
        // Both adapters get this fragment as a second argument.
        tagFilterAdapter = TagFilterAdapter_.getInstance_(getActivity(), this);
        afterInjection();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on the listeners registered in init_, which includes this fragment.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static BrowseArtistsFragment_.FragmentBuilder_ builder() {
        return new BrowseArtistsFragment_.FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> clazz) {
        // Beans are keyed by exact class; the cast is unchecked, and an unknown class returns
        // null.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any of these lookups returns null if the layout lacks the id.
        list = ((RecyclerView) hasViews.internalFindViewById(R.id.artists));
        filters = ((RecyclerView) hasViews.internalFindViewById(R.id.filters));
        seeAll = ((AppCompatButton) hasViews.internalFindViewById(R.id.see_all_artists));
        if (seeAll != null) {
            seeAll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    BrowseArtistsFragment_.this.onSeeAll();
                }
            });
        }
        // Runs only after all view fields are assigned, because it configures the lists and
        // triggers the first load.
        afterViewsInjection();
    }

    @Override
    void showProgress(final String message) {
        // Runs at once when already on the main thread. Otherwise it posts the call to the main
        // thread with no delay and returns before it runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            // The empty id means this task cannot be singled out for cancellation.
            UiThreadExecutor.runTask(
                "", 
                new Runnable() {

                    @Override
                    public void run() {
                        BrowseArtistsFragment_.super.showProgress(message);
                    }
                }, 
                0L);
        }
    }

    @Override
    void dismissProgress() {
        // Same main-thread hop as showProgress; loadData calls this from its background task.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask(
                "", 
                new Runnable() {

                    @Override
                    public void run() {
                        BrowseArtistsFragment_.super.dismissProgress();
                    }
                }, 
                0L);
        }
    }

    @Override
    void showMessage(final String message) {
        // Same main-thread hop as showProgress.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask(
                "", 
                new Runnable() {

                    @Override
                    public void run() {
                        BrowseArtistsFragment_.super.showMessage(message);
                    }
                }, 
                0L);
        }
    }

    @Override
    public void showIndefiniteMessage(final String message) {
        // Same main-thread hop as showProgress.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showIndefiniteMessage(message);
        } else {
            UiThreadExecutor.runTask(
                "", 
                new Runnable() {

                    @Override
                    public void run() {
                        BrowseArtistsFragment_.super.showIndefiniteMessage(message);
                    }
                }, 
                0L);
        }
    }

    @Override
    void updateUi(final List<Artist> artistList) {
        // loadData delivers results from a background thread, so the adapter and button updates
        // are moved to the main thread here.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateUi(artistList);
        } else {
            UiThreadExecutor.runTask(
                "", 
                new Runnable() {

                    @Override
                    public void run() {
                        BrowseArtistsFragment_.super.updateUi(artistList);
                    }
                }, 
                0L);
        }
    }

    @Override
    public void onCatalogFilterEvent(final CatalogFilterEvent event) {
        // Bus events may arrive on any thread, and the handler changes views and starts a load, so
        // it is run on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onCatalogFilterEvent(event);
        } else {
            UiThreadExecutor.runTask(
                "", 
                new Runnable() {

                    @Override
                    public void run() {
                        BrowseArtistsFragment_.super.onCatalogFilterEvent(event);
                    }
                }, 
                0L);
        }
    }

    @Override
    public void onSavedFilterEvent(final SavedFilterEvent event) {
        // Same main-thread hop as the catalog filter handler.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onSavedFilterEvent(event);
        } else {
            UiThreadExecutor.runTask(
                "", 
                new Runnable() {

                    @Override
                    public void run() {
                        BrowseArtistsFragment_.super.onSavedFilterEvent(event);
                    }
                }, 
                0L);
        }
    }

    @Override
    public void onActivityResultEvent(final ActivityResultEvent event) {
        // Same main-thread hop, because the result handling touches the tag adapter and views.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onActivityResultEvent(event);
        } else {
            UiThreadExecutor.runTask(
                "", 
                new Runnable() {

                    @Override
                    public void run() {
                        BrowseArtistsFragment_.super.onActivityResultEvent(event);
                    }
                }, 
                0L);
        }
    }

    @Override
    void loadData(final CatalogFilter catalogFilter) {
        {
            // The task id and serial key are both "browse_load_artist_list". Loads therefore run
            // one after another, and the base onDestroy can cancel them by that id.
            BackgroundExecutor.execute(
                new BackgroundExecutor.Task("browse_load_artist_list", 0L, "browse_load_artist_list") {

                    @Override
                    public void execute() {
                        try {
                            BrowseArtistsFragment_.super.loadData(catalogFilter);
                        } catch (Throwable e) {
                            // Errors go to the default uncaught exception handler, so a failing
                            // request is not silently lost inside the executor.
                            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                        }
                    }
                });
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<BrowseArtistsFragment_.FragmentBuilder_, BrowseArtistsFragment> {


        @Override
        public BrowseArtistsFragment build() {
            // Produces this wiring subclass rather than the base class, so injection and threading
            // apply, and attaches the arguments collected by the builder.
            BrowseArtistsFragment_ fragment_ = new BrowseArtistsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
