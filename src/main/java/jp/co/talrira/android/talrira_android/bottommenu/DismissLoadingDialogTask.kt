package jp.co.talrira.android.talrira_android.bottommenu

import java.util.TimerTask

import jp.co.talrira.android.talrira_android.utils.showLoadingDialog

class DismissLoadingDialogTask(private val fragment: JoiningFragment) : TimerTask() {
    override fun run() {
        // activity is null if the fragment is detached when the
        // timer fires.
        fragment.activity?.showLoadingDialog(false)
    }
}
