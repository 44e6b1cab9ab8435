/*
 * Makes view models observable for data binding, with the presenter left abstract.
 */
package com.elrelor.android.base.viewmodel

import androidx.databinding.BaseObservable

import com.elrelor.android.base.view.BaseView

abstract class BaseViewModelImp<V : BaseView> : BaseObservable(), BaseViewModel<V>
