/*
 * An Application subclass that keeps process-wide app state in the Shared object:
 * preference-backed flags, a cached Firebase messaging token, and notification lists fetched from
 * the server. onCreate must store the application context before Shared is used, since every
 * preference accessor and startDebugActivity read it, and reading the lateinit earlier throws.
 * Server calls go through ApiClient.Shared.call and need the token. If the token is missing, these
 * calls return early, while the read of fcmToken starts an asynchronous fetch that fills it later.
 * Fetched notifications are published through LiveData for observers.
 */
package jp.co.talrira.android.talrira_android.utils

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging

import jp.co.talrira.android.talrira_android.model.AppNotification
import jp.co.talrira.android.talrira_android.utils.debug.DebugActivity
import jp.co.talrira.android.talrira_android.model.AppNotificationPop
import jp.co.talrira.android.talrira_android.utils.network.ApiClient
import jp.co.talrira.android.talrira_android.utils.network.GetAppNoticeListRequest
import jp.co.talrira.android.talrira_android.utils.network.GetAppNoticePopListRequest
import jp.co.talrira.android.talrira_android.utils.network.SetFcmTokenRequest
import jp.co.talrira.android.talrira_android.utils.network.SetNoticeCompleteRequest

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ApplicationStore: Application() {
    object Shared {
        /**
         * Assigned in onCreate with the application context, so it lives as long as the process.
         */
        lateinit var context: Context

        var shouldShowBSPlayer = false
            set(flg) {
                field = flg
            }
        var noticeIdLiveData = MutableLiveData<Int?>(null)

        /**
         * The getter starts fetchFcmToken when the value is null or blank but returns at once with
         * that value, because the fetch completes later on a listener. The first read therefore
         * usually yields null, and callers then return early. Only fetchFcmToken writes this
         * property.
         */
        var fcmToken: String? = null
            private set
            get() {
                if(field.isNullOrBlank()){
                    fetchFcmToken()
                }
                return field
            }

        /**
         * Persisted, so once a send succeeds, sendFcmTokenToServer skips the request on every
         * later launch.
         */
        private var isAlreadySendFcmToken: Boolean
            set(bool) {
                sharedPreference().edit()
                    .putBoolean("is_already_send_fcm_token", bool)
                    .apply()
            }
            get() = sharedPreference().getBoolean("is_already_send_fcm_token", false)

        /**
         * Stored under its own key, so the V2 registration is tracked apart from the first one.
         */
        var isAlreadySendFcmTokenV2: Boolean
            set(bool) {
                sharedPreference().edit()
                    .putBoolean("is_already_send_fcm_token_v2", bool)
                    .apply()
            }
            get() = sharedPreference().getBoolean("is_already_send_fcm_token_v2", false)

        var twitterStatus: Boolean
            set(flg) {
                sharedPreference().edit()
                    .putBoolean("is_twitter_on", flg)
                    .apply()
            }
            get() = sharedPreference().getBoolean("is_twitter_on", false)

        /** onFetched runs on the main thread once the token is stored, for work that needs it. */
        fun fetchFcmToken(onFetched: (Task<String>) -> Unit = {}) {
            FirebaseMessaging.getInstance().token.addOnCompleteListener {
                // On failure nothing is stored and onFetched is not called, so a later read of
                // fcmToken tries again.
                if (!it.isSuccessful) return@addOnCompleteListener
                fcmToken = it.result
                onFetched(it)
            }
        }

        var isReviewed: Boolean
            set(bool) {
                sharedPreference().edit()
                    .putBoolean("is_reviewed_v1", bool)
                    .apply()
            }
            get() = sharedPreference().getBoolean("is_reviewed_v1", false)

        /**
         * The flag is set only when the server returns result 1. A null response or any other
         * result leaves it false, so the next call retries.
         */
        suspend fun sendFcmTokenToServer(fcmToken: String) {
            if (!isAlreadySendFcmToken) {
                val apiRequest = SetFcmTokenRequest(
                    appliKb = 2,
                    fcmToken = fcmToken
                )
                val response = ApiClient.Shared.call<SetFcmTokenRequest.Response>(apiRequest)
                if (response?.result == 1) {
                    isAlreadySendFcmToken = true
                }
            }
        }

        suspend fun sendFcmTokenToServerV2(fcmToken: String) {
            // accessToken() is run on the IO dispatcher. An empty access token skips the request
            // without setting the flag, so the send is attempted again later.
            val accessToken = withContext(Dispatchers.IO) { accessToken() }
            if (!isAlreadySendFcmTokenV2 && accessToken.isNotEmpty()) {
                val apiRequest = SetFcmTokenRequest(
                    appliKb = 2,
                    fcmToken = fcmToken,
                    acmkb = "1",
                    accessToken = accessToken
                )
                val response = ApiClient.Shared.call<SetFcmTokenRequest.Response>(apiRequest)
                if (response?.result == 1) {
                    isAlreadySendFcmTokenV2 = true
                }
            }
        }

        /**
         * Notices with allSend == 1 are marked read only in the local DatabaseStore. Unread ones
         * are reported to the server with the current token. The result is only printed, and this
         * method does not change the notice's read field.
         */
        suspend fun makeReadAppNotification(notice: AppNotification) {
            if (notice.allSend == 1) {
                DatabaseStore.Shared.read(notice.noticeId)
                return
            }
            if (notice.read == 1) return
            val fcmToken = this.fcmToken ?: return
            val request = ApiClient.Shared.call<SetNoticeCompleteRequest.Response>(
                SetNoticeCompleteRequest(
                    noticeId = notice.noticeId,
                    appliKb = 2,
                    fcmToken = fcmToken
                )
            )
            if (request != null) {
                println(request.result)
            }
        }

        /**
         * Same flow as makeReadAppNotification, but it branches on allSendFlg, the pop-up model's
         * field.
         */
        suspend fun makeReadAppNotificationPop(notice: AppNotificationPop) {
            if (notice.allSendFlg == 1) {
                DatabaseStore.Shared.read(notice.noticeId)
                return
            }
            if (notice.read == 1) return
            val fcmToken = this.fcmToken ?: return
            val request = ApiClient.Shared.call<SetNoticeCompleteRequest.Response>(
                SetNoticeCompleteRequest(
                    noticeId = notice.noticeId,
                    appliKb = 2,
                    fcmToken = fcmToken
                )
            )
            if (request != null) {
                println(request.result)
            }
        }

        private val _notices = MutableLiveData<List<AppNotification>>(emptyList())
        /**
         * Read-only view of _notices for observers; only fetchLatestAppNotifications replaces the
         * list.
         */
        val notices: LiveData<List<AppNotification>> = _notices

        fun notices(): List<AppNotification> {
            // Returns the current snapshot, or an empty list when no value is set.
            return _notices.value ?: emptyList()
        }

        /**
         * onCompletion runs only when result is 1. A missing token, a null response or any other
         * result returns silently and keeps the previous list. Assigning _notices.value follows
         * LiveData's setValue rule, so the caller must be on the main thread.
         */
        suspend fun fetchLatestAppNotifications(onCompletion: () -> Unit = {}) {
            val fcmToken = this.fcmToken ?: return
            val client = ApiClient.Shared.call<GetAppNoticeListRequest.Response>(
                GetAppNoticeListRequest(
                    appliKb = 2,
                    fcmToken = fcmToken
                )
            )
            if (client != null && client.result == 1){
                println(client.noticeList)
                _notices.value = client.noticeList ?: emptyList()
                onCompletion()
            }
        }

        /**
         * Returns the raw response without checking its result code, and null when there is no
         * token or the call returned null. flg is sent as exadFlag.
         */
        suspend fun fetchNoticePopList(
            flg: Int
        ): GetAppNoticePopListRequest.Response? {
            val fcmToken = this.fcmToken ?: return null

            val client = ApiClient.Shared.call<GetAppNoticePopListRequest.Response>(
                GetAppNoticePopListRequest(
                    appliKb = 2,
                    fcmToken = fcmToken,
                    exadFlag = flg
                )
            )

            return client
        }

        fun startDebugActivity() {
            // FLAG_ACTIVITY_NEW_TASK is required because context is the application context, not
            // an Activity.
            context.startActivity(
                Intent(context, DebugActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }

        /**
         * The file name is derived from the package name, as "<packageName>_preference". Each
         * accessor calls getSharedPreferences again rather than holding an instance.
         */
        private fun sharedPreference() = context.packageName.let {
            context.getSharedPreferences(
                "${it}_preference",
                Context.MODE_PRIVATE
            )
        }

        fun shouldShowBroadcastLikeConfirm(): Boolean {
            // Defaults to true, so the confirmation shows until setShowBroadcastLikeConfirm(false)
            // is stored.
            return sharedPreference().getBoolean("show_broadcast_like_confirm", true)
        }

        fun setShowBroadcastLikeConfirm(flg: Boolean) {
            sharedPreference().edit().putBoolean("show_broadcast_like_confirm", flg).apply()
        }

        /**
         * Guards the channel wipe in onCreate so that it runs once per install, as long as app
         * data is kept.
         */
        var notificationChannelInit: Boolean
            set(value) {
                sharedPreference().edit().putBoolean("is_notification_channel_init", value).apply()
            }
            get() = sharedPreference().getBoolean("is_notification_channel_init", false)

        var broadcastLikeNotify: Boolean
            set(value) {
                sharedPreference().edit().putBoolean("broadcast_like_notify", value).apply()
            }
            get() = sharedPreference().getBoolean("broadcast_like_notify", false)
    }

    override fun onCreate() {
        super.onCreate()
        // Set first, because Shared.notificationChannelInit below and all other preference
        // accessors read context.
        Shared.context = applicationContext
        DatabaseStore.Shared.setup(applicationContext)

        // Notification channels exist only from API 26 (Android O), so older versions skip the
        // wipe.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!Shared.notificationChannelInit) {
                // One-time removal of every existing notification channel
                (getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.also {
                    it.notificationChannels?.forEach { channel ->
                        it.deleteNotificationChannel(channel.id)
                    }
                }
                // Written after the loop. If the process dies during deletion, the next launch
                // repeats the wipe.
                Shared.notificationChannelInit = true
            }
        }
    }

}
