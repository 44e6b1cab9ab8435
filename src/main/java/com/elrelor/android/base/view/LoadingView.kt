/*
 * Adds showing or hiding a loading indicator to the base view.
 */
package com.elrelor.android.base.view

interface LoadingView : BaseView {
    fun showLoading(show : Boolean)
}
