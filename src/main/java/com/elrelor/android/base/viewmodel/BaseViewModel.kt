/*
 * Requires every view model to expose the presenter it belongs to.
 */
package com.elrelor.android.base.viewmodel

import com.elrelor.android.base.presenter.BasePresenter
import com.elrelor.android.base.view.BaseView

interface BaseViewModel<V : BaseView> {
    val presenter : BasePresenter<V>
}
