/*
 * Builds a POST request for ApiClient that fetches the app notice list, sending appliKb and the
 * encrypted fcmToken as a Shift_JIS form body. The reply decodes into Response, whose noticeList
 * holds AppNotification entries.
 */
package jp.co.talrira.android.talrira_android.utils.network

import android.net.Uri
import io.ktor.http.HttpMethod
import java.nio.charset.Charset
import jp.co.talrira.android.talrira_android.model.AppNotification
import jp.co.talrira.android.talrira_android.utils.encrypt
import kotlinx.serialization.Serializable

@Suppress("unused")
class GetAppNoticeListRequest(
    private val appliKb: Int,
    private val fcmToken: String,
) : ApiClient.ApiRequest {

    /**
     * noticeList defaults to null, so a reply that omits it still decodes.
     */
    @Serializable
    data class Response(
        val result: Int,
        val noticeList: List<AppNotification>? = null,
    )

    override val method: HttpMethod
        get() = HttpMethod.Post
    /**
     * Both fields are appended in this order, so the query string is never empty here.
     */
    override val httpBody: ByteArray?
        get() = Uri.Builder().apply {
            appendQueryParameter("appliKb", appliKb.toString())
            appendQueryParameter("fcmToken", fcmToken.encrypt())
        }.build().query?.toByteArray(Charset.forName("Shift_JIS"))
    override val path: String
        get() = "/shopping/i/sp/appcommon/GetAppNoticeList.do"
    /**
     * Null because every parameter travels in the body, not the URL.
     */
    override val queryParameters: List<ApiClient.ApiRequest.QueryParameter>?
        get() = null
}
