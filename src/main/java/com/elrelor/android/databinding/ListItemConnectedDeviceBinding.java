/*
 * Declares the binding type for one connected-device row. It holds the row's five child views and
 * its ConnectedDeviceViewModel, and offers static inflate and bind factories that all resolve to
 * the list_item_connected_device layout. ListItemConnectedDeviceBindingImpl supplies setViewModel
 * and the logic that writes values into the views.
 */
package com.elrelor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elrelor.android.R;
import com.elrelor.android.view.connecteddevices.viewmodels.ConnectedDeviceViewModel;

public abstract class ListItemConnectedDeviceBinding extends ViewDataBinding {

    @NonNull
    public final TextView creationDate;

    @NonNull
    public final ImageView deviceIcon;

    @NonNull
    public final TextView deviceName;

    @NonNull
    public final TextView deviceType;

    @NonNull
    public final ImageButton removeDevice;

    /**
     * Holds whatever was last passed to setViewModel; getViewModel returns it and is null until
     * one is set.
     */
    @Bindable
    protected ConnectedDeviceViewModel mViewModel;

    /**
     * _localFieldCount is the number of observable slots the subclass registers.
     * ListItemConnectedDeviceBindingImpl passes 1, for the view model.
     */
    protected ListItemConnectedDeviceBinding(Object _bindingComponent, View _root,
        int _localFieldCount, TextView creationDate, ImageView deviceIcon, TextView deviceName,
        TextView deviceType, ImageButton removeDevice) {
        super(_bindingComponent, _root, _localFieldCount);
        this.creationDate = creationDate;
        this.deviceIcon = deviceIcon;
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.removeDevice = removeDevice;
    }

    public abstract void setViewModel(@Nullable ConnectedDeviceViewModel viewModel);

    @Nullable
    public ConnectedDeviceViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ListItemConnectedDeviceBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // The overloads without a component use DataBindingUtil's default component; the ones
        // taking a component are deprecated.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ListItemConnectedDeviceBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ListItemConnectedDeviceBinding>inflateInternal(inflater, R.layout.list_item_connected_device, root, attachToRoot, component);
    }

    @NonNull
    public static ListItemConnectedDeviceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ListItemConnectedDeviceBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Inflates with no parent and attachToRoot false, so the row comes back detached and its
        // root gets no parent layout params from inflation.
        return ViewDataBinding.<ListItemConnectedDeviceBinding>inflateInternal(inflater, R.layout.list_item_connected_device, null, false, component);
    }

    public static ListItemConnectedDeviceBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ListItemConnectedDeviceBinding bind(@NonNull View view,
        @Nullable Object component) {
        // Binds a view that is already inflated from this layout instead of inflating a new one.
        return (ListItemConnectedDeviceBinding)bind(component, view, R.layout.list_item_connected_device);
    }
}
