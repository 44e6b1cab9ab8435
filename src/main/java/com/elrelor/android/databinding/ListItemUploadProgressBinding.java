/*
 * Declares the binding type for the upload progress row. It exposes the button, the progress bar
 * and its text view, and stores the view model they are bound to. Static inflate and bind methods
 * create instances from the upload progress layout, and the overloads without a component use
 * DataBindingUtil's default. The concrete subclass supplies setUploadProgressBarViewModel.
 */
package com.elrelor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elrelor.android.R;
import com.elrelor.android.base.viewmodel.UploadProgressBarViewModel;

public abstract class ListItemUploadProgressBinding extends ViewDataBinding {
  @NonNull
  public final Button uploadNow;

  @NonNull
  public final ProgressBar uploadProgress;

  @NonNull
  public final TextView uploadProgressText;

  @Bindable
  protected UploadProgressBarViewModel mUploadProgressBarViewModel;

  protected ListItemUploadProgressBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button uploadNow, ProgressBar uploadProgress,
      TextView uploadProgressText) {
    super(_bindingComponent, _root, _localFieldCount);
    // The subclass passes these views from its mapped binding array, so they are set once at
    // construction.
    this.uploadNow = uploadNow;
    this.uploadProgress = uploadProgress;
    this.uploadProgressText = uploadProgressText;
  }

  public abstract void setUploadProgressBarViewModel(@Nullable UploadProgressBarViewModel uploadProgressBarViewModel);

  @Nullable
  public UploadProgressBarViewModel getUploadProgressBarViewModel() {
    return mUploadProgressBarViewModel;
  }

  @NonNull
  public static ListItemUploadProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListItemUploadProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated row is added to root or whether root only lends
    // layout parameters.
    return ViewDataBinding.<ListItemUploadProgressBinding>inflateInternal(inflater, R.layout.list_item_upload_progress, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemUploadProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListItemUploadProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the returned row is detached.
    return ViewDataBinding.<ListItemUploadProgressBinding>inflateInternal(inflater, R.layout.list_item_upload_progress, null, false, component);
  }

  public static ListItemUploadProgressBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemUploadProgressBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds to an existing view; the cast holds only for views inflated from the upload progress
    // layout.
    return (ListItemUploadProgressBinding)bind(component, view, R.layout.list_item_upload_progress);
  }
}
