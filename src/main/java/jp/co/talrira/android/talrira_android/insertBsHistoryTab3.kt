package jp.co.talrira.android.talrira_android

import jp.co.talrira.android.talrira_android.utils.DatabaseStore

/**
 * Stamps the activity's shared history record with activity "bs" and tab 3, then inserts it.
 */
suspend fun insertBsHistoryTab3(activity: BSMainActivity) {
    activity.history.setActivityId("bs")
    activity.history.setTabId(3)
    DatabaseStore.Shared.insertHistory(activity.history)
}
