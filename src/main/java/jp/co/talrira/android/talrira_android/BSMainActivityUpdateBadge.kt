/*
 * Suspends until ApplicationStore.Shared has fetched the latest app notifications.
 */
package jp.co.talrira.android.talrira_android

import jp.co.talrira.android.talrira_android.utils.ApplicationStore

suspend fun updateBadgeCoroutine()  {
    ApplicationStore.Shared.fetchLatestAppNotifications()
}
