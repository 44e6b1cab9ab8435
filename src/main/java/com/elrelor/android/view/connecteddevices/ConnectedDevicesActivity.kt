/*
 * Hosts the connected-devices screen. It binds a progress flag into the layout, asks its own
 * presenter for the device list on every start, and shows the returned row view models through a
 * RecyclerView adapter. Presenter callbacks then patch that adapter in place after a single
 * disconnect, or trigger a fresh fetch after disconnecting all. Confirmation dialogs are created
 * here and kept in a field so they can be dismissed when the activity is destroyed.
 */
package com.elrelor.android.view.connecteddevices

import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableBoolean
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elrelor.android.R
import com.elrelor.android.base.activity.BaseActivityImpl
import com.elrelor.android.base.adapter.BaseAdapter
import com.elrelor.android.base.viewmodel.RowViewModel
import com.elrelor.android.databinding.ActivityConnectedDevicesBinding
import com.elrelor.android.view.connecteddevices.viewmodels.ConnectedDeviceViewModel
import com.elrelor.android.view.connecteddevices.viewmodels.DisconnectAllDevicesViewModel
import com.elrelor.android.view.dialog.TwoOptionsDialog

class ConnectedDevicesActivity : BaseActivityImpl<ConnectedDevicesContract.View, ConnectedDevicesContract.Presenter>(),
    ConnectedDevicesContract.View {

    private val presenter: ConnectedDevicesPresenter = ConnectedDevicesPresenter()

    /**
     * Assigned only in showConnectedDevices, so updateDeviceDisconnected relies on a list having
     * been shown first.
     */
    private lateinit var adapter: BaseAdapter<ConnectedDevicesContract.View>

    /**
     * Bound into the layout in onCreate, so setting it toggles the progress indicator without
     * touching views directly.
     */
    private val showProgress: ObservableBoolean =
        ObservableBoolean()

    var dialog: TwoOptionsDialog? = null

    override fun getPresenter(): ConnectedDevicesPresenter {
        return presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding: ActivityConnectedDevicesBinding =
            DataBindingUtil.setContentView(this, R.layout.activity_connected_devices)
        binding.showProgress = showProgress
    }

    override fun onStart() {
        super.onStart()

        // Fetching in onStart rather than onCreate reloads the list whenever the screen becomes
        // visible again.
        presenter.fetchConnectedDevices()
    }

    override fun onDestroy() {
        // dismissAllowingStateLoss lets the dialog close even after the activity state has been
        // saved.
        dialog?.dismissAllowingStateLoss()

        super.onDestroy()
    }

    override fun showLoading(show: Boolean) {
        showProgress.set(show)
    }

    override fun showConnectedDevices(deviceViewModels: ArrayList<RowViewModel<ConnectedDevicesContract.View>>) {
        // Each fetch builds a new adapter over the presenter's rows instead of updating the old
        // one.
        adapter = BaseAdapter(deviceViewModels)
        findViewById<RecyclerView>(R.id.connected_devices).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.connected_devices).adapter = adapter
    }

    override fun updateDeviceDisconnected(deviceViewModel: ConnectedDeviceViewModel) {
        adapter.removeItem(deviceViewModel)

        // The presenter always appends the disconnect-all row last, and this cast depends on that
        // order.
        val disconnectAllDevicesViewModel =
            adapter.items[adapter.items.lastIndex] as DisconnectAllDevicesViewModel
        // Rows are header, current device, other devices and the button. With a current device
        // present, four rows (one other device) enable the button, and removing that device leaves
        // three and disables it.
        disconnectAllDevicesViewModel.isEnabled = adapter.items.size > 3
        adapter.notifyItemChanged(adapter.items.lastIndex)

        showSnackbar(
            String.format(
                getString(R.string.device_successfully_disconnected),
                deviceViewModel.device.name
            ), 2500
        )
    }

    override fun updateAllDevicesDisconnected() {
        // A full refetch rebuilds the list instead of removing rows one by one.
        presenter.fetchConnectedDevices()
        showSnackbar(
            String.format(
                getString(R.string.device_successfully_disconnected),
                getString(R.string.all_devices_first_cap)
            ), 2500
        )
    }

    override fun showConfirmDisconnectDevice(deviceViewModel: ConnectedDeviceViewModel) {
        showDialog(
            String.format(
                getString(R.string.disconnect_device_confirmation_message),
                deviceViewModel.device.name
            ),
            View.OnClickListener { presenter.disconnectDevice(deviceViewModel) }
        )
    }

    override fun showConfirmDisconnectAllDevices() {
        showDialog(
            String.format(
                getString(R.string.disconnect_device_confirmation_message),
                getString(R.string.all_devices)
            ),
            View.OnClickListener { presenter.disconnectAllDevices() }
        )
    }

    /**
     * Storing the dialog lets onDestroy dismiss whichever confirmation is still open.
     */
    private fun showDialog(message: String, positiveListener: View.OnClickListener) {
        dialog = TwoOptionsDialog.newInstance(
            getString(R.string.are_you_sure),
            message,
            getString(R.string.disconnect),
            getString(R.string.cancel),
            positiveListener,
            null,
            0
        )
        dialog?.show(supportFragmentManager, "disconnect_device")
    }

}
