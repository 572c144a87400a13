/*
 * Returns a program's hoshmStart, the schedule sort's tie-breaker when hosbi is equal; under
 * compareBy nulls order first.
 */
package jp.co.talrira.android.talrira_android.ui.broadcasting

import jp.co.talrira.android.talrira_android.utils.network.GetProgram

internal object FetchScheduleProgramInfoHoshmStartKey: (GetProgram.Response.Program) -> Comparable<*>? {
    override fun invoke(program: GetProgram.Response.Program): Comparable<*>? {
        return program.hoshmStart
    }
}
