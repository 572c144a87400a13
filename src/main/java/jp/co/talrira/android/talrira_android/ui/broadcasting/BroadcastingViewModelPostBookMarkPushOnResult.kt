/*
 * Sets _postBookPushOnResult to true, a bare flag carrying no response data.
 */
package jp.co.talrira.android.talrira_android.ui.broadcasting

fun BroadcastingViewModel.postBookMarkPushOnResult() {
    _postBookPushOnResult.value = true
}
