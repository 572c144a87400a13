/*
 * Builds a POST request to a fixed path that asks the server for one app notice popup, chosen by
 * appliKb and noticeId. Both values travel in the body rather than the URL, and Response holds the
 * decoded reply.
 */
package jp.co.talrira.android.talrira_android.utils.network

import android.net.Uri
import io.ktor.http.HttpMethod
import java.nio.charset.Charset
import kotlinx.serialization.Serializable

class GetAppNoticePopRequest(
    private val appliKb: Int,
    private val noticeId: Int
) : ApiClient.ApiRequest {
    override val method: HttpMethod
        get() = HttpMethod.Post

    override val path: String
        get() = "/shopping/i/sp/appcommon/GetAppNoticePop.do"

    /**
     * Null adds no query string, since both parameters go in the body.
     */
    override val queryParameters: List<ApiClient.ApiRequest.QueryParameter>?
        get() = null

    // Form-encoded parameters sent as the body, encoded in Shift_JIS
    override val httpBody: ByteArray?
        get() {
            // Uri.Builder only joins the pairs with ampersands; no URI is sent.
            val builder = Uri.Builder()
                .appendQueryParameter("appliKb", appliKb.toString())
                .appendQueryParameter("noticeId", noticeId.toString())
            // Only ASCII names and digits appear, so the query string is the same encoded or
            // decoded, e.g. appliKb=1&noticeId=25.
            val params = builder.build().query
            val charset = Charset.forName("Shift_JIS")
            // Two pairs are always appended, so the query here is never null.
            return params?.toByteArray(charset)
        }

    /**
     * Every field except result defaults to null, so replies that omit those keys still decode.
     */
    @Serializable
    data class Response(
        val result: Int,
        val noticeTitle: String? = null,
        val noticeBody: String? = null,
        val noticePicture: String? = null,
        val buttonName: String? = null,
        val buttonUrl: String? = null,
        val sendDateFrom: Int? = null,
        val sendTimeFrom: Int? = null,
        val allSendFlg: Int? = null

    )
}
