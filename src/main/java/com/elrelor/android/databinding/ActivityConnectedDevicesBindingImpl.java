/*
 * Implements the connected-devices binding with one bound behaviour: the progress bar is VISIBLE
 * while the showProgress observable holds true and INVISIBLE otherwise. The setter registers a
 * listener on the observable and marks bit 0x1. Value changes inside the observable mark the same
 * bit through onFieldChange. executeBindings reads and clears the bits and applies the visibility.
 * Bit 0x2 marks a full rebind and is set at construction.
 */
package com.elrelor.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elrelor.android.R;

public class ActivityConnectedDevicesBindingImpl extends ActivityConnectedDevicesBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // description and connected_devices are found by id and go to slots 2 and 3 of the four-slot
    // array. Slot 0 is the root ConstraintLayout and slot 1 the progress bar.
    sViewsWithIds.put(R.id.description, 2);
    sViewsWithIds.put(R.id.connected_devices, 3);
  }

  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  // dirty flag
  private  long mDirtyFlags = -1L;

  public ActivityConnectedDevicesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
      this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private ActivityConnectedDevicesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // One local observable, showProgress, at local id 0.
      super(bindingComponent, root, 1
          , (androidx.recyclerview.widget.RecyclerView) bindings[3]
          , (android.widget.TextView) bindings[2]
          , (androidx.core.widget.ContentLoadingProgressBar) bindings[1]
          );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.progressBar.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x2 lies inside the 0x3 mask, so the pass after invalidateAll always reapplies the
      // visibility.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
      return false;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // 12 selects showProgress; any other id returns false and is left for others to handle.
    if (12 == variableId) {
      setShowProgress((androidx.databinding.ObservableBoolean) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setShowProgress(@Nullable androidx.databinding.ObservableBoolean ShowProgress) {
    // Moves the listener from the old observable to the new one before storing it, so later set
    // calls on the new one trigger a rebind.
    updateRegistration(0, ShowProgress);
    this.mShowProgress = ShowProgress;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(12);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeShowProgress((androidx.databinding.ObservableBoolean) object, fieldId);
    }
    return false;
  }
  private boolean onChangeShowProgress(androidx.databinding.ObservableBoolean ShowProgress,
      int fieldId) {
    // fieldId 0 is what the observable sends when its value is set; other ids are ignored and
    // request no rebind.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copied and zeroed under the lock, so a change during this pass sets bits for the next
      // pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    androidx.databinding.ObservableBoolean showProgress = mShowProgress;

    int programaticallyVisibilityProgressBar = 0;
    boolean showProgressInt0 = false;

    // Example: after showProgress.set(true), dirtyFlags is 0x1, and 0x1 & 0x3 is nonzero, so the
    // bar becomes VISIBLE. A null observable reads as false and makes it INVISIBLE.
    if ((dirtyFlags & 0x3L) != 0) {



        if (showProgress != null) {
          // read showProgress.get()
          showProgressInt0 = showProgress.get();
        }
        if((dirtyFlags & 0x3L) != 0) {
          if(showProgressInt0) {
              dirtyFlags |= 0x8L;
          }
          else {
              dirtyFlags |= 0x4L;
          }
        }


        // read showProgress.get() ? View.VISIBLE : View.INVISIBLE
        programaticallyVisibilityProgressBar = ((showProgressInt0) ? (View.VISIBLE) : (View.INVISIBLE));
    }
    if ((dirtyFlags & 0x3L) != 0) {

      this.progressBar.setVisibility(programaticallyVisibilityProgressBar);
    }
  }
}
