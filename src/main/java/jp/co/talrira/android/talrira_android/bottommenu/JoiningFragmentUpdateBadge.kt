package jp.co.talrira.android.talrira_android.bottommenu

import jp.co.talrira.android.talrira_android.utils.ApplicationStore

/**
 * Refreshes app notifications. It suspends, so callers need a coroutine.
 */
internal suspend fun joiningFragmentUpdateBadge() {
    ApplicationStore.Shared.fetchLatestAppNotifications()
}
