/*
 * Converts a program's hosbi with toInt(), so programs compare as integers when sorted.
 */
package jp.co.talrira.android.talrira_android.ui.parts

import jp.co.talrira.android.talrira_android.utils.network.GetProgram

/**
 * 番組 hosbi の並べ替え用セレクタ。
 */
internal object HosbiSelector : (GetProgram.Response.Program) -> Comparable<*> {
    override fun invoke(program: GetProgram.Response.Program) = program.hosbi.toInt()
}
