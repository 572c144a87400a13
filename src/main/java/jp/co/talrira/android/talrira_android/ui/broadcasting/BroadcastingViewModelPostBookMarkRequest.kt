/*
 * Sends a bookmark and acts on the result. It forwards any stored FCM token, takes the push flag
 * from pushkb or the stored like settings, calls the PostBookmark API, then launches success or
 * error handling in viewModelScope.
 */
package jp.co.talrira.android.talrira_android.ui.broadcasting

import androidx.lifecycle.viewModelScope
import jp.co.talrira.android.talrira_android.utils.ApplicationStore
import jp.co.talrira.android.talrira_android.utils.network.ApiClient
import jp.co.talrira.android.talrira_android.utils.network.PostBookmark
import kotlinx.coroutines.launch

/**
 * ブックマークの送信
 * ブックマークを送信し、その結果に応じた処理を行う
 * - parameter pushkb: プッシュ通知を受け取る際の設定
 */
suspend fun BroadcastingViewModel.postBookMarkRequest(pushkb: String, skb: String, accessToken: String, kykno: String, sid: String) {
    // Runs before the bookmark call and is skipped when no FCM token is stored.
    ApplicationStore.Shared.fcmToken?.let { ApplicationStore.Shared.sendFcmTokenToServerV2(it) }
    val shouldShowBroadcastLikeConfirm = ApplicationStore.Shared.shouldShowBroadcastLikeConfirm()
    val broadcastLikeNotify = ApplicationStore.Shared.broadcastLikeNotify
    // 指定がなければ、確認不要かつ skb が 1 かつ通知設定が有効な場合のみ 1
    val push = if (pushkb.isNotEmpty()) {
        pushkb
    } else if (!shouldShowBroadcastLikeConfirm && skb == "1" && broadcastLikeNotify) {
        "1"
    } else {
        "0"
    }
    val response = ApiClient.Shared.call<PostBookmark.Response>(
        PostBookmark(
            accessToken,
            kykno,
            sid,
            skb,
            push
        ))
    // A null response triggers neither handler, so nothing is reported.
    if (response != null) {
        // Only result 0 counts as success; any other code goes to the network-error handler.
        if (response.result == 0) {
            viewModelScope.launch { PostBookmarkSuccess(this@postBookMarkRequest)() }
        } else {
            viewModelScope.launch { PostBookmarkNetworkError(this@postBookMarkRequest)() }
        }
    }
}
