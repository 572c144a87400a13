/*
 * Listener with one argument-free method, for simple notifications.
 */
package jp.co.talrira.android.talrira_android.webview

interface SimpleCallback {
  fun doCallback()
}
