/*
 * Adds the stored cookies to every outgoing request as one Cookie header, reading the preferences
 * set that ReceivedCookiesInterceptorKt writes.
 */
package com.elrelor.android.controller.newarchitecture.http_interceptors

import android.content.Context

import okhttp3.Interceptor
import okhttp3.Response

import org.apache.commons.lang3.StringUtils

class AddCookiesInterceptorKt(val context: Context) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder()

        val cookies = context.getSharedPreferences(
            "com.elrelor.PREFERENCES",
            Context.MODE_PRIVATE
        ).getStringSet("com.elrelor.COOKIES", HashSet<String>())

        if (cookies.isNotEmpty()) {
            // Entries are joined with ";" in set iteration order, so {"a=1","b=2"} gives
            // "a=1;b=2"; an empty set adds no header.
            val cookieString = StringUtils.join(cookies, ";")
            requestBuilder.addHeader("Cookie", cookieString)
        }

        return chain.proceed(requestBuilder.build())
    }
}
