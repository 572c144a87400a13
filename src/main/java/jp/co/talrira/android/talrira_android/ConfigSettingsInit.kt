/*
 * Applies this app's Remote Config fetch settings to a builder passed in as a lambda.
 */
package jp.co.talrira.android.talrira_android

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

object ConfigSettingsInit : (FirebaseRemoteConfigSettings.Builder) -> Unit {
    override fun invoke(builder: FirebaseRemoteConfigSettings.Builder) {
        // Fetches within 3600 seconds reuse cached values.
        builder.minimumFetchIntervalInSeconds = 3600
    }
}
