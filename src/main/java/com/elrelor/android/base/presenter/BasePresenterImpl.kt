/*
 * Keeps the attached view in a nullable field and derives the context and connectivity from it.
 */
package com.elrelor.android.base.presenter

import android.content.Context

import com.elrelor.android.base.view.BaseView
import com.elrelor.android.util.ConnectivityUtils

abstract class BasePresenterImpl<V : BaseView> : BasePresenter<V> {
    var view: V? = null

    override fun attachView(view: V) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }

    /**
     * Null before attachView and after detachView, so isOnline then passes null along.
     */
    override val context: Context?
        get() = view?.getContext()

    override fun isOnline(): Boolean {
        return ConnectivityUtils.isConnected(context)
    }
}
