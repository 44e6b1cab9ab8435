/*
 * Runs the request first, then saves cookies from its Set-Cookie headers into the preferences set
 * that AddCookiesInterceptorKt reads, and returns the response unchanged.
 */
package com.elrelor.android.controller.newarchitecture.http_interceptors

import android.content.Context
import android.content.SharedPreferences

import okhttp3.Interceptor
import okhttp3.Response

class ReceivedCookiesInterceptorKt(val context: Context) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalResponse = chain.proceed(chain.request())

        if (originalResponse.headers("Set-Cookie").isNotEmpty()) {
            val preferences: SharedPreferences = context.getSharedPreferences("com.elrelor.PREFERENCES", Context.MODE_PRIVATE)
            val cookies = preferences.getStringSet("com.elrelor.COOKIES", HashSet<String>())
            // Edits go into a copy because the set returned by getStringSet must not be modified.
            val preferencesSet = HashSet<String>()
            loadValues(cookies, preferencesSet)

            for (header in originalResponse.headers("Set-Cookie")) {
                // A header identical to a stored entry is skipped.
                if (!cookies.contains(header)) {
                    // Keep only the name=value part, dropping cookie attributes
                    val cookie = header.replace(";.*".toRegex(), "")
                    val name = cookie.substringBefore('=')
                    // Removes any stored cookie with the same name so each name keeps one value:
                    // "sid=abc; Path=/" replaces "sid=old" with "sid=abc".
                    preferencesSet.removeAll { it.substringBefore('=') == name }
                    preferencesSet.add(cookie)
                }
            }

            val editor = preferences.edit()
            editor.putStringSet("com.elrelor.COOKIES", preferencesSet)
            // commit writes synchronously on the interceptor's thread, before the response is
            // returned.
            editor.commit()
        }

        return originalResponse
    }

    private fun loadValues(src: Set<String>, dst: HashSet<String>) {
        src.forEach {
            dst.add(it)
        }
    }
}
