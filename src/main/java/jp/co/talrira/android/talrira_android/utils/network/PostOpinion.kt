/*
 * Describes a POST request that sends a program name, a comment, a satisfaction value and an
 * optional token to the opinion endpoint. The request adds nothing to the URL's query, since all
 * values travel in the body.
 */
package jp.co.talrira.android.talrira_android.utils.network

import android.net.Uri
import io.ktor.http.HttpMethod
import java.nio.charset.Charset
import jp.co.talrira.android.talrira_android.utils.encrypt
import kotlinx.serialization.Serializable

class PostOpinion(
        private val programName: String,
        private val comment: String,
        private val satisfaction: String,
        private val fcmToken: String?
    ) : ApiClient.ApiRequest {
        override val path = "/shopping/i/sp/appcommon/PostOpinion.do"

        /**
         * Null here means the URL gets no query parameters.
         */
        override val queryParameters: List<ApiClient.ApiRequest.QueryParameter>? = null

        /**
         * Serializable reply body holding only an integer result.
         */
        @Serializable
        data class Response (
            val result: Int
        )

        override val method = HttpMethod.Post
        /**
         * Rebuilt on every read by appending each value as a query parameter and encoding the
         * resulting query text as Shift_JIS. A null fcmToken still sends enq4, with an empty
         * value.
         */
        override val httpBody: ByteArray?
            get() {
                // POST の場合はパラメータは body に収める.
                val uriBuilder = Uri.Builder()
                    .appendQueryParameter("actType", "CHKDATA")
                    .appendQueryParameter("seq", "1604")
                    .appendQueryParameter("enq1", this.programName)
                    .appendQueryParameter("enq3", this.comment)
                    .appendQueryParameter("enq4", this.fcmToken?.encrypt() ?: "")
                    .appendQueryParameter("enq6", this.satisfaction)
                // body には QueryString な RequestBoby を使うので Shift_JIS でエンコードした ByteArray にしておく.
                return uriBuilder.build().query?.toByteArray(Charset.forName("Shift_JIS"))
            }
    }
