package jp.co.talrira.android.talrira_android.ui.know_program

/**
 * Does nothing, for places that need an action but have none.
 */
object NoOpAction : () -> Unit {
    // Override the invoke method
    override fun invoke() {
        // Do nothing
    }
}
