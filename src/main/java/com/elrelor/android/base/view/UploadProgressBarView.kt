/*
 * A base view that can also display an upload progress bar from its view model.
 */
package com.elrelor.android.base.view

import com.elrelor.android.base.viewmodel.UploadProgressBarViewModel

interface UploadProgressBarView : BaseView {
    fun showUploadProgressBar(uploadProgressBarViewModel: UploadProgressBarViewModel<out UploadProgressBarView>)
}
