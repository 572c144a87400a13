/*
 * Selector mapping a Program to hoshmStart converted by toInt(), returned as a Comparable sort
 * key.
 */
package jp.co.talrira.android.talrira_android.ui.parts

import jp.co.talrira.android.talrira_android.utils.network.GetProgram

class SetRialTimeHoshmStartKey :(GetProgram.Response.Program) -> Comparable<*> {
    override fun invoke(it: GetProgram.Response.Program): Comparable<*> {
        return it.hoshmStart.toInt()
    }
}
