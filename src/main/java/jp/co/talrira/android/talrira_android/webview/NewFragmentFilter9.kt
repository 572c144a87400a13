/*
 * A predicate that accepts any string and never looks at it.
 */
package jp.co.talrira.android.talrira_android.webview

private object NewFragmentFilter9 : Function1<String, Boolean> {
    override fun invoke(it: String): Boolean = true
}
