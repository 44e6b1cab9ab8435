/*
 * Concrete binding for a My Music option row that fills the icon and name from resource ids
 * supplied by the view model and makes the whole row clickable. State changes OR bits into
 * mDirtyFlags under the object lock and request a rebind. executeBindings snapshots and clears the
 * mask, reads both ids once, and applies them through the setImage adapter and TextView.setText. A
 * click anywhere on the root layout is forwarded to the current view model's onClick.
 */
package com.elrelor.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elrelor.android.R;

public class ListItemMyMusicOptionBindingImpl extends ListItemMyMusicOptionBinding implements com.elrelor.android.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // disclosure has no bound expression, so it is located by its id and placed in slot 3
        // rather than found by a binding tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.disclosure, 3);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;

    public ListItemMyMusicOptionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots are mapped: 0 is the root layout, 1 the option icon, 2 the option name and 3
        // the disclosure, matching the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ListItemMyMusicOptionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Tags are cleared on the root, icon and name, while disclosure's tag is left untouched.
        this.optionIcon.setTag(null);
        this.optionName.setTag(null);
        setRootTag(root);
        // Source id 1 is returned as sourceId on click; there is one callback, so it is not
        // checked.
        mCallback8 = new com.elrelor.android.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 alone covers every branch in executeBindings, since each tested mask
                // includes it.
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
            setViewModel((com.elrelor.android.view.mymusic.viewmodel.MyMusicOptionViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.elrelor.android.view.mymusic.viewmodel.MyMusicOptionViewModel ViewModel) {
        // Slot 0 watches the new model, and its notifications reach onFieldChange with
        // localFieldId 0.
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
                return onChangeViewModel((com.elrelor.android.view.mymusic.viewmodel.MyMusicOptionViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.elrelor.android.view.mymusic.viewmodel.MyMusicOptionViewModel ViewModel, int fieldId) {
        // field id 0 means all properties changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // A single property change returns false, so new icon or name ids appear only after a
        // whole-object notification or a new setViewModel.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Snapshot and clear under the lock so bits set during the pass trigger another one
            // instead of being lost.
            mDirtyFlags = 0;
        }
        // With a null model both ids stay 0 and are still passed to the views.
        int viewModelNameResourceId = 0;
        int viewModelIconResourceId = 0;
        com.elrelor.android.view.mymusic.viewmodel.MyMusicOptionViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x3L) != 0) {



                if (viewModel != null) {
                    // read viewModel.nameResourceId
                    viewModelNameResourceId = viewModel.getNameResourceId();
                    // read viewModel.iconResourceId
                    viewModelIconResourceId = viewModel.getIconResourceId();
                }
        }
        // The listener never changes, so it is attached to the root layout only on a full
        // invalidation.
        if ((dirtyFlags & 0x2L) != 0) {

            this.mboundView0.setOnClickListener(mCallback8);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            com.elrelor.android.bindingadapter.BindingAdapterUtilKt.setImage(this.optionIcon, viewModelIconResourceId);
                this.optionName.setText(viewModelNameResourceId);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.elrelor.android.view.mymusic.viewmodel.MyMusicOptionViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // A click with no model set is ignored.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {



            viewModel.onClick();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): invalidate all
    flag mapping end*/
}
