package jp.co.talrira.android.talrira_android.utils.network

import io.ktor.http.HttpMethod

/**
 * Plain GET with no query or body; the path alone selects the schedule JSON.
 */
class GetShoppingTopScheduleRequest : ApiClient.ApiRequest {
    override val method = HttpMethod.Get

    override fun getQueryParameters(): List<ApiClient.ApiRequest.QueryParameter>? = null

    override fun getHttpBody(): ByteArray? = null

    override fun getPath(): String? = "/shopping/livecommerce/js/apl_schedule.json"
}
