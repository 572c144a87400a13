/*
 * Builds the body of a POST request that reports a notice as complete, for ApiClient to send and
 * decode into Response. Each read of httpBody rebuilds noticeId, appliKb and the encrypted
 * fcmToken as key=value pairs in Shift_JIS bytes.
 */
package jp.co.talrira.android.talrira_android.utils.network

import android.net.Uri
import io.ktor.http.HttpMethod
import java.nio.charset.Charset
import jp.co.talrira.android.talrira_android.utils.encrypt
import kotlinx.serialization.Serializable

class SetNoticeCompleteRequest(
    private val noticeId: Int,
    private val appliKb: Int,
    private val fcmToken: String
) : ApiClient.ApiRequest {

    @Serializable
    data class Response(val result: Int)

    override val path = "/shopping/i/sp/appcommon/SetNoticeComplete.do"

    override val method = HttpMethod.Post

    override val queryParameters: List<ApiClient.ApiRequest.QueryParameter>? = null

    override val httpBody: ByteArray?
        get() {
            val builder = Uri.Builder()
            builder.appendQueryParameter("noticeId", noticeId.toString())
            builder.appendQueryParameter("appliKb", appliKb.toString())
            builder.appendQueryParameter("fcmToken", fcmToken.encrypt())
            // If the built Uri has no query, the body is null instead of an empty array.
            return builder.build().query?.toByteArray(Charset.forName("Shift_JIS"))
        }
}
