/*
 * Reports a network failure by posting the fixed ERROR_NETWORK code to _showNetworkError.
 */
package jp.co.talrira.android.talrira_android.ui.broadcasting

fun BroadcastingViewModel.postBookMarkPushOnNetworkError() {
    _showNetworkError.value = "ERROR_NETWORK"
}
