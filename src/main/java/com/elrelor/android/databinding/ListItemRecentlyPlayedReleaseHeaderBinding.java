/*
 * Declares the binding type for the recently played header row: it holds the header view model and
 * offers static ways to get a binding. A binding is made either by inflating the header layout or
 * by attaching to an existing view. Every inflate overload ends in inflateInternal with the same
 * layout id, and the overloads without a component pass the default one from DataBindingUtil.
 */
package com.elrelor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elrelor.android.R;
import com.elrelor.android.view.mymusic.viewmodel.RecentlyPlayedHeaderViewModel;

public abstract class ListItemRecentlyPlayedReleaseHeaderBinding extends ViewDataBinding {
  @Bindable
  protected RecentlyPlayedHeaderViewModel mViewModel;

  protected ListItemRecentlyPlayedReleaseHeaderBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setViewModel(@Nullable RecentlyPlayedHeaderViewModel viewModel);

  @Nullable
  public RecentlyPlayedHeaderViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ListItemRecentlyPlayedReleaseHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListItemRecentlyPlayedReleaseHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated view is added to root; with false, root only lends
    // layout parameters, and root may be null.
    return ViewDataBinding.<ListItemRecentlyPlayedReleaseHeaderBinding>inflateInternal(inflater, R.layout.list_item_recently_played_release_header, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemRecentlyPlayedReleaseHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListItemRecentlyPlayedReleaseHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the returned view is not attached anywhere.
    return ViewDataBinding.<ListItemRecentlyPlayedReleaseHeaderBinding>inflateInternal(inflater, R.layout.list_item_recently_played_release_header, null, false, component);
  }

  public static ListItemRecentlyPlayedReleaseHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemRecentlyPlayedReleaseHeaderBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for an already inflated view; the cast assumes the view came from the
    // header layout.
    return (ListItemRecentlyPlayedReleaseHeaderBinding)bind(component, view, R.layout.list_item_recently_played_release_header);
  }
}
