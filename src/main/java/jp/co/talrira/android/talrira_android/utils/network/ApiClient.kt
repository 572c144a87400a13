/*
 * Sends HTTP requests described by ApiRequest values to a shop API and decodes the JSON replies
 * into a type the caller chooses. Each request gives a method, a path, and optional query
 * parameters and body. Shared.call builds a new Ktor client with JSON decoding, basic auth and a
 * user agent, joins the host to the path, picks GET or POST, and closes the client afterwards.
 * Typed extension calls fix the response type for each request kind.
 */
package jp.co.talrira.android.talrira_android.utils.network

import io.ktor.client.HttpClient
import io.ktor.client.engine.android.Android
import io.ktor.client.features.UserAgent
import io.ktor.client.features.auth.Auth
import io.ktor.client.features.auth.providers.basic
import io.ktor.client.features.json.JsonFeature
import io.ktor.client.features.json.serializer.KotlinxSerializer
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.content.ByteArrayContent
import kotlinx.serialization.json.Json

class ApiClient {

    interface ApiRequest {

        data class QueryParameter(val key: String, val value: String)

        interface Response

        val method: HttpMethod
        val path: String
        /**
         * Only GET requests send query parameters, and only POST requests send httpBody, as a
         * form-url-encoded body.
         */
        val queryParameters: List<QueryParameter>?
        val httpBody: ByteArray?
    }

    object Shared {
        // Any failure, including an unsupported method, yields null.
        suspend inline fun <reified V : Any> call(request: ApiRequest): V? {
            return try {
                // A new client is built for each call and closed by use, so calls share no
                // connection or auth state.
                val client = HttpClient(Android) {
                    install(JsonFeature) {
                        // Responses may hold fields that the Response classes lack without failing
                        // the decode.
                        serializer = KotlinxSerializer(Json { ignoreUnknownKeys = true })
                    }
                    install(Auth) {
                        basic {
                            username = "<username>"
                            password = "<password>"
                        }
                    }
                    install(UserAgent) {
                        agent = "Shop-App Android"
                    }
                }

                // The system property shopapi.host points the client at another server, such as
                // the local stand-in (stubs/shopapi).
                val responseTask = "${System.getProperty("shopapi.host", "https://www.shop-api.example")}${request.path}"
                // This returns the decoded value straight from call; a decode or network error
                // throws and the catch turns it into null.
                return client.use { when (request.method) {
                    HttpMethod.Get -> {
                        client.get<V>(responseTask) {
                            request.queryParameters?.forEach { parameter(it.key, it.value) }
                        }
                    }
                    HttpMethod.Post -> {
                        client.post<V>(responseTask) {
                            request.httpBody?.let {
                                body = ByteArrayContent(it, ContentType.Application.FormUrlEncoded)
                            }
                        }
                    }
                    else -> {
                        throw Exception()
                    }
                } }

            } catch (error: Throwable) {
                null
            }
        }

        // The typed calls JoiningViewModel makes as request.call().
        suspend fun GetProgram.call() = call<GetProgram.Response>(this)
        suspend fun GetCodeMei.call() = call<GetCodeMei.Response>(this)
        suspend fun GetGenre.call() = call<GetGenre.Response>(this)
        suspend fun GetNewProgramBanners.call() = call<GetNewProgramBanners.Response>(this)
    }
}
