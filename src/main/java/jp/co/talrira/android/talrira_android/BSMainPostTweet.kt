/*
 * Posts tweets for BSMainActivity through TwitterApiUtil, only while the shared Twitter toggle is
 * on, on the IO dispatcher.
 */
package jp.co.talrira.android.talrira_android

import androidx.lifecycle.lifecycleScope
import jp.co.talrira.android.talrira_android.utils.ApplicationStore
import jp.co.talrira.android.talrira_android.utils.TwitterApiUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun postTweet(activity: BSMainActivity, text: String) {
    val tw = TwitterApiUtil(activity)
    // A failed send triggers one refresh and, only if that succeeds, one retry whose result is
    // ignored.
    if (!tw.sendTweet(text)) {
        if (tw.refresh()) {
            tw.sendTweet(text)
        }
    }
}

/** A page's tweet_text link: posted only while the banner's Twitter toggle is on. */
fun BSMainActivity.tweetFromPage(text: String?) {
    if (ApplicationStore.Shared.twitterStatus) {
        // A null text is posted as an empty string.
        lifecycleScope.launch(Dispatchers.IO) { postTweet(this@tweetFromPage, text ?: "") }
    }
}
