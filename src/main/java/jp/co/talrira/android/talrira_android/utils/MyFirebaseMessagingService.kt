/*
 * Builds a system notification from an incoming FCM message instead of relying on the library's
 * default display. handleIntentOnMainThread logs notification-open intents and marks them handled.
 * handleIntent turns the title and body extras into a high-priority notification. Tapping that
 * notification opens SplashActivity with the message's notice_id.
 */
package jp.co.talrira.android.talrira_android.utils

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.MessagingAnalytics
import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.SplashActivity

class MyFirebaseMessagingService : FirebaseMessagingService() {
    companion object {
        const val NOTIFICATION_CHANNEL_ID = "Notification_Channel_ID"
    }

    /**
     * Only the notification-open action is consumed here, and its extras are passed to Firebase
     * analytics. Every other action returns false and goes on to handleIntent.
     */
    override fun handleIntentOnMainThread(intent: Intent): Boolean {
        if ("com.google.firebase.messaging.NOTIFICATION_OPEN" == intent.action) {
            intent.extras?.let { MessagingAnalytics.logNotificationOpen(it) }
            return true
        }
        return false
    }

    override fun handleIntent(intent: Intent) {
        // A message with no title extra produces no notification at all.
        val title = intent.getStringExtra("gcm.notification.title")
        title?.let{
            // On Android 13 and later, the method returns without notifying unless
            // POST_NOTIFICATIONS has been granted. The empty branch just falls through.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                } else {
                    return
                }
            }
            val mNotificationManager = getSystemService(NOTIFICATION_SERVICE) as? NotificationManager
            mNotificationManager?.let {
                val builder = NotificationCompat.Builder(applicationContext, NOTIFICATION_CHANNEL_ID)
                builder.setSmallIcon(R.drawable.ic_stat_name)
                builder.setContentTitle(title)
                builder.priority = NotificationCompat.PRIORITY_HIGH
                // The body extra may be null, which leaves the expanded text empty.
                builder.setStyle(NotificationCompat.BigTextStyle().bigText(intent.getStringExtra("gcm.notification.body")))

                val id: String? = intent.getStringExtra("notice_id");
                val resultIntent = Intent(applicationContext, SplashActivity::class.java)

                resultIntent.action = Intent.ACTION_VIEW

                Log.d("NOTIFICATION_CHECK", id ?: "")
                // SplashActivity reads the notice id under "NOTICE_ID". It is null when the
                // message carried none.
                resultIntent.putExtra("NOTICE_ID", id)

                // From Android 12 (API 31) a PendingIntent must declare its mutability. Earlier
                // versions get no flags.
                val flags: Int = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                    PendingIntent.FLAG_IMMUTABLE
                } else {
                    0
                }
                // Extras do not count when PendingIntents are compared, so the notice id is used
                // as the request code. A message with notice_id "42" gets request code 42, and one
                // with no id gets 0. Without this, taps could reuse an older intent's extras. A
                // non-numeric id makes parseInt throw NumberFormatException.
                val pendingIntent = PendingIntent.getActivity(
                    applicationContext,
                    if (id != null) Integer.parseInt(id) else 0,
                    resultIntent,
                    flags
                )
                builder.setContentIntent(pendingIntent)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Channels exist from Android 8. Creating a channel that already exists with
                    // the same id does not add a second one.
                    mNotificationManager.createNotificationChannel(NotificationChannel(
                        NOTIFICATION_CHANNEL_ID,
                        "Talrira Application Notifications",
                        NotificationManager.IMPORTANCE_HIGH
                    ))
                }
                builder.setChannelId(NOTIFICATION_CHANNEL_ID)
                // The fixed id 0 means each new message replaces the notification already shown.
                mNotificationManager.notify(0, builder.build())
            }
        }
    }

    /**
     * Only delegates to the base class. The token is not stored or sent anywhere here.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }
}
