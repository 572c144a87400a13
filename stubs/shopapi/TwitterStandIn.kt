// Stand-in for Twitter's OAuth 2.0 (PKCE) and tweet API, which the app's TwitterApiUtil calls and
// which can't be reached here. Twitter is a sign-in service: this is not a rebuild, only what lets
// the app's linking and tweeting run. Authorize redirects at once (no sign-in page) to the
// redirect_uri with a new code and the state. The token endpoint exchanges that code, once, for an
// access and a refresh token when the code verifier matches the S256 challenge, client and
// redirect_uri; a refresh token, once, for a new pair. POST /2/tweets keeps each text under the
// access token that posted it and refuses unknown tokens.
//
// ShopApiServer serves it beside the shop's paths, without their basic auth; the app's system
// property twitter.host points at it.
package shopapi

import com.sun.net.httpserver.HttpExchange
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class TwitterStandIn {
    private class Grant(val clientId: String, val redirectUri: String, val challenge: String)

    private val grants = mutableMapOf<String, Grant>() // authorization code: what it was asked with
    private val refreshTokens = mutableMapOf<String, String>() // refresh token: client id
    private val accessTokens = mutableSetOf<String>()

    /** The texts posted, by the access token that posted them. */
    val tweets = ConcurrentHashMap<String, MutableList<String>>()

    fun handles(path: String) = path in listOf("/i/oauth2/authorize", "/2/oauth2/token", "/2/tweets")

    /** Answers one request of its paths: the status and JSON body (a redirect sets Location). */
    @Synchronized
    fun handle(exchange: HttpExchange): Pair<Int, String> {
        val get = exchange.requestMethod == "GET"
        exchange.responseHeaders.add("Content-Type", "application/json; charset=UTF-8")
        return when (exchange.requestURI.path) {
            "/i/oauth2/authorize" -> if (get) authorize(exchange) else 405 to ""
            "/2/oauth2/token" -> if (!get) token(form(String(exchange.requestBody.readBytes()))) else 405 to ""
            else -> if (!get) tweet(exchange) else 405 to ""
        }
    }

    private fun authorize(exchange: HttpExchange): Pair<Int, String> {
        val query = form(exchange.requestURI.rawQuery ?: "")
        val clientId = query["client_id"]
        val redirectUri = query["redirect_uri"]
        val state = query["state"]
        val challenge = query["code_challenge"]
        if (query["response_type"] != "code" || query["code_challenge_method"] != "S256" ||
            clientId == null || redirectUri == null || state == null || challenge == null
        ) return error(400, "invalid_request")
        val code = newToken()
        grants[code] = Grant(clientId, redirectUri, challenge)
        exchange.responseHeaders.add("Location", "$redirectUri?code=${encode(code)}&state=${encode(state)}")
        return 302 to ""
    }

    private fun token(form: Map<String, String>): Pair<Int, String> {
        val clientId = form["client_id"] ?: return error(400, "invalid_request")
        val granted = when (form["grant_type"]) {
            "authorization_code" -> grants.remove(form["code"] ?: "")?.let { grant ->
                grant.clientId == clientId && grant.redirectUri == form["redirect_uri"] &&
                        grant.challenge == challenge(form["code_verifier"] ?: "")
            } == true
            "refresh_token" -> refreshTokens.remove(form["refresh_token"] ?: "") == clientId
            else -> return error(400, "unsupported_grant_type")
        }
        if (!granted) return error(400, "invalid_grant")
        val access = newToken()
        val refresh = newToken()
        accessTokens += access
        refreshTokens[refresh] = clientId
        return 200 to buildJsonObject {
            put("token_type", "bearer")
            put("expires_in", 7200)
            put("access_token", access)
            put("refresh_token", refresh)
        }.toString()
    }

    private fun tweet(exchange: HttpExchange): Pair<Int, String> {
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        if (token == null || token !in accessTokens) return error(401, "Unauthorized")
        val text = runCatching {
            Json.parseToJsonElement(String(exchange.requestBody.readBytes())).jsonObject["text"]?.jsonPrimitive?.contentOrNull
        }.getOrNull() ?: return error(400, "invalid_request")
        val posted = tweets.getOrPut(token) { CopyOnWriteArrayList() }
        posted += text
        return 201 to buildJsonObject {
            put("data", buildJsonObject { put("id", "${tweets.values.sumOf { it.size }}"); put("text", text) })
        }.toString()
    }

    private fun newToken() = UUID.randomUUID().toString()

    private fun error(status: Int, error: String) = status to buildJsonObject { put("error", error) }.toString()

    private fun form(text: String): Map<String, String> = text.split('&').filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }

    private fun encode(value: String) = URLEncoder.encode(value, "UTF-8")

    private fun challenge(verifier: String) = Base64.getUrlEncoder().withoutPadding()
        .encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray(Charsets.US_ASCII)))
}
