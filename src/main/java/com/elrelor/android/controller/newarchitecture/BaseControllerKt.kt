/*
 * Supplies the shared Retrofit setup for every repository and controller that extends it. Each
 * subclass calls getController from its init block with a service interface, a base URL and
 * parameters. getController builds an OkHttpClient from those parameters and returns a Retrofit
 * proxy that parses JSON with Jackson and returns RxJava 2 types.
 */
package com.elrelor.android.controller.newarchitecture

import android.content.Context

import com.elrelor.android.controller.newarchitecture.http_interceptors.AddCookiesInterceptorKt
import com.elrelor.android.controller.newarchitecture.http_interceptors.ReceivedCookiesInterceptorKt
import com.elrelor.android.controller.service.GetControllerParams

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.jackson.JacksonConverterFactory

abstract class BaseControllerKt(val context: Context) {
    /**
     * Each instance creates its own pair of cookie interceptors from its context, and subclasses
     * choose which of them to pass into their parameters.
     */
    val addCookiesInterceptor = AddCookiesInterceptorKt(context)
    val receivedCookiesInterceptor = ReceivedCookiesInterceptorKt(context)
    fun <T> getController(controllerClass: Class<T>, baseUrl: String, params: GetControllerParams?): T {
        var params = params
        // A null params falls back to the Builder's defaults, so every timeout and interceptor
        // setting comes from GetControllerParams either way.
        if (params == null) {
            params = GetControllerParams.Builder().build()
        }
        val builder = OkHttpClient.Builder()
        // OkHttp runs application interceptors in the order they are added, so the order of
        // interceptorList is the order the requests pass through them.
        for (interceptor in params.interceptorList) {
            builder.addInterceptor(interceptor)
        }
        builder.readTimeout(params.readTimeoutSeconds.toLong(), TimeUnit.SECONDS)
        builder.writeTimeout(params.writeTimeoutSeconds.toLong(), TimeUnit.SECONDS)
        builder.connectTimeout(params.connectTimeoutSeconds.toLong(), TimeUnit.SECONDS)
        // The Jackson converter handles request and response bodies. The RxJava2 call adapter lets
        // service methods return Observable or Single.
        val retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(JacksonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(builder.build())
                .build()
        return retrofit.create(controllerClass)
    }
}
