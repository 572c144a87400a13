/*
 * A predicate that accepts every string and ignores its argument.
 */
package jp.co.talrira.android.talrira_android.webview

private object NewFragmentFilter10 : Function1<String, Boolean> {
    override fun invoke(it: String): Boolean = true
}
