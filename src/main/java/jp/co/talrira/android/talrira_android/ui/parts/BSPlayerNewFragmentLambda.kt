/*
 * Function on a String that returns true for any input.
 */
package jp.co.talrira.android.talrira_android.ui.parts

class BSPlayerNewFragmentLambda :(String) -> Boolean {
    override fun invoke(it: String): Boolean {
        return true
    }
}
