/*
 * Fetches the sanka list, then the program info, one after the other.
 */
package jp.co.talrira.android.talrira_android.bottommenu

suspend fun JoiningFragment.loadSankaAndProgram() {
    viewModel.fetchSankaList()
    viewModel.fetchProgramInfo()
}
