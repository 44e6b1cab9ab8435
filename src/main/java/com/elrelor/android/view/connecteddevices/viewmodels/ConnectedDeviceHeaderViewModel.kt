/*
 * Header row of the connected-devices list; it holds only the presenter and passes the header row
 * layout to RowViewModel.
 */
package com.elrelor.android.view.connecteddevices.viewmodels

import com.elrelor.android.R
import com.elrelor.android.base.viewmodel.RowViewModel
import com.elrelor.android.view.connecteddevices.ConnectedDevicesContract

class ConnectedDeviceHeaderViewModel(override val presenter: ConnectedDevicesContract.Presenter) :
    RowViewModel<ConnectedDevicesContract.View>(R.layout.list_item_connected_device_header)
