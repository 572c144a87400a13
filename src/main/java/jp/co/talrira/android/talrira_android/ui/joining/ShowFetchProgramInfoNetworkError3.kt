/*
 * Writes the constant ERROR_NETWORK into _showNetworkError, identical to the other network error
 * setters.
 */
package jp.co.talrira.android.talrira_android.ui.joining

internal fun JoiningViewModel.showFetchProgramInfoNetworkError3() {
    _showNetworkError.value = "ERROR_NETWORK"
}
