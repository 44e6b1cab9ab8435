/*
 * Keeps a single UserPlaylistController for the process, created lazily from the application
 * context. init_ assigns the inherited dependencies from their singletons and then builds the
 * service proxy through afterInjection.
 */
package com.elrelor.android.controller;

import android.content.Context;

import com.elrelor.android.controller.interceptor.AddCookiesInterceptor_;
import com.elrelor.android.controller.interceptor.ReceivedCookiesInterceptor_;
import com.elrelor.android.eMusic_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserPlaylistController_ extends UserPlaylistController {

	private Context context_;
	private Object rootFragment_;

	private static UserPlaylistController_ instance_;

	private UserPlaylistController_(Context context) {
		context_ = context;
	}

	private UserPlaylistController_(Context context, Object rootFragment) {
		context_ = context;
		rootFragment_ = rootFragment;
	}

	/**
	 * Only the first call creates the instance; later calls return it and ignore their context
	 * argument.
	 */
	public static UserPlaylistController_ getInstance_(Context context) {
		if (instance_ == null) {
			// The active view-change notifier is swapped out during construction and put back once
			// init_ finishes.
			OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
			instance_ = new UserPlaylistController_(context.getApplicationContext());
			instance_.init_();
			OnViewChangedNotifier.replaceNotifier(previousNotifier_);
		}
		return instance_;
	}

	private void init_() {
		eMusic = eMusic_.getInstance();
		service = Service_.getInstance_(context_);
		addCookiesInterceptor = AddCookiesInterceptor_.getInstance_(context_);
		receivedCookiesInterceptor = ReceivedCookiesInterceptor_.getInstance_(context_);
		// Kept after the assignments above because afterInjection needs service and
		// addCookiesInterceptor to be non-null.
		afterInjection();
	}

}
