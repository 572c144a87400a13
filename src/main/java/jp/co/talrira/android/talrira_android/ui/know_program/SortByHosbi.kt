package jp.co.talrira.android.talrira_android.ui.know_program

import jp.co.talrira.android.talrira_android.utils.network.GetProgram

object SortByHosbi : (GetProgram.Response.Program) -> Comparable<*> {
    // Override the invoke method
    override fun invoke(p1: GetProgram.Response.Program): Comparable<*> {
        // Compares by integer value; a non-numeric hosbi throws NumberFormatException.
        return p1.hosbi.toInt()
    }
}
