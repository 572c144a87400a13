/*
 * Describes a POST request that sends a postal code as a form-style body, with a serializable
 * class for the reply.
 */
package jp.co.talrira.android.talrira_android.utils.network

import android.net.Uri
import io.ktor.http.HttpMethod
import java.nio.charset.Charset
import kotlinx.serialization.Serializable

class GetAddressInfo(private val zipCd: String) : ApiClient.ApiRequest {
    override val method: HttpMethod get() {
        return HttpMethod.Post
    }

    /**
     * Builds "zipCd=<value>" with Uri's percent-encoding, then turns that text into Shift_JIS
     * bytes; this is null only if the built Uri has no query.
     */
    override val httpBody: ByteArray? get() {
        return Uri.Builder()
            .appendQueryParameter("zipCd", zipCd)
            .build()
            .query
            ?.toByteArray(Charset.forName("Shift_JIS"))
    }

    /**
     * No query string: the postal code is carried only in the body.
     */
    override val queryParameters: List<ApiClient.ApiRequest.QueryParameter>? get() {
        return null
    }

    override val path: String get() {
        return "/shopping/i/sp/bs/GetAddressInfo.do"
    }

    /**
     * The address fields accept null values in a reply, while result must be an Int.
     */
    @Serializable
    data class Response (
        val result: Int,
        val zipCd: String?,
        val addressCd: String?,
        val address1: String?
    )
}
