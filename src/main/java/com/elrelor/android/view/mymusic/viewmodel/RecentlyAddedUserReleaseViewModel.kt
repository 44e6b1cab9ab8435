/*
 * Shows one user release as a cover row. coverUrl is read again on every access and is null when
 * the release is null, and a click passes the user release to the presenter's recently played
 * handler.
 */
package com.elrelor.android.view.mymusic.viewmodel

import com.elrelor.android.R
import com.elrelor.android.base.viewmodel.UserReleaseViewModel
import com.elrelor.android.persistence.model.UserRelease
import com.elrelor.android.view.mymusic.MyMusicContract

class RecentlyAddedUserReleaseViewModel(
    override val presenter: MyMusicContract.Presenter,
    userRelease: UserRelease
) : UserReleaseViewModel<MyMusicContract.View>(R.layout.list_item_recently_added_cover, userRelease) {

    val coverUrl: String?
        get() = userRelease.release?.coverUrl

    fun onClick() {
        presenter.onRecentlyPlayedUserReleaseClick(userRelease)
    }
}
