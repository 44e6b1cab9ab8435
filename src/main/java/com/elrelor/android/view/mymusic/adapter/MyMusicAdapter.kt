/*
 * Keeps the My Music rows and remembers where an appended recently played block starts, so that
 * block can later be removed in one call while the earlier rows stay.
 */
package com.elrelor.android.view.mymusic.adapter

import com.elrelor.android.base.adapter.BaseAdapter
import com.elrelor.android.base.viewmodel.RowViewModel
import com.elrelor.android.view.mymusic.MyMusicContract

class MyMusicAdapter(
    var myMusicOptions: ArrayList<RowViewModel<MyMusicContract.View>>
) : BaseAdapter<MyMusicContract.View>(myMusicOptions) {

    companion object {
        const val INDEX_UNSET = -1
    }

    private var recentlyPlayedUserReleasesHeaderIndex: Int = INDEX_UNSET

    fun addRecentlyPlayedUserReleases(viewModels: ArrayList<RowViewModel<MyMusicContract.View>>) {
        // Read before addItems runs, so it holds the row count before the block is added; with 5
        // rows already shown it becomes 5.
        recentlyPlayedUserReleasesHeaderIndex = itemCount
        addItems(viewModels)
    }

    fun removeRecentlyPlayedUserReleases() {
        if (recentlyPlayedUserReleasesHeaderIndex != INDEX_UNSET) {
            // Removes from the remembered start through the current last item, so anything added
            // after the block goes too.
            removeInterval(
                recentlyPlayedUserReleasesHeaderIndex,
                items.lastIndex
            )
            recentlyPlayedUserReleasesHeaderIndex = INDEX_UNSET
        }
    }
}
