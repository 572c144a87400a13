/*
 * Fragment extensions: one pops the child fragment back stack, the other opens
 * AppNotificationsActivity from the main thread.
 */
@file:JvmName("FragmentExtensionsKt")

package jp.co.talrira.android.talrira_android.utils

import android.content.Intent
import androidx.fragment.app.Fragment
import jp.co.talrira.android.talrira_android.AppNotificationsActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun Fragment.clearBackStacks() {
    for (i in 0..childFragmentManager.backStackEntryCount) {
        childFragmentManager.popBackStack()
    }
}

fun Fragment.showAppNotifications() {
    // The coroutine scope is not tied to the fragment's lifecycle, so the launch still runs if the
    // fragment goes away first.
    CoroutineScope(Dispatchers.Main).launch {
        delay(0)
        val intent = Intent(activity, AppNotificationsActivity::class.java)
        startActivity(intent)
    }
}
