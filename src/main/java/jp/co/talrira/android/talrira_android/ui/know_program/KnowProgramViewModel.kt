/*
 * Loads program listings and genres from the remote API and exposes them to the UI through
 * LiveData. fetchProgramInfo and fetchGenre start work on Dispatchers.Default, call
 * ApiClient.Shared, then launch again on viewModelScope's main dispatcher to set the LiveData
 * values. Both paths report failures through showNetworkError, and fetchProgramInfoByGenre can
 * also report to it. fetchProgramInfoByGenre runs in the caller's coroutine and returns paired
 * lists instead of updating LiveData.
 */
package jp.co.talrira.android.talrira_android.ui.know_program

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import jp.co.talrira.android.talrira_android.utils.network.ApiClient
import jp.co.talrira.android.talrira_android.utils.network.GetGenre
import jp.co.talrira.android.talrira_android.utils.network.GetProgram

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class KnowProgramViewModel : ViewModel() {

    /**
     * Null until the first successful fetch; an empty list means the call succeeded but returned
     * no programs.
     */
    private val _program = MutableLiveData<List<GetProgram.Response.Program>?>(null)
    val program: LiveData<List<GetProgram.Response.Program>?>
        get() = _program

    private val _genre = MutableLiveData<List<GetGenre.Response.Genre>?>(null)
    val genre: LiveData<List<GetGenre.Response.Genre>?>
        get() = _genre

    /**
     * Set to ERROR_NETWORK on failure; nothing in this class clears it back to null.
     */
    private val _showNetworkError = MutableLiveData<String?>(null)
    val showNetworkError: LiveData<String?>
        get() = _showNetworkError

    /**
     * Returns as soon as the coroutine is launched, not when the data arrives, so callers must
     * observe program instead of awaiting this call.
     */
    suspend fun fetchProgramInfo(date: String? = null) {
        viewModelScope.launch(Dispatchers.Default) {
            val getProgram = GetProgram(
                // "1" when a date is given, otherwise "0"
                if (date != null) "1" else "0",
                date,
                "",
                "",
                "",
                "",
                "",
                ""
            )
            // A failed call (null) or a non-zero result code posts ERROR_NETWORK.
            val result = runCatching {
                ApiClient.Shared.call<GetProgram.Response>(getProgram)
            }.getOrNull()
            if (result != null) {
                if (result.result == 0) {
                    if (result.programList != null) {
                        // Launching on viewModelScope without a dispatcher moves the assignment to
                        // the main thread, because LiveData.value cannot be set from a Default
                        // worker.
                        viewModelScope.launch {
                            _program.value = result.programList
                        }
                    } else {
                        viewModelScope.launch {
                            _program.value = emptyList()
                        }
                    }
                } else {
                    viewModelScope.launch {
                        _showNetworkError.value = ERROR_NETWORK
                    }
                }
            } else {
                viewModelScope.launch {
                    _showNetworkError.value = ERROR_NETWORK
                }
            }
        }
    }

    suspend fun fetchGenre() {
        viewModelScope.launch(Dispatchers.Default) {
            val getGenre = GetGenre()
            val result = runCatching {
                ApiClient.Shared.call<GetGenre.Response>(getGenre)
            }.getOrNull()
            if (result != null) {
                if (result.result == 0) {
                    // With result 0 but a null codeMeiList, genre keeps its old value and no error
                    // is posted. Only filteredCodeMeiList is published, not the raw list.
                    if (result.codeMeiList != null) {
                        viewModelScope.launch {
                            _genre.value = result.filteredCodeMeiList
                        }
                    }
                } else {
                    viewModelScope.launch {
                        _showNetworkError.value = ERROR_NETWORK
                    }
                }
            } else {
                viewModelScope.launch {
                    _showNetworkError.value = ERROR_NETWORK
                }
            }
        }
    }

    /**
     * Makes one API call per genre, in order, on the caller's dispatcher. Indexes of the two
     * returned lists stay aligned. For example, three genres where the second response has a null
     * programList yield two genres and two program lists.
     */
    suspend fun fetchProgramInfoByGenre(
        genreList: List<GetGenre.Response.Genre>
    ): Pair<
            List<GetGenre.Response.Genre>,
            List<List<GetProgram.Response.Program>>
            > {
        val newGenreList = mutableListOf<GetGenre.Response.Genre>()
        val newProgramList = mutableListOf<List<GetProgram.Response.Program>>()
        genreList.forEach {
            val getProgram = GetProgram(
                "1",
                "",
                "",
                it.keyNum.toString(),
                "",
                "",
                "",
                ""
            )
            val result = runCatching {
                ApiClient.Shared.call<GetProgram.Response>(getProgram)
            }.getOrNull()
            // Unlike the other fetches, a failed call (null) is skipped silently here. Only a
            // non-zero result code posts the error, once for each failing genre.
            if (result != null) {
                if (result.result == 0) {
                    val programList = result.programList
                    if (programList != null) {
                        newGenreList.add(it)
                        newProgramList.add(programList)
                    }
                } else {
                    viewModelScope.launch {
                        _showNetworkError.value = ERROR_NETWORK
                    }
                }
            }
        }
        return Pair(newGenreList, newProgramList)
    }

    companion object {
        /**
         * The only value ever written to showNetworkError.
         */
        const val ERROR_NETWORK = "ERROR_NETWORK"
    }

}
