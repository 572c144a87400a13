/*
 * Describes a POST call to the app notice pop list endpoint that sends its three parameters as a
 * form-style body, plus the serializable response with a result code and optional notice list.
 */
package jp.co.talrira.android.talrira_android.utils.network

import android.net.Uri
import io.ktor.http.HttpMethod
import java.nio.charset.Charset
import jp.co.talrira.android.talrira_android.model.AppNotificationPop
import jp.co.talrira.android.talrira_android.utils.encrypt
import kotlinx.serialization.Serializable

class GetAppNoticePopListRequest(
    private val appliKb: Int,
    private val fcmToken: String,
    private val exadFlag:Int
) : ApiClient.ApiRequest {
    override val method: HttpMethod
        get() = HttpMethod.Post

    override val path: String
        get() = "/shopping/i/sp/appcommon/GetAppNoticePopList.do"

    /**
     * No query parameters, because every value travels in the body.
     */
    override val queryParameters: List<ApiClient.ApiRequest.QueryParameter>?
        get() = null

    /**
     * Builds "appliKb=1&fcmToken=…&exadFlag=0" with the token passed through encrypt(), takes the
     * decoded query text and encodes it as Shift_JIS bytes.
     */
    override val httpBody: ByteArray?
        get() = Uri.Builder()
            .appendQueryParameter("appliKb", "$appliKb")
            .appendQueryParameter("fcmToken",fcmToken.encrypt())
            .appendQueryParameter(
                "exadFlag",
                "$exadFlag"
            )
            .build()
            .query
            ?.toByteArray(Charset.forName("Shift_JIS"))

    @Serializable
    data class Response(
        val result: Int,
        val noticeList: List<AppNotificationPop>? = null
    )
}
