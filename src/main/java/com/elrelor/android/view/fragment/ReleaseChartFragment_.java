/*
 * Subclass of ReleaseChartFragment that supplies its dependencies, finds its views and moves work
 * onto the right threads. onCreate installs this instance's view-change notifier while init_ fills
 * the fields with shared helper instances and registers this object as a listener. When the view
 * exists, onViewCreated fires that notifier, and onViewChanged finds the list and calls
 * afterViewsInjection, which starts the chart load. Methods that touch the UI are posted to the
 * main thread when called from another thread. loadReleaseChart runs as a background task tagged
 * "load_release_chart", which the parent cancels on destroy. FragmentBuilder_ creates instances
 * with their arguments set.
 */
package com.elrelor.android.view.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.R;
import com.elrelor.android.controller.CatalogController_;
import com.elrelor.android.controller.model.SectionItem;
import com.elrelor.android.eMusic_;
import com.elrelor.android.player.MediaManager_;
import com.elrelor.android.util.BugFenderHelper_;
import com.elrelor.android.util.LocalyticsReporter_;
import com.elrelor.android.util.SharedPreferencesHelper_;
import com.elrelor.android.view.adapter.ReleaseChartAdapter_;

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

public final class ReleaseChartFragment_ extends ReleaseChartFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * This notifier belongs to this instance. It receives the listener registered in init_ and
     * fires once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds the root view between onCreateView and onDestroyView. It is null otherwise, and
     * internalFindViewById then returns null.
     */
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Beans are stored by class. getBean returns null for a class that was never stored, and
     * putBean replaces an earlier bean of the same class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static registration in init_ attaches to whichever notifier is current, so this
        // instance's notifier is swapped in for that call. The previous one is restored
        // afterwards, leaving it as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);
        // Fields are filled before the superclass onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The unchecked cast means a caller expecting the wrong view type gets a
        // ClassCastException where the result is assigned.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass takes precedence. Only a null result inflates
        // fragment_release_chart, with attachToRoot false because the fragment manager attaches
        // the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_release_chart, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The references to the destroyed view hierarchy are dropped here, and onViewChanged sets
        // releaseList again when a new view is created.
        contentView_ = null;
        releaseList = null;
    }

    private void init_(Bundle savedInstanceState) {
        // This registers with the notifier swapped in by onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        eMusic = eMusic_.getInstance();
        userPreferences = SharedPreferencesHelper_.getInstance_(getActivity());
        bugFenderHelper = BugFenderHelper_.getInstance_(getActivity());
        mediaManager = MediaManager_.getInstance_(getActivity());
        localyticsReporter = LocalyticsReporter_.getInstance_(getActivity());
        catalogController = CatalogController_.getInstance_(getActivity());
        releaseChartAdapter = ReleaseChartAdapter_.getInstance_(getActivity(), this);
        mediaManager = MediaManager_.getInstance_(getActivity());
        // afterInjection runs once every field is set and before any view exists.
        afterInjection();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This fires on every view creation, so if the view is recreated, the list is looked up
        // again, set up again and the chart reloaded.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // This is null if the layout has no release_list view.
        releaseList = (RecyclerView) hasViews.internalFindViewById(R.id.release_list);
        afterViewsInjection();
    }

    @Override
    void showProgress(final String title) {
        // This pattern repeats in the methods below. On the main thread, the superclass method
        // runs at once. On any other thread, it is posted with no delay and the caller returns
        // before it runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(title);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ReleaseChartFragment_.super.showProgress(title);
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
                    ReleaseChartFragment_.super.dismissProgress();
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
                    ReleaseChartFragment_.super.showMessage(message);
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
                    ReleaseChartFragment_.super.showIndefiniteMessage(message);
                }
            }, 0L);
        }
    }

    @Override
    public void onQueueIndexChanged(final int queueIndex) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onQueueIndexChanged(queueIndex);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ReleaseChartFragment_.super.onQueueIndexChanged(queueIndex);
                }
            }, 0L);
        }
    }

    @Override
    void updateUi(final List<SectionItem> releaseChartItemList) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // The background chart load always takes the posting branch, so the adapter is changed
            // only on the main thread.
            super.updateUi(releaseChartItemList);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ReleaseChartFragment_.super.updateUi(releaseChartItemList);
                }
            }, 0L);
        }
    }

    @Override
    void loadReleaseChart() {
        // The id lets onDestroy cancel this task, and the zero delay queues it right away.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_release_chart", 0L, "") {
            @Override
            public void execute() {
                try {
                    ReleaseChartFragment_.super.loadReleaseChart();
                } catch (Throwable e) {
                    // Anything thrown during the load goes to the default uncaught-exception
                    // handler, so it is handled like an uncaught exception on this thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread
                            .currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, ReleaseChartFragment> {

        @Override
        public ReleaseChartFragment build() {
            // The builder always returns this subclass, so the injection and thread handling
            // apply. The arguments collected by the builder become the fragment's arguments.
            ReleaseChartFragment_ fragment_ = new ReleaseChartFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
