/*
 * Asks the view model to fetch schedule information for the current program's pid.
 */
package jp.co.talrira.android.talrira_android.ui.parts

/**
 * 番組詳細取得: 番組の PID で放送スケジュール情報を取得する。
 */
internal class ScheduleInfoLoader(private val fragment: ProgramDetailFromWebFragment) {
    suspend operator fun invoke() {
        fragment.viewModel.fetchScheduleProgramInfo(fragment.program.pid)
    }
}
