/*
 * Extends the base presenter with an upload progress bar model and the handler its button click
 * reaches.
 */
package com.elrelor.android.base.presenter

import com.elrelor.android.base.view.BaseView
import com.elrelor.android.base.viewmodel.UploadProgressBarViewModel

interface UploadProgressBarPresenter<V : BaseView> : BasePresenter<V> {
    fun onUploadProgressBarButtonClick()

    val uploadProgressBarViewModel: UploadProgressBarViewModel<V>
}
