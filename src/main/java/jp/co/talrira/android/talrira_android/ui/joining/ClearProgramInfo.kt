/*
 * Resets _program to an empty list, unlike the null that sortProgramInfo publishes when
 * programList is missing.
 */
package jp.co.talrira.android.talrira_android.ui.joining

internal fun JoiningViewModel.clearProgramInfo() {
    _program.value = emptyList()
}
