/*
 * Wires TrackQueueFragment to its dependencies, its optional Track argument and its views, and
 * keeps its progress and message calls on the main thread. onCreate injects the singletons and the
 * argument before the superclass runs. onCreateView keeps the root view, and onViewCreated fires
 * the notifier so that onViewChanged can look up the card, the cover and the track list button and
 * then call afterViewsInjection. The builder stores a Track in the arguments under the same key
 * that injectFragmentArguments_ reads back.
 */
package com.elrelor.android.view.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elrelor.android.R;
import com.elrelor.android.eMusic_;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.player.MediaManager_;
import com.elrelor.android.util.BugFenderHelper_;
import com.elrelor.android.util.LocalyticsReporter_;
import com.elrelor.android.util.SharedPreferencesHelper_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TrackQueueFragment_
  extends TrackQueueFragment
  implements BeanHolder, HasViews, OnViewChangedListener
{
  /**
   * Argument key, equal to the literal key that the builder writes and injectFragmentArguments_
   * reads.
   */
  public static final String TRACK_ARG = "track";
  /**
   * Root view searched by internalFindViewById; it is null before onCreateView and after
   * onDestroyView.
   */
  private View contentView_;
  /**
   * Collects the listeners registered while init_ runs, and is fired in onViewCreated.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public TrackQueueFragment_() {}

  public void onCreate(Bundle paramBundle)
  {
    // Makes this fragment's notifier the current one so that the registerOnViewChangedListener
    // call inside init_ lands on it; the previous notifier is put back afterwards.
    OnViewChangedNotifier localOnViewChangedNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate, so the injected fields and the track argument are already set
    // when the superclass onCreate executes.
    init_(paramBundle);
    super.onCreate(paramBundle);
    OnViewChangedNotifier.replaceNotifier(localOnViewChangedNotifier);
  }

  public <T extends View> T internalFindViewById(int paramInt) {
    // Returns null while no view exists, and onViewChanged then leaves all three view fields null
    // and attaches no click listener.
    return contentView_ == null ? null : contentView_.findViewById(paramInt);
  }

  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
    contentView_ = super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
    if (contentView_ == null) {
      contentView_ = paramLayoutInflater.inflate(R.layout.fragment_track_queue, paramViewGroup, false);
    }
    return contentView_;
  }

  public void onDestroyView() {
    super.onDestroyView();
    // Dropping the view references lets the fragment stay alive without holding on to a destroyed
    // view hierarchy.
    contentView_ = null;
    card = null;
    cover = null;
    trackList = null;
  }

  private void init_(Bundle paramBundle) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
    eMusic = eMusic_.getInstance();
    userPreferences = SharedPreferencesHelper_.getInstance_(getActivity());
    bugFenderHelper = BugFenderHelper_.getInstance_(getActivity());
    mediaManager = MediaManager_.getInstance_(getActivity());
    localyticsReporter = LocalyticsReporter_.getInstance_(getActivity());
    afterInjection();
  }

  public void onViewCreated(View paramView, Bundle paramBundle) {
    super.onViewCreated(paramView, paramBundle);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder()
  {
    return new FragmentBuilder_();
  }

  private final Map<Class<?>, Object> beans_ = new HashMap<>();

  /**
   * Unchecked lookup by class key; it returns null for a class never passed to putBean, and a
   * second putBean for the same class replaces the first.
   */
  public <T> T getBean(Class<T> paramT) {
    return (T)beans_.get(paramT);
  }

  public <T> void putBean(Class<T> paramClass, T paramT) {
    beans_.put(paramClass, paramT);
  }

  public void onViewChanged(HasViews paramHasViews) {
    card = ((RelativeLayout)paramHasViews.internalFindViewById(R.id.card));
    cover = ((ImageView)paramHasViews.internalFindViewById(R.id.cover));
    trackList = ((ImageButton)paramHasViews.internalFindViewById(R.id.track_list));
    // If the button is absent from the layout, no click handling is attached.
    if (trackList != null) {
      trackList.setOnClickListener(new View.OnClickListener() {
        public void onClick(View paramAnonymousView) {
          onClickTrackList();
        }
      });
    }
    afterViewsInjection();
  }

  private void injectFragmentArguments_() {
    Bundle localBundle1 = getArguments();
    // With no arguments, or no track key, the track field keeps the value it already had.
    if (localBundle1 != null)
      if (localBundle1.containsKey("track"))
        track = ((Track)localBundle1.getSerializable("track"));
  }

  void showProgress(final String paramString)
  {
    // Off the main thread, the superclass call is posted to the UI thread with no delay; on the
    // main thread it runs at once. dismissProgress, showMessage and showIndefiniteMessage below
    // follow the same rule.
    if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
      UiThreadExecutor.runTask("", new Runnable() {
        public void run() {
          TrackQueueFragment_.super.showProgress(paramString);
        }
      }
      , 0L);
    }
    else
      super.showProgress(paramString);
  }

  void dismissProgress()
  {
    if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
      UiThreadExecutor.runTask("", new Runnable() {
        public void run() {
          TrackQueueFragment_.super.dismissProgress();
        }
      }
      , 0L);
    }
    else
      super.dismissProgress();
  }

  void showMessage(final String paramString)
  {
    if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
      UiThreadExecutor.runTask("", new Runnable() {
        public void run() {
          TrackQueueFragment_.super.showMessage(paramString);
        }
      }
      , 0L);
    }
    else
      super.showMessage(paramString);
  }

  public void showIndefiniteMessage(final String paramString)
  {
    if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
      UiThreadExecutor.runTask("", new Runnable() {
        public void run() {
          TrackQueueFragment_.super.showIndefiniteMessage(paramString);
        }
      }
      , 0L);
    }
    else
      super.showIndefiniteMessage(paramString);
  }

  public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, TrackQueueFragment>
  {
    public TrackQueueFragment build()
    {
      TrackQueueFragment_ localTrackQueueFragment_ = new TrackQueueFragment_();
      // args holds whatever track(...) stored, so the track has to be set on the builder before
      // build for it to reach the fragment.
      localTrackQueueFragment_.setArguments(args);
      return localTrackQueueFragment_;
    }

    public FragmentBuilder_ track(Track paramTrack) {
      args.putSerializable("track", paramTrack);
      return this;
    }
  }
}
