/*
 * Row view model carrying its layout resource and an adapter position, which is -1 until assigned.
 */
package com.elrelor.android.base.viewmodel

import androidx.annotation.LayoutRes

import com.elrelor.android.base.view.BaseView

abstract class RowViewModel<V : BaseView>(@LayoutRes val resourceId: Int) : BaseViewModelImp<V>() {
    var adapterPosition = -1
}
