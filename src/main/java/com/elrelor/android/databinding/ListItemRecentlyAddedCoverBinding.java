/*
 * Declares the typed binding for a recently added cover item, whose only view is the cover image,
 * plus the view model last set. Inflate and bind overloads without a component use
 * DataBindingUtil's default component. They forward to deprecated twins, which pass layout
 * list_item_recently_added_cover to the ViewDataBinding helpers.
 */
package com.elrelor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elrelor.android.R;
import com.elrelor.android.view.mymusic.viewmodel.RecentlyAddedUserReleaseViewModel;

public abstract class ListItemRecentlyAddedCoverBinding extends ViewDataBinding {
  @NonNull
  public final ImageView cover;

  /**
   * Null until setViewModel is called, and getViewModel returns it as stored.
   */
  @Bindable
  protected RecentlyAddedUserReleaseViewModel mViewModel;

  protected ListItemRecentlyAddedCoverBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView cover) {
    // _localFieldCount tells the base class how many observable slots to track.
    super(_bindingComponent, _root, _localFieldCount);
    this.cover = cover;
  }

  /**
   * Implementations store and observe the model, then schedule a rebind.
   */
  public abstract void setViewModel(RecentlyAddedUserReleaseViewModel viewModel);

  public RecentlyAddedUserReleaseViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ListItemRecentlyAddedCoverBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ListItemRecentlyAddedCoverBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    // attachToRoot decides whether the item is added to root or root only serves as the parent
    // during inflation.
    return ViewDataBinding.<ListItemRecentlyAddedCoverBinding>inflateInternal(inflater, R.layout.list_item_recently_added_cover, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemRecentlyAddedCoverBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ListItemRecentlyAddedCoverBinding inflate(LayoutInflater inflater,
      Object component) {
    // Inflated without a parent and not attached, so the caller places it.
    return ViewDataBinding.<ListItemRecentlyAddedCoverBinding>inflateInternal(inflater, R.layout.list_item_recently_added_cover, null, false, component);
  }

  public static ListItemRecentlyAddedCoverBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ListItemRecentlyAddedCoverBinding bind(View view, Object component) {
    // The cast holds only for views inflated from this layout.
    return (ListItemRecentlyAddedCoverBinding)bind(component, view, R.layout.list_item_recently_added_cover);
  }
}
