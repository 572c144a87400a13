/*
 * Orders the response's programs by hosbi, breaking ties by hoshmStart, then publishes the list
 * through _program. A null programList publishes null, and the stable sort keeps the response
 * order for programs that match on both keys.
 */
package jp.co.talrira.android.talrira_android.ui.joining

import jp.co.talrira.android.talrira_android.utils.network.GetProgram

internal fun JoiningViewModel.sortProgramInfo(programInfoResponse: GetProgram.Response) {
    val comparator =
        compareBy<GetProgram.Response.Program>({ it.hosbi }, { it.hoshmStart })
    val sortedProgramList = programInfoResponse.programList?.sortedWith(comparator)
    _program.value = sortedProgramList
}
