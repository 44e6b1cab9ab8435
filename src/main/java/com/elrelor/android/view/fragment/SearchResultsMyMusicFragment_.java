/*
 * Extends SearchResultsMyMusicFragment with dependency wiring, view binding and thread dispatch.
 * onCreate swaps in this instance's notifier so init_ can register the fragment as its own view
 * listener and fill the injected helpers before the parent's onCreate runs. onCreateView keeps the
 * root view, and onViewCreated fires the notifier so onViewChanged can look up the list and
 * progress bar in that root. UI-facing overrides run the parent method directly on the main thread
 * and otherwise post it there, while loadData is moved to a background task. onDestroyView drops
 * the root and the bound views, so lookups return null until the next view is created.
 */
package com.elrelor.android.view.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.R;
import com.elrelor.android.controller.AlgoliaController_;
import com.elrelor.android.eMusic_;
import com.elrelor.android.persistence.LibraryDAO_;
import com.elrelor.android.persistence.model.UserArtist;
import com.elrelor.android.persistence.model.UserRelease;
import com.elrelor.android.persistence.model.UserTrack;
import com.elrelor.android.player.MediaManager_;
import com.elrelor.android.player.SongPlayer;
import com.elrelor.android.util.BugFenderHelper_;
import com.elrelor.android.util.LocalyticsReporter_;
import com.elrelor.android.util.SharedPreferencesHelper_;
import com.elrelor.android.view.adapter.SearchResultsAdapter_;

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

public final class SearchResultsMyMusicFragment_
  extends SearchResultsMyMusicFragment
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Root view from onCreateView and the only place internalFindViewById searches; null before
   * creation and after onDestroyView.
   */
  private View contentView_;
  /**
   * Holds this fragment as its listener once init_ has run; fired on each onViewCreated to rebind
   * views.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Class-keyed store behind getBean and putBean; each class holds one bean, and a later put
   * replaces the earlier one.
   */
  private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Registration in init_ goes to whichever notifier is current, so this one is installed first;
    // the previous notifier is restored afterwards so an outer notifier keeps receiving its own
    // registrations.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate so every injected field is already set when the parent's onCreate
    // uses it.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  /**
   * Returns null when no root view exists. The cast is unchecked, so a wrong view type surfaces as
   * a ClassCastException where the caller assigns the result.
   */
  public <T extends View> T internalFindViewById(int id) {
    View view = contentView_;
    if (view == null) {
      return null;
    } else {
      return (T) view.findViewById(id);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The parent's view wins; the layout is inflated only when the parent returns null, with
    // attachToRoot false because the fragment manager adds the view to the container itself.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_search_results_my_music, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The bound views are dropped together with the root; onViewChanged fills them again on the
    // next onViewCreated.
    contentView_ = null;
    list = null;
    loadingMyMusicSearch = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    eMusic = eMusic_.getInstance();
    userPreferences = SharedPreferencesHelper_.getInstance_(getActivity());
    bugFenderHelper = BugFenderHelper_.getInstance_(getActivity());
    mediaManager = MediaManager_.getInstance_(getActivity());
    localyticsReporter = LocalyticsReporter_.getInstance_(getActivity());
    // Unlike the other helpers, the adapter also receives this fragment.
    searchResultsAdapter = SearchResultsAdapter_.getInstance_(getActivity(), this);
    libraryDAO = LibraryDAO_.getInstance_(getActivity());
    algoliaController = AlgoliaController_.getInstance_(getActivity());
    // Called once every field above is set, but before any view exists, so it must not touch list
    // or loadingMyMusicSearch.
    afterInjection();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Must follow super.onViewCreated so the parent's setup is done before onViewChanged binds
    // views and calls afterViewsInjection.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @SuppressWarnings("unchecked")
  public <T> T getBean(Class<T> clazz) {
    // Returns null when no bean was stored for the class.
    return (T) beans_.get(clazz);
  }

  public <T> void putBean(Class<T> clazz, T bean) {
    beans_.put(clazz, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Both lookups search contentView_ and give null if the id is not in the inflated layout.
    list = ((RecyclerView) hasViews.internalFindViewById(R.id.list));
    loadingMyMusicSearch = ((ProgressBar) hasViews.internalFindViewById(R.id.loading_my_music_search));
    afterViewsInjection();
  }

  @Override
  void showProgress(final String message) {
    // On the main thread the parent runs synchronously. From any other thread the call is posted
    // with zero delay, so it runs later and the caller does not wait for it.
    if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
      super.showProgress(message);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          // Qualified super reaches the parent's implementation; calling showProgress here would
          // re-enter this override.
          SearchResultsMyMusicFragment_.super.showProgress(message);
        }

      }
      , 0);
    }
  }

  @Override
  void dismissProgress() {
    if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
      super.dismissProgress();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          SearchResultsMyMusicFragment_.super.dismissProgress();
        }

      }
      , 0);
    }
  }

  @Override
  void showMessage(final String message) {
    if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
      super.showMessage(message);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          SearchResultsMyMusicFragment_.super.showMessage(message);
        }

      }
      , 0);
    }
  }

  @Override
  public void showIndefiniteMessage(final String message) {
    if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
      super.showIndefiniteMessage(message);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          SearchResultsMyMusicFragment_.super.showIndefiniteMessage(message);
        }

      }
      , 0);
    }
  }

  @Override
  public void updatePlaybackState(final SongPlayer.State state) {
    if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
      super.updatePlaybackState(state);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          SearchResultsMyMusicFragment_.super.updatePlaybackState(state);
        }

      }
      , 0);
    }
  }

  @Override
  public void updateUi(final String textToSearchFor, final List<UserRelease> releaseList, final List<UserArtist> artistList, final List<UserTrack> trackList, final boolean showSeeAllRelease, final boolean showSeeAllArtist, final boolean showSeeAllTrack) {
    if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
      super.updateUi(textToSearchFor, releaseList, artistList, trackList, showSeeAllRelease, showSeeAllArtist, showSeeAllTrack);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          SearchResultsMyMusicFragment_.super.updateUi(textToSearchFor, releaseList, artistList, trackList, showSeeAllRelease, showSeeAllArtist, showSeeAllTrack);
        }

      }
      , 0);
    }
  }

  @Override
  public void changeLoadingIndicatorVisibility(final int visibility) {
    if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
      super.changeLoadingIndicatorVisibility(visibility);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          SearchResultsMyMusicFragment_.super.changeLoadingIndicatorVisibility(visibility);
        }

      }
      , 0);
    }
  }

  @Override
  public void loadData(final String textToSearchFor, final int pageSize) {
    // The task id lets BackgroundExecutor.cancelAll stop this load by name; 250L is a delay in
    // milliseconds before the parent's loadData starts.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("load_data_from_library", 250L, "") {


      @Override
      public void execute() {
        try {
          SearchResultsMyMusicFragment_.super.loadData(textToSearchFor, pageSize);
        } catch (Throwable e) {
          // A failure inside the parent's load goes to the default uncaught-exception handler, so
          // it is reported like any crash on this thread and not lost inside the executor.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, SearchResultsMyMusicFragment> {


    @Override
    public SearchResultsMyMusicFragment build() {
      // Builds this subclass, not the parent, so injection and thread dispatch apply; the
      // arguments collected by the builder become the fragment's arguments.
      SearchResultsMyMusicFragment_ fragment_ = new SearchResultsMyMusicFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

  }

}
