/*
 * Describes a POST request that sends an access token as a form-encoded body, and the decoded
 * reply holding a result code and optional bookmark ids.
 */
package jp.co.talrira.android.talrira_android.utils.network

import android.net.Uri
import io.ktor.http.HttpMethod
import kotlinx.serialization.Serializable
import java.nio.charset.Charset

class GetBookmark(private val accessToken: String) : ApiClient.ApiRequest {
    override val method: HttpMethod
        get() = HttpMethod.Post

    /**
     * Rebuilt on each read: Uri.Builder percent-encodes the token as accessToken=…, then that
     * query string is turned into Shift_JIS bytes.
     */
    override val httpBody: ByteArray?
        get() = Uri.Builder().
            appendQueryParameter("accessToken", accessToken).build().query?.toByteArray(
                Charset.forName("Shift_JIS"))

    override val path: String
        get() = "/shopping/i/sp/bs/GetBookmark.do"

    override val queryParameters: List<ApiClient.ApiRequest.QueryParameter>? = null

    /**
     * Neither field has a default, so both keys must be present in the JSON.
     */
    @Serializable
    data class Response(
        val result: Int,
        val bookmarkList: List<ID>?
    ) {
        @Serializable
        data class ID(
            val sid: String?
        )
    }
}
