/*
 * Adds collaborator wiring, view lookup and thread routing to the recommendations fragment.
 * onCreate fills the collaborator and adapter fields through getInstance_ factories and registers
 * the fragment for a view-change callback. Once the view exists, onViewChanged binds the
 * container, the four lists and the four count labels, then calls afterViewsInjection, which
 * starts the load. loadRecommended runs on a background task named load_recommended_section, the
 * id that RecommendedFragment.onDestroy cancels, while updateUi and the message, progress and
 * queue-index methods are moved onto the main thread. A nested builder creates instances carrying
 * arguments.
 */
package com.elrelor.android.view.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.R;
import com.elrelor.android.controller.CatalogController_;
import com.elrelor.android.controller.model.SectionItem;
import com.elrelor.android.eMusic_;
import com.elrelor.android.player.MediaManager_;
import com.elrelor.android.util.BugFenderHelper_;
import com.elrelor.android.util.LocalyticsReporter_;
import com.elrelor.android.util.SharedPreferencesHelper_;
import com.elrelor.android.view.adapter.RecommendedAdapter_;
import com.elrelor.android.view.widget.CustomFontTextView;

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

public final class RecommendedFragment_ extends RecommendedFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Becomes the current notifier only while init_ runs, which ties the view callback to this
     * instance.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view for the current view lifecycle; it is null outside it, and internalFindViewById
     * then returns null.
     */
    private View contentView_;
    /**
     * Class-keyed beans for BeanHolder; putting the same class again replaces the earlier value.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public RecommendedFragment_()
    {
    }

    public void onCreate(Bundle savedInstanceState)
    {
        // init_ runs before super.onCreate so the base class sees its collaborators set, and the
        // previous notifier is restored afterwards.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id)
    {
        // Unchecked cast, so a type mismatch surfaces where the result is assigned.
        return contentView_ == null ? null : ((T) (contentView_.findViewById(id)));
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null)
        {
            // The fragment_recommended layout is inflated only when the base class returns no
            // view.
            contentView_ = inflater.inflate(R.layout.fragment_recommended, container, false);
        }
        return contentView_;
    }

    public void onDestroyView()
    {
        super.onDestroyView();
        // Views are cleared but adapters are kept. Adapters are assigned only in init_, so the
        // same four adapter fields serve every later view.
        contentView_ = null;
        mainContainer = null;
        tracksList = null;
        artistsList = null;
        albumsList = null;
        labelsList = null;
        tracksCount = null;
        albumsCount = null;
        artistsCount = null;
        labelsCount = null;
    }

    private void init_(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        eMusic = eMusic_.getInstance();
        userPreferences = SharedPreferencesHelper_.getInstance_(getActivity());
        bugFenderHelper = BugFenderHelper_.getInstance_(getActivity());
        mediaManager = MediaManager_.getInstance_(getActivity());
        localyticsReporter = LocalyticsReporter_.getInstance_(getActivity());
        catalogController = CatalogController_.getInstance_(getActivity());
        // One getInstance_ call per list, each passing this fragment; afterViewsInjection later
        // gives each one its own template.
        tracksAdapter = RecommendedAdapter_.getInstance_(getActivity(), this);
        artistsAdapter = RecommendedAdapter_.getInstance_(getActivity(), this);
        albumsAdapter = RecommendedAdapter_.getInstance_(getActivity(), this);
        labelsAdapter = RecommendedAdapter_.getInstance_(getActivity(), this);
        // Runs after every field above is set and before any view exists.
        afterInjection();
    }

    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Leads to onViewChanged, then afterViewsInjection and the load, so one load starts per
        // created view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder()
    {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key)
    {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value)
    {
        beans_.put(key, value);
    }

    /**
     * This method and the next three run the base method directly on the main thread and otherwise
     * post it with no delay, so a background caller returns before the UI changes.
     */
    void showProgress(final String message)
    {
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            super.showProgress(message);
        } else
        {
            UiThreadExecutor.runTask("", new Runnable() {

                public void run()
                {
                    RecommendedFragment_.super.showProgress(message);
                }
            }, 0L);
        }
    }

    void dismissProgress()
    {
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            super.dismissProgress();
        } else
        {
            UiThreadExecutor.runTask("", new Runnable() {

                public void run()
                {
                    RecommendedFragment_.super.dismissProgress();
                }
            }, 0L);
        }
    }

    void showMessage(final String message)
    {
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            super.showMessage(message);
        } else
        {
            UiThreadExecutor.runTask("", new Runnable() {

                public void run()
                {
                    RecommendedFragment_.super.showMessage(message);
                }
            }, 0L);
        }
    }

    public void showIndefiniteMessage(final String message)
    {
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            super.showIndefiniteMessage(message);
        } else
        {
            UiThreadExecutor.runTask("", new Runnable() {

                public void run()
                {
                    RecommendedFragment_.super.showIndefiniteMessage(message);
                }
            }, 0L);
        }
    }

    /**
     * Routed to the main thread like the methods above; the base body is empty.
     */
    public void onQueueIndexChanged(final int indexInQueue)
    {
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            super.onQueueIndexChanged(indexInQueue);
        } else
        {
            UiThreadExecutor.runTask("", new Runnable() {

                public void run()
                {
                    RecommendedFragment_.super.onQueueIndexChanged(indexInQueue);
                }
            }, 0L);
        }
    }

    /**
     * The base load calls this on the background thread, so the items are applied on the main
     * thread later; the list is shared with the posted task.
     */
    void updateUi(final List<SectionItem> sectionItemList)
    {
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            super.updateUi(sectionItemList);
        } else
        {
            UiThreadExecutor.runTask("", new Runnable() {

                public void run()
                {
                    RecommendedFragment_.super.updateUi(sectionItemList);
                }
            }, 0L);
        }
    }

    void loadRecommended()
    {
        // The task id matches the cancelAll in onDestroy. The zero delay and empty serial mean it
        // starts at once and is not queued behind other tasks.
        BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("load_recommended_section", 0L, "") {

            public void execute()
            {
                try
                {
                    RecommendedFragment_.super.loadRecommended();
                }
                catch (Throwable e)
                {
                    // Throwables are forwarded to the default uncaught-exception handler rather
                    // than dropped by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public void onViewChanged(HasViews hasviews)
    {
        // All nine ids must exist in the layout with matching types, because afterViewsInjection
        // and updateUi use these fields without null checks.
        mainContainer = (RelativeLayout)hasviews.internalFindViewById(R.id.main_container);
        tracksList = (RecyclerView)hasviews.internalFindViewById(R.id.tracks_list);
        artistsList = (RecyclerView)hasviews.internalFindViewById(R.id.artists_list);
        albumsList = (RecyclerView)hasviews.internalFindViewById(R.id.albums_list);
        labelsList = (RecyclerView)hasviews.internalFindViewById(R.id.labels_list);
        tracksCount = (CustomFontTextView)hasviews.internalFindViewById(R.id.tracks_count);
        albumsCount = (CustomFontTextView)hasviews.internalFindViewById(R.id.albums_count);
        artistsCount = (CustomFontTextView)hasviews.internalFindViewById(R.id.artists_count);
        labelsCount = (CustomFontTextView)hasviews.internalFindViewById(R.id.labels_count);
        // Called after every view field is bound.
        afterViewsInjection();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, RecommendedFragment>
    {

        public RecommendedFragment build()
        {
            // Always returns this subclass with the builder's arguments, so the wiring and
            // threading above apply.
            RecommendedFragment_ fragment_ = new RecommendedFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_()
        {
        }
    }

}
