/*
 * Defines a GET request to a fixed JSON menu path with no body or query parameters, plus the
 * serializable shape of its reply, a nullable list of menu entries.
 */
package jp.co.talrira.android.talrira_android.utils.network

import io.ktor.http.HttpMethod
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

class GetAplMenuRequest: ApiClient.ApiRequest {
    override val method: HttpMethod get() {
        return HttpMethod.Get
    }

    override val httpBody: ByteArray? get() {
        return null
    }

    override val path: String get() {
        return "/shopping/i/sp/livecommerce/aplmenu/aplmenu.json"
    }

    override val queryParameters: List<ApiClient.ApiRequest.QueryParameter>? get() {
        return null
    }

    /**
     * Defaults of null let a reply lacking the menu key still deserialize.
     */
    @Serializable
    data class Response(
        val menu: List<Menu>? = null,
    ): ApiClient.ApiRequest.Response {
        /**
         * SerialName maps snake_case JSON keys onto these properties.
         */
        @Serializable
        data class Menu(
            val title: String? = null,
            @SerialName(value = "banner_image_url")
            val bannerImageUrl: String? = null,
            @SerialName(value = "destination_url")
            val destinationUrl: String? = null,
            @SerialName(value = "destination_tab_index")
            val destinationTabIndex: Int? = null,
        )
    }

}
