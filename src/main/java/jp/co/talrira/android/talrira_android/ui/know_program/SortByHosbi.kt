/*
 * Key selector for sorting programmes: returns each programme's hosbi converted to an Int, which
 * is the comparison key.
 */
package jp.co.talrira.android.talrira_android.ui.know_program

import jp.co.talrira.android.talrira_android.utils.network.GetProgram

object SortByHosbi : (GetProgram.Response.Program) -> Comparable<*> {
    // Override the invoke method
    override fun invoke(program: GetProgram.Response.Program): Comparable<*> {
        return program.hosbi.toInt()
    }
}
