/*
 * Declares the typed binding for the disconnect-all list row. It exposes the row's button and
 * holds the view model last handed to it. Each inflate and bind overload without a component
 * argument fetches DataBindingUtil's default component and delegates to its deprecated twin. Those
 * twins pass layout list_item_disconnect_all_devices to the ViewDataBinding helpers, so that
 * layout id appears in exactly three calls.
 */
package com.elrelor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elrelor.android.R;
import com.elrelor.android.view.connecteddevices.viewmodels.DisconnectAllDevicesViewModel;

public abstract class ListItemDisconnectAllDevicesBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton disconnect;

  /**
   * Null until setViewModel runs, and getViewModel returns it unchanged, so a freshly inflated row
   * reads null here.
   */
  @Bindable
  protected DisconnectAllDevicesViewModel mViewModel;

  protected ListItemDisconnectAllDevicesBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatButton disconnect) {
    // _localFieldCount is the number of observable slots the base class tracks for this binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.disconnect = disconnect;
  }

  /**
   * Concrete subclasses store the model here and schedule a rebind; assigning the field alone does
   * nothing to the views.
   */
  public abstract void setViewModel(DisconnectAllDevicesViewModel viewModel);

  public DisconnectAllDevicesViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ListItemDisconnectAllDevicesBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ListItemDisconnectAllDevicesBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // attachToRoot decides whether the inflated row is added to root or root only serves as the
    // parent during inflation.
    return ViewDataBinding.<ListItemDisconnectAllDevicesBinding>inflateInternal(inflater, R.layout.list_item_disconnect_all_devices, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemDisconnectAllDevicesBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ListItemDisconnectAllDevicesBinding inflate(LayoutInflater inflater,
      Object component) {
    // With no parent the row is inflated detached, and the caller must add it to a container
    // itself.
    return ViewDataBinding.<ListItemDisconnectAllDevicesBinding>inflateInternal(inflater, R.layout.list_item_disconnect_all_devices, null, false, component);
  }

  public static ListItemDisconnectAllDevicesBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ListItemDisconnectAllDevicesBinding bind(View view, Object component) {
    // The cast assumes the view was inflated from this layout.
    return (ListItemDisconnectAllDevicesBinding)bind(component, view, R.layout.list_item_disconnect_all_devices);
  }
}
