/*
 * Describes a GET request for banner JSON that sends no body or query parameters, and the shape of
 * each banner entry decoded from the response.
 */
package jp.co.talrira.android.talrira_android.utils.network

import io.ktor.http.HttpMethod
import kotlinx.serialization.Serializable

class GetBannersRequest: ApiClient.ApiRequest {
    override val method: HttpMethod
        get() = HttpMethod.Get

    override val httpBody: ByteArray? = null

    override val path: String
        get() = "/shopping/i/sp/bsjapanext/json/banner.json\n"

    override val queryParameters: List<ApiClient.ApiRequest.QueryParameter>? = null

    /**
     * Both fields default to null, so entries missing img or url still decode.
     */
    @Serializable
    data class Response(
        val img: String? = null,
        val url: String? = null
    )

}
