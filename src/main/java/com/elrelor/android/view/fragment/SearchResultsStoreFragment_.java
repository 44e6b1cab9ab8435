/*
 * Wraps SearchResultsStoreFragment so that its helpers are assigned, its views are found and its
 * calls run on the right thread. onCreate installs this fragment's notifier while init_ registers
 * the listener, assigns the singleton helpers and calls afterInjection, then puts the previous
 * notifier back. onCreateView keeps the parent's view or inflates the store results layout.
 * onViewCreated triggers onViewChanged, which finds the list, progress bar and no-connection views
 * and then calls afterViewsInjection. UI overrides run on the main thread, loadData and
 * loadSimilarArtists run the parent's code on a BackgroundExecutor task, and onDestroyView clears
 * every view reference.
 */
package com.elrelor.android.view.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.elrelor.android.R;
import com.elrelor.android.persistence.model.Artist;
import com.elrelor.android.persistence.model.Label;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.player.SongPlayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;

public final class SearchResultsStoreFragment_
    extends SearchResultsStoreFragment
    implements BeanHolder, org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    /**
     * Collects the listeners registered while it is the installed notifier, which happens only
     * inside onCreate, and tells them when the view exists.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    /**
     * Root view, held from onCreateView until onDestroyView; internalFindViewById returns null
     * outside that span.
     */
    private View contentView_;
    /**
     * Bean store for BeanHolder, keyed by class, so a second putBean with the same class replaces
     * the first bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier hands back the notifier that was installed, so the registration in init_
        // reaches this fragment's notifier, and restoring it afterwards leaves the global notifier
        // as it was.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so every injected field is already set when the
        // parent's onCreate and afterInjection run.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a view of the wrong type fails with a ClassCastException at
        // the caller's assignment, not here.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the parent takes precedence, and the store results layout is only
        // the fallback.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_search_results_store, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references releases the old view tree, and onViewChanged assigns them
        // again when a new view is created.
        contentView_ = null;
        list = null;
        loadingStoreSearch = null;
        noConnection = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is installed, which is onViewChangedNotifier_ only
        // because onCreate swapped it in just before this call.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        eMusic = com.elrelor.android.eMusic_.getInstance();
        userPreferences = com.elrelor.android.util.SharedPreferencesHelper_.getInstance_(getActivity());
        bugFenderHelper = com.elrelor.android.util.BugFenderHelper_.getInstance_(getActivity());
        mediaManager = com.elrelor.android.player.MediaManager_.getInstance_(getActivity());
        localyticsReporter = com.elrelor.android.util.LocalyticsReporter_.getInstance_(getActivity());
        searchResultsAdapter = com.elrelor.android.view.adapter.SearchResultsAdapter_.getInstance_(getActivity(), this);
        algoliaController = com.elrelor.android.controller.AlgoliaController_.getInstance_(getActivity());
        googleAnalyticsReporter = com.elrelor.android.util.GoogleAnalyticsReporter_.getInstance_(getActivity());
        // Runs once every bean above is assigned, which is before the parent's onCreate and before
        // any view exists.
        afterInjection();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super.onViewCreated, when contentView_ is already set, so every lookup in
        // onViewChanged can find its view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SearchResultsStoreFragment_.FragmentBuilder_ builder() {
        return new SearchResultsStoreFragment_.FragmentBuilder_();
    }

    @Override
    public<T extends Object> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never stored.
        return ((T)(beans_.get(beanClass)));
    }

    @Override
    public<T extends Object> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        list = hasViews.internalFindViewById(R.id.list);
        loadingStoreSearch = ((ProgressBar) hasViews.internalFindViewById(R.id.loading_store_search));
        noConnection = hasViews.internalFindViewById(R.id.no_connection);
        // Called each time a view is created, so after onDestroyView and re-creation it runs again
        // on the new views.
        afterViewsInjection();
    }

    @Override
    void showProgress(final String statusMessage) {
        // On the main thread the parent runs at once; from any other thread the call is posted
        // with zero delay and this method returns before the UI has changed.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(statusMessage);
            return ;
        }
    UiThreadExecutor.runTask("", new Runnable() {


    @Override
        public void run() {
            // The qualified super call reaches the parent's implementation, not this override, so
            // the posted task cannot dispatch itself again.
            SearchResultsStoreFragment_
            .super.showProgress(statusMessage);
    }
    }
    , 0L);
    }

    @Override
    void dismissProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


    @Override
        public void run() {
            SearchResultsStoreFragment_
            .super.dismissProgress();
    }
    }
    , 0L);
    }

    @Override
    void showMessage(final String messageText) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(messageText);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


    @Override
        public void run() {
            SearchResultsStoreFragment_
            .super.showMessage(messageText);
    }
    }
    , 0L);
    }

    @Override
    public void showIndefiniteMessage(final String messageText) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showIndefiniteMessage(messageText);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


    @Override
        public void run() {
            SearchResultsStoreFragment_
            .super.showIndefiniteMessage(messageText);
    }
    }
    , 0L);
    }

    @Override
    public void updatePlaybackState(final SongPlayer.State playbackState) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updatePlaybackState(playbackState);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


    @Override
        public void run() {
            SearchResultsStoreFragment_
            .super.updatePlaybackState(playbackState);
    }
    }
    , 0L);
    }

    @Override
    public void updateSimilarUi(final String textToSearchFor, final List<Artist> artistList) {
        // The lists are captured by reference, so changes a caller makes to them before the posted
        // task runs show up in the UI.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateSimilarUi(textToSearchFor, artistList);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


    @Override
        public void run() {
            SearchResultsStoreFragment_
            .super.updateSimilarUi(textToSearchFor, artistList);
    }
    }
    , 0L);
    }

    @Override
    public void updateUi(final String textToSearchFor, final List<Release> releaseList, final List<Artist> artistList, final List<Track> trackList, final List<Label> labelList, final boolean showReleasesSeeAll, final boolean showArtistsSeeAll, final boolean showTracksSeeAll, final boolean showLabelsSeeAll) {
        // All nine arguments are forwarded unchanged, on the main thread directly or through the
        // posted task.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateUi(textToSearchFor, releaseList, artistList, trackList, labelList, showReleasesSeeAll, showArtistsSeeAll, showTracksSeeAll, showLabelsSeeAll);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


    @Override
        public void run() {
            SearchResultsStoreFragment_
            .super.updateUi(textToSearchFor, releaseList, artistList, trackList, labelList, showReleasesSeeAll, showArtistsSeeAll, showTracksSeeAll, showLabelsSeeAll);
    }
    }
    , 0L);
    }

    @Override
    public void changeLoadingIndicatorVisibility(final int visibility) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.changeLoadingIndicatorVisibility(visibility);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


    @Override
        public void run() {
            SearchResultsStoreFragment_
            .super.changeLoadingIndicatorVisibility(visibility);
    }
    }
    , 0L);
    }

    @Override
    public void loadSimilarArtists(final String textToSearchFor) {
        // Queues the parent's search as task "load_similar_artists" with a 250 ms delay; the
        // caller returns at once and results reach the UI through the thread-routing overrides
        // above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_similar_artists", 250, "") {


    @Override
        public void execute() {
            try {
                SearchResultsStoreFragment_.super.loadSimilarArtists(textToSearchFor);
            } catch (Throwable e) {
                // Any Throwable from the parent's load goes to the default uncaught-exception
                // handler instead of being lost inside the executor.
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
        }

        }
        );
    }

    @Override
    public void loadData(final String textToSearchFor, final int currentListSize) {
        // The query and currentListSize are captured when the call is made, so the delayed task
        // uses those values even if the fragment's state changes meanwhile.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_data_from_store", 250, "") {


    @Override
        public void execute() {
            try {
                SearchResultsStoreFragment_.super.loadData(textToSearchFor, currentListSize);
            } catch (Throwable e) {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
        }

        }
        );
    }

    public static class FragmentBuilder_
            extends FragmentBuilder <SearchResultsStoreFragment_.FragmentBuilder_, SearchResultsStoreFragment> {

        @Override
        public SearchResultsStoreFragment build() {
            // Builds this subclass rather than the parent, so the injection and thread routing
            // apply, then attaches the arguments gathered by the builder.
            SearchResultsStoreFragment_ fragment_ = new SearchResultsStoreFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
