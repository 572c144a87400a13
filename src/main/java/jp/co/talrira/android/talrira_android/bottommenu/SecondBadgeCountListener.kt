/*
 * Forwards each count it receives to the fragment's badge update.
 */
package jp.co.talrira.android.talrira_android.bottommenu

class SecondBadgeCountListener(private val fragment: JoiningFragment) : (Int) -> Unit {
    override fun invoke(count: Int) {
        fragment.updateBadgeCount(count)
    }

}
