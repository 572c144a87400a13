/*
 * Sorts a response's programs by hosbi, then by hoshmStart, and publishes the result as the view
 * model's program list.
 */
package jp.co.talrira.android.talrira_android.ui.broadcasting

import jp.co.talrira.android.talrira_android.utils.network.GetProgram

private class FetchProgramInfoSortedListUpdate(
    private val viewModel: BroadcastingViewModel,
    private val programInfoResponse: GetProgram.Response,
) {
    fun update() {
        val programList = programInfoResponse.programList

        // A null list skips sorting and publishes null; sortedWith returns a new, stably sorted
        // list.
        val sortedProgramList = programList?.sortedWith(
            compareBy(
                FetchProgramInfoHosbiKey,
                FetchProgramInfoHoshmStartKey,
            )
        )

        viewModel._program.value = sortedProgramList
    }
}
