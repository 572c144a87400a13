/*
 * Zero-argument callback whose invoke does nothing.
 */
package jp.co.talrira.android.talrira_android.ui.parts

internal object NoOpAction : () -> Unit {
    override fun invoke() { }
}
