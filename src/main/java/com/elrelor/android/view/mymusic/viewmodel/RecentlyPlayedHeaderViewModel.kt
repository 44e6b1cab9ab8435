/*
 * Header row for the recently played block; any instance equals any other header, so list
 * comparisons treat every two headers as the same item.
 */
package com.elrelor.android.view.mymusic.viewmodel

import com.elrelor.android.R
import com.elrelor.android.base.viewmodel.RowViewModel
import com.elrelor.android.view.mymusic.MyMusicContract

class RecentlyPlayedHeaderViewModel(
    override val presenter: MyMusicContract.Presenter
) : RowViewModel<MyMusicContract.View>(R.layout.list_item_recently_played_release_header) {

    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true
        } else other is RecentlyPlayedHeaderViewModel
    }
}
