/*
 * Builds the POST request that registers or updates a customer record. Three required strings and
 * twelve optional ones are form-encoded into the request body in one fixed order, and no URL query
 * parameters are sent. The body text is taken from getQuery on the built Uri, which is the decoded
 * form, so each value reaches the server as raw Shift_JIS bytes; characters that Shift_JIS cannot
 * encode are replaced. The reply is deserialized into Response, which holds one integer result.
 */
package jp.co.talrira.android.talrira_android.utils.network

import android.net.Uri
import io.ktor.http.HttpMethod
import java.nio.charset.Charset
import kotlinx.serialization.Serializable

/**
 * 顧客（会員）情報登録更新
 *
 * [appkb] ユーザー端末識別区分
 * [gpkb] 性別区分
 * [zipno] 郵便番号
 */
internal class PostCustomer(
    private val accessToken: String,
    private val kykno: String,
    private val skb: String,
    private val appkb: String?,
    private val nickname: String?,
    private val gpkb: String?,
    private val nm: String?,
    private val kns: String?,
    private val knm: String?,
    private val zipno: String?,
    private val adrcd: String?,
    private val adr2: String?,
    private val adr3: String?,
    private val tel: String?,
    private val nail: String?,
) : ApiClient.ApiRequest {
    override val method: HttpMethod
        get() = HttpMethod.Post
    /**
     * Returning null leaves the URL without a query string, so the body built below is the only
     * place these fields travel.
     */
    override val queryParameters: List<ApiClient.ApiRequest.QueryParameter>?
        get() = null
    /**
     * Parameters are written in the order appended. A null optional field is sent as an empty
     * value. Uri.Builder percent-encodes each
     * value as UTF-8 before the Shift_JIS conversion.
     */
    override val httpBody: ByteArray?
        get() = Uri.Builder()
            .appendQueryParameter("accessToken", accessToken)
            .appendQueryParameter("kykno", kykno)
            .appendQueryParameter("skb", skb)
            .appendQueryParameter("appkb", appkb ?: "")
            .appendQueryParameter("nickname", nickname ?: "")
            .appendQueryParameter("gpkb", gpkb ?: "")
            .appendQueryParameter("nm", nm ?: "")
            .appendQueryParameter("kns", kns ?: "")
            .appendQueryParameter("knm", knm ?: "")
            .appendQueryParameter("zipno", zipno ?: "")
            .appendQueryParameter("adrcd", adrcd ?: "")
            .appendQueryParameter("adr2", adr2 ?: "")
            .appendQueryParameter("adr3", adr3 ?: "")
            .appendQueryParameter("tel", tel ?: "")
            .appendQueryParameter("nail", nail ?: "")
            .build()
            .query
            ?.toByteArray(Charset.forName("Shift_JIS"))
    override val path: String
        get() = "/shopping/i/sp/bs/PostCustomer.do"

    /**
     * result is a required field with no default, so a reply that lacks it cannot be decoded into
     * this class.
     */
    @Serializable
    internal data class Response(val result: Int)
}
