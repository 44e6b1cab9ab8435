/*
 * Declares the contract between the connected-devices screen and its presenter: the presenter
 * drives loading, row display and confirmation prompts through View, while View reports taps and
 * confirmed choices back through Presenter.
 */
package com.elrelor.android.view.connecteddevices

import com.elrelor.android.base.presenter.BasePresenter
import com.elrelor.android.base.view.LoadingView
import com.elrelor.android.base.viewmodel.RowViewModel
import com.elrelor.android.view.connecteddevices.viewmodels.ConnectedDeviceViewModel

object ConnectedDevicesContract {
    interface View : LoadingView {
        fun showConnectedDevices(deviceViewModels: ArrayList<RowViewModel<View>>)

        fun updateDeviceDisconnected(deviceViewModel: ConnectedDeviceViewModel)

        fun updateAllDevicesDisconnected()

        fun showConfirmDisconnectAllDevices()

        fun showConfirmDisconnectDevice(deviceViewModel: ConnectedDeviceViewModel)
    }

    interface Presenter : BasePresenter<View> {
        fun fetchConnectedDevices()

        /**
         * The click handlers only check connectivity and prompt; the disconnect methods send the
         * request.
         */
        fun onRemoveDeviceClick(deviceViewModel: ConnectedDeviceViewModel)

        fun onRemoveAllDevicesClick()

        fun disconnectDevice(deviceViewModel: ConnectedDeviceViewModel)

        fun disconnectAllDevices()
    }
}
