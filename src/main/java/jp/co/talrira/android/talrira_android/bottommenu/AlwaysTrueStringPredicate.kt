/*
 * A string predicate that accepts every input and ignores its argument.
 */
package jp.co.talrira.android.talrira_android.bottommenu

object AlwaysTrueStringPredicate: (String) -> Boolean {
    override fun invoke(it: String): Boolean = true
}
