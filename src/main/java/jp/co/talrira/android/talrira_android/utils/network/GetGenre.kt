/*
 * Describes a POST request for the genre list with no query parameters, plus the serializable
 * response whose genre list can be read raw or filtered.
 */
package jp.co.talrira.android.talrira_android.utils.network

import android.net.Uri
import android.os.Parcelable
import io.ktor.http.HttpMethod
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

class GetGenre: ApiClient.ApiRequest{
    /**
     * The builder adds no parameters, so the body is whatever query the empty builder yields,
     * encoded as Shift_JIS when present.
     */
    override val httpBody: ByteArray? get() = Uri.Builder().apply {
    }.build().query?.toByteArray(charset("Shift_JIS"))

    override val method: HttpMethod get() = HttpMethod.Post

    override val path: String get() = "/shopping/i/sp/bs/GetGenre.do"

    override val queryParameters: List<ApiClient.ApiRequest.QueryParameter>? get() = null

    /**
     * filteredCodeMeiList filters on every read, so entries with null keyNum stay, and a
     * reassigned list is filtered too.
     */
    @Serializable
    data class Response(
        val result: Int,
        val codeMeiList: List<Genre>?
    ){
        // Hides entries whose keyNum is 1
        var filteredCodeMeiList: List<Genre>? = codeMeiList
            get() = field?.filter { it.keyNum != 1 }

         @Parcelize
        @Serializable
        data class Genre(
            val keyNum: Int?,
            val codeName: String?,
            val rcdnm: String?
        ): Parcelable
    }
}
