/*
 * Orders a response's programs by hosbi, then hoshmStart, and publishes them as the view model's
 * schedule program list.
 */
package jp.co.talrira.android.talrira_android.ui.broadcasting

import jp.co.talrira.android.talrira_android.utils.network.GetProgram

internal class FetchScheduleProgramInfoSortedListUpdate(
    private val viewModel: BroadcastingViewModel,
    private val programInfoResponse: GetProgram.Response,
) {
    fun update() {
        val programList = programInfoResponse.programList

        // Two programs with equal hosbi are ordered by hoshmStart; a null list publishes null
        // without sorting.
        val sortedProgramList = programList?.sortedWith(
            compareBy(
                FetchScheduleProgramInfoHosbiKey,
                FetchScheduleProgramInfoHoshmStartKey
            )
        )

        viewModel._scheduleProgram.value = sortedProgramList
    }
}
