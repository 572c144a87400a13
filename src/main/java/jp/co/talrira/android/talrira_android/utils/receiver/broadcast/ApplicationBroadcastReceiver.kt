/*
 * Routes two in-app signals, launching an external service and requesting a permission, through
 * LocalBroadcastManager to callbacks given at construction. The companion functions build an
 * Intent carrying only the action string and send it locally. register subscribes this instance to
 * both actions, and onReceive maps each action to its callback. An instance must be registered
 * before a send for that send to reach it.
 */
package jp.co.talrira.android.talrira_android.utils.receiver.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * アプリケーション内のBroadReceiver
 */
class ApplicationBroadcastReceiver(
    val onLaunchExternalService: () -> Unit,
    val onRequestPermission: () -> Unit
) : BroadcastReceiver() {

    /**
     * These action strings are shared by the senders and the registered filter, so they must match
     * exactly for delivery.
     */
    companion object {
        const val INTENT_ACTION_LAUNCH_EXTERNAL_SERVICE = "INTENT_ACTION_LAUNCH_EXTERNAL_SERVICE"
        const val INTENT_ACTION_REQUEST_PERMISSION = "INTENT_ACTION_REQUEST_PERMISSION"

        /**
         * 外部サービスを起動させる[Intent]をBroadcastで送信する
         * @param context コンテキスト
         */
        fun sendLaunchExternalServiceIntent(context: Context) {
            val intent = Intent(INTENT_ACTION_LAUNCH_EXTERNAL_SERVICE)

            LocalBroadcastManager
                .getInstance(context)
                .sendBroadcast(intent)
        }

        /**
         * パーミッションを要求させる[Intent]をBroadcastで送信する
         * @param context コンテキスト
         */
        fun sendRequestPermissionIntent(context: Context) {
            val intent = Intent(INTENT_ACTION_REQUEST_PERMISSION)

            LocalBroadcastManager
                .getInstance(context)
                .sendBroadcast(intent)
        }
    }

    /**
     * BroadcastReceiverを登録する
     * @param context コンテキスト
     */
    fun register(context: Context) {
        // One filter holds both actions, so a single registration covers both signals.
        LocalBroadcastManager.getInstance(context)
            .registerReceiver(this, IntentFilter().apply {
                addAction(INTENT_ACTION_LAUNCH_EXTERNAL_SERVICE)
                addAction(INTENT_ACTION_REQUEST_PERMISSION)
            })
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent or any other action matches no branch, and no callback runs.
        when (intent?.action) {
            INTENT_ACTION_LAUNCH_EXTERNAL_SERVICE -> {
                onLaunchExternalService()
            }
            INTENT_ACTION_REQUEST_PERMISSION -> {
                onRequestPermission()
            }
        }
    }
}
