/*
 * A Boolean callback that ignores its argument and does nothing.
 */
package jp.co.talrira.android.talrira_android.webview

private object WebViewScrollToNoOp : Function1<Boolean, Unit> {
    override fun invoke(it: Boolean) {}
}
