/*
 * A WebView that asks its parents not to intercept any touch it receives. This keeps gestures
 * inside the page from being taken over by an enclosing scrolling container.
 */
package jp.co.talrira.android.talrira_android.ui.parts

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebView

class ScrollWebView : WebView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Runs on every event before the WebView handles it, so the request covers the whole
        // gesture.
        requestDisallowInterceptTouchEvent(true)
        return super.onTouchEvent(event)
    }
}
