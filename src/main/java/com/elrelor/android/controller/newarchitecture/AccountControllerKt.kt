/*
 * Builds a Retrofit client for the account endpoints and exposes sign-in, user details, avatar
 * upload and password change as Rx streams. The constructor sends the account service through both
 * cookie interceptors, so requests carry the stored cookies and responses pass through the
 * received-cookie handler. Sign-in first empties the stored cookie set and then sends the
 * credentials. The Observable methods pass through SessionTransformer. The Single methods instead
 * set their own threading, running on the IO scheduler and delivering on the main thread.
 */
package com.elrelor.android.controller.newarchitecture

import android.content.Context

import com.elrelor.android.controller.ServerAddresses
import com.elrelor.android.controller.model.Device
import com.elrelor.android.controller.request.SignInWithCredentialsRequest
import com.elrelor.android.controller.response.AccountResponse
import com.elrelor.android.controller.response.CommonResponse
import com.elrelor.android.controller.response.GetUserDetailsResponse
import com.elrelor.android.controller.service.AccountService
import com.elrelor.android.controller.service.GetControllerParams
import com.elrelor.android.rxutils.SessionTransformer
import com.elrelor.android.view.changepassword.data.ChangePasswordData

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

class AccountControllerKt(
        context: Context
) : BaseControllerKt(context) {
    /**
     * Retrofit proxy for AccountService, assigned once in init and used by every public method
     * here.
     */
    private val accountService: AccountService

    /**
     * Of the repositories shown, only this one adds receivedCookiesInterceptor as well as
     * addCookiesInterceptor. Every timeout is 60 seconds.
     */
    init {
        val c = AccountService::class.java
        val params = GetControllerParams.Builder()
                .addInterceptor(addCookiesInterceptor)
                .addInterceptor(receivedCookiesInterceptor)
                .readTimeoutSeconds(60)
                .writeTimeoutSeconds(60)
                .connectTimeoutSeconds(60)
                .build()
        // The base URL ends in "/" because Retrofit rejects a base URL without a trailing slash,
        // and the service paths resolve against "account/".
        accountService = getController(c, ServerAddresses.BASE_REST.value + "account/", params)
    }
    fun getUserDetails(): Observable<GetUserDetailsResponse> {
        return accountService.getUserDetailsObservable().compose(SessionTransformer<GetUserDetailsResponse>())
    }

    fun signIn(email: String, password: String, device: Device): Observable<AccountResponse> {
        // The stored cookie set is emptied as soon as signIn is called, not when the returned
        // Observable is subscribed. The cookies are cleared even if nothing ever subscribes.
        removeSessionCookies()
        return accountService.signInObservable(SignInWithCredentialsRequest(email, password, device)).compose(SessionTransformer<AccountResponse>())
    }

    fun uploadAvatar(avatarFile: File): Single<CommonResponse> {
        // Sends the file as form field "avatarFile" with the fixed filename "userAvatar.jpg" and
        // type image/jpeg, whatever the real file name or format. The file contents are read when
        // OkHttp writes the request body.
        val multipart = MultipartBody.Part.createFormData(
                "avatarFile",
                "userAvatar.jpg",
                RequestBody.create("image/jpeg".toMediaTypeOrNull(), avatarFile))
        return accountService.uploadAvatar(multipart).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun updatePassword(changePasswordData: ChangePasswordData): Single<CommonResponse> {
        return accountService.updatePassword(changePasswordData).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    // Clears the stored cookies so a fresh session is started on sign-in
    private fun removeSessionCookies() {
        // Replaces the stored cookie set with an empty one. commit() writes synchronously on the
        // calling thread before signIn builds its request.
        context.getSharedPreferences("com.elrelor.PREFERENCES", Context.MODE_PRIVATE).edit()
                .putStringSet("com.elrelor.COOKIES", HashSet()).commit()
    }
}
