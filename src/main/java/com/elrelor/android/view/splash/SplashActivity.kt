/*
 * Full-screen splash view that hands navigation decisions to SplashPresenter. Each resume starts
 * the player service and asks the presenter to check for a stored user, and the presenter answers
 * by calling one of the two show methods, which open the next screen and finish this activity.
 */
package com.elrelor.android.view.splash

import android.os.Bundle
import android.view.WindowManager

import com.elrelor.android.R
import com.elrelor.android.base.activity.BaseActivityImpl
import com.elrelor.android.view.activity.MainActivity_
import com.elrelor.android.view.activity.TutorialActivity_

class SplashActivity : BaseActivityImpl<SplashContract.View,
        SplashContract.Presenter>(), SplashContract.View {
    private val presenter: SplashContract.Presenter = SplashPresenter()

    override fun getPresenter(): SplashContract.Presenter {
        return presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun onResume() {
        super.onResume()
        // Both calls run on every resume, so returning to this activity repeats the user check.
        presenter.initializePlayerService()
        presenter.lookForExistingUser()
    }

    override fun showMainScreen(withTermsAndConditions: Boolean) {
        getContext()?.let {
            MainActivity_.intent(it)
                    .showTermsAndConditionsDialog(withTermsAndConditions)
                    .start()
            // Finishing removes the splash from the back stack; with no context neither navigation
            // nor finish happens.
            finish()
        }
    }

    override fun showLandingScreen() {
        getContext()?.let {
            TutorialActivity_.intent(it).start()
            finish()
        }
    }
}
