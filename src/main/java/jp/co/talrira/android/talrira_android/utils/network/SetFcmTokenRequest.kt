/*
 * Builds the body of a POST request that sends a push token to the server, for ApiClient to send
 * to the fixed path and decode into Response. Each read of httpBody rebuilds the body from the
 * constructor values as key=value pairs joined by the Uri builder and turned into Shift_JIS bytes.
 */
package jp.co.talrira.android.talrira_android.utils.network

import android.net.Uri
import io.ktor.http.HttpMethod
import java.nio.charset.Charset
import jp.co.talrira.android.talrira_android.utils.encrypt
import kotlinx.serialization.Serializable

class SetFcmTokenRequest(
    private val appliKb: Int,
    private val fcmToken: String,
    private val acmkb: String = "",
    private val accessToken: String = ""
) : ApiClient.ApiRequest {
    @Serializable
    data class Response(val result: Int)

    override val path = "/shopping/i/sp/appcommon/SetFcmToken.do"

    override val method = HttpMethod.Post

    override val queryParameters: List<ApiClient.ApiRequest.QueryParameter>? = null

    override val httpBody: ByteArray?
        get() {
            val builder = Uri.Builder()
            builder.appendQueryParameter("appliKb", appliKb.toString())
            builder.appendQueryParameter("fcmToken", fcmToken.encrypt())
            builder.appendQueryParameter("acmkb", acmkb)
            // acmkb is always sent, even as an empty value, but accessToken is left out completely
            // when it is empty.
            if (accessToken.isNotEmpty())
                builder.appendQueryParameter("accessToken", accessToken)
            return builder.build().query?.let {
                it.toByteArray(Charset.forName("Shift_JIS"))
            }
        }
}
