/*
 * Declares what a view offers presenters: its context, snackbar messages, and an offline notice.
 */
package com.elrelor.android.base.view

import android.content.Context

interface BaseView {

    fun getContext(): Context?

    fun showSnackbar(resourceStringId: Int, duration: Int)

    fun showSnackbar(message: String, duration: Int)

    fun showOfflineMessage()
}
