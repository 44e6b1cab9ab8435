/*
 * Pairs the current password with the new one; both are non-null.
 */
package com.elrelor.android.controller.request

data class UpdatePasswordRequest (
    val currentPassword: String,
    val newPassword: String
)
