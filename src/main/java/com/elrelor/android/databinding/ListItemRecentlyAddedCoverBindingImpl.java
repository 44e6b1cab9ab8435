/*
 * Concrete binding for a recently added cover whose root view is the cover image itself. Setting
 * the view model, or a whole-object change, ORs bits into mDirtyFlags under the object lock and
 * requests a rebind. executeBindings snapshots and clears the mask and reads coverUrl and
 * isAvailable once. It then sets the image's alpha, loads the URL through setImage, and attaches
 * the click listener together with a clickable flag. Clicks are forwarded to the current view
 * model's onClick.
 */
package com.elrelor.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ListItemRecentlyAddedCoverBindingImpl extends ListItemRecentlyAddedCoverBinding implements com.elrelor.android.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // With no included layouts and no id-only views, the single view is found through its
        // binding tag.
        sViewsWithIds = null;
    }

    public ListItemRecentlyAddedCoverBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One slot is mapped: the root is the cover ImageView, so bindings[0] is both the root and
        // the cover.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ListItemRecentlyAddedCoverBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[0]
            );
        // Clears the binding tag on the cover, which is also the root, before setRootTag tags the
        // root for this binding.
        this.cover.setTag(null);
        setRootTag(root);
        // Source id 1 comes back as sourceId on click; there is only one callback, so it is not
        // checked.
        mCallback9 = new com.elrelor.android.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 alone reaches every branch, since executeBindings tests only mask 0x3.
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
            setViewModel((com.elrelor.android.view.mymusic.viewmodel.RecentlyAddedUserReleaseViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.elrelor.android.view.mymusic.viewmodel.RecentlyAddedUserReleaseViewModel ViewModel) {
        // Observes the new model in slot 0 so its whole-object notifications reach onFieldChange.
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
                return onChangeViewModel((com.elrelor.android.view.mymusic.viewmodel.RecentlyAddedUserReleaseViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.elrelor.android.view.mymusic.viewmodel.RecentlyAddedUserReleaseViewModel ViewModel, int fieldId) {
        // field id 0 means all properties changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // Single-property changes return false, so a new coverUrl or isAvailable appears only
        // after a whole-object notification or a new setViewModel.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Snapshot and clear under the lock so bits set during the pass trigger another one.
            mDirtyFlags = 0;
        }
        // With a null model the URL stays null and isAvailable false, so the cover is dimmed to
        // 0.3 and not clickable.
        java.lang.String viewModelCoverUrl = null;
        float alpha = 0f;
        com.elrelor.android.view.mymusic.viewmodel.RecentlyAddedUserReleaseViewModel viewModel = mViewModel;
        boolean viewModelIsAvailable = false;

        if ((dirtyFlags & 0x3L) != 0) {



                if (viewModel != null) {
                    // read viewModel.coverUrl
                    viewModelCoverUrl = viewModel.getCoverUrl();
                    // read viewModel.isAvailable
                    viewModelIsAvailable = viewModel.isAvailable();
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(viewModelIsAvailable) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read viewModel.isAvailable ? 1f : 0.3f
                alpha = ((viewModelIsAvailable) ? (1f) : (0.3f));
        }
        // The listener is re-applied on every model change, not only on full invalidation, because
        // its clickable flag follows isAvailable.
        if ((dirtyFlags & 0x3L) != 0) {

                if (getBuildSdkInt() >= 11) {
                    this.cover.setAlpha(alpha);
                }
                com.elrelor.android.bindingadapter.BindingAdapterUtilKt.setImage(this.cover, viewModelCoverUrl);
            // the cover is only clickable while the release is available
            androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.cover, mCallback9, viewModelIsAvailable);
        }
    }
    private final android.view.View.OnClickListener mCallback9;
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.elrelor.android.view.mymusic.viewmodel.RecentlyAddedUserReleaseViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // With no model set the click is ignored.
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
        flag 2 (0x4L): viewModel.isAvailable ? 1f : 0.3f
        flag 3 (0x8L): viewModel.isAvailable ? 1f : 0.3f
    flag mapping end*/
}
