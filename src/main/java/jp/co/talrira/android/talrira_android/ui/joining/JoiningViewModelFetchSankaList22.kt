/*
 * Resets _codeMei to an empty list, discarding any entries stored earlier.
 */
package jp.co.talrira.android.talrira_android.ui.joining

private suspend fun JoiningViewModel.fetchSankaList22() {
    _codeMei.value = listOf()
}
