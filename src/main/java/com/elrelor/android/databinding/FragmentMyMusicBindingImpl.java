/*
 * Binds the My Music screen's views to two observable view models. One drives an upload progress
 * bar: label, button text, max, progress and visibility. The other drives a subscription banner:
 * text and visibility. Setting a view model, or a property change reported by one, sets bits in
 * mDirtyFlags and requests a rebind. executeBindings later takes and clears those bits and writes
 * only the matching views. Clicks on the banner card and the upgrade button come back through
 * _internalCallbackOnClick by callback id, and reach whichever view model is set at click time.
 */
package com.elrelor.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrelor.android.R;

public class FragmentMyMusicBindingImpl extends FragmentMyMusicBinding implements com.elrelor.android.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have an id but no bound expression get fixed slots 7 to 12 in the 13-slot
        // array that mapBindings fills. Slots 0 to 6 are the views whose tags the constructor
        // clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rv_album_list, 7);
        sViewsWithIds.put(R.id.recentlyAddedOverlay, 8);
        sViewsWithIds.put(R.id.divider, 9);
        sViewsWithIds.put(R.id.bannerBg, 10);
        sViewsWithIds.put(R.id.bannerGetStarted, 11);
        sViewsWithIds.put(R.id.rv_recently_added, 12);
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback3;
    private final android.view.View.OnClickListener mCallback2;

    public FragmentMyMusicBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentMyMusicBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable slots used by updateRegistration. Slot 0 is the upload
        // progress view model and slot 1 the subscription banner view model, and onFieldChange
        // switches on that same number.
        super(bindingComponent, root, 2
            , (android.widget.ImageView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[6]
            , (androidx.cardview.widget.CardView) bindings[5]
            , (android.view.View) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[12]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (android.view.View) bindings[8]
            , (android.widget.Button) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ProgressBar) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            );
        this.bannerMessage.setTag(null);
        this.cardView.setTag(null);
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.upgradeButton.setTag(null);
        this.uploadLabel.setTag(null);
        this.uploadProgress.setTag(null);
        this.uploadProgressBar.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new com.elrelor.android.generated.callback.OnClickListener(this, 2);
        mCallback2 = new com.elrelor.android.generated.callback.OnClickListener(this, 1);
        // The first full bind has to come after the listeners exist, because that bind is what
        // attaches them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting only flag 8 forces a full refresh because 0x100 is in every mask in
                // executeBindings. For example, 0x100 & 0x121 and 0x100 & 0x182 are both non-zero,
                // so every value is reread and every view written. The listeners, guarded by 0x100
                // alone, are attached only on this path. Assigning instead of OR-ing drops other
                // pending bits, which 0x100 already covers.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any id other than 14 or 13 returns false, telling the caller this layout has no such
        // variable. A value of the wrong type for a known id fails its cast.
        boolean variableSet = true;
        if (14 == variableId) {
            setUploadProgressBarViewModel((com.elrelor.android.base.viewmodel.UploadProgressBarViewModel) variable);
        }
        else if (13 == variableId) {
            setSubscriptionBannerViewModel((com.elrelor.android.view.mymusic.viewmodel.SubscriptionBannerViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setUploadProgressBarViewModel(@Nullable com.elrelor.android.base.viewmodel.UploadProgressBarViewModel UploadProgressBarViewModel) {
        // Moves observation to the new object in slot 0, so its changes arrive through
        // onFieldChange. Null is accepted: the next bind then writes null texts, 0 for max and
        // progress, and false for visibility.
        updateRegistration(0, UploadProgressBarViewModel);
        this.mUploadProgressBarViewModel = UploadProgressBarViewModel;
        synchronized(this) {
            // Flag 0 refreshes every upload property, since 0x1 is part of all five upload masks
            // in executeBindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    public void setSubscriptionBannerViewModel(@Nullable com.elrelor.android.view.mymusic.viewmodel.SubscriptionBannerViewModel SubscriptionBannerViewModel) {
        updateRegistration(1, SubscriptionBannerViewModel);
        this.mSubscriptionBannerViewModel = SubscriptionBannerViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateRegistration. An unknown slot returns
        // false, so no rebind is requested.
        switch (localFieldId) {
            case 0 :
                return onChangeUploadProgressBarViewModel((com.elrelor.android.base.viewmodel.UploadProgressBarViewModel) object, fieldId);
            case 1 :
                return onChangeSubscriptionBannerViewModel((com.elrelor.android.view.mymusic.viewmodel.SubscriptionBannerViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeUploadProgressBarViewModel(com.elrelor.android.base.viewmodel.UploadProgressBarViewModel UploadProgressBarViewModel, int fieldId) {
        // Field id 0 means the whole object changed and maps to flag 0. Every other accepted id
        // marks one property, following the flag mapping at the bottom: 9 visibility, 4 max, 7
        // progress, 8 button text, 10 label text. Returning true requests a rebind; false ignores
        // the change.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 9) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 4) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 7) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 8) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 10) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSubscriptionBannerViewModel(com.elrelor.android.view.mymusic.viewmodel.SubscriptionBannerViewModel SubscriptionBannerViewModel, int fieldId) {
        // Same scheme for the banner: 0 marks everything through flag 1, and 1 marks only
        // bannerIsVisible through 0x80. The banner text has no flag of its own, so any other id
        // returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 1) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared in one locked step. A change arriving while views are being
        // written therefore sets fresh bits and gets another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String uploadProgressBarViewModelProgressBarButtonText = null;
        int uploadProgressBarViewModelProgress = 0;
        int uploadProgressBarViewModelMaxProgress = 0;
        com.elrelor.android.base.viewmodel.UploadProgressBarViewModel uploadProgressBarViewModel = mUploadProgressBarViewModel;
        boolean uploadProgressBarViewModelProgressBarIsVisible = false;
        com.elrelor.android.view.mymusic.viewmodel.SubscriptionBannerViewModel subscriptionBannerViewModel = mSubscriptionBannerViewModel;
        java.lang.String uploadProgressBarViewModelProgressBarText = null;
        boolean subscriptionBannerViewModelBannerIsVisible = false;
        java.lang.String subscriptionBannerViewModelBannerText = null;

        // 0x17d covers flags 0, 2 to 6 and 8, the bits that touch the upload view model. Each
        // inner mask is flags 0 and 8 plus one property bit. Example: a change to progress alone
        // sets 0x10, which hits 0x111 but not 0x121, 0x141, 0x109 or 0x105. So only getProgress is
        // read, and only setProgress runs below.
        if ((dirtyFlags & 0x17d) != 0) {

            if ((dirtyFlags & 0x121) != 0) {
                if (uploadProgressBarViewModel != null) {
                    // read uploadProgressBarViewModel.progressBarButtonText
                    uploadProgressBarViewModelProgressBarButtonText = uploadProgressBarViewModel.getProgressBarButtonText();
                }
            }
            if ((dirtyFlags & 0x111) != 0) {
                if (uploadProgressBarViewModel != null) {
                    // read uploadProgressBarViewModel.progress
                    uploadProgressBarViewModelProgress = uploadProgressBarViewModel.getProgress();
                }
            }
            if ((dirtyFlags & 0x141) != 0) {
                if (uploadProgressBarViewModel != null) {
                    // read uploadProgressBarViewModel.progressBarText
                    uploadProgressBarViewModelProgressBarText = uploadProgressBarViewModel.getProgressBarText();
                }
            }
            if ((dirtyFlags & 0x109) != 0) {
                if (uploadProgressBarViewModel != null) {
                    // read uploadProgressBarViewModel.maxProgress
                    uploadProgressBarViewModelMaxProgress = uploadProgressBarViewModel.getMaxProgress();
                }
            }
            if ((dirtyFlags & 0x105) != 0) {
                if (uploadProgressBarViewModel != null) {
                    // read uploadProgressBarViewModel.progressBarIsVisible
                    uploadProgressBarViewModelProgressBarIsVisible = uploadProgressBarViewModel.getProgressBarIsVisible();
                }
            }
        }
        // 0x182 covers flags 1, 7 and 8. The text is read only under 0x102, while visibility is
        // read whenever this block runs. A bannerIsVisible change (0x80) therefore updates only
        // the card's visibility.
        if ((dirtyFlags & 0x182) != 0) {

            if ((dirtyFlags & 0x102) != 0) {
                if (subscriptionBannerViewModel != null) {
                    // read subscriptionBannerViewModel.bannerText
                    subscriptionBannerViewModelBannerText = subscriptionBannerViewModel.getBannerText();
                }
            }
            if (subscriptionBannerViewModel != null) {
                // read subscriptionBannerViewModel.bannerIsVisible
                subscriptionBannerViewModelBannerIsVisible = subscriptionBannerViewModel.getBannerIsVisible();
            }
        }
        // Each write uses the same mask as the read that fills its local. If the two differed, the
        // view would receive the default null, 0 or false instead of the real value.
        if ((dirtyFlags & 0x102) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.bannerMessage, subscriptionBannerViewModelBannerText);
        }
        if ((dirtyFlags & 0x100) != 0) {

            // Only flag 8 reaches here, so property changes never reattach the listeners.
            this.cardView.setOnClickListener(mCallback3);
            this.upgradeButton.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x182) != 0) {

            com.elrelor.android.bindingadapter.BindingAdapterUtilKt.setVisible(this.cardView, subscriptionBannerViewModelBannerIsVisible);
        }
        if ((dirtyFlags & 0x121) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.upgradeButton, uploadProgressBarViewModelProgressBarButtonText);
        }
        if ((dirtyFlags & 0x141) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.uploadLabel, uploadProgressBarViewModelProgressBarText);
        }
        if ((dirtyFlags & 0x109) != 0) {

            this.uploadProgress.setMax(uploadProgressBarViewModelMaxProgress);
        }
        if ((dirtyFlags & 0x111) != 0) {

            this.uploadProgress.setProgress(uploadProgressBarViewModelProgress);
        }
        if ((dirtyFlags & 0x105) != 0) {

            com.elrelor.android.bindingadapter.BindingAdapterUtilKt.setVisible(this.uploadProgressBar, uploadProgressBarViewModelProgressBarIsVisible);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // subscriptionBannerViewModel != null
        boolean subscriptionBannerViewModelJavaLangObjectNull = false;
        // uploadProgressBarViewModel
        com.elrelor.android.base.viewmodel.UploadProgressBarViewModel uploadProgressBarViewModel = mUploadProgressBarViewModel;
        // subscriptionBannerViewModel
        com.elrelor.android.view.mymusic.viewmodel.SubscriptionBannerViewModel subscriptionBannerViewModel = mSubscriptionBannerViewModel;



        // sourceId is the id the listener was built with: 1 for the upgrade button, 2 for the
        // banner card. Each case does nothing when its view model is null at click time, and an
        // unknown id does nothing.
        switch(sourceId) {
            case 1: {
                // uploadProgressBarViewModel != null
                boolean uploadProgressBarViewModelJavaLangObjectNull = false;
                // uploadProgressBarViewModel != null
                uploadProgressBarViewModelJavaLangObjectNull = (uploadProgressBarViewModel) != (null);
                if (uploadProgressBarViewModelJavaLangObjectNull) {


                    uploadProgressBarViewModel.onUploadProgressBarButtonClick();
                }
                break;
            }
            case 2: {
                // subscriptionBannerViewModel != null
                subscriptionBannerViewModelJavaLangObjectNull = (subscriptionBannerViewModel) != (null);
                if (subscriptionBannerViewModelJavaLangObjectNull) {


                    subscriptionBannerViewModel.onClick();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): uploadProgressBarViewModel._all
        flag 1 (0x2L): subscriptionBannerViewModel._all
        flag 2 (0x4L): uploadProgressBarViewModel.progressBarIsVisible
        flag 3 (0x8L): uploadProgressBarViewModel.maxProgress
        flag 4 (0x10L): uploadProgressBarViewModel.progress
        flag 5 (0x20L): uploadProgressBarViewModel.progressBarButtonText
        flag 6 (0x40L): uploadProgressBarViewModel.progressBarText
        flag 7 (0x80L): subscriptionBannerViewModel.bannerIsVisible
        flag 8 (0x100L): null
    flag mapping end*/
}
