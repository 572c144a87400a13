/*
 * Resets the view model's schedule program list to an empty, non-null list.
 */
package jp.co.talrira.android.talrira_android.ui.broadcasting

internal class FetchScheduleProgramInfoEmptyUpdate(
    private val viewModel: BroadcastingViewModel,
) {
    fun update() {
        viewModel._scheduleProgram.value = emptyList()
    }
}
