/*
 * Puts the ERROR_NETWORK key into _showNetworkError, overwriting any earlier value.
 */
package jp.co.talrira.android.talrira_android.ui.joining

private suspend fun JoiningViewModel.fetchSankaList23() {
    _showNetworkError.value = "ERROR_NETWORK"
}
