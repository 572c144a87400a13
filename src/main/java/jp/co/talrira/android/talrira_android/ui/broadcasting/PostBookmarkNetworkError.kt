/*
 * Reports a network failure by setting the view model's _showNetworkError value to "ERROR_NETWORK"
 * when invoked.
 */
package jp.co.talrira.android.talrira_android.ui.broadcasting

internal class PostBookmarkNetworkError(
    private val viewModel :BroadcastingViewModel) {
    suspend operator fun invoke() {
        viewModel._showNetworkError.value = "ERROR_NETWORK"
    }
}
