/*
 * Declares the account endpoints as a Retrofit interface, in which each method names a POST path
 * that is resolved against the base URL of the Retrofit instance that builds the implementation.
 * The return type decides how a caller runs the request: Call methods give a deferred request that
 * is started with execute or enqueue, while the Observable and Single methods need an RxJava call
 * adapter registered on that Retrofit instance. Parameters marked @Body are turned into the
 * request body by the registered converter.
 */
package com.elrelor.android.controller.service;

import com.elrelor.android.controller.request.SendResetPasswordRequest;
import com.elrelor.android.controller.request.SignInWithCredentialsRequest;
import com.elrelor.android.controller.request.SignInWithFacebookRequest;
import com.elrelor.android.controller.request.SignInWithGoogleRequest;
import com.elrelor.android.controller.request.SignUpRequest;
import com.elrelor.android.controller.request.UpdateUserDetailsRequest;
import com.elrelor.android.controller.response.AccountResponse;
import com.elrelor.android.controller.response.CommonResponse;
import com.elrelor.android.controller.response.GetUserDetailsResponse;
import com.elrelor.android.controller.response.UpdateUserDetailsResponse;
import com.elrelor.android.view.changepassword.data.ChangePasswordData;

import io.reactivex.Observable;
import io.reactivex.Single;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface AccountService {

    /**
     * A Call can be run only once, so clone it to send the same sign-in again.
     */
    @POST("signIn")
    Call<AccountResponse> signIn(@Body SignInWithCredentialsRequest signInWithCredentialsRequest);

    @POST("signInWithGoogle")
    Call<AccountResponse> signInWithGoogle(@Body SignInWithGoogleRequest signInWithGoogleRequest);

    @POST("signInWithFacebook")
    Call<AccountResponse> signInWithFacebook(@Body SignInWithFacebookRequest signInWithFacebookRequest);

    @POST("sendResetPassword")
    Call<AccountResponse> sendResetPassword(@Body SendResetPasswordRequest sendResetPasswordRequest);

    @POST("signUp")
    Call<AccountResponse> signUp(@Body SignUpRequest signUpRequest);

    /**
     * Sends a POST with no body, so no data from the caller goes with it.
     */
    @POST("cleanupAccount")
    Call<AccountResponse> cleanupAccount();

    @POST("signOut")
    Call<AccountResponse> signOut();

    @POST("updateUserDetails")
    Call<UpdateUserDetailsResponse> updateUserDetails(@Body UpdateUserDetailsRequest updateUserDetailsRequest);

    @POST("getUserDetails")
    Call<GetUserDetailsResponse> getUserDetails();

    // RX java observables
    @POST("signIn")
    Observable<AccountResponse> signInObservable(@Body SignInWithCredentialsRequest signInWithCredentialsRequest);

    /**
     * Posts to the same path as getUserDetails, and the response type is the same too; only the
     * way the result is delivered differs.
     */
    @POST("getUserDetails")
    Observable<GetUserDetailsResponse> getUserDetailsObservable();

    @Multipart
    @POST("uploadAvatar")
    Single<CommonResponse> uploadAvatar(@Part MultipartBody.Part avatarPart);

    @POST("updatePassword")
    Single<CommonResponse> updatePassword(@Body ChangePasswordData changePasswordData);
}
