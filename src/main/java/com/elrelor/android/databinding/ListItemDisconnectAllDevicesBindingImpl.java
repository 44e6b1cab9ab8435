/*
 * Concrete binding for the disconnect-all row that turns view-model state into button state
 * through a dirty-bit mask. Setters and change callbacks OR bits into mDirtyFlags under the object
 * lock and ask for a rebind. executeBindings later snapshots and clears the mask, reads isEnabled
 * once, and sets the button's alpha and enabled flag. The click listener is attached only on a
 * full invalidation, and each click is forwarded to the current view model's
 * onRemoveAllDevicesClick.
 */
package com.elrelor.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ListItemDisconnectAllDevicesBindingImpl extends ListItemDisconnectAllDevicesBinding implements com.elrelor.android.generated.callback.OnClickListener.Listener {

    /**
     * Both lookup tables are null because the layout has no included layouts and no views located
     * by id, so mapBindings finds views by their binding tags alone.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public ListItemDisconnectAllDevicesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots are mapped: index 0 is the root ConstraintLayout and index 1 is the disconnect
        // button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ListItemDisconnectAllDevicesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatButton) bindings[1]
            );
        this.disconnect.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Source id 1 comes back as sourceId in _internalCallbackOnClick; with only one callback
        // the id is never checked.
        mCallback1 = new com.elrelor.android.generated.callback.OnClickListener(this, 1);
        // Runs last so the first pass sees every field assigned and the invalidate-all bit set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR, and bit 0x2 alone is enough because every
                // branch in executeBindings tests a mask that includes it.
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
        // 17 is the id of the viewModel variable
        if (17 == variableId) {
            setViewModel((com.elrelor.android.view.connecteddevices.viewmodels.DisconnectAllDevicesViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.elrelor.android.view.connecteddevices.viewmodels.DisconnectAllDevicesViewModel ViewModel) {
        // Registers slot 0 on the new model, so its change notifications arrive in onFieldChange
        // with localFieldId 0.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.elrelor.android.view.connecteddevices.viewmodels.DisconnectAllDevicesViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.elrelor.android.view.connecteddevices.viewmodels.DisconnectAllDevicesViewModel ViewModel, int fieldId) {
        // field id 0 means all properties changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // Any specific property id is ignored, so a change to isEnabled alone shows only after a
        // whole-object notification or a new setViewModel.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing inside the lock means bits set while the views are being updated survive
            // and trigger another pass instead of being lost.
            mDirtyFlags = 0;
        }
        // These defaults apply when the model is null, so the button ends up disabled at alpha
        // 0.3.
        boolean viewModelIsEnabled = false;
        float buttonAlpha = 0f;
        com.elrelor.android.view.connecteddevices.viewmodels.DisconnectAllDevicesViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x3L) != 0) {



                if (viewModel != null) {
                    // read viewModel.isEnabled
                    viewModelIsEnabled = viewModel.isEnabled();
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(viewModelIsEnabled) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read viewModel.isEnabled ? 1f : 0.3f
                buttonAlpha = ((viewModelIsEnabled) ? (1f) : (0.3f));
        }
        if ((dirtyFlags & 0x3L) != 0) {

                if (getBuildSdkInt() >= 11) {
                    this.disconnect.setAlpha(buttonAlpha);
                }
                this.disconnect.setEnabled(viewModelIsEnabled);
        }
        // mCallback1 never changes, so the listener is set only on a full invalidation, not on
        // every model change.
        if ((dirtyFlags & 0x2L) != 0) {

            this.disconnect.setOnClickListener(mCallback1);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.elrelor.android.view.connecteddevices.viewmodels.DisconnectAllDevicesViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // A click with no model set does nothing.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {



            viewModel.onRemoveAllDevicesClick();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): invalidate all
        flag 2 (0x4L): viewModel.isEnabled ? 1f : 0.3f
        flag 3 (0x8L): viewModel.isEnabled ? 1f : 0.3f
    flag mapping end*/
}
