/*
 * Defines a GET request for the shopping schedule JSON with no query or body; it declares no
 * response type.
 */
package jp.co.talrira.android.talrira_android.utils.network

import io.ktor.http.HttpMethod

class GetShoppingTopScheduleRequest : ApiClient.ApiRequest {
    override val method = HttpMethod.Get

    override val queryParameters: List<ApiClient.ApiRequest.QueryParameter>? get() = null

    override val httpBody: ByteArray? get() = null

    override val path: String get() = "/shopping/livecommerce/js/apl_schedule.json"
}
