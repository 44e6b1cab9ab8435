/*
 * Declares the typed binding for a recently played release row with album name, artist name, a
 * downloaded icon and the release cover, plus the view model last set. The no-component inflate
 * and bind overloads fetch DataBindingUtil's default component. They forward to deprecated twins
 * that pass layout list_item_recently_played_release to the ViewDataBinding helpers. setViewModel
 * is abstract, so how the views reflect the model depends on the concrete subclass.
 */
package com.elrelor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elrelor.android.R;
import com.elrelor.android.view.mymusic.viewmodel.RecentlyPlayedUserReleaseViewModel;
import com.elrelor.android.view.utils.ImageViewWithTarget;

public abstract class ListItemRecentlyPlayedReleaseBinding extends ViewDataBinding {
  @NonNull
  public final TextView albumName;

  @NonNull
  public final TextView artistName;

  @NonNull
  public final ImageView downloadedIcon;

  /**
   * Typed as ImageViewWithTarget rather than plain ImageView, so callers reach that type's own
   * members without casting.
   */
  @NonNull
  public final ImageViewWithTarget releaseCover;

  /**
   * Null until setViewModel runs, and getViewModel returns it as stored.
   */
  @Bindable
  protected RecentlyPlayedUserReleaseViewModel mViewModel;

  protected ListItemRecentlyPlayedReleaseBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView albumName, TextView artistName, ImageView downloadedIcon,
      ImageViewWithTarget releaseCover) {
    // The four views are passed in already located and are held as final fields for the binding's
    // lifetime.
    super(_bindingComponent, _root, _localFieldCount);
    this.albumName = albumName;
    this.artistName = artistName;
    this.downloadedIcon = downloadedIcon;
    this.releaseCover = releaseCover;
  }

  /**
   * Implementations are expected to store the model and schedule a rebind so the views follow it.
   */
  public abstract void setViewModel(RecentlyPlayedUserReleaseViewModel viewModel);

  public RecentlyPlayedUserReleaseViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ListItemRecentlyPlayedReleaseBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ListItemRecentlyPlayedReleaseBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // attachToRoot decides whether the row is added to root or root only serves as the parent
    // during inflation.
    return ViewDataBinding.<ListItemRecentlyPlayedReleaseBinding>inflateInternal(inflater, R.layout.list_item_recently_played_release, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemRecentlyPlayedReleaseBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ListItemRecentlyPlayedReleaseBinding inflate(LayoutInflater inflater,
      Object component) {
    // Inflated without a parent and not attached, so the caller must add it to a container.
    return ViewDataBinding.<ListItemRecentlyPlayedReleaseBinding>inflateInternal(inflater, R.layout.list_item_recently_played_release, null, false, component);
  }

  public static ListItemRecentlyPlayedReleaseBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ListItemRecentlyPlayedReleaseBinding bind(View view, Object component) {
    // The cast requires the view to come from this layout.
    return (ListItemRecentlyPlayedReleaseBinding)bind(component, view, R.layout.list_item_recently_played_release);
  }
}
