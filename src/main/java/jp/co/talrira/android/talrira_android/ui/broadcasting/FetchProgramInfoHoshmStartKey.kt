/*
 * Returns a program's hoshmStart, the tie-breaker when two programs share a hosbi; under compareBy
 * nulls order first.
 */
package jp.co.talrira.android.talrira_android.ui.broadcasting

import jp.co.talrira.android.talrira_android.utils.network.GetProgram

internal object FetchProgramInfoHoshmStartKey : (GetProgram.Response.Program) -> Comparable<*>? {
    override fun invoke(program: GetProgram.Response.Program): Comparable<*>? {
        return program.hoshmStart
    }
}
