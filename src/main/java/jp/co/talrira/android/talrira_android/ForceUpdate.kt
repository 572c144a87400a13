/*
 * Checks Firebase Remote Config for a minimum app version. When the installed version is older, it
 * replaces a container with a WebView showing this app's store page. The check runs
 * asynchronously, and the replacement happens in a completion listener tied to the activity.
 */
package jp.co.talrira.android.talrira_android

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.commit

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

import jp.co.talrira.android.talrira_android.utils.Version
import jp.co.talrira.android.talrira_android.webview.WebViewFragment

/**
 * 強制アップデート：Remote Config の force_update_version がこのアプリのバージョンより新しければ、
 * containerId にストアのアプリページを表示して先へ進めなくする。
 */
fun showForceUpdateIfNeeded(activity: FragmentActivity, containerId: Int) {
    val remoteConfig = FirebaseRemoteConfig.getInstance()
    remoteConfig.setConfigSettingsAsync(FirebaseRemoteConfigSettings.Builder().apply(ConfigSettingsInit).build())
    // Registered with the activity, so the listener is dropped when the activity stops. It runs on
    // both success and failure and reads the last activated value.
    remoteConfig.fetchAndActivate().addOnCompleteListener(activity) {
        val latest = remoteConfig.getString("force_update_version")
        // An empty value means no required version is set; otherwise only a strictly greater
        // version brings up the page.
        if (latest.isEmpty() || Version(latest) <= Version(BuildConfig.VERSION_NAME)) return@addOnCompleteListener
        // Committing after the state is saved would throw, so the page is skipped in that case.
        if (activity.supportFragmentManager.isStateSaved) return@addOnCompleteListener
        activity.supportFragmentManager.commit {
            replace(
                containerId,
                WebViewFragment.newInstance(
                    "https://play.google.com/store/apps/details?id=${BuildConfig.APPLICATION_ID}",
                    false,
                    onTapLink = ForceUpdateFragmentFilter
                )
            )
        }
    }
}
