/*
 * A WebView that forwards IME "Go" presses to enterCallback and reports vertical scroll direction
 * to scrollDirectionCallback. onCreateInputConnection wraps the platform connection in
 * MyConnection. Its lambda reads enterCallback at press time, so the callback may be set after the
 * keyboard opens.
 */
package jp.co.talrira.android.talrira_android.webview

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import android.webkit.WebView
import kotlin.math.abs

class CustomWebView(context: Context, attrs: AttributeSet) : WebView(context, attrs) {

    /**
     * IMEの「GO」アクションで[onActionGo]を呼び出す
     */
    private class MyConnection(
        wrapped: InputConnection?,
        private val onActionGo: () -> Unit
    ) :
        InputConnectionWrapper(wrapped, false) {

        override fun performEditorAction(actionCode: Int): Boolean {

            when(actionCode){
                EditorInfo.IME_ACTION_GO -> {
                    onActionGo.invoke()
                }
            }
            // Returns true for every action code without calling super, so no action reaches the
            // wrapped connection.
            return true
        }
    }

    var enterCallback: SimpleCallback? = null
    var scrollDirectionCallback: ScrollDirectionCallback? = null

    override fun onCreateInputConnection(ei: EditorInfo?): InputConnection? {
        // When WebView provides no connection, null is returned and no wrapper is built.
        val inputConnection: InputConnection = super.onCreateInputConnection(ei) ?: return null
        return CustomWebView.MyConnection(inputConnection) { enterCallback?.doCallback() }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Example: oldt 300 and t 240 give 60, which is above 50 with oldt >= t, so onScroll(true)
        // is called; a 50-pixel move reports nothing.
        val scrollY = abs(t - oldt)
        println(scrollY)
        // 上方向へのスクロールはtrue、下方向はfalseで通知する
        if (oldt >= t) {
            if(scrollY > 50){
                scrollDirectionCallback?.onScroll(true)
            }
        } else {
            if(scrollY > 50){
                scrollDirectionCallback?.onScroll(false)
            }
        }
    }
}
