/*
 * Declares the typed binding for a My Music option row, exposing its disclosure image, option icon
 * and option name views along with the view model last set. The no-component inflate and bind
 * overloads fetch DataBindingUtil's default component. They then delegate to deprecated twins that
 * pass layout list_item_my_music_option to the ViewDataBinding helpers.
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
import com.elrelor.android.view.mymusic.viewmodel.MyMusicOptionViewModel;

public abstract class ListItemMyMusicOptionBinding extends ViewDataBinding {
  @NonNull
  public final ImageView disclosure;

  @NonNull
  public final ImageView optionIcon;

  @NonNull
  public final TextView optionName;

  /**
   * Stays null until setViewModel is called, and getViewModel returns it as stored.
   */
  @Bindable
  protected MyMusicOptionViewModel mViewModel;

  protected ListItemMyMusicOptionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView disclosure, ImageView optionIcon, TextView optionName) {
    // The three views arrive already located from the layout and are kept as final fields for the
    // binding's lifetime.
    super(_bindingComponent, _root, _localFieldCount);
    this.disclosure = disclosure;
    this.optionIcon = optionIcon;
    this.optionName = optionName;
  }

  /**
   * Implementations store the model, observe it and schedule a rebind.
   */
  public abstract void setViewModel(MyMusicOptionViewModel viewModel);

  public MyMusicOptionViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ListItemMyMusicOptionBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ListItemMyMusicOptionBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    // attachToRoot decides whether the inflated row is added to root or root only serves as the
    // parent during inflation.
    return ViewDataBinding.<ListItemMyMusicOptionBinding>inflateInternal(inflater, R.layout.list_item_my_music_option, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemMyMusicOptionBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ListItemMyMusicOptionBinding inflate(LayoutInflater inflater, Object component) {
    // With a null parent and attachToRoot false, the row comes back detached for the caller to
    // place.
    return ViewDataBinding.<ListItemMyMusicOptionBinding>inflateInternal(inflater, R.layout.list_item_my_music_option, null, false, component);
  }

  public static ListItemMyMusicOptionBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ListItemMyMusicOptionBinding bind(View view, Object component) {
    // The cast holds only if the view comes from this layout.
    return (ListItemMyMusicOptionBinding)bind(component, view, R.layout.list_item_my_music_option);
  }
}
