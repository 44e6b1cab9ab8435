/*
 * Binds one recently played release row. A view model supplies an availability flag, a downloaded
 * flag and a release, whose title, artist name and cover URL fill two text views and an image.
 * Availability dims the row and decides whether it can be clicked. Setters and change
 * notifications set bits in mDirtyFlags and request a rebind; executeBindings later takes and
 * clears those bits under the lock and pushes every value to the views in one pass. Row clicks go
 * through mCallback10 back into this class, which forwards them to the view model.
 */
package com.elrelor.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ListItemRecentlyPlayedReleaseBindingImpl extends ListItemRecentlyPlayedReleaseBinding implements com.elrelor.android.generated.callback.OnClickListener.Listener {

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
    private final android.view.View.OnClickListener mCallback10;

    public ListItemRecentlyPlayedReleaseBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps five views from the inflated layout into an array; the private constructor below
        // unpacks indices 0 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ListItemRecentlyPlayedReleaseBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields, matching the single registration slot 0
        // used in setViewModel.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (com.elrelor.android.view.utils.ImageViewWithTarget) bindings[1]
            );
        this.albumName.setTag(null);
        this.artistName.setTag(null);
        this.downloadedIcon.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.releaseCover.setTag(null);
        setRootTag(root);
        // Source id 1 is handed back to _internalCallbackOnClick; the listener is built once and
        // reused on every bind.
        mCallback10 = new com.elrelor.android.generated.callback.OnClickListener(this, 1);
        // Replaces the all-ones initial value of mDirtyFlags with 0x2 and schedules the first full
        // bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. Because executeBindings tests the mask 0x3, the 0x2 bit
                // alone still rebinds every view.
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
        // Only variable id 17 is accepted; any other id leaves the binding untouched and returns
        // false, so the caller can tell the variable was not applied.
        if (17 == variableId) {
            setViewModel((com.elrelor.android.view.mymusic.viewmodel.RecentlyPlayedUserReleaseViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.elrelor.android.view.mymusic.viewmodel.RecentlyPlayedUserReleaseViewModel ViewModel) {
        // Moves the observer in slot 0 to the new view model, so its later property changes reach
        // onFieldChange; passing null stops observing.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 records that the view model reference itself changed.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.elrelor.android.view.mymusic.viewmodel.RecentlyPlayedUserReleaseViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.elrelor.android.view.mymusic.viewmodel.RecentlyPlayedUserReleaseViewModel ViewModel, int fieldId) {
        // Only field id 0 marks the row dirty; a change reported with any other id returns false
        // and triggers no rebind.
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
            // Takes and clears the flags under the same lock the setters use. A change that
            // arrives during the bind sets fresh bits and schedules another pass instead of being
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelUserReleaseReleaseCoverUrl = null;
        java.lang.String viewModelUserReleaseReleaseTitle = null;
        java.lang.String viewModelUserReleaseReleaseArtistAppearsAs = null;
        com.elrelor.android.persistence.model.Release viewModelUserReleaseRelease = null;
        boolean viewModelIsAvailable = false;
        boolean viewModelIsDownloaded = false;
        float alpha = 0f;
        com.elrelor.android.view.mymusic.viewmodel.RecentlyPlayedUserReleaseViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x3L) != 0) {
                // With a null view model, or a user release without a release, the texts and URL
                // stay null and availability stays false, so the row shows empty text at alpha 0.3
                // and cannot be clicked.
                if (viewModel != null) {
                    viewModelIsAvailable = viewModel.isAvailable();
                    viewModelIsDownloaded = viewModel.isDownloaded();
                    if (viewModel.getUserRelease() != null) {
                        viewModelUserReleaseRelease = viewModel.getUserRelease().getRelease();
                    }
                }
                if (viewModelUserReleaseRelease != null) {
                    viewModelUserReleaseReleaseCoverUrl = viewModelUserReleaseRelease.getCoverUrl();
                    viewModelUserReleaseReleaseTitle = viewModelUserReleaseRelease.getTitle();
                    viewModelUserReleaseReleaseArtistAppearsAs = viewModelUserReleaseRelease.getArtistAppearsAs();
                }
                // Example: an unavailable release gives alpha 0.3, a faded row; an available one
                // gives 1, fully opaque.
                alpha = ((viewModelIsAvailable) ? (1f) : (0.3f));
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.albumName, viewModelUserReleaseReleaseTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.artistName, viewModelUserReleaseReleaseArtistAppearsAs);
            com.elrelor.android.bindingadapter.BindingAdapterUtilKt.setVisible(this.downloadedIcon, viewModelIsDownloaded);
            // View.setAlpha exists only from API 11, hence the check on the build SDK level.
            if (getBuildSdkInt() >= 11) {
                this.mboundView0.setAlpha(alpha);
            }
            // Attaches mCallback10 and sets clickable to the availability flag, so taps on an
            // unavailable row are not delivered.
            androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.mboundView0, mCallback10, viewModelIsAvailable);
            com.elrelor.android.bindingadapter.BindingAdapterUtilKt.setImage(this.releaseCover, viewModelUserReleaseReleaseCoverUrl, true);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Reads the view model at click time, so a row rebound to another release forwards the
        // click to the new one; with no model bound, the click is dropped.
        com.elrelor.android.view.mymusic.viewmodel.RecentlyPlayedUserReleaseViewModel viewModel = mViewModel;
        boolean viewModelJavaLangObjectNull = false;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {



            viewModel.onClick();
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
