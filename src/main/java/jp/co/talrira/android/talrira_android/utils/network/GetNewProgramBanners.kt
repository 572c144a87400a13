/*
 * Defines a GET request for the new-program banner JSON with no query parameters or body, plus the
 * serializable Response it decodes into; each Banner is also Parcelable, so it can travel in a
 * Bundle.
 */
package jp.co.talrira.android.talrira_android.utils.network

import android.os.Parcel
import android.os.Parcelable
import io.ktor.http.HttpMethod
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

class GetNewProgramBanners : ApiClient.ApiRequest {
    override val method = HttpMethod.Get

    override val queryParameters: List<ApiClient.ApiRequest.QueryParameter>? get() = null

    override val httpBody: ByteArray? get() = null

    override val path: String get() = "/shopping/i/sp/bsjapanext/json/new_program_banner.json\n"


    /**
     * bannerList defaults to null, so a body without that key still decodes; callers must handle
     * null as well as an empty list.
     */
    @Serializable
    data class Response(
        val bannerList: List<Banner>? = null,
    ) {
        @Serializable
        @Parcelize
        data class Banner(
            val title: String?,
            val img: String?,
            val url: String?,
            val start: String?,
            val end: String?,
        ): Parcelable
    }
}
