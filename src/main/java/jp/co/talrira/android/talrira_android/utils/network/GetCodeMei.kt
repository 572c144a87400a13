/*
 * Builds a POST request for a code-name lookup endpoint, sending three form fields as a Shift_JIS
 * body, and declares the serializable response, which holds a result code and a nullable list of
 * parcelable entries.
 */
package jp.co.talrira.android.talrira_android.utils.network

import android.net.Uri
import android.os.Parcelable
import io.ktor.http.HttpMethod
import java.nio.charset.Charset
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

class GetCodeMei(
    private val codekbn: String,
    private val sitei_kn: String,
    private val jogai_kn: String
) : ApiClient.ApiRequest {
    override val method: HttpMethod get() {
        return HttpMethod.Post
    }

    override val path: String get() {
        return "/shopping/i/sp/bs/GetCodeMei.do"
    }

    /**
     * All inputs travel in the body, so no URL query is added.
     */
    override val queryParameters: List<ApiClient.ApiRequest.QueryParameter>? get() { return null }

    // Form-style body, sent in Shift_JIS
    override val httpBody: ByteArray? get() {
        val formBuilder = Uri.Builder()
        formBuilder.appendQueryParameter("codekbn", codekbn)
        formBuilder.appendQueryParameter("sitei_kn", sitei_kn)
        formBuilder.appendQueryParameter("jogai_kn", jogai_kn)

        // The built URI's query, as name=value pairs joined by &, becomes the body bytes.
        return formBuilder.build().run {
            query?.toByteArray(Charset.forName("Shift_JIS"))
        }
    }

    @Serializable
    data class Response(
        val result: Int,
        val codeMeiList: List<CodeMei>?
    ){
        /**
         * Parcelable, so entries can be put into an Intent or Bundle.
         */
        @Serializable
        @Parcelize
        data class CodeMei(
            val keyNum: Int?,
            val codeName: String?,
            val rcdnm: String?
        ) : Parcelable
    }
}
