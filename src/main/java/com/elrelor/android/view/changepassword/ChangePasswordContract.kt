/*
 * Defines both sides of the change-password screen. The presenter holds, validates and submits the
 * form data, and the view shows errors, toggles submit and closes itself.
 */
package com.elrelor.android.view.changepassword

import com.elrelor.android.base.presenter.BasePresenter
import com.elrelor.android.base.view.FormView
import com.elrelor.android.view.changepassword.data.ChangePasswordData

object ChangePasswordContract {

    interface View : FormView {
        fun clearErrors()
        fun finishWithDelay(delay: Long)
        fun showPasswordsDontMatchError()
    }

    interface Presenter : BasePresenter<ChangePasswordContract.View> {
        var data: ChangePasswordData

        fun passwordsAreValid(): Boolean
        fun updatePassword()
    }
}
