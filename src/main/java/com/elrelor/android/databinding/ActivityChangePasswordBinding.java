/*
 * Binds the activity_change_password layout to code: it holds fixed references to the current, new
 * and confirm password fields with their input layouts, a progress bar and a save button, plus six
 * bindable variables for loading state, password data, view alpha, save enablement, the presenter
 * and a confirm-password error. Callers get an instance through inflate or bind and then pass the
 * variables to the abstract setters, which subclasses implement; the getters only return the
 * stored field. All inflate and bind paths resolve to the same layout resource.
 */
package com.elrelor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableFloat;
import androidx.databinding.ViewDataBinding;

import com.elrelor.android.R;
import com.elrelor.android.view.changepassword.ChangePasswordContract;
import com.elrelor.android.view.changepassword.data.ChangePasswordData;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class ActivityChangePasswordBinding extends ViewDataBinding {
  @NonNull
  public final TextInputEditText confirmNewPassword;

  @NonNull
  public final TextInputLayout confirmNewPasswordInput;

  @NonNull
  public final TextInputEditText currentPassword;

  @NonNull
  public final TextInputLayout currentPasswordInput;

  @NonNull
  public final TextInputEditText newPassword;

  @NonNull
  public final TextInputLayout newPasswordInput;

  @NonNull
  public final ContentLoadingProgressBar progressBar;

  @NonNull
  public final AppCompatButton save;

  /**
   * Bindable variables are protected so the subclass implementing the setters can store into them;
   * until a setter stores a value, each getter returns null.
   */
  @Bindable
  protected ObservableBoolean mShowLoading;

  @Bindable
  protected ChangePasswordData mPasswordData;

  @Bindable
  protected ObservableFloat mViewAlpha;

  @Bindable
  protected ObservableBoolean mEnableSave;

  @Bindable
  protected ChangePasswordContract.Presenter mPresenter;

  @Bindable
  protected ObservableField<String> mConfirmPasswordError;

  /**
   * The binding component, root view and local field count go straight to ViewDataBinding; the
   * eight views are kept in final fields and never change afterwards.
   */
  protected ActivityChangePasswordBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextInputEditText confirmNewPassword,
      TextInputLayout confirmNewPasswordInput, TextInputEditText currentPassword,
      TextInputLayout currentPasswordInput, TextInputEditText newPassword,
      TextInputLayout newPasswordInput, ContentLoadingProgressBar progressBar,
      AppCompatButton save) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmNewPassword = confirmNewPassword;
    this.confirmNewPasswordInput = confirmNewPasswordInput;
    this.currentPassword = currentPassword;
    this.currentPasswordInput = currentPasswordInput;
    this.newPassword = newPassword;
    this.newPasswordInput = newPasswordInput;
    this.progressBar = progressBar;
    this.save = save;
  }

  /**
   * Each abstract setter is implemented by a subclass; the Nullable annotation marks null as an
   * accepted argument.
   */
  public abstract void setShowLoading(@Nullable ObservableBoolean showLoading);

  @Nullable
  public ObservableBoolean getShowLoading() {
    return mShowLoading;
  }

  public abstract void setPasswordData(@Nullable ChangePasswordData passwordData);

  @Nullable
  public ChangePasswordData getPasswordData() {
    return mPasswordData;
  }

  public abstract void setViewAlpha(@Nullable ObservableFloat viewAlpha);

  @Nullable
  public ObservableFloat getViewAlpha() {
    return mViewAlpha;
  }

  public abstract void setEnableSave(@Nullable ObservableBoolean enableSave);

  @Nullable
  public ObservableBoolean getEnableSave() {
    return mEnableSave;
  }

  public abstract void setPresenter(@Nullable ChangePasswordContract.Presenter presenter);

  @Nullable
  public ChangePasswordContract.Presenter getPresenter() {
    return mPresenter;
  }

  public abstract void setConfirmPasswordError(@Nullable ObservableField<String> confirmPasswordError);

  @Nullable
  public ObservableField<String> getConfirmPasswordError() {
    return mConfirmPasswordError;
  }

  /**
   * Delegates to the four-argument form with DataBindingUtil's default component; with
   * attachToRoot false the root only supplies layout parameters and the new view is not added to
   * it.
   */
  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same inflation with a caller-chosen component, passed through to inflateInternal together with
   * the layout id.
   */
  @NonNull
  @Deprecated
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityChangePasswordBinding>inflateInternal(inflater, R.layout.activity_change_password, root, attachToRoot, component);
  }

  /**
   * Uses the default component and, through the next overload, no parent and attachToRoot false,
   * so the returned root view is detached until the caller adds it.
   */
  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityChangePasswordBinding>inflateInternal(inflater, R.layout.activity_change_password, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from activity_change_password, using the default
   * component.
   */
  public static ActivityChangePasswordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityChangePasswordBinding bind(@NonNull View view, @Nullable Object component) {
    // The inherited bind returns a ViewDataBinding, hence the cast to this type.
    return (ActivityChangePasswordBinding)bind(component, view, R.layout.activity_change_password);
  }
}
