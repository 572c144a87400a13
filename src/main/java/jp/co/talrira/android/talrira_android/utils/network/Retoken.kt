package jp.co.talrira.android.talrira_android.utils.network

import android.net.Uri
import io.ktor.http.HttpMethod
import java.nio.charset.Charset
import kotlinx.serialization.Serializable

class Retoken(
        private val accessToken: String,
        private val refreshToken: String,
        private val appkb: String,
        private val cmkb: String? // Null 許容型
        ): ApiClient.ApiRequest {
        override val path = "/shopping/i/sp/bs/Retoken.do"

        //クエリーパラメータがある場合に指定
        override val queryParameters: List<ApiClient.ApiRequest.QueryParameter>? = null

        /**
         * accessToken and refreshToken accept JSON null; kykno does not, so a null kykno fails the
         * parse.
         */
        @Serializable
        data class Response (
            val result: Int,
            val accessToken: String?,
            val refreshToken: String?,
            val kykno: String
        )

        override val method = HttpMethod.Post

        /**
         * The values go in the body as a form-style query string, not in the URL; a null cmkb is left out. query
         * returns decoded text, so Shift_JIS encodes the raw token values.
         */
        override val httpBody: ByteArray?
            get() {
                // POST の場合はパラメータは body に収める.
                val uriBuilder = Uri.Builder()
                    .appendQueryParameter("accessToken", this.accessToken)
                    .appendQueryParameter("refreshToken", this.refreshToken)
                    .appendQueryParameter("appkb", this.appkb)
                    .apply { this@Retoken.cmkb?.let { appendQueryParameter("cmkb", it) } }
                // body には QueryString な RequestBoby を使うので Shift_JIS でエンコードした ByteArray にしておく.
                return uriBuilder.build().query?.toByteArray(Charset.forName("Shift_JIS"))
            }
    }
