/*
 * Describes a GET request with no body for an app product search menu, and the JSON shape of its
 * reply: an optional sub_header holding two optional lists of tabs, each with a title and header
 * URL.
 */
package jp.co.talrira.android.talrira_android.utils.network

import io.ktor.http.HttpMethod
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 商品検索メニュー取得API
 * APP商品検索メニュー取得API
 *
 */
class GetAplProductSearchMenuRequest : ApiClient.ApiRequest {

    override val method: HttpMethod get() = HttpMethod.Get

    /**
     * The path is fixed, and no query parameters are sent.
     */
    override val path: String get() =
        "/shopping/i/sp/livecommerce/aplmenu/aplsubheader.json"

    override val httpBody: ByteArray? get() = null

    /**
     * Every field defaults to null, so a reply that lacks a key still decodes with that field
     * null.
     */
    @Serializable
    data class Response(

        @SerialName("sub_header")
        val subHeader: SubHeader? = null
    ) : ApiClient.ApiRequest.Response {

        /**
         * The JSON key web_only maps onto webOnly.
         */
        @Serializable
        data class SubHeader(

            val products: List<Tab>? = null,
            @SerialName("web_only")
            val webOnly: List<Tab>? = null
        )

        @Serializable
        data class Products(

            val tabs: List<Tab>? = null
        )

        @Serializable
        data class WebOnly(

            val tabs: List<Tab>? = null
        )

        @Serializable
        data class Tab(

            val title: String? = null,
            @SerialName("header_url")
            val headerUrl: String? = null
        )
    }
    override val queryParameters: List<ApiClient.ApiRequest.QueryParameter>? get() {
        return null
    }
}
