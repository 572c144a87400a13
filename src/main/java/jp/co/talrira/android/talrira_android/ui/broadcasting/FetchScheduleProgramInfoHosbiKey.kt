/*
 * Returns a program's hosbi as the first key of the schedule sort; under compareBy a null hosbi
 * sorts first.
 */
package jp.co.talrira.android.talrira_android.ui.broadcasting

import jp.co.talrira.android.talrira_android.utils.network.GetProgram

internal object FetchScheduleProgramInfoHosbiKey: (GetProgram.Response.Program) -> Comparable<*>? {
    override fun invoke(program: GetProgram.Response.Program): Comparable<*>? {
        return program.hosbi
    }
}
