package jp.co.talrira.android.talrira_android.ui.broadcasting

import androidx.lifecycle.viewModelScope

import jp.co.talrira.android.talrira_android.utils.network.ApiClient
import jp.co.talrira.android.talrira_android.utils.network.GetProgram

import kotlinx.coroutines.launch

internal class FetchScheduleProgramInfoAction(
    private val pid: String,
    private val viewModel: BroadcastingViewModel
) {
    suspend operator fun invoke() {
        val program = GetProgram("4", "", "", "", "", "", pid, "")

        // Yields null when the request or decoding fails
        val response = ApiClient.Shared.call<GetProgram.Response>(program)

        // A null response from a failed call is reported through the error update.
        if (response == null) {
            viewModel.viewModelScope.launch {
                FetchScheduleProgramInfoErrorUpdate(viewModel).update()
            }
            return
        }
        response.let {
            // Only result 0 counts as success; any other code goes to the error update.
            if (it.result == 0) {
                // A successful response without programList is reported as empty, not as an error.
                if (it.programList != null) {
                    // Each outcome runs in viewModelScope, so it is cancelled with the view model.
                    viewModel.viewModelScope.launch {
                        FetchScheduleProgramInfoSortedListUpdate(viewModel, it).update()
                    }
                } else {
                    viewModel.viewModelScope.launch {
                        FetchScheduleProgramInfoEmptyUpdate(viewModel).update()
                    }
                }
            } else {
                viewModel.viewModelScope.launch {
                    FetchScheduleProgramInfoErrorUpdate(viewModel).update()
                }
            }
        }
    }
}
