/*
 * Predicate on strings that returns true for every input, ignoring it.
 */
package jp.co.talrira.android.talrira_android.ui.know_program

object AlwaysTrueStringFilter : (String) -> (Boolean) {
    // Override the invoke method
    override fun invoke(url: String): Boolean {
        return true
    }
}
