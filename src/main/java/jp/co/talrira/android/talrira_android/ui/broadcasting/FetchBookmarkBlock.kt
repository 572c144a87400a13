/*
 * Requests the bookmark list with the given access token through the shared API client and
 * reflects the outcome in the view model. Code 0 publishes the list, while a thrown call or any
 * other code sets the network error to "ERROR_BOOKMARK". Each state write runs in a coroutine
 * launched in the view model's scope, so it can land after invoke returns.
 */
package jp.co.talrira.android.talrira_android.ui.broadcasting

import androidx.lifecycle.viewModelScope

import jp.co.talrira.android.talrira_android.utils.network.ApiClient
import jp.co.talrira.android.talrira_android.utils.network.GetBookmark

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

internal class FetchBookmarkBlock(
    val accessToken: String,
    val model: BroadcastingViewModel
) {
    suspend operator fun invoke() {
        // Cancellation is rethrown; any other throwable becomes null, which is reported as a
        // bookmark error.
        val result = try {
            ApiClient.Shared.call<GetBookmark.Response>(GetBookmark(accessToken))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            null
        }

        if (result != null) {
            // Any result code other than 0 is reported as a bookmark error
            when (result.result) {
                0 -> {
                    // Code 0 with a null list leaves both the bookmarks and the error untouched.
                    result.bookmarkList?.let {
                        model.viewModelScope.launch {
                            model._bookmark.value = it
                        }
                    }
                }
                else -> {
                    model.viewModelScope.launch {
                        model._showNetworkError.value = "ERROR_BOOKMARK"
                    }
                }
            }
        } else {
            model.viewModelScope.launch {
                model._showNetworkError.value = "ERROR_BOOKMARK"
            }
        }
    }
}
