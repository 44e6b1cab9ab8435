/*
 * Wraps the account REST endpoints for sign-in, sign-up, sign-out, profile details and password
 * reset. afterInjection must run first: it builds accountService from the injected service and
 * both cookie interceptors. Each public method then hands one call from that interface to
 * service.call and returns what it yields. The three sign-in methods first empty the cookie set
 * stored in the app preferences, so that key holds no earlier session's cookies when the new
 * sign-in goes out.
 */
package com.elrelor.android.controller;

import android.content.SharedPreferences;

import com.elrelor.android.controller.request.SendResetPasswordRequest;
import com.elrelor.android.controller.request.SignInWithCredentialsRequest;
import com.elrelor.android.controller.request.SignInWithFacebookRequest;
import com.elrelor.android.controller.request.SignInWithGoogleRequest;
import com.elrelor.android.controller.request.SignUpRequest;
import com.elrelor.android.controller.request.UpdateUserDetailsRequest;
import com.elrelor.android.controller.response.AccountResponse;
import com.elrelor.android.controller.service.AccountService;
import com.elrelor.android.controller.service.GetControllerParams;

import java.util.HashSet;

public class AccountController extends BaseController
{
	/**
	 * Fixed once at class initialisation by appending account/ to the BASE_REST value.
	 */
	public static final String BASE_URL = ServerAddresses.BASE_REST.getValue().concat("account/");
	
	private AccountService accountService;
	
	public void afterInjection()
	{		
		// Unlike the other controllers here, this one sets 60-second read, write and connect
		// timeouts, and it is the only one that also registers receivedCookiesInterceptor.
		GetControllerParams params = new GetControllerParams.Builder()
				.readTimeoutSeconds(60L)
				.writeTimeoutSeconds(60L)
				.connectTimeoutSeconds(60L)
				.addInterceptor(addCookiesInterceptor)
		        .addInterceptor(receivedCookiesInterceptor).build();
		
		accountService = service.getController(AccountService.class, BASE_URL, params);
	}
	
	public AccountResponse signOut()
	{
		return service.call(accountService.signOut());
	}
	
	public void cleanupAccount()
	{
		// The result of service.call is discarded, so callers get no response or status back from
		// this method.
		service.call(accountService.cleanupAccount());
	}
	
	public AccountResponse signIn(SignInWithCredentialsRequest request)
	{	
		// Runs before the request is built, and commit writes before returning, so the emptied set
		// is already stored when service.call is reached.
		removeSessionCookies();
		return service.call(accountService.signIn(request));
	}
	
	public AccountResponse signInWithFacebook(SignInWithFacebookRequest request)
	{
		removeSessionCookies();
		return service.call(accountService.signInWithFacebook(request));
	}
	
	public AccountResponse signInWithGoogle(SignInWithGoogleRequest request)
	{
		removeSessionCookies();
		return service.call(accountService.signInWithGoogle(request));
	}
	
	public AccountResponse signUp(SignUpRequest request)
	{	
		// Unlike the three sign-in methods, sign-up leaves the stored cookie set untouched.
		return service.call(accountService.signUp(request));
	}
	
	public AccountResponse getUserDetails()
	{	
		return service.call(accountService.getUserDetails());
	}
	
	public AccountResponse updateUserDetails(UpdateUserDetailsRequest request)
	{	
		return service.call(accountService.updateUserDetails(request));
	}
		
	public AccountResponse sendResetPassword(SendResetPasswordRequest request)
	{	
		return service.call(accountService.sendResetPassword(request));
	}
	
	private void removeSessionCookies()
	{
		// Mode 0 is Context.MODE_PRIVATE.
		SharedPreferences preferences = eMusic.getSharedPreferences("com.elrelor.PREFERENCES", 0);
		
		SharedPreferences.Editor editor = preferences.edit();
		// Stores an empty set rather than removing the key, so a later getStringSet on this key
		// returns the empty set instead of the caller's default.
		editor.putStringSet("com.elrelor.COOKIES", new HashSet<String>());
		// commit, unlike apply, finishes the write before returning, which keeps the ordering
		// described in signIn.
		editor.commit();
	}
}
