/*
 * Shows the badge count on the main activity's badge icon, or hides the icon when there is no
 * count to show.
 */
package jp.co.talrira.android.talrira_android

import android.view.View

class OnCreateBadgeUpdate(
    private val badgeCount: Int,
    private val activity: BSMainActivity
) {
    suspend operator fun invoke() {
        // Zero or negative counts hide the icon; for example, 3 shows "3".
        if (badgeCount > 0) {
            activity.badgeIcon.visibility = View.VISIBLE
            activity.badgeIcon.text = "$badgeCount"
        } else {
            // INVISIBLE keeps the icon's layout space, so nearby views do not shift.
            activity.badgeIcon.visibility = View.INVISIBLE
            activity.badgeIcon.text = ""
        }
    }
}
