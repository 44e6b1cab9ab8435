/*
 * Fills one connected-device row from a ConnectedDeviceViewModel: name, type label, formatted
 * creation date, an alternating row background, and reduced alpha for the current device. Setting
 * the view model or a whole-object change sets flag 0, and executeBindings rereads every value
 * under that flag, since there are no per-property flags. The remove button's click comes back
 * through _internalCallbackOnClick, which asks the view model's presenter to remove the device
 * unless it is the current one.
 */
package com.elrelor.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrelor.android.R;

public class ListItemConnectedDeviceBindingImpl extends ListItemConnectedDeviceBinding implements com.elrelor.android.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No views are looked up by id. mapBindings fills 6 slots: 0 is the root and 1 to 5 are
        // the child views.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback10;

    public ListItemConnectedDeviceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ListItemConnectedDeviceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A single observable slot, slot 0, holds the view model.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageButton) bindings[4]
            );
        this.creationDate.setTag(null);
        this.deviceIcon.setTag(null);
        this.deviceName.setTag(null);
        this.deviceType.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.removeDevice.setTag(null);
        setRootTag(root);
        // listeners
        mCallback10 = new com.elrelor.android.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 1 means a full refresh: it passes the 0x3 mask so every view is rewritten,
                // and only it attaches the remove listener.
                mDirtyFlags = 0x2L;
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
        boolean variableSet = true;
        // Any id other than 17 returns false.
        if (17 == variableId) {
            setViewModel((com.elrelor.android.view.connecteddevices.viewmodels.ConnectedDeviceViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.elrelor.android.view.connecteddevices.viewmodels.ConnectedDeviceViewModel ViewModel) {
        // Observes the new view model in slot 0, so whole-object changes from it reach
        // onChangeViewModel.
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
                return onChangeViewModel((com.elrelor.android.view.connecteddevices.viewmodels.ConnectedDeviceViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.elrelor.android.view.connecteddevices.viewmodels.ConnectedDeviceViewModel ViewModel, int fieldId) {
        // Only field id 0 requests a rebind and every other id is ignored. The row therefore
        // refreshes only when the view model is set, reports a whole-object change, or everything
        // is invalidated.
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
        // Taking and clearing the flags together means a change during the bind sets fresh bits
        // for another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelAdapterPosition = 0;
        float androidxDatabindingViewDataBindingCastDynamicToFloatViewModelIsCurrentDevice07f0F = 0;
        boolean viewModelAdapterPositionIsEven = false;
        com.elrelor.android.persistence.enumeration.DeviceType viewModelDeviceDeviceType = null;
        java.util.Date viewModelDeviceCreationDate = null;
        int backgroundColor = 0;
        int androidxDatabindingViewModelDeviceDeviceTypeGetResourceIdInt8 = 0;
        com.elrelor.android.newarchitecture.data.Device viewModelDevice = null;
        boolean viewModelIsCurrentDevice = false;
        java.lang.String viewModelDeviceName = null;
        com.elrelor.android.view.connecteddevices.viewmodels.ConnectedDeviceViewModel viewModel = mViewModel;

        // 0x3 is flags 0 and 1, so any set, whole-object change or invalidation rereads
        // everything. With a null view model, position stays 0 (even, so white) and current-device
        // stays false (alpha 1.0f).
        if ((dirtyFlags & 0x3L) != 0) {



                if (viewModel != null) {
                    // read viewModel.device
                    viewModelDevice = viewModel.getDevice();
                    // read viewModel.adapterPosition
                    viewModelAdapterPosition = viewModel.getAdapterPosition();
                    // read viewModel.isCurrentDevice
                    viewModelIsCurrentDevice = viewModel.isCurrentDevice();
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(viewModelIsCurrentDevice) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            // With a null device, name, type and date stay null; position and current-device state
            // still apply.
            if (viewModelDevice != null) {
                // read viewModel.device.deviceType
                viewModelDeviceDeviceType = viewModelDevice.getDeviceType();
                // read viewModel.device.name
                viewModelDeviceName = viewModelDevice.getName();
                // read viewModel.device.creationDate
                viewModelDeviceCreationDate = viewModelDevice.getCreationDate();
            }


                // read viewModel.adapterPosition % 2 == 0
                viewModelAdapterPositionIsEven = (viewModelAdapterPosition % 2) == (0);
                // read viewModel.isCurrentDevice ? 0.3f : 1.0f
                androidxDatabindingViewDataBindingCastDynamicToFloatViewModelIsCurrentDevice07f0F = (viewModelIsCurrentDevice) ? (0.3f) : (1.0f);

                // The type's resourceId is later passed to TextView.setText(int), so it has to be
                // a string resource id.
                if (viewModelDeviceDeviceType != null) {
                    // read viewModel.device.deviceType.resourceId
                    androidxDatabindingViewModelDeviceDeviceTypeGetResourceIdInt8 = viewModelDeviceDeviceType.getResourceId();
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(viewModelAdapterPositionIsEven) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // even rows get a white background, odd rows a gray one
                backgroundColor = getColorFromResource(this.mboundView0, viewModelAdapterPositionIsEven ? android.R.color.white : R.color.bg_gray);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // setAlpha is only called on API 11 or later, so older builds keep full opacity.
            // Example: the current device gets 0.3f on all five child views, any other device
            // 1.0f.
            if(getBuildSdkInt() >= 11) {

                    this.creationDate.setAlpha(androidxDatabindingViewDataBindingCastDynamicToFloatViewModelIsCurrentDevice07f0F);
                    this.deviceIcon.setAlpha(androidxDatabindingViewDataBindingCastDynamicToFloatViewModelIsCurrentDevice07f0F);
                    this.deviceName.setAlpha(androidxDatabindingViewDataBindingCastDynamicToFloatViewModelIsCurrentDevice07f0F);
                    this.deviceType.setAlpha(androidxDatabindingViewDataBindingCastDynamicToFloatViewModelIsCurrentDevice07f0F);
                    this.removeDevice.setAlpha(androidxDatabindingViewDataBindingCastDynamicToFloatViewModelIsCurrentDevice07f0F);
            }
            // The date pattern is fixed here with day before month, and a null date is passed to
            // formatDate unchanged.
            com.elrelor.android.bindingadapter.BindingAdapterUtilKt.formatDate(this.creationDate, "dd/MM/yyyy", viewModelDeviceCreationDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.deviceName, viewModelDeviceName);
            this.deviceType.setText(androidxDatabindingViewModelDeviceDeviceTypeGetResourceIdInt8);
            // The colour resolved earlier is wrapped as a drawable for the root. Example: position
            // 3 gives 3 % 2 = 1, so gray. Position -1 gives -1 % 2 = -1, which is not 0, so also
            // gray.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView0, androidx.databinding.adapters.Converters.convertColorToDrawable(backgroundColor));
        }
        if ((dirtyFlags & 0x2L) != 0) {

            // Only a full invalidation (0x2) reaches here, so later updates don't reattach the
            // listener.
            this.removeDevice.setOnClickListener(mCallback10);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel.getPresenter() != null
        boolean viewModelPresenterJavaLangObjectNull = false;
        // viewModel.isCurrentDevice()
        boolean viewModelIsCurrentDevice = false;
        // viewModel
        com.elrelor.android.view.connecteddevices.viewmodels.ConnectedDeviceViewModel viewModel = mViewModel;
        // viewModel.getPresenter()
        com.elrelor.android.view.connecteddevices.ConnectedDevicesContract.Presenter viewModelPresenter = null;



        // viewModel != null
        viewModelJavaLangObjectNull = (viewModel) != (null);
        // The view model is read once at click time. Nothing happens when it is null, when it
        // reports the current device, or when it has no presenter. So the current device's row
        // never triggers removal, even though its button still has the listener.
        if (viewModelJavaLangObjectNull) {



            // read viewModel.isCurrentDevice()
            viewModelIsCurrentDevice = viewModel.isCurrentDevice();
            if (!viewModelIsCurrentDevice) {
                // viewModel.getPresenter()
                viewModelPresenter = viewModel.getPresenter();

                // viewModel.getPresenter() != null
                viewModelPresenterJavaLangObjectNull = (viewModelPresenter) != (null);
                if (viewModelPresenterJavaLangObjectNull) {



                    // The presenter receives the whole view model, not just its device.
                    viewModelPresenter.onRemoveDeviceClick(viewModel);
                }
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
        flag 2 (0x4L): viewModel.isCurrentDevice ? 0.3f : 1.0f
        flag 3 (0x8L): viewModel.isCurrentDevice ? 0.3f : 1.0f
        flag 4 (0x10L): viewModel.adapterPosition % 2 == 0 ? @android:color/white : @color/bg_gray
        flag 5 (0x20L): viewModel.adapterPosition % 2 == 0 ? @android:color/white : @color/bg_gray
    flag mapping end*/
}
