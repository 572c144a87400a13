/*
 * Rewrites every outgoing OkHttp request to carry a fixed user agent, HTTP Basic credentials and
 * the cookie string given at construction, then sends it on down the chain.
 */
package jp.co.talrira.android.talrira_android.webview

import okhttp3.Credentials
import okhttp3.Interceptor
import okhttp3.Response

internal class AuthCookieInterceptor(private val cookies: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // addHeader appends, so a same-named header already on the request stays alongside the
        // added one.
        val request = chain.request().newBuilder()
            .addHeader("User-Agent", "Android")
            .addHeader(
                "Authorization",
                Credentials.basic("BASIC_AUTH_USER", "BASIC_AUTH_PASSWORD")
            )
            .addHeader("Cookie", cookies) // Pass cookies here
            .build()
        return chain.proceed(request)
    }
}
