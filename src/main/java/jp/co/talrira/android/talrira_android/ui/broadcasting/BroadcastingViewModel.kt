/*
 * Loads broadcast programs, a program's schedule, bookmarks and a banner through ApiClient.Shared,
 * posts bookmarks and opinions, and publishes each result through a read-only LiveData backed by a
 * MutableLiveData. Most methods launch the request on Dispatchers.Default and then launch again on
 * viewModelScope, whose dispatcher is the main thread, to set the value. postBookMarkPushOn and
 * fetchProgramInfoByPID instead call the API directly in the caller's coroutine. Failures are
 * reported as ERROR_NETWORK or ERROR_BOOKMARK through showNetworkError. The on-air helpers read
 * program, so they only have data after fetchProgramInfo has delivered.
 */
package jp.co.talrira.android.talrira_android.ui.broadcasting

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import jp.co.talrira.android.talrira_android.utils.ApplicationStore
import jp.co.talrira.android.talrira_android.utils.sortProgramList
import jp.co.talrira.android.talrira_android.utils.network.ApiClient
import jp.co.talrira.android.talrira_android.utils.network.GetBannersRequest
import jp.co.talrira.android.talrira_android.utils.network.GetBookmark
import jp.co.talrira.android.talrira_android.utils.network.GetProgram
import jp.co.talrira.android.talrira_android.utils.network.PostBookmark
import jp.co.talrira.android.talrira_android.utils.network.PostOpinion

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BroadcastingViewModel : ViewModel() {

    companion object {
        /**
         * These codes are posted to showNetworkError so observers can tell a failed bookmark post
         * from other failures.
         */
        const val ERROR_BOOKMARK = "ERROR_BOOKMARK"
        const val ERROR_NETWORK = "ERROR_NETWORK"
    }

    /**
     * Every backing field is internal and starts as null, which observers can read as not loaded
     * yet.
     */
    internal val _program = MutableLiveData<List<GetProgram.Response.Program>?>(null)
    val program: LiveData<List<GetProgram.Response.Program>?> = _program

    internal val _scheduleProgram = MutableLiveData<List<GetProgram.Response.Program>?>(null)
    val scheduleProgram: LiveData<List<GetProgram.Response.Program>?> = _scheduleProgram

    internal val _programDetail = MutableLiveData<GetProgram.Response.Program?>(null)
    val programDetail: LiveData<GetProgram.Response.Program?> = _programDetail

    internal val _bookmark = MutableLiveData<List<GetBookmark.Response.ID>?>(null)
    val bookmark: LiveData<List<GetBookmark.Response.ID>?> = _bookmark

    internal val _postBookResult = MutableLiveData<Boolean?>(null)
    val postBookResult: LiveData<Boolean?> = _postBookResult

    internal val _postBookPushOnResult = MutableLiveData<Boolean?>(null)
    val postBookPushOnResult: LiveData<Boolean?> = _postBookPushOnResult

    internal val _banner = MutableLiveData<GetBannersRequest.Response?>(null)
    val banner: LiveData<GetBannersRequest.Response?> = _banner

    internal val _showNetworkError = MutableLiveData<String?>(null)
    val showNetworkError: LiveData<String?> = _showNetworkError

    internal val _reviewResult = MutableLiveData<Boolean?>(null)
    val reviewResult: LiveData<Boolean?> = _reviewResult

    /**
     * This returns as soon as the job is launched, so the list arrives later through program.
     */
    suspend fun fetchProgramInfo() {
        viewModelScope.launch(Dispatchers.Default) {
            // call() yields null when the request fails
            val response = ApiClient.Shared.call<GetProgram.Response>(
                GetProgram("3", "", "", "", "", "", "", "")
            )
            response?.let {
                if (it.result == 0) {
                    if (it.programList != null) {
                        // The value is set from a second launch on viewModelScope because
                        // LiveData.value may only be assigned on the main thread.
                        viewModelScope.launch { _program.value = it.programList }
                    } else {
                        // A successful response with no list becomes an empty list, so observers
                        // can tell loaded but empty from null, which means not loaded.
                        viewModelScope.launch { _program.value = listOf() }
                    }
                } else {
                    // Only a non-zero result reaches this error; a null response posts nothing at
                    // all.
                    viewModelScope.launch { _showNetworkError.value = ERROR_NETWORK }
                }
            }
        }
    }

    /**
     * A null pid is ignored. Failures here are silent, and a successful response without a list
     * sets scheduleProgram back to null.
     */
    suspend fun fetchScheduleProgramInfo(pid: String?) {
        pid?.let {
            viewModelScope.launch(Dispatchers.Default) {
                val response = ApiClient.Shared.call<GetProgram.Response>(
                    GetProgram("1", "", "", "", "", "", it, "")
                )
                if (response != null && response.result == 0) {
                    viewModelScope.launch { _scheduleProgram.value = response.programList }
                }
            }
        }
    }

    /**
     * When the request fails, bookmark keeps its previous value.
     */
    suspend fun fetchBookMark(accessToken: String) {
        viewModelScope.launch(Dispatchers.Default) {
            val response = ApiClient.Shared.call<GetBookmark.Response>(
                GetBookmark(accessToken)
            )
            if (response != null && response.result == 0) {
                viewModelScope.launch { _bookmark.value = response.bookmarkList }
            }
        }
    }

    /**
     * skb and pushkb are passed through unchanged. pushkb defaults to an empty string when the
     * caller omits it.
     */
    suspend fun postBookMark(
        accessToken: String,
        kykno: String,
        sid: String,
        skb: String,
        pushkb: String = ""
    ) {
        viewModelScope.launch(Dispatchers.Default) {
            val response = ApiClient.Shared.call<PostBookmark.Response>(
                PostBookmark(accessToken, kykno, sid, skb, pushkb)
            )
            response?.let {
                if (it.result == 0) {
                    // Only true is ever posted here, and LiveData replays it to each new observer
                    // until it is reset.
                    viewModelScope.launch { _postBookResult.value = true }
                } else {
                    viewModelScope.launch { _showNetworkError.value = ERROR_BOOKMARK }
                }
            }
        }
    }

    /**
     * This suspends until the bookmark call returns. When a token is stored, the FCM token is sent
     * first, and skb and pushkb are fixed to "1".
     */
    suspend fun postBookMarkPushOn(accessToken: String, kykno: String, sid: String) {
        val fcmToken = ApplicationStore.Shared.fcmToken
        if (fcmToken != null) {
            ApplicationStore.Shared.sendFcmTokenToServerV2(
                fcmToken
            )
        }
        val response = ApiClient.Shared.call<PostBookmark.Response>(
            PostBookmark(accessToken, kykno, sid, "1", "1")
        )
        // A null response leaves postBookPushOnResult unchanged, so no result is posted. A non-zero
        // result shows the network error, as a plain bookmark's does.
        response?.let {
            if (it.result == 0) {
                viewModelScope.launch { postBookMarkPushOnResult() }
            } else {
                viewModelScope.launch { postBookMarkPushOnNetworkError() }
            }
        }
    }

    /**
     * This runs in the caller's coroutine rather than a new one, so it returns only after the
     * request has finished.
     */
    suspend fun fetchProgramInfoByPID(pid: String?) {
        if (pid == null) {
            return
        }
        val response = ApiClient.Shared.call<GetProgram.Response>(
            GetProgram("1", "", "", "", "", "", pid, "")
        )
        response?.let {
            if (it.result == 0) {
                if (it.programList != null) {
                    // An empty list yields null here. A null list leaves programDetail unchanged.
                    viewModelScope.launch { _programDetail.value = it.programList?.firstOrNull() }
                }
            } else {
                viewModelScope.launch { _showNetworkError.value = ERROR_NETWORK }
            }
        }
    }

    suspend fun fetchBanner() {
        viewModelScope.launch(Dispatchers.Default) {
            val response = ApiClient.Shared.call<GetBannersRequest.Response>(
                GetBannersRequest()
            )
            response?.let {
                // The banner is published only when both img and url are present; otherwise it
                // keeps its prior value.
                if (it.img != null && it.url != null) {
                    viewModelScope.launch { _banner.value = it }
                }
            }
        }
    }

    suspend fun postOpinion(programName: String, comment: String, satisfaction: String, fcmToken: String?) {
        viewModelScope.launch(Dispatchers.Default) {
            val response = ApiClient.Shared.call<PostOpinion.Response>(
                PostOpinion(programName, comment, satisfaction, fcmToken)
            )
            // A null response and a non-zero result both post false, so each call posts exactly
            // one value.
            viewModelScope.launch { _reviewResult.value = response?.result == 0 }
        }
    }

    /**
     * This is null until fetchProgramInfo delivers, and also when the list is empty.
     */
    fun getOnAirProgram(): GetProgram.Response.Program? {
        return program.value?.sortProgramList()?.firstOrNull()
    }

    // 現在放送中の番組に参加区分「7」の参加情報がある場合、trueを返す
    fun isOnAirProgramSimul(): Boolean {
        // When no program is on air or its sankaList is null, the result is false.
        val sanka = getOnAirProgram()?.sankaList?.firstOrNull { it.sankakbn == "7" }
        return sanka != null
    }

    // 現在放送中の番組にRTPフラグの立った参加情報がある場合、trueを返す
    fun getOnAirProgramHasRtpFlg(): Boolean {
        val sankaList = getOnAirProgram()?.sankaList ?: return false
        val sanka = sankaList.firstOrNull { it.rtpFlag }
        // firstOrNull only matches an entry whose rtpFlag is true, so the result is true exactly
        // when any entry has the flag set.
        return sanka?.rtpFlag ?: false
    }
}
