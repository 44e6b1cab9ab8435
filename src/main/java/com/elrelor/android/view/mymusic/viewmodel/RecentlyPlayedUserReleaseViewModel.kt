/*
 * Row for one recently played user release that forwards clicks to the presenter and bases
 * equality only on the wrapped user release.
 */
package com.elrelor.android.view.mymusic.viewmodel

import com.elrelor.android.R
import com.elrelor.android.base.viewmodel.UserReleaseViewModel
import com.elrelor.android.persistence.model.UserRelease
import com.elrelor.android.view.mymusic.MyMusicContract

class RecentlyPlayedUserReleaseViewModel(
    override val presenter: MyMusicContract.Presenter,
    userRelease: UserRelease
) : UserReleaseViewModel<MyMusicContract.View>(R.layout.list_item_recently_played_release, userRelease) {

    fun onClick() {
        presenter.onRecentlyPlayedUserReleaseClick(userRelease)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        // Requires an exact class match, so a subclass or another row type holding the same
        // release is never equal.
        if (javaClass != other?.javaClass)
            return false

        other as RecentlyPlayedUserReleaseViewModel

        // Presenter and layout are not compared; two rows are equal whenever their user releases
        // are equal.
        if (userRelease != other.userRelease) return false

        return true
    }
}
