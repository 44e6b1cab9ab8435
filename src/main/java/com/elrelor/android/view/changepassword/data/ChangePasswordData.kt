/*
 * Mutable holder for the current, new and confirmation passwords, each empty by default.
 */
package com.elrelor.android.view.changepassword.data

data class ChangePasswordData (
    var currentPassword: String = "",
    var newPassword: String = "",
    var confirmNewPassword: String = ""
)
