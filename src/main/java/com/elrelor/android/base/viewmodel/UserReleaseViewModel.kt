/*
 * Row view model for a user release that reports whether the release is available and whether it
 * is downloaded.
 */
package com.elrelor.android.base.viewmodel

import androidx.annotation.LayoutRes

import com.elrelor.android.base.presenter.BasePresenter
import com.elrelor.android.base.view.BaseView
import com.elrelor.android.persistence.model.UserRelease

abstract class UserReleaseViewModel<V : BaseView>(@LayoutRes resourceId: Int, val userRelease: UserRelease) : RowViewModel<V>(resourceId) {

    abstract override val presenter: BasePresenter<V>

    fun isAvailable(): Boolean {
        // True when online, or otherwise when userRelease reports a partial download; the release
        // is checked only when offline.
        return presenter.isOnline() || userRelease.isPartiallyDownloaded()
    }

    fun isDownloaded(): Boolean {
        return userRelease.isDownloaded()
    }
}
