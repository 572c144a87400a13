package jp.co.talrira.android.talrira_android.utils.network

import android.net.Uri
import io.ktor.http.HttpMethod
import java.nio.charset.Charset
import kotlinx.serialization.Serializable

class GetAddressInfo(private val zipCd: String) : ApiClient.ApiRequest {
    override fun getMethod(): HttpMethod {
        return HttpMethod.Post
    }

    /**
     * Body is the decoded query "zipCd=<value>" as Shift_JIS bytes, not percent-encoded; it is
     * null only if the builder yields no query.
     */
    override fun getHttpBody(): ByteArray? {
        return Uri.Builder()
            .appendQueryParameter("zipCd", zipCd)
            .build()
            .query
            ?.toByteArray(Charset.forName("Shift_JIS"))
    }

    /**
     * The zip code goes in the POST body, so the URL carries no parameters.
     */
    override fun getQueryParameters(): List<ApiClient.ApiRequest.QueryParameter>? {
        return null
    }

    override fun getPath(): String {
        return "/shopping/i/sp/bs/GetAddressInfo.do"
    }

    @Serializable
    data class Response (
        val result: Int,
        val zipCd: String?,
        val addressCd: String?,
        val address1: String?
    )
}
