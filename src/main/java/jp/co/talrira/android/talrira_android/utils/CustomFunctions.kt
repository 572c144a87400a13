/*
 * Collects app-wide helpers: AES/CBC string encryption and decryption with URL-safe Base64, date
 * and number formatting, a tagged loading dialog, an unread-notice counter, and small wrappers
 * over notification settings, the in-app review flow, Picasso banners and click throttling. The
 * functions keep no state of their own. Persistent state is read from ApplicationStore.Shared and
 * DatabaseStore.Shared, for notices and the review flag. encrypt and decrypt must share the same
 * key, vector, transformation and Base64 flags, so a string from encrypt round-trips only through
 * decrypt.
 */
package jp.co.talrira.android.talrira_android.utils

import android.app.Activity
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.os.SystemClock
import android.util.Base64
import android.view.View
import android.widget.ImageView
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat.startActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.play.core.review.ReviewManagerFactory
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import java.nio.charset.Charset
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.ui.parts.LoadingDialogFragment
import jp.co.talrira.android.talrira_android.utils.network.GetProgram
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// 暗号化
fun String.encrypt(): String{
    val AES: String = "AES"
    val CBC: String = "CBC"
    val PKCS5Padding: String = "PKCS5Padding"
    val ALGORITHM = "AES/$CBC/$PKCS5Padding"
    val encryptKey = "YOUR_ENCRYPT_KEY" // 暗号化のキーを指定
    val initVector = "YOUR_INIT_VECTOR" // 初期化ベクトルを指定
    val cipher = Cipher.getInstance(ALGORITHM)
    // SecretKeySpec takes the key bytes as given, so their length of 16, 24 or 32 selects the AES
    // key size. CBC needs a 16-byte IvParameterSpec, or init throws.
    val keySpec = SecretKeySpec(encryptKey.toByteArray(), AES)
    val ivSpec = IvParameterSpec(initVector.toByteArray())
    cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec)
    val encrypted = cipher.doFinal(toByteArray())
    // URL_SAFE swaps + and / for - and _, NO_PADDING drops trailing =, and NO_WRAP avoids
    // newlines, so the result fits in a URL. decrypt decodes with exactly these flags.
    return Base64.encodeToString(encrypted, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
}

// 複合化
fun String.decrypt(): String{
    val AES: String = "AES"
    val CBC: String = "CBC"
    val PKCS5Padding: String = "PKCS5Padding"
    val ALGORITHM = "AES/$CBC/$PKCS5Padding"
    val encryptKey = "YOUR_ENCRYPT_KEY" // 暗号化のキーを指定
    val initVector = "YOUR_INIT_VECTOR" // 初期化ベクトルを指定
    val cipher = Cipher.getInstance(ALGORITHM)
    val keySpec = SecretKeySpec(encryptKey.toByteArray(), AES)
    val ivSpec = IvParameterSpec(initVector.toByteArray())
    cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
    // Input that did not come from encrypt throws, either IllegalArgumentException from Base64 or
    // a padding error from doFinal. Nothing here catches it.
    val decoded = cipher.doFinal(Base64.decode(this, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP))
    return String(decoded, Charset.defaultCharset())
}


fun Fragment.showNetworkErrorAlertDialog(
    title: String = "通信に失敗しました",
    message: String = "時間をおいて再度お試しください",
) {
    // Falls back to the fragment's context when no activity is attached. The empty button handler
    // means the button only closes the dialog.
    AlertDialog.Builder(this.activity ?: this.context, R.style.AlertDialogCustom)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton("閉じる") { _, _ -> }
        .show()
}


fun makeMMDD(yyyymmdd: String): String {
    // toInt drops leading zeros, so month "03" and day "05" give "3/5" followed by the weekday.
    // Input shorter than 8 characters throws StringIndexOutOfBoundsException, and non-digits throw
    // NumberFormatException.
    return yyyymmdd.substring(4, 6).toInt().toString() + "/" + yyyymmdd.substring(6, 8).toInt()
        .toString() + run {
        var yobi = ""
        val sdf = SimpleDateFormat("yyyyMMdd", Locale.JAPAN)
        val calendar = Calendar.getInstance()
        // parse throws ParseException when the string does not match yyyyMMdd.
        calendar.time = sdf.parse(yyyymmdd)

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the branches cover all its
        // values.
        when (calendar.get(Calendar.DAY_OF_WEEK)) {
            1 -> yobi = "(日)"
            2 -> yobi = "(月)"
            3 -> yobi = "(火)"
            4 -> yobi = "(水)"
            5 -> yobi = "(木)"
            6 -> yobi = "(金)"
            7 -> yobi = "(土)"
            else -> {}
        }
        yobi
    }
}

fun showLoadingDialog(activity: FragmentActivity, showLoading: Boolean) {
    // The fixed tag is how the show and hide calls find the same dialog, so every branch must use
    // it.
    val loadingDialogFragment =
        activity.supportFragmentManager.findFragmentByTag(
            "LoadingDialogFragment"
        )
    if (showLoading) {
        if (loadingDialogFragment is LoadingDialogFragment) {
            // isAdded prevents re-showing a fragment that is already attached, which would throw
            // IllegalStateException.
            if (!loadingDialogFragment.isAdded) {
                // show can throw after the activity has saved its state. The exception is
                // swallowed, so the call then does nothing.
                try {
                    loadingDialogFragment.show(
                        activity.supportFragmentManager,
                        "LoadingDialogFragment"
                    )
                } catch (e: Exception) {
                }
            }
        } else {
            val newFragment = LoadingDialogFragment.newInstance()
            try {
                newFragment.show(
                    activity.supportFragmentManager,
                    "LoadingDialogFragment"
                )
            } catch (e: Exception) {
            }
        }
    } else {
        if (loadingDialogFragment is LoadingDialogFragment) {
            try {
                // Hiding when no tagged dialog exists does nothing.
                loadingDialogFragment.dismiss()
            } catch (e: java.lang.Exception) {
            }
        }
    }
}

/**
 * The JvmName keeps this extension from clashing on the JVM with the top-level function, which has
 * the same parameter types.
 */
@JvmName("showLoadingDialogOf")
fun FragmentActivity.showLoadingDialog(showLoading: Boolean) = showLoadingDialog(this, showLoading)

/**
 * Same JVM-name separation as above, here between the top-level form and the Fragment extension.
 */
@JvmName("countAppNotificationBadgeOf")
fun countAppNotificationBadge(fragment: Fragment, onCompletion: (result: Int) -> Unit) =
    fragment.countAppNotificationBadge(onCompletion)

fun Fragment.countAppNotificationBadge(onCompletion: (result: Int) -> Unit = {}) {
    // Runs on Dispatchers.Default and is cancelled with the fragment's lifecycle. onCompletion is
    // called on that background thread, so callers must switch threads before touching views.
    lifecycleScope.launch(Dispatchers.Default) {
        val notices = ApplicationStore.Shared.notices()
        val readNotices = DatabaseStore.Shared.fetchAllNotices()

        // A notice counts as unread unless it is broadcast (allSend == 1) with its id in the local
        // read list, or individual with read == 1. For example, a broadcast notice whose id is
        // absent counts, and an individual one with read 1 does not.
        val unreadNoticesCount = notices.count {
            !(it.allSend == 1 && readNotices.contains(it.noticeId)) &&
                    !(it.allSend != 1 && it.read == 1)
        }
        onCompletion(unreadNoticesCount)
    }
}

/**
 * 現在の音量を再設定する（音量UIを表示）。
 */
fun setDeviceVolume(context: Context, volumeRise: Boolean) {
    val am = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    am?.let {
        val vol = am.getStreamVolume(AudioManager.STREAM_MUSIC)
        // Writes back the current music level, so the volume stays the same and FLAG_SHOW_UI only
        // shows the system volume UI.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, vol, AudioManager.FLAG_SHOW_UI)
    }
}

fun ImageView.setOriginalBanner(imageUrl: String) {
    // Picasso rejects an empty path, so an empty URL leaves the view untouched.
    if (imageUrl.isEmpty()) return
    Picasso.get().load(imageUrl).placeholder(R.drawable.progress_animation)
        .into(this, object : Callback {
            override fun onSuccess() {
                // adjustViewBounds is switched on only after a successful load, so the placeholder
                // keeps the view's original bounds.
                adjustViewBounds = true
            }

            override fun onError(e: Exception?) {}
        })
}

/**
 * アプリレビューを表示
 */
fun showAppReview(context: Context, activity: Activity) {
    // The flag is set only when the launched flow completes, so a failed request leaves it false
    // and a later call tries again.
    if (!ApplicationStore.Shared.isReviewed) {
        val manager = ReviewManagerFactory.create(context)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // We can get the ReviewInfo object
                val reviewInfo = task.result
                val flow = manager.launchReviewFlow(activity, reviewInfo)
                flow.addOnCompleteListener {
                    ApplicationStore.Shared.isReviewed = true
                }
            }
        }

    }
}

/**
 * 値をListに変換し、hosbi の昇順と hoshmStart の昇順にソート
 */
fun List<GetProgram.Response.Program>?.sortProgramList(): MutableList<GetProgram.Response.Program>? {
    // Returns null for a null list, otherwise a sorted copy, leaving the receiver unchanged. hosbi
    // and hoshmStart are compared as integers, so a non-numeric value throws
    // NumberFormatException.
    return this?.let {
        this
        .toMutableList()
            .apply {
                this.sortWith(
                    compareBy(
                        { it.hosbi.toInt() },
                        { it.hoshmStart.toInt() })
                )
            }
    }
}

/**
 * 文字列を変換して数値型に変換
 */
fun String.toNumber(): Int {
    return try {
        // Uses the default locale's grouping, so "1,234" gives 1234. Parsing stops at the first
        // character it cannot read, decimals are truncated, and text without a leading number
        // gives 0.
        NumberFormat.getInstance().parse(
            this
        )?.toInt() ?: 0
    } catch (e: Exception) {
        0
    }
}

fun Int.toBSLikeString(): String {
    // Formats with the default locale's grouping separator, for example 1234 becomes "1,234" in a
    // Japanese locale.
    return try {
        NumberFormat.getInstance().format(
            this
        )
    } catch (e: Exception) {
        ""
    }
}

fun createBroadcastingLikeBundle(bangumiNm: String, status: Boolean, isLogin: Boolean, isError: Boolean, sid: String, accessToken: String, kykno: String): Bundle {
    // The keys are plain strings, so any reader of this bundle must use the same names.
    return Bundle().apply {
        putString("name", bangumiNm)
        putBoolean("status", status)
        putBoolean("isLogin", isLogin)
        putBoolean("isError", isError)
        putString("sid", sid)
        putString("accessToken", accessToken)
        putString("kykno", kykno)
    }
}

fun isNotificationEnable(context: Context): Boolean {
    val manager = NotificationManagerCompat.from(context)
    // The channel id must match the one the app registers, otherwise the lookup returns null.
    val notificationChannel = manager.getNotificationChannel("Notification_Channel_ID")
    val enableWithoutChannel = manager.areNotificationsEnabled()

    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // A missing channel counts as enabled. Only a channel whose importance is NONE, or
        // app-wide notifications switched off, gives false.
        !(notificationChannel != null && notificationChannel.importance == NotificationManager.IMPORTANCE_NONE)
                && enableWithoutChannel
    } else {
        enableWithoutChannel
    }
}

fun openNotificationSettings(context: Context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // Open the app's notification settings page:
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
            putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        }
        startActivity(context, intent, null)
    } else {
        // Open the app's details page:
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // Before API 26 there is no per-app notification page, so this opens the app details
        // screen by package URI.
        val uri = Uri.parse("package:" + context.packageName)
        intent.data = uri
        startActivity(context, intent, null)
    }
}

/**
 * 連打防止のクリックリスナー。前回のクリックから1秒以内のクリックは無視する。
 */
fun View.setOnSingleClickListener(listener: (View) -> Unit) {
    // Each call captures its own lastClickTime in the closure, so throttling is per view, and
    // setting a new listener resets it.
    var lastClickTime = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        // elapsedRealtime ignores wall-clock changes, and the zero start lets the first click
        // through. Example: clicks at 5000, 5600 and 6100 ms pass, drop, then pass, because
        // dropped clicks do not update lastClickTime.
        if (lastClickTime != 0L && now - lastClickTime < 1000) return@setOnClickListener
        lastClickTime = now
        listener(it)
    }
}

fun Int.incLikeCount(): Int = this + 1

/**
 * Clamps at zero so the count never goes negative.
 */
fun Int.decLikeCount(): Int = if (this > 0) this - 1 else 0
