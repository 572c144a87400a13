/*
 * Loads program lists, code lists, genres and banners from the remote API through call(), and
 * checks the result field of each response. fetchProgramInfo and fetchSankaList run on
 * Dispatchers.Default and publish into LiveData. They hop back through viewModelScope.launch,
 * which runs on the main thread, because LiveData.value must be set there. The other suspend
 * functions return their results to the caller. Any response whose result is non-zero, and a null
 * response in fetchGenre, sets showNetworkError to ERROR_NETWORK. The list-taking genre fetch fans
 * out to the single-genre overload, running the calls concurrently on Dispatchers.IO.
 */
package jp.co.talrira.android.talrira_android.ui.joining

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import jp.co.talrira.android.talrira_android.utils.network.ApiClient.Shared.call
import jp.co.talrira.android.talrira_android.utils.network.GetCodeMei
import jp.co.talrira.android.talrira_android.utils.network.GetGenre
import jp.co.talrira.android.talrira_android.utils.network.GetNewProgramBanners
import jp.co.talrira.android.talrira_android.utils.network.GetProgram

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class JoiningViewModel : ViewModel() {
    companion object {
        /**
         * This is the only value this class ever writes into _showNetworkError.
         */
        const val ERROR_NETWORK = "ERROR_NETWORK"
    }

    /**
     * Here null means not loaded yet, while an empty list means the request succeeded but carried
     * no programs.
     */
    internal val _program = MutableLiveData<List<GetProgram.Response.Program>?>(null)
    val program: LiveData<List<GetProgram.Response.Program>?>
        get() = _program
    internal val _codeMei = MutableLiveData<List<GetCodeMei.Response.CodeMei>?>(null)
    val codeMei: LiveData<List<GetCodeMei.Response.CodeMei>?>
        get() = _codeMei
    internal val _genre = MutableLiveData<List<GetGenre.Response.Genre>?>(null)
    val genre: LiveData<List<GetGenre.Response.Genre>?>
        get() = _genre
    /**
     * This stays null until a failing response is seen and is never reset here, so a second error
     * sets the same value again.
     */
    internal val _showNetworkError = MutableLiveData<String?>(null)
    val showNetworkError: LiveData<String?>
        get() = _showNetworkError

    /**
     * Returns as soon as the coroutine is launched, without waiting for the request, so the result
     * arrives only through program. If call() yields null, neither program nor the error flag
     * changes.
     */
    suspend fun fetchProgramInfo() {
        viewModelScope.launch(Dispatchers.Default) {
            val responseInfo = GetProgram(
                skb = "3",
                date = "",
                pcate = "",
                genre = "",
                cast = "",
                word = "",
                pid = "",
                sankakbn = ""
            ).call()

            responseInfo?.run {
                if (result == 0) {
                    // A null programList on success is published as an empty list, so observers
                    // can tell a finished load from one that has not run.
                    programList?.let { newProgram ->
                        viewModelScope.launch {
                            _program.value = newProgram
                        }
                    } ?: viewModelScope.launch {
                        _program.value = emptyList()
                    }
                } else {
                    viewModelScope.launch {
                        _showNetworkError.value = ERROR_NETWORK
                    }
                }
            }
        }
    }

    /**
     * Follows the same pattern as fetchProgramInfo but publishes into codeMei, with a null
     * response again changing nothing.
     */
    suspend fun fetchSankaList() {
        viewModelScope.launch(Dispatchers.Default) {
            val responseCode = GetCodeMei(codekbn = "1959", sitei_kn = "6", jogai_kn = "").call()

            responseCode?.let {
                if (it.result == 0) {
                    it.codeMeiList?.let { newSankaList ->
                        viewModelScope.launch {
                            _codeMei.value = newSankaList
                        }
                    } ?: viewModelScope.launch {
                        _codeMei.value = emptyList()
                    }
                } else {
                    viewModelScope.launch {
                        _showNetworkError.value = ERROR_NETWORK
                    }
                }
            }
        }
    }

    /**
     *  Fetches the programs of each code in [codeMeiList] one after another.
     *  The program list starts with one empty entry; results of key number 6 are put at the front.
     */
    suspend fun fetchProgramInfoByCodeMei(codeMeiList: List<GetCodeMei.Response.CodeMei>): Pair<MutableList<List<GetProgram.Response.Program>>, MutableList<GetCodeMei.Response.CodeMei>> {
        // The empty entry at index 0 shifts the program list against the code list. Codes with
        // keyNum 3, 6 and 8, all succeeding, give programs [p6, [], p3, p8] and codes [c6, c3,
        // c8].
        val programResultList = mutableListOf<List<GetProgram.Response.Program>>()
        programResultList.add(emptyList())
        val updatedSankaList = mutableListOf<GetCodeMei.Response.CodeMei>()
        // Requests run one after another in list order. A code whose response is null, non-zero or
        // has a null programList is left out of both lists, and only the non-zero case flags an
        // error.
        codeMeiList.forEach { eachCodeMei ->
            val responseInfo = GetProgram(
                skb = "1",
                date = "",
                pcate = "",
                genre = "",
                cast = "",
                word = "",
                pid = "",
                sankakbn = eachCodeMei.keyNum.toString()
            ).call()

            responseInfo?.run {
                if (this.result == 0) {
                    this.programList?.let { eachProgramList ->
                        if (eachCodeMei.keyNum == 6) {
                            programResultList.add(0, eachProgramList)
                            updatedSankaList.add(0, eachCodeMei)
                        } else {
                            programResultList.add(eachProgramList)
                            updatedSankaList.add(eachCodeMei)
                        }
                    }
                } else {
                    viewModelScope.launch {
                        this@JoiningViewModel._showNetworkError.value = ERROR_NETWORK
                    }
                }
            }
        }
        return Pair(programResultList, updatedSankaList)
    }

    /**
     *  Fetches the programs of every genre in [genreList] and returns the program lists
     *  together with the matching genres.
     */
    suspend fun fetchProgramInfoByGenre(genreList: List<GetGenre.Response.Genre>): Pair<MutableList<List<GetProgram.Response.Program>>, MutableList<GetGenre.Response.Genre>> {
        val listOfGenreAndProgram = mutableListOf<GetGenre.Response.Genre>()
        val programList = mutableListOf<List<GetProgram.Response.Program>>()

        // Each genre gets its own async child. awaitAll returns results in input order and
        // rethrows the first failure, cancelling the remaining children.
        val fetchAllGenreResult = withContext(Dispatchers.IO) {
            genreList.map { genre ->
                async { listOf(fetchProgramInfoByGenre(genre)) }
            }.awaitAll()
        }

        // Every genre is kept, even when its program list is empty, so index i of the two returned
        // lists always refers to the same genre.
        fetchAllGenreResult.flatten().forEach { pair ->
            listOfGenreAndProgram.add(pair.first)
            programList.add(pair.second)
        }

        return Pair(programList, listOfGenreAndProgram)
    }

    /**
     * Both a null response and a non-zero result flag an error and return an empty list. A
     * successful response with a null list returns an empty list without flagging anything.
     */
    suspend fun fetchGenre(): List<GetGenre.Response.Genre> {
        return GetGenre().call()?.let {
            if (it.result == 0) {
                it.filteredCodeMeiList ?: emptyList()
            } else {
                viewModelScope.launch {
                    this@JoiningViewModel._showNetworkError.value = ERROR_NETWORK
                }
                emptyList()
            }
        } ?: run {
            viewModelScope.launch {
                this@JoiningViewModel._showNetworkError.value = ERROR_NETWORK
            }
            emptyList()
        }
    }

    /**
     * Always returns the given genre, paired with an empty list on any failure. Only a non-zero
     * result flags an error; a null response does not.
     */
    suspend fun fetchProgramInfoByGenre(genre: GetGenre.Response.Genre): Pair<GetGenre.Response.Genre, List<GetProgram.Response.Program>> {
        var programs = listOf<GetProgram.Response.Program>()

        val response = GetProgram(
            skb = "1",
            date = "",
            pcate = "",
            genre = genre.keyNum.toString(),
            cast = "",
            word = "",
            pid = "",
            sankakbn = ""
        ).call()

        return response?.let {
            if (it.result == 0) {
                it.programList?.let { newProgram ->
                    programs = newProgram
                }
                genre to programs
            } else {
                viewModelScope.launch {
                    this@JoiningViewModel._showNetworkError.value = ERROR_NETWORK
                }
                genre to programs
            }
        } ?: genre to programs
    }

    /**
     * A null response, or a null or empty bannerList, yields an empty list without flagging an
     * error. The return inside let leaves the whole function.
     */
    suspend fun fetchNewProgramBanner(): List<GetNewProgramBanners.Response.Banner> {
        return GetNewProgramBanners()
            .call()?.let { response ->
                response.bannerList.let { newProgramBannerList ->
                    if (newProgramBannerList.isNullOrEmpty()) return emptyList()

                    // start and end are reused for every banner, each parse overwriting their
                    // time, while now is read once for the whole pass.
                    val now = Calendar.getInstance()
                    val start = Calendar.getInstance()
                    val end = Calendar.getInstance()
                    // Dates are parsed in the device's default time zone.
                    val dataFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPAN)

                    // Keep only banners whose display period includes the current time
                    val updatedList = mutableListOf<GetNewProgramBanners.Response.Banner>()
                    newProgramBannerList.forEach { banner ->
                        val startDate = banner.start
                        val endDate = banner.end
                        // A banner missing either bound is dropped.
                        if (startDate != null && endDate != null) {
                            dataFormat.parse(startDate)?.let {
                                start.time = it
                            }
                            dataFormat.parse(endDate)?.let {
                                end.time = it
                            }
                            // Both bounds are inclusive, so a banner whose end equals the current
                            // millisecond is still kept.
                            if (now >= start && now <= end) {
                                updatedList.add(banner)
                            }
                        }
                    }
                    updatedList
                }
            } ?: emptyList()
    }
}
