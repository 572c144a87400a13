/*
 * A predicate that returns true for every string it is given.
 */
package jp.co.talrira.android.talrira_android.webview

private object TapLinkAlwaysTrue : Function1<String, Boolean> {
    override fun invoke(it: String): Boolean = true
}
