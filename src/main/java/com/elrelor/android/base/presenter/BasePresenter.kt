/*
 * Declares the presenter contract: binding to a view, reaching its context, and checking
 * connectivity.
 */
package com.elrelor.android.base.presenter

import android.content.Context

import com.elrelor.android.base.view.BaseView

interface BasePresenter<V : BaseView> {

    fun attachView(view: V)

    fun detachView()

    val context: Context?

    fun isOnline(): Boolean
}
