/*
 * Rewrites a URL's query string for loading. When the URL contains fcmToken or applikb, the query
 * is rebuilt. fcmToken becomes the encrypted stored token, applikb becomes 2, and other parameters
 * are copied. Any other URL is returned as parsed, unchanged.
 */
package jp.co.talrira.android.talrira_android.utils

import android.net.Uri

class TalriraUrlBuilder(private val url: String) {
    val actualUrl: String get() {
        val uriBuilder = Uri.parse(url).buildUpon()
        // The check runs on the whole URL string, so a match in the path also triggers the
        // rebuild.
        if (url.contains("fcmToken") || url.contains("applikb")) {
            val paramNameSet: Set<String> = Uri.parse(url).queryParameterNames
            uriBuilder.clearQuery()
            // Each parameter name is visited once, and getQueryParameter returns only its first
            // value. For example, "a=1&a=2" comes out as "a=1".
            for (paramName in paramNameSet) {
                when {
                    paramName.contains("fcmToken") -> {
                        // When no FCM token is stored, the fcmToken parameter is dropped. A name
                        // such as "xfcmToken" is also rewritten to "fcmToken".
                        ApplicationStore.Shared.fcmToken?.let { uriBuilder.appendQueryParameter("fcmToken",
                            it.encrypt()
                        ) }
                    }
                    paramName.contains("applikb") -> uriBuilder.appendQueryParameter("applikb", "2")
                    else -> uriBuilder.appendQueryParameter(paramName, Uri.parse(url).getQueryParameter(paramName))
                }
            }
        }

        return uriBuilder.toString()
    }

}
