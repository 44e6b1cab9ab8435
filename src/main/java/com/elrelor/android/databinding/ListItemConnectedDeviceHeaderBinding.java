/*
 * Declares the binding for the connected-devices list header. It exposes two TextViews plus static
 * inflate and bind factories for the list_item_connected_device_header layout. It has no view
 * model field and no setter.
 */
package com.elrelor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elrelor.android.R;

public abstract class ListItemConnectedDeviceHeaderBinding extends ViewDataBinding {

    @NonNull
    public final TextView header1;

    @NonNull
    public final TextView header2;

    /**
     * _localFieldCount goes straight to ViewDataBinding, and the two headers are kept as final
     * fields.
     */
    protected ListItemConnectedDeviceHeaderBinding(Object _bindingComponent, View _root,
        int _localFieldCount, TextView header1, TextView header2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.header1 = header1;
        this.header2 = header2;
    }

    @NonNull
    public static ListItemConnectedDeviceHeaderBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Factories without a component use DataBindingUtil's default one; the overloads taking a
        // component are deprecated.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ListItemConnectedDeviceHeaderBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ListItemConnectedDeviceHeaderBinding>inflateInternal(inflater, R.layout.list_item_connected_device_header, root, attachToRoot, component);
    }

    @NonNull
    public static ListItemConnectedDeviceHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ListItemConnectedDeviceHeaderBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Inflates with no parent and attachToRoot false, so the header comes back detached and
        // gets no parent layout params from inflation.
        return ViewDataBinding.<ListItemConnectedDeviceHeaderBinding>inflateInternal(inflater, R.layout.list_item_connected_device_header, null, false, component);
    }

    public static ListItemConnectedDeviceHeaderBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ListItemConnectedDeviceHeaderBinding bind(@NonNull View view,
        @Nullable Object component) {
        // Wraps a header view that is already inflated instead of creating a new one, casting the
        // result to this type.
        return (ListItemConnectedDeviceHeaderBinding)bind(component, view, R.layout.list_item_connected_device_header);
    }
}
