/*
 * Sends a POST that records a notification being opened, identified by notice ID, FCM token and
 * two integer flags. The form-style body is built with Uri.Builder, with the token passed through
 * encrypt, and is then encoded as Shift_JIS bytes. The reply decodes into Response, which holds a
 * single integer result.
 */
package jp.co.talrira.android.talrira_android.utils.network

import android.net.Uri
import io.ktor.http.HttpMethod
import jp.co.talrira.android.talrira_android.utils.encrypt
import kotlinx.serialization.Serializable
import java.nio.charset.Charset

class NotificationOpenedRequest(
    private val noticeId: String,
    private val fcmToken: String,
    private val openKb: Int,
    private val appliKb: Int
) : ApiClient.ApiRequest {
    override val method: HttpMethod
        get() = HttpMethod.Post
    /**
     * This is a getter, so each access rebuilds the query string and runs encrypt on the token
     * again.
     */
    override val httpBody: ByteArray?
        get() = Uri.Builder()
            .appendQueryParameter("noticeId", noticeId)
            .appendQueryParameter("fcmToken", fcmToken.encrypt())
            .appendQueryParameter("openKb", openKb.toString())
            .appendQueryParameter("appliKb", appliKb.toString())
            .build().query
            ?.toByteArray(Charset.forName("Shift_JIS"))
    override val path: String
        get() = "/shopping/i/sp/appcommon/PostAppNotice.do"
    override val queryParameters: List<ApiClient.ApiRequest.QueryParameter>? = null

    @Serializable
    data class Response(
        val result: Int
    )
}
