/*
 * Adds control over enabling the submit action to a loading view.
 */
package com.elrelor.android.base.view

interface FormView : LoadingView {
    fun enableSubmit(enable: Boolean)
}
