/*
 * Builds a POST request for ApiClient to the icon badge endpoint, sending appliKb and the
 * encrypted fcmToken as a form body; the reply decodes into Response with a result code and an
 * optional list of integers.
 */
package jp.co.talrira.android.talrira_android.utils.network

import android.net.Uri
import io.ktor.http.HttpMethod
import java.nio.charset.Charset
import jp.co.talrira.android.talrira_android.utils.encrypt
import kotlinx.serialization.Serializable

@Suppress("unused")
class GetAppIconBudgeRequest(
    private val appliKb: Int,
    private val fcmToken: String,
) : ApiClient.ApiRequest {

    @Serializable
    data class Response(
        val result: Int,
        val noticeList: List<Int>? = null,
    )

    override val method: HttpMethod
        get() = HttpMethod.Post
    /**
     * Uri.Builder percent-encodes each value and query drops the leading '?', so appliKb 3 yields
     * "appliKb=3&fcmToken=…", then encoded as Shift_JIS bytes.
     */
    override val httpBody: ByteArray?
        get() = Uri.Builder().apply {
            appendQueryParameter("appliKb", appliKb.toString())
            appendQueryParameter("fcmToken", fcmToken.encrypt())
        }.build().query?.toByteArray(Charset.forName("Shift_JIS"))
    override val path: String
        get() = "/shopping/i/sp/appcommon/GetAppIconBadge.do"
    override val queryParameters: List<ApiClient.ApiRequest.QueryParameter>?
        get() = null
}
