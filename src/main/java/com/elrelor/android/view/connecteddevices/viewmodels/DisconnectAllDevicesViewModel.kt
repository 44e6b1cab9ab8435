/*
 * Row model for the disconnect-all entry; isEnabled is a var that can change after construction,
 * and clicks go straight to the presenter's onRemoveAllDevicesClick.
 */
package com.elrelor.android.view.connecteddevices.viewmodels

import com.elrelor.android.R
import com.elrelor.android.base.viewmodel.RowViewModel
import com.elrelor.android.view.connecteddevices.ConnectedDevicesContract

class DisconnectAllDevicesViewModel(override val presenter: ConnectedDevicesContract.Presenter, var isEnabled: Boolean) :
    RowViewModel<ConnectedDevicesContract.View>(R.layout.list_item_disconnect_all_devices) {

    fun onRemoveAllDevicesClick() {
        presenter.onRemoveAllDevicesClick()
    }
}
