/*
 * Builds the POST request that adds or removes a bookmark: the five constructor strings are
 * form-encoded into the request body instead of the URL, and the reply is deserialized into
 * Response.
 */
package jp.co.talrira.android.talrira_android.utils.network

import android.net.Uri
import io.ktor.http.HttpMethod
import java.nio.charset.Charset
import kotlinx.serialization.Serializable

// お気に入り追加・削除
internal class PostBookmark(
    private val accessToken: String,
    private val kykno: String,
    private val sid: String,
    private val skb: String,
    private val pushkb: String,
) : ApiClient.ApiRequest {
    override val method: HttpMethod
        get() = HttpMethod.Post
    override val queryParameters: List<ApiClient.ApiRequest.QueryParameter>?
        get() = null

    /**
     * Uri.getQuery returns the decoded text, so the values go out as raw Shift_JIS bytes joined by
     * & and =, not as percent-escapes.
     */
    override val httpBody: ByteArray?
        get() = Uri.Builder()
            .appendQueryParameter("accessToken", accessToken)
            .appendQueryParameter("kykno", kykno)
            .appendQueryParameter("sid", sid)
            .appendQueryParameter("skb", skb)
            .appendQueryParameter("pushkb", pushkb)
            .build()
            .query
            ?.toByteArray(Charset.forName("Shift_JIS"))

    override val path: String
        get() = "/shopping/i/sp/bs/PostBookmark.do"

    /**
     * result is a required field with no default, so a reply that lacks it cannot be decoded into
     * this class.
     */
    @Serializable
    internal data class Response(val result: Int)
}
