/*
 * Builds a single BaseController from the application context and fills its four fields. Unlike
 * the controller subclasses, init_ ends without calling afterInjection, since BaseController
 * declares no such method.
 */
package com.elrelor.android.controller;

import android.content.Context;

import com.elrelor.android.controller.interceptor.AddCookiesInterceptor_;
import com.elrelor.android.controller.interceptor.ReceivedCookiesInterceptor_;
import com.elrelor.android.eMusic_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BaseController_ extends BaseController {
	private Context context_;
	private Object rootFragment_;

	private static BaseController_ instance_;

	private BaseController_(Context context) {
		context_ = context;
	}

	private BaseController_(Context context, Object rootFragment) {
		context_ = context;
		rootFragment_ = rootFragment;
	}

	public static BaseController_ getInstance_(Context context) {
		if (instance_ == null) {
			// The caller's view-change notifier is set aside during construction and restored
			// afterwards, so building the instance registers nothing with it.
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
			// The application context is stored instead of the caller's, so this lasting instance
			// holds no reference to an Activity.
			instance_ = new BaseController_(context.getApplicationContext());
			instance_.init_();
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance_;
	}

	private void init_() {
		eMusic = eMusic_.getInstance();
		service = Service_.getInstance_(context_);
		addCookiesInterceptor = AddCookiesInterceptor_.getInstance_(context_);
		receivedCookiesInterceptor = ReceivedCookiesInterceptor_.getInstance_(context_);
	}

}
