/*
 * Validates the three password fields and submits the change through AccountControllerKt,
 * reporting back through the view. passwordsAreValid clears errors, checks lengths and equality,
 * shows a mismatch error and toggles submit. updatePassword checks the view and connectivity,
 * shows loading and subscribes. On a reply it hides loading, shows a snackbar, reports analytics
 * and closes on success. The subscription is disposed in detachView.
 */
package com.elrelor.android.view.changepassword

import android.content.Context
import com.elrelor.android.base.enum_.FormValidations
import com.elrelor.android.base.presenter.BasePresenterImpl
import com.elrelor.android.controller.enumeration.ResponseStatus
import com.elrelor.android.controller.enumeration.ResponseText
import com.elrelor.android.controller.newarchitecture.AccountControllerKt
import com.elrelor.android.controller.response.CommonResponse
import com.elrelor.android.util.GoogleAnalyticsReporter_
import com.elrelor.android.util.LocalyticsReporter_
import com.elrelor.android.view.changepassword.data.ChangePasswordData
import io.reactivex.disposables.Disposable

class ChangePasswordPresenter : BasePresenterImpl<ChangePasswordContract.View>(),
        ChangePasswordContract.Presenter {

    override var data: ChangePasswordData = ChangePasswordData()
    /**
     * Only the latest subscription is held, so each updatePassword call replaces the reference.
     */
    private var disposable: Disposable? = null

    companion object {
        /**
         * The current password needs at least 3 characters, while the new password and its
         * confirmation need at least 6.
         */
        private const val CURRENT_PASS_MIN_SIZE = 3
        private const val NEW_PASS_MIN_SIZE = 6
    }

    override fun detachView() {
        super.detachView()

        // Disposing stops the callbacks from reaching a detached view.
        disposable?.dispose()
    }

    override fun updatePassword() {
        val context: Context? = this.view?.getContext()
        // The method returns quietly without feedback when no view or context is attached.
        if (context == null || this.view == null) {
            return
        }

        if (!isOnline()) {
            this.view!!.showSnackbar(FormValidations.NO_CONNECTION.resourceId, 2500)
            return
        }

        // The view was checked to be non-null above, so `!!` does not throw here.
        this.view!!.showLoading(true)
        disposable = AccountControllerKt(context)
                .updatePassword(data)
                .subscribe(
                        { response ->
                            this.view?.showLoading(false)
                            this.view?.showSnackbar(response.responseText.resourceId, 2500)
                            reportAnalyticsData(response)

                            // Any status other than SUCCESS leaves the screen open, showing only
                            // the snackbar.
                            if (response.responseStatus == ResponseStatus.SUCCESS) {
                                this.view?.finishWithDelay(2500L)
                            }
                        },
                        { e ->
                            this.view?.showLoading(false)
                            this.view?.showSnackbar(ResponseText.UNEXPECTED_ERROR.resourceId, 2500)
                            e.printStackTrace()
                        }
                )
    }

    override fun passwordsAreValid(): Boolean {
        val currentPassValid: Boolean
        val newPassValid: Boolean
        val confirmNewPassValid: Boolean

        view?.clearErrors()
        currentPassValid = (data.currentPassword.length >= CURRENT_PASS_MIN_SIZE)
        newPassValid = (data.newPassword.length >= NEW_PASS_MIN_SIZE)
        // The confirmation must be at least as long as the new password, so a shorter one counts
        // as unfinished. For example, new "abcdef" with confirmation "abcde" fails here, so no
        // mismatch error appears yet.
        confirmNewPassValid = (data.confirmNewPassword.length >= NEW_PASS_MIN_SIZE
                && data.confirmNewPassword.length >= data.newPassword.length)

        // The mismatch error shows only once all lengths pass. For example, "abcdef" against
        // "abcdeg" passes every length check but differs, so the error appears.
        if (currentPassValid && newPassValid && confirmNewPassValid
                && data.newPassword != data.confirmNewPassword) {
            view?.showPasswordsDontMatchError()
        }

        val valid = currentPassValid && newPassValid && confirmNewPassValid && data.newPassword == data.confirmNewPassword
        // Submit is enabled or disabled on every call, following the result.
        view?.enableSubmit(valid)

        return valid
    }

    /**
     * On success, a click event with no value goes to Google Analytics, and Localytics gets a
     * null action. Otherwise the action is the response text. A null response gives the string
     * "null".
     */
    private fun reportAnalyticsData(serverResponse: CommonResponse?) {
        val action: String?
        if (serverResponse?.responseStatus == ResponseStatus.SUCCESS) {
            GoogleAnalyticsReporter_.getInstance_(this.view?.getContext()).reportClickEvent(
                    "UX",
                    "Update Profile",
                    "Change Password",
                    0L
            )
            action = null
        } else {
            action = serverResponse?.responseText.toString()
        }

        LocalyticsReporter_.getInstance_(this.view?.getContext()).reportManageAccount("Password", action)
    }
}
