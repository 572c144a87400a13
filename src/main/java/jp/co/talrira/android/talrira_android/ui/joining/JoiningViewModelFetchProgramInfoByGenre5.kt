/*
 * Sets _showNetworkError to the ERROR_NETWORK key, replacing any earlier value.
 */
package jp.co.talrira.android.talrira_android.ui.joining

private suspend fun JoiningViewModel.fetchProgramInfoByGenre5() {
    _showNetworkError.value = "ERROR_NETWORK"
}
