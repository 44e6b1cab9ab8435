/*
 * Row model for one entry in the connected-devices list, pairing a Device with a flag for the
 * current device and the shared presenter.
 */
package com.elrelor.android.view.connecteddevices.viewmodels

import com.elrelor.android.R
import com.elrelor.android.base.viewmodel.RowViewModel
import com.elrelor.android.newarchitecture.data.Device
import com.elrelor.android.view.connecteddevices.ConnectedDevicesContract

data class ConnectedDeviceViewModel(
    override val presenter: ConnectedDevicesContract.Presenter,
    val device: Device,
    val isCurrentDevice: Boolean
) : RowViewModel<ConnectedDevicesContract.View>(R.layout.list_item_connected_device)
