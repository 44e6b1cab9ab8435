/*
 * Concrete subclass that the app instantiates in place of BrowseAlbumsFragment. It injects
 * resources, arguments and singleton collaborators in onCreate, and binds views by id once the
 * view exists. It routes each main-thread or background method of the parent through a thread
 * check or a BackgroundExecutor task. Calls follow the fragment lifecycle in order: onCreate
 * registers for view notifications before the parent subscribes to the bus. onViewCreated then
 * binds views and calls afterViewsInjection, and onDestroyView nulls every view reference. Because
 * binding repeats on each view creation, the parent's setup in afterViewsInjection also runs once
 * per view.
 */
package com.elrelor.android.view.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elrelor.android.R;
import com.elrelor.android.controller.AlgoliaController_;
import com.elrelor.android.controller.CatalogController_;
import com.elrelor.android.controller.model.CatalogFilter;
import com.elrelor.android.eMusic_;
import com.elrelor.android.eventbus.event.ActivityResultEvent;
import com.elrelor.android.eventbus.event.CatalogFilterEvent;
import com.elrelor.android.eventbus.event.SavedFilterEvent;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.player.MediaManager_;
import com.elrelor.android.util.BugFenderHelper_;
import com.elrelor.android.util.LocalyticsReporter_;
import com.elrelor.android.util.SharedPreferencesHelper_;
import com.elrelor.android.view.adapter.AlbumCardAdapter_;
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

public final class BrowseAlbumsFragment_ extends BrowseAlbumsFragment
    implements BeanHolder, HasViews, OnViewChangedListener {

  /**
   * Argument key written by the builder and read by injectFragmentArguments_.
   */
  public final static String BROWSE_FILTER_ARG = "browseFilter";
  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Installs this fragment's notifier just long enough for init_ to register with it, then
    // restores whatever notifier was active before.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView and after onDestroyView, which leaves the bound view fields
    // null in those windows.
    return contentView_ == null ? null : (T) contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      // Falls back to inflating the browse layout whenever the parent does not supply a view.
      contentView_ = inflater.inflate(R.layout.fragment_browse_albums, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Runs after the parent has purged its Handler, so the null checks on carousel, pageNumber and
    // seeAll in the parent guard any callback still running against a destroyed view.
    contentView_ = null;
    filters = null;
    albums = null;
    carousel = null;
    pageNumber = null;
    pageIndicator = null;
    seeAll = null;
  }

  private void init_(Bundle savedInstanceState) {
    // Needs an attached activity, because the string resource and every singleton below are
    // obtained through it.
    Resources resources_ = getActivity().getResources();
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    loadingAlbums = resources_.getString(R.string.loading_albums);
    injectFragmentArguments_();
    eMusic = eMusic_.getInstance();
    userPreferences = SharedPreferencesHelper_.getInstance_(getActivity());
    bugFenderHelper = BugFenderHelper_.getInstance_(getActivity());
    mediaManager = MediaManager_.getInstance_(getActivity());
    localyticsReporter = LocalyticsReporter_.getInstance_(getActivity());
    algoliaController = AlgoliaController_.getInstance_(getActivity());
    // The two adapters are obtained with this fragment as their context holder, while the other
    // collaborators take only the activity.
    albumCardAdapter = AlbumCardAdapter_.getInstance_(getActivity(), this);
    tagFilterAdapter = TagFilterAdapter_.getInstance_(getActivity(), this);
    catalogController = CatalogController_.getInstance_(getActivity());
    afterInjection();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static BrowseAlbumsFragment_.FragmentBuilder_ builder() {
    return new BrowseAlbumsFragment_.FragmentBuilder_();
  }

  /**
   * Holder map for bean instances, keyed by class, as the BeanHolder interface requires.
   */
  private Map<Class<?>, Object> beans_ = new HashMap<>();

  @Override
  @SuppressWarnings("unchecked")
  public <T> T getBean(Class<T> clazz) {
    return (T) beans_.get(clazz);
  }

  @Override
  public <T> void putBean(Class<T> clazz, T instance) {
    beans_.put(clazz, instance);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Looks up each view by id in the current content view. Any missing id leaves its field null.
    filters = (RecyclerView) hasViews.internalFindViewById(R.id.filters);
    albums = (RecyclerView) hasViews.internalFindViewById(R.id.albums);
    carousel = (ViewPager) hasViews.internalFindViewById(R.id.carousel);
    pageNumber = (TextView) hasViews.internalFindViewById(R.id.page_number);
    pageIndicator = (LinearLayout) hasViews.internalFindViewById(R.id.page_indicator);
    seeAll = (AppCompatButton) hasViews.internalFindViewById(R.id.see_all_albums);

    if (seeAll != null) {
      // The See All click goes through onSeeAll. The listener is attached only when the button
      // exists in the layout.
      seeAll.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          BrowseAlbumsFragment_.this.onSeeAll();
        }
      });
    }
    // Called after every view field is bound, so the parent's setup can use them.
    afterViewsInjection();
  }

  private void injectFragmentArguments_() {
    Bundle args = getArguments();
    if (args != null) {
      // A missing key leaves browseFilter untouched, which is null on a new instance.
      if (args.containsKey(BROWSE_FILTER_ARG)) {
        browseFilter = args.getString(BROWSE_FILTER_ARG);
      }
    }
  }

  @Override
  void showProgress(final String statusMessage) {
    // On the main thread the parent method runs immediately and in order. From any other thread it
    // is queued to the main thread with no delay, so the caller returns before it runs. The other
    // main-thread wrappers below follow the same pattern.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.showProgress(statusMessage);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          BrowseAlbumsFragment_.super.showProgress(statusMessage);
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
          BrowseAlbumsFragment_.super.dismissProgress();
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
          BrowseAlbumsFragment_.super.showMessage(message);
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
          BrowseAlbumsFragment_.super.showIndefiniteMessage(message);
        }
      }, 0L);
    }
  }

  @Override
  void updateUiForGenreRecommendations() {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.updateUiForGenreRecommendations();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          BrowseAlbumsFragment_.super.updateUiForGenreRecommendations();
        }
      }, 0L);
    }
  }

  @Override
  void updateUi(final List<Release> list) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.updateUi(list);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          BrowseAlbumsFragment_.super.updateUi(list);
        }
      }, 0L);
    }
  }

  @Override
  public void onCatalogFilterEvent(final CatalogFilterEvent event) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.onCatalogFilterEvent(event);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          BrowseAlbumsFragment_.super.onCatalogFilterEvent(event);
        }
      }, 0L);
    }
  }

  @Override
  public void onSavedFilterEvent(final SavedFilterEvent event) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.onSavedFilterEvent(event);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          BrowseAlbumsFragment_.super.onSavedFilterEvent(event);
        }
      }, 0L);
    }
  }

  @Override
  public void onActivityResultEvent(final ActivityResultEvent event) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.onActivityResultEvent(event);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          BrowseAlbumsFragment_.super.onActivityResultEvent(event);
        }
      }, 0L);
    }
  }

  @Override
  void loadData(final CatalogFilter catalogFilter) {
    // Tags the task with the id that onDestroy cancels by. The load itself runs on the executor's
    // thread, not on the caller's.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("browse_load_release_list", 0L, "") {
      public void execute() {
        try {
          BrowseAlbumsFragment_.super.loadData(catalogFilter);
        } catch (Throwable throwable) {
          // Anything thrown during the load goes to the thread's default uncaught-exception
          // handler instead of being dropped by the executor.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
      }
    });
  }

  @Override
  void loadGenreRecommendations() {
    // Uses its own id, so cancelling the album load leaves this task running.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("load_genre_recommendations", 0L, "") {
      public void execute() {
        try {
          BrowseAlbumsFragment_.super.loadGenreRecommendations();
        } catch (Throwable throwable) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
      }
    });
  }

  public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, BrowseAlbumsFragment> {

    @Override
    public BrowseAlbumsFragment build() {
      // Always builds this subclass, so injection and threading apply to fragments made through
      // the builder.
      BrowseAlbumsFragment_ fragment = new BrowseAlbumsFragment_();
      fragment.setArguments(args);
      return fragment;
    }

    public FragmentBuilder_ browseFilter(String browseFilter) {
      // Stored under the same key that injectFragmentArguments_ reads back in onCreate.
      args.putString(BROWSE_FILTER_ARG, browseFilter);
      return this;
    }
  }
}
