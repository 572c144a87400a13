package jp.co.talrira.android.talrira_android

import jp.co.talrira.android.talrira_android.utils.DatabaseStore

/**
 * Writes activity "bs" and tab 6 into the shared history record, then inserts that same object.
 */
suspend fun insertBsHistoryTab6(activity: BSMainActivity) {
    activity.history.setActivityId("bs")
    activity.history.setTabId(6)
    DatabaseStore.Shared.insertHistory(activity.history)
}
