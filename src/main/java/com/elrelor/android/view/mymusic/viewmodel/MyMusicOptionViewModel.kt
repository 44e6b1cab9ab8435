/*
 * Wraps one MyMusicOptions value as a list row: the icon and name resources are copied from the
 * option when the row is built, and a click reports that same option to the presenter.
 */
package com.elrelor.android.view.mymusic.viewmodel

import com.elrelor.android.R
import com.elrelor.android.base.enum_.MyMusicOptions
import com.elrelor.android.base.viewmodel.RowViewModel
import com.elrelor.android.view.mymusic.MyMusicContract

class MyMusicOptionViewModel(
    override val presenter: MyMusicContract.Presenter,
    private val optionType: MyMusicOptions
) : RowViewModel<MyMusicContract.View>(R.layout.list_item_my_music_option) {

    val iconResourceId: Int = optionType.iconResourceId
    val nameResourceId: Int = optionType.nameResourceId

    fun onClick() {
        presenter.onMyMusicOptionClick(optionType)
    }
}
