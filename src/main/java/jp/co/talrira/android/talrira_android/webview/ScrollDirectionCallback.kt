/*
 * Listener told on scroll whether the position is at the top.
 */
package jp.co.talrira.android.talrira_android.webview

interface ScrollDirectionCallback {
  fun onScroll(isTop: Boolean)
}
