/*
 * Signals a failure by setting the view model's network-error value to a fixed code.
 */
package jp.co.talrira.android.talrira_android.ui.broadcasting

private class FetchProgramInfoByPidErrorUpdate(
    private val viewModel: BroadcastingViewModel,
) {
    fun update() {
        viewModel._showNetworkError.value = "ERROR_NETWORK"
    }
}
