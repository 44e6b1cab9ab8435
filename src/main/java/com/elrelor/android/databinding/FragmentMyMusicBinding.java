/*
 * Declares the binding for the my-music fragment layout. It holds twelve final view references
 * covering a subscription banner, an options list, a recently-added list with an overlay, and an
 * upload progress area, plus two bindable view models. The view-model setters are abstract, and
 * the getters return the stored fields. Static inflate and bind methods create an instance from
 * R.layout.fragment_my_music, or attach one to a view already inflated from it.
 */
package com.elrelor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.R;
import com.elrelor.android.base.viewmodel.UploadProgressBarViewModel;
import com.elrelor.android.view.mymusic.viewmodel.SubscriptionBannerViewModel;

public abstract class FragmentMyMusicBinding extends ViewDataBinding {
  @NonNull
  public final ImageView bannerBg;

  @NonNull
  public final TextView bannerGetStarted;

  @NonNull
  public final TextView bannerMessage;

  @NonNull
  public final CardView cardView;

  /**
   * divider and recentlyAddedOverlay are typed as plain View, so only View methods are available
   * on them without a cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final RecyclerView optionsList;

  @NonNull
  public final RecyclerView recentlyAddedList;

  @NonNull
  public final View recentlyAddedOverlay;

  @NonNull
  public final Button upgradeButton;

  @NonNull
  public final TextView uploadLabel;

  @NonNull
  public final ProgressBar uploadProgress;

  /**
   * The ConstraintLayout of the upload area, distinct from the uploadProgress ProgressBar.
   */
  @NonNull
  public final ConstraintLayout uploadProgressBar;

  /**
   * Both bindable view models stay null unless a setter assigns them; the getters return them as
   * stored.
   */
  @Bindable
  protected SubscriptionBannerViewModel mSubscriptionBannerViewModel;

  @Bindable
  protected UploadProgressBarViewModel mUploadProgressBarViewModel;

  /**
   * Views are assigned by parameter position. Callers must pass them in exactly this order:
   * swapping two of the same type, such as the two RecyclerViews, still compiles but binds the
   * wrong view.
   */
  protected FragmentMyMusicBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView bannerBg, TextView bannerGetStarted, TextView bannerMessage, CardView cardView,
      View divider, RecyclerView optionsList, RecyclerView recentlyAddedList,
      View recentlyAddedOverlay, Button upgradeButton, TextView uploadLabel, ProgressBar uploadProgress,
      ConstraintLayout uploadProgressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bannerBg = bannerBg;
    this.bannerGetStarted = bannerGetStarted;
    this.bannerMessage = bannerMessage;
    this.cardView = cardView;
    this.divider = divider;
    this.optionsList = optionsList;
    this.recentlyAddedList = recentlyAddedList;
    this.recentlyAddedOverlay = recentlyAddedOverlay;
    this.upgradeButton = upgradeButton;
    this.uploadLabel = uploadLabel;
    this.uploadProgress = uploadProgress;
    this.uploadProgressBar = uploadProgressBar;
  }

  public abstract void setSubscriptionBannerViewModel(
      @Nullable SubscriptionBannerViewModel subscriptionBannerViewModel);

  @Nullable
  public SubscriptionBannerViewModel getSubscriptionBannerViewModel() {
    return mSubscriptionBannerViewModel;
  }

  public abstract void setUploadProgressBarViewModel(
      @Nullable UploadProgressBarViewModel uploadProgressBarViewModel);

  @Nullable
  public UploadProgressBarViewModel getUploadProgressBarViewModel() {
    return mUploadProgressBarViewModel;
  }

  @NonNull
  public static FragmentMyMusicBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component and no parent; the deprecated overloads take an explicit
    // component instead.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMyMusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentMyMusicBinding>inflateInternal(inflater, R.layout.fragment_my_music, null, false, component);
  }

  @NonNull
  public static FragmentMyMusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMyMusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view joins root; with false, root only supplies layout
    // parameters.
    return ViewDataBinding.<FragmentMyMusicBinding>inflateInternal(inflater, R.layout.fragment_my_music, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMyMusicBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMyMusicBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must have been inflated from fragment_my_music for this cast to succeed.
    return (FragmentMyMusicBinding)bind(component, view, R.layout.fragment_my_music);
  }
}
