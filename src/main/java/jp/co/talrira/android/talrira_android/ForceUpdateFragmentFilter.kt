/*
 * A string predicate that accepts every input, so nothing is filtered out.
 */
package jp.co.talrira.android.talrira_android

object ForceUpdateFragmentFilter : (String) -> Boolean {
    override fun invoke(it: String): Boolean {
        return true
    }
}
