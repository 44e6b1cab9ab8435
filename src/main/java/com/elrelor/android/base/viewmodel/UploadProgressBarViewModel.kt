/*
 * Holds observable upload progress bar state; each bound setter notifies data binding, and setting
 * status derives the visibility and the button text. Strings come from resources through the
 * presenter's context, so they are null while no view is attached.
 */
package com.elrelor.android.base.viewmodel

import androidx.databinding.Bindable

import com.elrelor.android.R
import com.elrelor.android.base.presenter.UploadProgressBarPresenter
import com.elrelor.android.base.view.BaseView
import com.elrelor.android.persistence.enumeration.UploadStatus

/**
 * Constructor values go straight into the fields, so no setter runs at construction, including the
 * status side effects.
 */
class UploadProgressBarViewModel<V : BaseView>(override val presenter: UploadProgressBarPresenter<V>,
                                               progress: Int = 0,
                                               maxProgress: Int = 100,
                                               var fileCount: Int = 0,
                                               var currentFile: Int = 0,
                                               status: UploadStatus = UploadStatus.NO_STATUS) : BaseViewModelImp<V>() {

    @get:Bindable
    var maxProgress: Int = maxProgress
        set(value) {
            field = value
            notifyPropertyChanged(4)
        }

    @get:Bindable
    var progress: Int = progress
        set(value) {
            field = value
            notifyPropertyChanged(10)
        }

    @get:Bindable
    var progressBarIsVisible: Boolean = false
        set(value) {
            field = value
            notifyPropertyChanged(9)
        }

    @get:Bindable
    var progressBarText: String? = null
        get() {
            // Built on each read from currentFile and fileCount, e.g. 2 and 5 fill the message as
            // "2" and "5"; changing either count sends no notification.
            return presenter.context?.getString(R.string.uploading_tracks)?.format(currentFile.toString(), fileCount.toString())
        }

    @get:Bindable
    var progressBarButtonText: String? = null
        set(value) {
            field = value
            notifyPropertyChanged(8)
        }

    var status: UploadStatus = status
        set(value) {
            field = value
            // Only UPLOADING shows the bar and sets the cancel text; other statuses hide the bar
            // and keep the earlier button text.
            progressBarIsVisible = status == UploadStatus.UPLOADING
            when (status) {
                UploadStatus.UPLOADING ->
                    progressBarButtonText = presenter.context?.getString(R.string.cancel)
                else -> {

                }
            }
        }

    fun onUploadProgressBarButtonClick() {
        presenter.onUploadProgressBarButtonClick()
    }
}
