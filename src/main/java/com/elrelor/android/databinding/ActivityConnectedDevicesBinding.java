/*
 * Declares the binding for the connected-devices layout. It holds final references to the device
 * list, the description text and the progress bar, plus the showProgress observable, whose setter
 * a concrete subclass implements. Static inflate and bind methods create the binding from
 * R.layout.activity_connected_devices, or attach it to a view already inflated from that layout.
 */
package com.elrelor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.R;

public abstract class ActivityConnectedDevicesBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView connectedDevices;

  @NonNull
  public final TextView description;

  @NonNull
  public final ContentLoadingProgressBar progressBar;

  /**
   * Read by getShowProgress and null unless a setter assigns it.
   */
  @Bindable
  protected ObservableBoolean mShowProgress;

  /**
   * _localFieldCount tells the base class how many observables the subclass may register listeners
   * on.
   */
  protected ActivityConnectedDevicesBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView connectedDevices, TextView description,
      ContentLoadingProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.connectedDevices = connectedDevices;
    this.description = description;
    this.progressBar = progressBar;
  }

  public abstract void setShowProgress(@Nullable ObservableBoolean showProgress);

  @Nullable
  public ObservableBoolean getShowProgress() {
    return mShowProgress;
  }

  @NonNull
  public static ActivityConnectedDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component and inflates with no parent, so the new root is attached to
    // nothing.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityConnectedDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityConnectedDevicesBinding>inflateInternal(inflater, R.layout.activity_connected_devices, null, false, component);
  }

  @NonNull
  public static ActivityConnectedDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityConnectedDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.<ActivityConnectedDevicesBinding>inflateInternal(inflater, R.layout.activity_connected_devices, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityConnectedDevicesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityConnectedDevicesBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from activity_connected_devices for this cast to hold.
    return (ActivityConnectedDevicesBinding)bind(component, view, R.layout.activity_connected_devices);
  }
}
