/*
 * Keeps UI state for the broadcasting screens as pairs of a private MutableLiveData and a public
 * read-only LiveData, written only through this class's setters, which use `value` and so must run
 * on the main thread. `retoken` is the only method doing work beyond a direct assignment. It calls
 * the token API in the background, saves the returned tokens to `DatabaseStore`, copies them into
 * WebView cookies and reports the outcome through `result`.
 */
package jp.co.talrira.android.talrira_android.ui.broadcasting

import android.os.Bundle
import android.webkit.CookieManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.utils.DatabaseStore
import jp.co.talrira.android.talrira_android.utils.Oauth
import jp.co.talrira.android.talrira_android.utils.network.ApiClient
import jp.co.talrira.android.talrira_android.utils.network.Retoken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.net.URLEncoder

class BSActivityViewModel : ViewModel() {
    private val _showBackArrow = MutableLiveData<Boolean>(false)
    val showBackArrow: LiveData<Boolean> = _showBackArrow

    fun setShowBackArrow(show: Boolean) {
        _showBackArrow.value = show
    }

    /**
     * Starts as null, so observers get null once before any click and must ignore it.
     */
    private val _onClickBackArrow = MutableLiveData<Int?>(null)
    val onClickBackArrow: LiveData<Int?> = _onClickBackArrow

    fun onClickBackArrow(destinationId: Int?) {
        _onClickBackArrow.value = destinationId
    }

    private val _badgeCount = MutableLiveData<Int>(0)
    val badgeCount: LiveData<Int> = _badgeCount

    fun updateBadgeCount(count: Int) {
        _badgeCount.value = count
    }

    /**
     * Starts as null, so observers must skip null before building anything from the Bundle.
     */
    private val _showBroadcastingLike = MutableLiveData<Bundle?>(null)
    val showBroadcastingLike: LiveData<Bundle?> = _showBroadcastingLike

    fun showBroadcastingLike(bundle: Bundle) {
        _showBroadcastingLike.value = bundle
    }

    /**
     * Three states: null before any refresh has finished, then true or false for the latest
     * refresh. It is internal, so other code in the module can also write it.
     */
    internal val _result = MutableLiveData<Boolean?>(null)
    val result: LiveData<Boolean?> = _result

    /**
     * Has no initial value, so observers fire only after the first `changeOrientation` call.
     * Setting Unit again still notifies, because LiveData does not compare values.
     */
    private val _changeOrientation = MutableLiveData<Unit>()
    val changeOrientation: LiveData<Unit> = _changeOrientation

    fun changeOrientation() {
        _changeOrientation.value = Unit
    }

    private val _orientationListener = MutableLiveData<Boolean>()
    val orientationListener: LiveData<Boolean> = _orientationListener

    fun setOrientationListener(enable: Boolean) {
        _orientationListener.value = enable
    }

    /**
     * Returns as soon as the coroutine is launched and does not wait for the refresh, so callers
     * must watch `result` for the outcome.
     */
    suspend fun retoken(
        accessToken: String,
        refreshToken: String
    ) {
        // Dispatchers.Default keeps the blocking API call off the main thread.
        viewModelScope.launch(Dispatchers.Default) {
            val request = Retoken(accessToken, refreshToken, "2", "1")
            // Any Throwable from the call is turned into null and handled as a failure below.
            val response: Retoken.Response? = try {
                ApiClient.Shared.call<Retoken.Response>(request)
            } catch (e: Throwable) {
                null
            }
            if (response != null) {
                if (response.result == 0) {
                    // Tokens are only kept when both are present; otherwise both are stored empty
                    var newAccessToken = ""
                    var newRefreshToken = ""
                    if (!response.accessToken.isNullOrBlank() && !response.refreshToken.isNullOrBlank()) {
                        newAccessToken = response.accessToken
                        newRefreshToken = response.refreshToken
                    }
                    val oauth = Oauth(
                        1,
                        newAccessToken,
                        newRefreshToken,
                        response.kykno
                    )
                    DatabaseStore.Shared.insertOauth(oauth)
                    // `value` may only be set on the main thread, so each result is posted through
                    // viewModelScope, which runs on the main dispatcher.
                    viewModelScope.launch {
                        _result.value = true
                    }

                    // Update cookies
                    val cookieStringAccessToken =
                        "atn=${URLEncoder.encode(newAccessToken, "UTF-8")}; max-age=15552000; path=/shopping/"
                    CookieManager.getInstance()
                        .setCookie("https://www.shop.example", cookieStringAccessToken)
                    val cookieStringRefreshToken =
                        "rtn=${URLEncoder.encode(newRefreshToken, "UTF-8")}; max-age=15552000; path=/shopping/"
                    CookieManager.getInstance()
                        .setCookie("https://www.shop.example", cookieStringRefreshToken)

                } else {
                    // A response with a non-zero result also reports false.
                    viewModelScope.launch {
                        _result.value = false
                    }
                }
            } else {
                // A failed call gives null and reports false too, so observers are notified.
                viewModelScope.launch {
                    _result.value = false
                }
            }
        }
    }

    /**
     * The `R.id.broadcasting` tab is selected until `setSelectTab` is called.
     */
    private val _selectTab = MutableLiveData<Int>(R.id.broadcasting)
    val selectTab: LiveData<Int> = _selectTab

    fun setSelectTab(tab: Int) {
        _selectTab.value = tab
    }
}
