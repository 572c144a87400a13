/*
 * Publishes the fixed ERROR_NETWORK string through _showNetworkError; repeated calls set the same
 * value.
 */
package jp.co.talrira.android.talrira_android.ui.joining

internal fun JoiningViewModel.showFetchGenreNetworkError2() {
    _showNetworkError.value = "ERROR_NETWORK"
}
