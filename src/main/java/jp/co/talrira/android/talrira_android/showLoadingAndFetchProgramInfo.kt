package jp.co.talrira.android.talrira_android

import jp.co.talrira.android.talrira_android.utils.showLoadingDialog

/**
 * Shows the activity's loading dialog first, so it is up while its viewModel fetches program info.
 */
suspend fun showLoadingAndFetchProgramInfo(activity: BSMainActivity) {
    showLoadingDialog(activity, true)
    activity.viewModel.fetchProgramInfo()
}
