/*
 * Concrete binding for the upload progress row. A view model supplies visibility, maximum and
 * current progress, a status text and a button label, and a button press comes back through
 * mCallback11 to the view model's click handler. Setting or changing the model ORs bit 0x1 into
 * mDirtyFlags, invalidateAll sets 0x2, and executeBindings clears the bits under the lock and
 * applies every value in one pass. The button listener is attached only on a full invalidation,
 * because it does not depend on the model.
 */
package com.elrelor.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ListItemUploadProgressBindingImpl extends ListItemUploadProgressBinding implements com.elrelor.android.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final android.view.View mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback11;

    public ListItemUploadProgressBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps four views: root at 0, progress bar at 1, button at 2 and text at 3, matching the
        // casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ListItemUploadProgressBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[2]
            , (android.widget.ProgressBar) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.view.View) bindings[0];
        this.mboundView0.setTag(null);
        this.uploadNow.setTag(null);
        this.uploadProgress.setTag(null);
        this.uploadProgressText.setTag(null);
        setRootTag(root);
        // Built once with source id 1 and attached in executeBindings.
        mCallback11 = new com.elrelor.android.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 matches both the value mask 0x3 and the listener test 0x2, so the first pass
                // binds the values and the button listener.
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
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 14 selects the view model; any other id returns false.
        if (14 == variableId) {
            setUploadProgressBarViewModel((com.elrelor.android.base.viewmodel.UploadProgressBarViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setUploadProgressBarViewModel(@Nullable com.elrelor.android.base.viewmodel.UploadProgressBarViewModel UploadProgressBarViewModel) {
        // Moves observation in slot 0 to the new model; passing null stops observing, and the next
        // pass binds default values.
        updateRegistration(0, UploadProgressBarViewModel);
        this.mUploadProgressBarViewModel = UploadProgressBarViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeUploadProgressBarViewModel((com.elrelor.android.base.viewmodel.UploadProgressBarViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeUploadProgressBarViewModel(com.elrelor.android.base.viewmodel.UploadProgressBarViewModel UploadProgressBarViewModel, int fieldId) {
        // Unlike the release rows, every field id marks the row dirty, so any property change on
        // the model triggers a full value rebind.
        synchronized(this) {
                mDirtyFlags |= 0x1L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int uploadProgressBarViewModelMaxProgress = 0;
        int uploadProgressBarViewModelProgress = 0;
        boolean uploadProgressBarViewModelProgressBarIsVisible = false;
        java.lang.String uploadProgressBarViewModelProgressBarText = null;
        java.lang.String uploadProgressBarViewModelProgressBarButtonText = null;
        com.elrelor.android.base.viewmodel.UploadProgressBarViewModel uploadProgressBarViewModel = mUploadProgressBarViewModel;

        if ((dirtyFlags & 0x3L) != 0) {
                // With no model, the row is hidden, max and progress are 0, and both texts are
                // null.
                if (uploadProgressBarViewModel != null) {
                    uploadProgressBarViewModelMaxProgress = uploadProgressBarViewModel.getMaxProgress();
                    uploadProgressBarViewModelProgress = uploadProgressBarViewModel.getProgress();
                    uploadProgressBarViewModelProgressBarIsVisible = uploadProgressBarViewModel.getProgressBarIsVisible();
                    uploadProgressBarViewModelProgressBarText = uploadProgressBarViewModel.getProgressBarText();
                    uploadProgressBarViewModelProgressBarButtonText = uploadProgressBarViewModel.getProgressBarButtonText();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            com.elrelor.android.bindingadapter.BindingAdapterUtilKt.setVisible(this.mboundView0, uploadProgressBarViewModelProgressBarIsVisible);
            // Max is set before progress because ProgressBar clamps progress to the current max.
            // With an old max of 0, setting progress 50 first would clamp it to 0 even though the
            // new max is 100.
            this.uploadProgress.setMax(uploadProgressBarViewModelMaxProgress);
            this.uploadProgress.setProgress(uploadProgressBarViewModelProgress);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.uploadProgressText, uploadProgressBarViewModelProgressBarText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.uploadNow, uploadProgressBarViewModelProgressBarButtonText);
        }
        // Only a full invalidation carries 0x2, so model updates (0x1) skip reattaching the
        // unchanged listener.
        if ((dirtyFlags & 0x2L) != 0) {
            this.uploadNow.setOnClickListener(mCallback11);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Reads the model at click time; a press with no model bound does nothing.
        com.elrelor.android.base.viewmodel.UploadProgressBarViewModel uploadProgressBarViewModel = mUploadProgressBarViewModel;
        boolean uploadProgressBarViewModelJavaLangObjectNull = false;



        uploadProgressBarViewModelJavaLangObjectNull = (uploadProgressBarViewModel) != (null);
        if (uploadProgressBarViewModelJavaLangObjectNull) {



            uploadProgressBarViewModel.onUploadProgressBarButtonClick();
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
