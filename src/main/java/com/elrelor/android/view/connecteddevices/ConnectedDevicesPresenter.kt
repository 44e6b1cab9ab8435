/*
 * Loads the user's connected devices through DeviceRepository, turns them into row view models for
 * the view, and sends single or bulk disconnect requests. A click first passes an online check and
 * a confirmation prompt on the view, and only the confirmed disconnect methods call the
 * repository. Every subscription goes into one CompositeDisposable that detachView disposes.
 * Callbacks reach the view through a nullable reference, so a detached view is skipped. A
 * successful single disconnect is patched into the existing list, while a bulk disconnect makes
 * the view refetch.
 */
package com.elrelor.android.view.connecteddevices

import com.elrelor.android.base.presenter.BasePresenterImpl
import com.elrelor.android.base.viewmodel.RowViewModel
import com.elrelor.android.controller.enumeration.ResponseStatus
import com.elrelor.android.controller.enumeration.ResponseText
import com.elrelor.android.controller.newarchitecture.DeviceRepository
import com.elrelor.android.newarchitecture.data.Device
import com.elrelor.android.view.connecteddevices.viewmodels.ConnectedDeviceHeaderViewModel
import com.elrelor.android.view.connecteddevices.viewmodels.ConnectedDeviceViewModel
import com.elrelor.android.view.connecteddevices.viewmodels.DisconnectAllDevicesViewModel
import io.reactivex.disposables.CompositeDisposable

class ConnectedDevicesPresenter : BasePresenterImpl<ConnectedDevicesContract.View>(), ConnectedDevicesContract.Presenter {
    /**
     * Holds every repository subscription; once it is disposed in detachView, RxJava disposes any
     * later addition immediately.
     */
    val disposables: CompositeDisposable = CompositeDisposable()

    override fun detachView() {
        super.detachView()

        disposables.dispose()
    }

    override fun onRemoveDeviceClick(deviceViewModel: ConnectedDeviceViewModel) {
        val view = view ?: return

        // Checking connectivity before prompting avoids asking the user to confirm a request that
        // cannot be sent.
        if (!isOnline()) {
            view.showOfflineMessage()
        } else {
            view.showConfirmDisconnectDevice(deviceViewModel)
        }
    }

    override fun onRemoveAllDevicesClick() {
        val view = view ?: return

        if (!isOnline()) {
            view.showOfflineMessage()
        } else {
            view.showConfirmDisconnectAllDevices()
        }
    }

    override fun disconnectDevice(deviceViewModel: ConnectedDeviceViewModel) {
        val context = view?.getContext() ?: return
        // A device without an id cannot be addressed, so the call does nothing.
        val deviceId = deviceViewModel.device.deviceId ?: return

        val deviceRepository = DeviceRepository(context)
        disposables.add(
            deviceRepository.disconnectDevice(deviceId)
                .subscribe(
                    { baseResponse ->
                        when (baseResponse.responseStatus) {
                            ResponseStatus.SUCCESS -> {
                                view?.updateDeviceDisconnected(deviceViewModel)
                            }
                            else -> {
                                // A non-success status shows the response's own message; only a
                                // thrown error falls back to the generic unexpected-error text.
                                view?.showSnackbar(baseResponse.responseText.resourceId, 2500)
                            }
                        }
                    },
                    { throwable ->
                        view?.showSnackbar(ResponseText.UNEXPECTED_ERROR.resourceId, 2500)
                        throwable.printStackTrace()
                    }
                )
        )
    }

    override fun disconnectAllDevices() {
        val context = view?.getContext() ?: return

        val deviceRepository = DeviceRepository(context)
        disposables.add(
            deviceRepository.disconnectAllDevices()
                .subscribe(
                    { baseResponse ->
                        when (baseResponse.responseStatus) {
                            ResponseStatus.SUCCESS -> {
                                view?.updateAllDevicesDisconnected()
                            }
                            else -> {
                                view?.showSnackbar(baseResponse.responseText.resourceId, 2500)
                            }
                        }

                        // Loading is cleared on both the response path and the error path.
                        view?.showLoading(false)
                    },
                    { throwable ->
                        view?.showLoading(false)
                        view?.showSnackbar(ResponseText.UNEXPECTED_ERROR.resourceId, 2500)
                        throwable.printStackTrace()
                    }
                )
        )
    }

    override fun fetchConnectedDevices() {
        val context = view?.getContext() ?: return

        // Shown before subscribing and hidden in both callbacks, so every outcome ends the
        // spinner.
        view?.showLoading(true)

        val deviceRepository = DeviceRepository(context)
        disposables.add(
            deviceRepository.getDeviceList()
                .subscribe(
                    { getDeviceListResponse ->
                        when (getDeviceListResponse.responseStatus) {
                            ResponseStatus.SUCCESS -> {
                                setupViewModels(
                                    getDeviceListResponse.deviceList,
                                    getDeviceListResponse.currentDevice
                                )
                            }
                            else -> {
                                view?.showSnackbar(getDeviceListResponse.responseText.resourceId, 2500)
                            }
                        }

                        view?.showLoading(false)
                    },
                    { throwable ->
                        view?.showLoading(false)
                        view?.showSnackbar(ResponseText.UNEXPECTED_ERROR.resourceId, 2500)
                        throwable.printStackTrace()
                    }
                )
        )
    }

    /**
     * Builds rows in a fixed order that the activity depends on: header, current device, other
     * devices, then the disconnect-all row last.
     */
    private fun setupViewModels(deviceList: List<Device>?, currentDevice: Device?) {
        val view = view ?: return

        val viewModels: ArrayList<RowViewModel<ConnectedDevicesContract.View>> = ArrayList()

        viewModels.add(ConnectedDeviceHeaderViewModel(this))

        // The true flag sets the current device apart from the others; a null currentDevice adds
        // no row.
        currentDevice?.let { viewModels.add(ConnectedDeviceViewModel(this, it, true)) }

        deviceList?.forEach { viewModels.add(ConnectedDeviceViewModel(this, it, false)) }

        // Enabled only when other devices exist: a null or empty deviceList gives 0 and disables
        // it, while two devices enable it. The current device is not counted.
        viewModels.add(DisconnectAllDevicesViewModel(this, (deviceList?.size ?: 0) > 0))

        view.showConnectedDevices(viewModels)
    }

}
