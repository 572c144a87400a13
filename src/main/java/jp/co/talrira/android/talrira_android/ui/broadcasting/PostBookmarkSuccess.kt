/*
 * Records success by setting the view model's _postBookResult value to true when invoked.
 */
package jp.co.talrira.android.talrira_android.ui.broadcasting

internal class PostBookmarkSuccess(
    private val viewModel: BroadcastingViewModel
) {
    suspend operator fun invoke() {
        viewModel._postBookResult.value = true
    }
}
