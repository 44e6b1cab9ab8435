/*
 * Adds collaborator wiring, view lookup and thread routing to the new-music fragment. During
 * onCreate it fills the base class's collaborator fields from their static getInstance_ factories
 * and registers itself for a view-change callback. Once the view exists, onViewChanged binds the
 * container, page indicator and list by id and then calls afterViewsInjection. The progress,
 * message and updateUi methods are moved onto the main thread, and loadNewMusic is moved onto a
 * background task. A nested builder creates instances carrying an arguments bundle.
 */
package com.elrelor.android.view.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.elrelor.android.view.adapter.NewMusicAdapter_;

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

public final class NewMusicFragment_ extends NewMusicFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier: onCreate makes it the current one only while init_ registers this
     * fragment, so the view callback reaches this instance and no other.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view of the current view lifecycle. It is null before onCreateView and after
     * onDestroyView, so internalFindViewById returns null in those windows.
     */
    private View contentView_;
    /**
     * Beans keyed by class for the BeanHolder contract; a second putBean for the same class
     * replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public NewMusicFragment_()
    {
    }

    public void onCreate(Bundle savedInstanceState)
    {
        // Swaps in this fragment's notifier and restores the previous one afterwards, so the
        // registration in init_ lands on this instance's notifier. init_ runs before
        // super.onCreate, so the base class already sees its collaborators filled in.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id)
    {
        // The cast is unchecked, so a wrong target type fails at the caller's assignment and not
        // here.
        return contentView_ == null ? null : ((T) (contentView_.findViewById(id)));
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A view returned by the base class wins; the fragment_new_music layout is inflated only
        // when the base returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null)
        {
            contentView_ = inflater.inflate(R.layout.fragment_new_music, container, false);
        }
        return contentView_;
    }

    public void onDestroyView()
    {
        super.onDestroyView();
        // Drops the view references when the view is destroyed, so the fragment does not hold a
        // dead hierarchy; onViewChanged looks them up again for the next view.
        contentView_ = null;
        mainContainer = null;
        pageIndicator = null;
        newMusicList = null;
    }

    private void init_(Bundle savedInstanceState)
    {
        // Registers with the notifier that onCreate installed just before this call.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        eMusic = eMusic_.getInstance();
        userPreferences = SharedPreferencesHelper_.getInstance_(getActivity());
        bugFenderHelper = BugFenderHelper_.getInstance_(getActivity());
        mediaManager = MediaManager_.getInstance_(getActivity());
        localyticsReporter = LocalyticsReporter_.getInstance_(getActivity());
        newMusicAdapter = NewMusicAdapter_.getInstance_(getActivity(), this);
        catalogController = CatalogController_.getInstance_(getActivity());
        // Runs once every collaborator field above is set, before any view exists.
        afterInjection();
    }

    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the view fields and then calls afterViewsInjection,
        // so that hook only runs after a view has been created.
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
     * The next four methods follow the same pattern. On the main thread the base method runs at
     * once; from any other thread it is posted with no delay, so the call returns before the UI
     * changes.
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
                    NewMusicFragment_.super.showProgress(message);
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
                    NewMusicFragment_.super.dismissProgress();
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
                    NewMusicFragment_.super.showMessage(message);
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
                    NewMusicFragment_.super.showIndefiniteMessage(message);
                }
            }, 0L);
        }
    }

    /**
     * When called from the background load, the list is handed to the main thread and used there
     * later, so the caller must not change it afterwards.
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
                    NewMusicFragment_.super.updateUi(sectionItemList);
                }
            }, 0L);
        }
    }

    void loadNewMusic()
    {
        // A named task, so it can be cancelled by this id through BackgroundExecutor.cancelAll.
        // The zero delay and empty serial mean it starts at once and does not queue behind other
        // tasks.
        BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("new_music_load_music_section", 0L, "") {

            public void execute()
            {
                try
                {
                    NewMusicFragment_.super.loadNewMusic();
                }
                catch (Throwable e)
                {
                    // Throwables go to the default uncaught-exception handler instead of being
                    // lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public void onViewChanged(HasViews hasviews)
    {
        // Each cast must match the view type in the layout, and a missing id yields null.
        mainContainer = (RelativeLayout)hasviews.internalFindViewById(R.id.main_container);
        pageIndicator = (LinearLayout)hasviews.internalFindViewById(R.id.page_indicator);
        newMusicList = (RecyclerView)hasviews.internalFindViewById(R.id.new_music_list);
        // Called only after all three view fields are set.
        afterViewsInjection();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, NewMusicFragment>
    {

        public NewMusicFragment build()
        {
            // Always builds this subclass, so the wiring above applies; args are whatever the
            // builder gathered.
            NewMusicFragment_ fragment_ = new NewMusicFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_()
        {
        }
    }

}
