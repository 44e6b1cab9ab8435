/*
 * OkHttp interceptor that hands each call to a new AddCookiesInterceptorKt built with the current
 * context.
 */
package com.elrelor.android.controller.interceptor;

import android.content.Context;

import com.elrelor.android.controller.newarchitecture.http_interceptors.AddCookiesInterceptorKt;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class AddCookiesInterceptor implements Interceptor {

	/**
	 * Package-visible so the generated subclass can fill it; stays null until that subclass's
	 * init_ runs.
	 */
	Context context;

	@Override
	public Response intercept(Chain chain) throws IOException {
		return new AddCookiesInterceptorKt(context).intercept(chain);
	}
}
