/*
 * Sets _reviewResult to true, a bare flag carrying no response data.
 */
package jp.co.talrira.android.talrira_android.ui.broadcasting

fun BroadcastingViewModel.postOpinionResult() {
    _reviewResult.value = true
}
