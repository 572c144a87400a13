package jp.co.talrira.android.talrira_android

import jp.co.talrira.android.talrira_android.utils.DatabaseStore

/**
 * Inserts the activity's history record as it stands, without setting its activity or tab ids.
 */
suspend fun insertCurrentHistory(activity: BSMainActivity) {
    DatabaseStore.Shared.insertHistory(activity.history)
}
