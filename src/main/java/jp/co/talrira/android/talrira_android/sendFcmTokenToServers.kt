package jp.co.talrira.android.talrira_android

import com.google.android.gms.tasks.Task
import jp.co.talrira.android.talrira_android.utils.ApplicationStore

/**
 * Sends the FCM token from a completed Task to both server registrations: first
 * sendFcmTokenToServer, then the V2 call.
 */
suspend fun sendFcmTokenToServers(token: Task<String>) {
    ApplicationStore.Shared.sendFcmTokenToServer(token.result)
    ApplicationStore.Shared.sendFcmTokenToServerV2(token.result)
}
