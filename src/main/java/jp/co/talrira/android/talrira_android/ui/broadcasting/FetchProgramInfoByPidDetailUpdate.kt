/*
 * Publishes the first program of a response as the view model's program detail.
 */
package jp.co.talrira.android.talrira_android.ui.broadcasting

import jp.co.talrira.android.talrira_android.utils.network.GetProgram

private class FetchProgramInfoByPidDetailUpdate(
    private val viewModel: BroadcastingViewModel,
    private val programInfoResponse: GetProgram.Response,
) {
    fun update() {
        // Throws if the program list is null or empty.
        val program = programInfoResponse.programList!![0]
        viewModel._programDetail.value = program
    }
}
