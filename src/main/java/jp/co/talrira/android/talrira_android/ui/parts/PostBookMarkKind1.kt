/*
 * Sends a bookmark with kind "1" for the shown program; the `!!` throws when oauth is null.
 */
package jp.co.talrira.android.talrira_android.ui.parts

/**
 * 区分 "1" でブックマーク送信
 */
internal suspend fun ProgramDetailFromWebFragment.postBookMarkKind1() {
    viewModel.postBookMark(oauth!!.accessToken, oauth!!.kykno, program.promsdid, "1")
}
