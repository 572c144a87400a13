/*
 * Adapts an Int callback by forwarding each count to the fragment's badge update.
 */
package jp.co.talrira.android.talrira_android.bottommenu

class BottomBadgeCountListener(private val fragment: JoiningFragment):
    (Int) -> Unit {
    override fun invoke(count: Int) {
        fragment.updateBadgeCount(count)
    }
}
