/*
 * Completes Twitter sign-in by passing the OAuth verifier to TwitterApiUtil.getAccessToken, then
 * starts BSMainActivity from the shared application context. Any exception in either step shows a
 * cancellation toast instead, and navigation does not happen.
 */
package jp.co.talrira.android.talrira_android.webview

import android.content.Intent
import android.widget.Toast

import jp.co.talrira.android.talrira_android.BSMainActivity
import jp.co.talrira.android.talrira_android.utils.ApplicationStore
import jp.co.talrira.android.talrira_android.utils.TwitterApiUtil

internal fun WebViewFragment.completeTwitterLogin(oauthVerifier: String, view: CustomWebView) {
    try {
        val twitterUtils = TwitterApiUtil(requireContext())
        twitterUtils.getAccessToken(oauthVerifier)

        val intent = Intent().apply {
            setClass(ApplicationStore.Shared.context, BSMainActivity::class.java)
            // This flag lets startActivity run from a context that is not an activity.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }

        ApplicationStore.Shared.context.startActivity(intent)

    } catch (e: Exception) {
        Toast.makeText(view.context, "Twitter連携をキャンセルしました", Toast.LENGTH_LONG).show()
    }
}
