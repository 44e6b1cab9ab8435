/*
 * Subclass of BrowseFragment that performs its injection. It reads fragment arguments into fields,
 * fetches shared helper instances, binds views by id and moves event handlers onto the main
 * thread. Control runs from onCreate through init_ (arguments, beans, afterInjection) to
 * super.onCreate. It then runs onCreateView, onViewCreated and onViewChanged, which binds views,
 * wires the go-offline click and calls afterViewsInjection. View fields are nulled in
 * onDestroyView and bound again when a new view is created.
 */
package com.elrelor.android.view.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.elrelor.android.R;
import com.elrelor.android.eMusic_;
import com.elrelor.android.eventbus.event.CatalogFilterEvent;
import com.elrelor.android.eventbus.event.SavedFilterEvent;
import com.elrelor.android.player.MediaManager_;
import com.elrelor.android.util.BugFenderHelper_;
import com.elrelor.android.util.GoogleAnalyticsReporter_;
import com.elrelor.android.util.LocalyticsReporter_;
import com.elrelor.android.util.SharedPreferencesHelper_;
import com.elrelor.android.view.adapter.AlbumCardAdapter_;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BrowseFragment_
    extends BrowseFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Root view of the current view lifecycle; null before onCreateView and after onDestroyView.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-fragment bean store keyed by class, filled only through putBean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Bundle keys shared by the builder and injectFragmentArguments_; each matches a field name in
     * BrowseFragment.
     */
    public final static String SHOW_ALBUM_ID_ARG = "showAlbumId";
    public final static String SHOW_LABEL_ID_ARG = "showLabelId";
    public final static String SHOW_RATE_MODAL_ARG = "showRateModal";
    public final static String SHOW_SEARCH_ARG = "showSearch";
    public final static String BROWSE_FILTER_ARG = "browseFilter";
    public final static String BROWSE_TAB_ARG = "browseTab";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier makes the listener registered during init_ attach to this
        // fragment's own notifier; the previous one is restored afterwards so other instances are
        // unaffected. init_ runs before super.onCreate so arguments and beans are in place when
        // BrowseFragment subscribes to the bus.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when no view exists yet or it was destroyed, so onViewChanged then stores
        // null fields.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the browse layout when the parent supplies no view; attachToRoot is false
        // because the fragment manager adds the view itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_browse, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping view references lets the view tree be freed while the fragment instance lives
        // on, such as on the back stack; onViewChanged binds them again for the next view.
        contentView_ = null;
        container = null;
        tabLayout = null;
        viewPager = null;
        noConnection = null;
        goOffline = null;
        filter = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers this fragment for view-change callbacks on the notifier installed in onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        this.eMusic = eMusic_.getInstance();
        this.userPreferences = SharedPreferencesHelper_.getInstance_(getActivity());
        this.bugFenderHelper = BugFenderHelper_.getInstance_(getActivity());
        this.mediaManager = MediaManager_.getInstance_(getActivity());
        this.localyticsReporter = LocalyticsReporter_.getInstance_(getActivity());
        // The adapter is given this fragment as well as the activity.
        this.albumCardAdapter = AlbumCardAdapter_.getInstance_(getActivity(), this);
        this.googleAnalyticsReporter = GoogleAnalyticsReporter_.getInstance_(getActivity());
        // Runs only after every argument and bean field has been assigned.
        afterInjection();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on this fragment once the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static BrowseFragment_.FragmentBuilder_ builder() {
        return new BrowseFragment_.FragmentBuilder_();
    }

    @Override
    public <T >T getBean(Class<T> beanClass) {
        // Unchecked cast; returns null for a class that was never stored.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the id is absent from the layout; only goOffline is checked
        // before use. afterViewsInjection runs last so every view field is set before it.
        container = ((CoordinatorLayout) hasViews.internalFindViewById(R.id.container));
        tabLayout = ((TabLayout) hasViews.internalFindViewById(R.id.tabs));
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.pager));
        noConnection = ((LinearLayout) hasViews.internalFindViewById(R.id.no_connection));
        goOffline = ((AppCompatButton) hasViews.internalFindViewById(R.id.go_offline));
        filter = ((FloatingActionButton) hasViews.internalFindViewById(R.id.filter));
        if (goOffline!= null) {
            goOffline.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BrowseFragment_.this.onGoOffline();
                }

            }
            );
        }
        afterViewsInjection();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // Only keys present in the bundle overwrite fields, so absent ones keep their defaults of
        // null or false. The ids are read as Serializable so a null Long survives the round trip.
        if (args!= null) {
            if (args.containsKey(SHOW_ALBUM_ID_ARG)) {
                showAlbumId = ((Long) args.getSerializable(SHOW_ALBUM_ID_ARG));
            }
            if (args.containsKey(SHOW_LABEL_ID_ARG)) {
                showLabelId = ((Long) args.getSerializable(SHOW_LABEL_ID_ARG));
            }
            if (args.containsKey(SHOW_RATE_MODAL_ARG)) {
                showRateModal = args.getBoolean(SHOW_RATE_MODAL_ARG);
            }
            if (args.containsKey(SHOW_SEARCH_ARG)) {
                showSearch = args.getBoolean(SHOW_SEARCH_ARG);
            }
            if (args.containsKey(BROWSE_FILTER_ARG)) {
                browseFilter = args.getString(BROWSE_FILTER_ARG);
            }
            if (args.containsKey(BROWSE_TAB_ARG)) {
                browseTab = args.getString(BROWSE_TAB_ARG);
            }
        }
    }

    @Override
    void showProgress(final String message) {
        // On the main thread the call runs at once; from any other thread it is posted to the main
        // thread with an empty id and no delay, so it runs later and the caller does not wait.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    BrowseFragment_.super.showProgress(message);
                }

            }
            , 0L);
        }
    }

    @Override
    void dismissProgress() {
        // Same main-thread dispatch as showProgress.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    BrowseFragment_.super.dismissProgress();
                }

            }
            , 0L);
        }
    }

    @Override
    void showMessage(final String message) {
        // Same main-thread dispatch as showProgress.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    BrowseFragment_.super.showMessage(message);
                }

            }
            , 0L);
        }
    }

    @Override
    public void showIndefiniteMessage(final String message) {
        // Same main-thread dispatch as showProgress.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showIndefiniteMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    BrowseFragment_.super.showIndefiniteMessage(message);
                }

            }
            , 0L);
        }
    }

    @Override
    public void onCatalogFilterEvent(final CatalogFilterEvent event) {
        // The main-thread hop keeps catalogFilter and sortField changes, and the selected-tab
        // lookup, on the main thread even when the event is posted from a background thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onCatalogFilterEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    BrowseFragment_.super.onCatalogFilterEvent(event);
                }

            }
            , 0L);
        }
    }

    @Override
    public void onSavedFilterEvent(final SavedFilterEvent event) {
        // Same dispatch, so clearing the filter always happens on the main thread, at once if
        // already there or on a later loop pass otherwise.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onSavedFilterEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    BrowseFragment_.super.onSavedFilterEvent(event);
                }

            }
            , 0L);
        }
    }

    /**
     * Collects arguments in the inherited args bundle; each setter returns the builder so calls
     * can be chained before build.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<BrowseFragment_.FragmentBuilder_, BrowseFragment >
    {


        @Override
        public BrowseFragment build() {
            // Creates this subclass rather than BrowseFragment so that init_ and view binding run
            // when the fragment starts.
            BrowseFragment_ fragment_ = new BrowseFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public BrowseFragment_.FragmentBuilder_ showAlbumId(Long showAlbumId) {
            // A null id is stored as a null Serializable; because the key is present,
            // injectFragmentArguments_ reads it back as null.
            args.putSerializable(SHOW_ALBUM_ID_ARG, showAlbumId);
            return this;
        }

        public BrowseFragment_.FragmentBuilder_ showLabelId(Long showLabelId) {
            args.putSerializable(SHOW_LABEL_ID_ARG, showLabelId);
            return this;
        }

        public BrowseFragment_.FragmentBuilder_ showRateModal(boolean showRateModal) {
            args.putBoolean(SHOW_RATE_MODAL_ARG, showRateModal);
            return this;
        }

        public BrowseFragment_.FragmentBuilder_ showSearch(boolean showSearch) {
            args.putBoolean(SHOW_SEARCH_ARG, showSearch);
            return this;
        }

        public BrowseFragment_.FragmentBuilder_ browseFilter(String browseFilter) {
            args.putString(BROWSE_FILTER_ARG, browseFilter);
            return this;
        }

        public BrowseFragment_.FragmentBuilder_ browseTab(String browseTab) {
            args.putString(BROWSE_TAB_ARG, browseTab);
            return this;
        }

    }

}
