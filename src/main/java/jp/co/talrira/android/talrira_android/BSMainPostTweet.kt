package jp.co.talrira.android.talrira_android

import jp.co.talrira.android.talrira_android.utils.TwitterApiUtil

suspend fun postTweet(activity: BSMainActivity, text: String) {
    val tw = TwitterApiUtil(activity)
    // Retries once after a successful refresh; the second result is ignored.
    if (!tw.sendTweet(text)) {
        if (tw.refresh()) {
            tw.sendTweet(text)
        }
    }
}
