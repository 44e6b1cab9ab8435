/*
 * Chooses where the app goes after the splash. With no stored user it shows the landing screen
 * after a short delay; otherwise it refreshes the user's details from the server, saves them and
 * opens the main screen. An expired session triggers one silent sign-in with the stored email and
 * password for non-social accounts, while social accounts are cleared and sent to landing.
 * Requests live in a CompositeDisposable that is disposed when the view detaches.
 */
package com.elrelor.android.view.splash

import android.content.Context
import android.content.Intent
import android.os.Handler

import com.elrelor.android.base.presenter.BasePresenterImpl
import com.elrelor.android.controller.enumeration.ResponseStatus
import com.elrelor.android.controller.enumeration.ResponseText
import com.elrelor.android.controller.model.Device
import com.elrelor.android.controller.newarchitecture.AccountControllerKt
import com.elrelor.android.controller.response.AccountResponse
import com.elrelor.android.controller.response.GetUserDetailsResponse
import com.elrelor.android.persistence.AccountDAO_
import com.elrelor.android.persistence.LibraryDAO_
import com.elrelor.android.persistence.model.User
import com.elrelor.android.player.MediaManager_
import com.elrelor.android.player.SongPlayer_
import com.elrelor.android.util.GoogleAnalyticsReporter_
import com.elrelor.android.util.Utils

import io.reactivex.disposables.CompositeDisposable

class SplashPresenter : BasePresenterImpl<SplashContract.View>(), SplashContract.Presenter {
    private val disposables = CompositeDisposable()

    override fun detachView() {
        super.detachView()
        // Cancels pending account requests so their callbacks no longer reach a detached view.
        disposables.dispose()
    }

    override fun initializePlayerService() {
        view?.let {
            it.getContext()?.let {
                // The service is started before binding, so it keeps running independently of the
                // binding.
                it.startService(Intent(it, SongPlayer_::class.java))
                MediaManager_.getInstance_(it)
                        .bindServices()
            }
        }
    }

    override fun lookForExistingUser() {
        view?.let {
            it.getContext()?.let { context ->
                val existingUser = AccountDAO_.getInstance_(context).user
                if (existingUser == null) {
                    // The Handler is tied to the calling thread's looper, here the main thread
                    // from onResume; the view is read again when it fires, so a view detached by
                    // then receives nothing.
                    Handler().postDelayed( {
                        view?.showLandingScreen()
                    }, SPLASH_DELAY )
                } else {
                    // Passing true allows one re-sign-in if the session turns out to be expired.
                    getUserDetails(existingUser, true)
                }
            }
        }
    }

    /**
     * When signUserIn is false, as on the retry after signIn, a NO_SESSION response falls through
     * to the main screen instead of signing in again, which prevents a loop.
     */
    private fun getUserDetails(existingUser: User, signUserIn: Boolean) {
        view?.let {
            it.getContext()?.let { context ->
                disposables.add(
                        AccountControllerKt(context)
                                .getUserDetails()
                                .subscribe(
                                        { response: GetUserDetailsResponse ->
                                            when {
                                                response.responseStatus == ResponseStatus.SUCCESS -> {
                                                    updateExistingUserAndEnter(existingUser, response)
                                                }
                                                // Expired session: re-sign in with stored credentials, social accounts go back to landing
                                                signUserIn && response.responseText == ResponseText.NO_SESSION -> {
                                                    // Social accounts have no stored password to sign in
                                                    // with, so local data is wiped and the user starts
                                                    // over.
                                                    if (existingUser.isFacebookActive || existingUser.isGoogleActive) {
                                                        LibraryDAO_.getInstance_(context).clearUserData()
                                                        view?.showLandingScreen()
                                                    } else {
                                                        signIn(existingUser)
                                                    }
                                                }
                                                else -> view?.showMainScreen(false)
                                            }
                                        },
                                        {
                                            // Network errors still open the main screen with the
                                            // stored user rather than blocking on the splash.
                                            it.printStackTrace()
                                            view?.showMainScreen(false)
                                        }
                                )
                )
            }
        }
    }

    /**
     * Builds a Device with this install's id and app version and signs in with the stored
     * credentials; success re-fetches details without retry, and any rejection clears local data
     * and returns to landing.
     */
    private fun signIn(existingUser: User) {
        view?.let {
            it.getContext()?.let { context ->
                val device = Device()
                device.deviceId = Utils.getDeviceId(context)
                device.version = Utils.getAppVersion(context)

                disposables.add(
                        AccountControllerKt(context)
                                .signIn(existingUser.email, existingUser.password, device)
                                .subscribe(
                                        { response: AccountResponse ->
                                            if (response.responseStatus == ResponseStatus.SUCCESS) {
                                                getUserDetails(existingUser, false)
                                            } else {
                                                LibraryDAO_.getInstance_(context).clearUserData()
                                                view?.showLandingScreen()
                                            }
                                        },
                                        {
                                            it.printStackTrace()
                                            view?.showMainScreen(false)
                                        }
                                ))
            }
        }
    }

    /**
     * Copies the server's current flags and profile fields onto the stored user and saves it
     * before entering; for example isAgreedToTerms false gives showMainScreen(true), so the main
     * screen shows the terms dialog.
     */
    private fun updateExistingUserAndEnter(existingUser: User, getUserDetailsResponse: GetUserDetailsResponse) {
        view?.let {
            existingUser.isSubscriptionPurchaseAllowed = getUserDetailsResponse.isSubscriptionPurchaseAllowed
            existingUser.isBoosterPromotionEnabled = getUserDetailsResponse.isBoosterPromotionEnabled
            existingUser.isPaymentMethodSaved = getUserDetailsResponse.isPaymentMethodSaved
            existingUser.isAgreedToTerms = getUserDetailsResponse.isAgreedToTerms
            existingUser.isEmuQualified = getUserDetailsResponse.isEmuQualified
            existingUser.countryCode = getUserDetailsResponse.countryCode
            existingUser.initials = getUserDetailsResponse.avatarInitials
            existingUser.avatarUrl = getUserDetailsResponse.avatarUrl
            existingUser.name = getUserDetailsResponse.fullName
            existingUser.email = getUserDetailsResponse.email
            existingUser.save()

            GoogleAnalyticsReporter_.getInstance_(context).reportSignEvent(existingUser, "login")

            it.showMainScreen(!getUserDetailsResponse.isAgreedToTerms)
        }
    }

    companion object {
        /**
         * Delay in milliseconds before the landing screen appears when no user is stored.
         */
        private const val SPLASH_DELAY = 500L
    }
}
