/*
 * Stores a tab 4 history entry after stamping the activity's history object with the activity id
 * and tab.
 */
package jp.co.talrira.android.talrira_android

import jp.co.talrira.android.talrira_android.utils.DatabaseStore

class OnCreateTab4Insert(private val activity: BSMainActivity) {
    suspend operator fun invoke() {
        // 属性初期化
        activity.history.activityId = "bs"

        activity.history.tabId = 4

        // Runs after both assignments so the stored entry carries them.
        DatabaseStore.Shared.insertHistory(history = activity.history)
    }
}
