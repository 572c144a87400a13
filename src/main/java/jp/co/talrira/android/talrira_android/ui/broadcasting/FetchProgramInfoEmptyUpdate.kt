/*
 * Resets the view model's program list to an empty, non-null list.
 */
package jp.co.talrira.android.talrira_android.ui.broadcasting

private class FetchProgramInfoEmptyUpdate(
    private val viewModel: BroadcastingViewModel,
) {
    fun update() {
        viewModel._program.value = emptyList()
    }
}
