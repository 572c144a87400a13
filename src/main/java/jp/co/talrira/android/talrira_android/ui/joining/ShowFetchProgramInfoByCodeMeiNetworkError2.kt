/*
 * Publishes ERROR_NETWORK through _showNetworkError; it takes no input and always writes the same
 * value.
 */
package jp.co.talrira.android.talrira_android.ui.joining

internal fun JoiningViewModel.showFetchProgramInfoByCodeMeiNetworkError2() {
    _showNetworkError.value = "ERROR_NETWORK"
}
