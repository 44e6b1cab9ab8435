/*
 * Defines the splash screen's view and presenter roles and the calls each offers the other.
 */
package com.elrelor.android.view.splash

import com.elrelor.android.base.presenter.BasePresenter
import com.elrelor.android.base.view.BaseView

object SplashContract {

    interface View : BaseView {
        fun showMainScreen(withTermsAndConditions: Boolean)
        fun showLandingScreen()
    }

    interface Presenter : BasePresenter<View> {
        fun initializePlayerService()
        fun lookForExistingUser()
    }
}
