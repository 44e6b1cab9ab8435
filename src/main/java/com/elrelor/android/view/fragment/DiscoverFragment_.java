/*
 * Subclass that wires DiscoverFragment to its dependencies, views and threads. onCreate injects
 * the arguments and singleton helpers before the base onCreate subscribes to the bus.
 * onViewCreated triggers onViewChanged, which looks up the pager, no-connection panel and
 * go-offline button and then calls afterViewsInjection. loadData runs as a background task tagged
 * discover_load_section_list, which the base onDestroy cancels, while the methods that touch views
 * are re-posted to the main thread when called from another thread. FragmentBuilder_ creates
 * instances with the two supported arguments.
 */
package com.elrelor.android.view.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import com.elrelor.android.R;
import com.elrelor.android.controller.CatalogController_;
import com.elrelor.android.controller.model.Section;
import com.elrelor.android.eMusic_;
import com.elrelor.android.eventbus.event.RefreshDiscoveryEvent;
import com.elrelor.android.player.MediaManager_;
import com.elrelor.android.util.BugFenderHelper_;
import com.elrelor.android.util.LocalyticsReporter_;
import com.elrelor.android.util.SharedPreferencesHelper_;
import com.elrelor.android.view.widget.VerticalViewPager;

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

@SuppressWarnings("ALL")
public final class DiscoverFragment_
        extends DiscoverFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Argument keys; the builder and injectFragmentArguments_ use the same literal strings.
     */
    public static final String SHOW_SEE_ALL_SECTION_NAME_ARG = "showSeeAllSectionName";
    public static final String SHOW_RECOMMENDED_ARG = "showRecommended";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier while init_ registers the listener, then restores the
        // previous one so other holders are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so view lookups then yield null.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may supply a view; fragment_discover is inflated only when it returns
        // null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_discover, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references so the destroyed view hierarchy is not held while the fragment
        // itself lives on.
        contentView_ = null;
        pager = null;
        noConnection = null;
        goOffline = null;
    }

    /**
     * Arguments are read first so that showSeeAllSectionName and showRecommended are set before
     * afterInjection and any later view setup.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        eMusic = eMusic_.getInstance();
        userPreferences = SharedPreferencesHelper_.getInstance_(getActivity());
        bugFenderHelper = BugFenderHelper_.getInstance_(getActivity());
        mediaManager = MediaManager_.getInstance_(getActivity());
        localyticsReporter = LocalyticsReporter_.getInstance_(getActivity());
        catalogController = CatalogController_.getInstance_(getActivity());
        afterInjection();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged for this fragment, which binds the views and starts loading.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DiscoverFragment_.FragmentBuilder_ builder() {
        return new DiscoverFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast; returns null when no bean was stored for the class.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pager = (VerticalViewPager) hasViews.internalFindViewById(R.id.pager);
        noConnection = (LinearLayout) hasViews.internalFindViewById(R.id.no_connection);
        goOffline = (AppCompatButton) hasViews.internalFindViewById(R.id.go_offline);
        // The click handler is attached only if the layout has the button.
        if (goOffline != null) {
            goOffline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DiscoverFragment_.this.onGoOffline();
                }
            });
        }
        // Called after the fields are assigned, because afterViewsInjection uses the pager
        // immediately.
        afterViewsInjection();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Keys absent from the bundle leave the fields at their defaults, null and false.
            if (args_.containsKey("showSeeAllSectionName")) {
                showSeeAllSectionName = args_.getString("showSeeAllSectionName");
            }
            if (args_.containsKey("showRecommended")) {
                showRecommended = args_.getBoolean("showRecommended");
            }
        }
    }

    @Override
    void showProgress(final String message) {
        // On the main thread the call runs directly; from any other thread it is queued there with
        // no delay, so it returns before the work is done.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    DiscoverFragment_.super.showProgress(message);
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
                    DiscoverFragment_.super.dismissProgress();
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
                    DiscoverFragment_.super.showMessage(message);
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
                    DiscoverFragment_.super.showIndefiniteMessage(message);
                }
            }, 0L);
        }
    }

    @Override
    void updateOfflineUi() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateOfflineUi();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    DiscoverFragment_.super.updateOfflineUi();
                }
            }, 0L);
        }
    }

    @Override
    void updateUi(final List<Section> sections) {
        // Needed because the base loadData calls this from its background task; the same list
        // object is handed to the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateUi(sections);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    DiscoverFragment_.super.updateUi(sections);
                }
            }, 0L);
        }
    }

    @Override
    public void onRefreshDiscoveryEvent(final RefreshDiscoveryEvent event) {
        // Bus events may arrive on any thread; this hops to the main thread, and loadData then
        // queues its own background task.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onRefreshDiscoveryEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    DiscoverFragment_.super.onRefreshDiscoveryEvent(event);
                }
            }, 0L);
        }
    }

    @Override
    void loadData() {
        // Each call queues a new task under the shared id with no delay, so the base loadData and
        // its controller calls run off the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("discover_load_section_list", 0L, "") {
            @Override
            public void execute() {
                try {
                    DiscoverFragment_.super.loadData();
                } catch (Throwable e) {
                    // Exceptions are handed to the default uncaught-exception handler instead of
                    // being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_ extends FragmentBuilder<DiscoverFragment_.FragmentBuilder_, DiscoverFragment> {

        @Override
        public DiscoverFragment build() {
            DiscoverFragment_ fragment_ = new DiscoverFragment_();
            // Arguments collected by the builder are attached before the fragment is returned, for
            // injectFragmentArguments_ to read in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public DiscoverFragment_.FragmentBuilder_ showSeeAllSectionName(String showSeeAllSectionName) {
            // A null or empty name still stores the key but opens no see-all screen.
            args.putString("showSeeAllSectionName", showSeeAllSectionName);
            return this;
        }

        public DiscoverFragment_.FragmentBuilder_ showRecommended(boolean showRecommended) {
            args.putBoolean("showRecommended", showRecommended);
            return this;
        }

    }
}
