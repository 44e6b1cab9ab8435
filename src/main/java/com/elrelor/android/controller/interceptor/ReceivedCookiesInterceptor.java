/*
 * OkHttp interceptor that hands each call to a new ReceivedCookiesInterceptorKt built with the
 * current context.
 */
package com.elrelor.android.controller.interceptor;

import android.content.Context;

import com.elrelor.android.controller.newarchitecture.http_interceptors.ReceivedCookiesInterceptorKt;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class ReceivedCookiesInterceptor implements Interceptor {

	/**
	 * Package-visible so the generated subclass can fill it; stays null until that subclass's
	 * init_ runs.
	 */
	Context context;

	@Override
	public Response intercept(Chain chain) throws IOException {
		return new ReceivedCookiesInterceptorKt(context).intercept(chain);
	}
}
