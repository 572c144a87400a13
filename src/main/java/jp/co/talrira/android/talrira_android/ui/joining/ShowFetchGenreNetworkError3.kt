/*
 * Sets _showNetworkError to ERROR_NETWORK, the same string its sibling error functions publish.
 */
package jp.co.talrira.android.talrira_android.ui.joining

internal fun JoiningViewModel.showFetchGenreNetworkError3() {
    _showNetworkError.value = "ERROR_NETWORK"
}
