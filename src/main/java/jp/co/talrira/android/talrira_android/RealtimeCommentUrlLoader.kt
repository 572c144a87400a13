/*
 * Wraps a ScrollWebView as a (String) -> Unit function, so that calling it with a URL loads that
 * URL.
 */
package jp.co.talrira.android.talrira_android

import jp.co.talrira.android.talrira_android.ui.parts.ScrollWebView

/**
 * リアルタイムコメントWebViewのURL読み込み
 */
class RealtimeCommentUrlLoader(private val view: ScrollWebView) : (String) -> Unit {
    override fun invoke(url: String) {
        view.loadUrl(url)
    }
}
