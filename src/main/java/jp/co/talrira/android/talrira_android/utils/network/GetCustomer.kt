/*
 * Describes an authenticated POST to the customer lookup endpoint and the shape of its reply. The
 * access token and appkb travel only in the request body, as a form-style query string encoded to
 * Shift_JIS bytes. The reply decodes into a serializable Response tree of customer, nickname,
 * delivery-address and card lists, where every field except result is nullable.
 */
package jp.co.talrira.android.talrira_android.utils.network

import android.net.Uri
import io.ktor.http.HttpMethod
import java.nio.charset.Charset
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

class GetCustomer(
    private val accessToken: String,
    private val appkb: String
) : ApiClient.ApiRequest {

    @Serializable
    data class Response(
        val result: Int,
        val NI_CustomerList: List<CustomerList>?,
        val cardInfoList: List<Card>?
    ) {

        @Serializable
        data class CustomerList(
            val kykno: String?,
            val customerInfo: List<CustomInfo>?
        ) {

            @Serializable
            data class CustomInfo(
                val nickName: String?,
                val todokesakiList: List<Todokesaki>?
            ) {
                /**
                 * The Kotlin names of the two SerialName fields can change freely, but the
                 * SerialName strings must match the wire keys dlvknm_s and dlvknm_m.
                 */
                @Serializable
                data class Todokesaki(
                    val dlvgpkb: String?,
                    val dlvnm: String?,
                    @SerialName("dlvknm_s")
                    val dlvknms: String?,
                    @SerialName("dlvknm_m")
                    val dlvknmm: String?,
                    val zipno: String?,
                    val adr1: String?,
                    val adr2: String?,
                    val adr3: String?,
                    val dlvtelno: String?
                )
            }
        }

        @Serializable
        data class Card(
            val mseq: Int?,
            val cardNo: String?
        )
    }

    override val path: String
        get() = "/shopping/i/sp/bs/GetCustomer.do"

    override val method: HttpMethod
        get() = HttpMethod.Post

    /**
     * Uri.Builder percent-encodes each value. An accessToken of "a b" therefore yields
     * "accessToken=a%20b&appkb=…".
     */
    override val httpBody: ByteArray?
        get() = Uri.Builder()
            .appendQueryParameter("accessToken", accessToken)
            .appendQueryParameter("appkb", appkb)
            .build()
            .query
            ?.toByteArray(Charset.forName("Shift_JIS"))

    /**
     * Returning null keeps the URL free of parameters, since both values are already in the body.
     */
    override val queryParameters: List<ApiClient.ApiRequest.QueryParameter>?
        get() = null

}
