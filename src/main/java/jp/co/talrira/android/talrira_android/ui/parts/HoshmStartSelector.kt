/*
 * Converts a program's hoshmStart with toInt(), so programs compare as integers when sorted.
 */
package jp.co.talrira.android.talrira_android.ui.parts

import jp.co.talrira.android.talrira_android.utils.network.GetProgram

/**
 * 番組 hoshmStart の並べ替え用セレクタ。
 */
internal object HoshmStartSelector : (GetProgram.Response.Program) -> Comparable<*> {
    override fun invoke(program: GetProgram.Response.Program) = program.hoshmStart.toInt()
}
