// Stand-in for the playback API of the player library part (PlaybackRequest: GET
// {base}/projects/{project id}/medias/{media id}, key in the X-Streaks-Api-Key header), which can't
// be reached here, and for the HLS playlists its media sources name. Its media are the seed
// programmes' participation entries with a media id: a simulcast ("7") is a live stream, a catch-up
// ("8") a recording as long as its programme. The seed's "playback" block gives the project id, the
// API key and the CSAI ad tags of some media. A wrong key is 401, an unknown project or media 404.
// A live playlist slides with the clock (six 10 s segments, the last one under way); a recording's ends
// with #EXT-X-ENDLIST. No segment is served: the player stand-in renders nothing.
//
// ShopApiServer serves it under /v1 beside the shop's paths, without their basic auth; the app's
// system properties playback.host (the server's URL + /v1), playback.project and playback.apikey
// point at it.
package shopapi

import com.sun.net.httpserver.HttpExchange
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.time.Instant

class PlaybackStandIn(seed: JsonObject) {
    private val settings = seed["playback"]!!.jsonObject
    val projectId = settings.text("projectId")
    val apiKey = settings.text("apiKey")

    /** Media id: its length in seconds, or null for a live stream. */
    private val medias: Map<String, Long?> = seed["programs"]!!.jsonArray.map { it.jsonObject }.flatMap { program ->
        val seconds = seconds(program.text("hoshmEnd")) - seconds(program.text("hoshmStart"))
        (program["sankaList"] as? JsonArray).orEmpty().map { it.jsonObject }
            .filter { it.text("mediaId").isNotEmpty() && it.text("sankakbn") in listOf("7", "8") }
            .map { it.text("mediaId") to (if (it.text("sankakbn") == "7") null else seconds) }
    }.toMap()

    fun handles(path: String) = path.startsWith("/v1/")

    /** Answers one request of its paths: the status and body. */
    fun handle(exchange: HttpExchange): Pair<Int, String> {
        if (exchange.requestMethod != "GET") return 405 to ""
        val path = exchange.requestURI.path.removePrefix("/v1/").split('/')
        val base = "http://" + exchange.requestHeaders.getFirst("Host") + "/v1"
        return when {
            path.size == 4 && path[0] == "projects" && path[2] == "medias" -> when {
                exchange.requestHeaders.getFirst("X-Streaks-Api-Key") != apiKey -> 401 to ""
                path[1] != projectId || path[3] !in medias -> 404 to ""
                else -> {
                    exchange.responseHeaders.add("Content-Type", "application/json; charset=UTF-8")
                    200 to media(path[3], base).toString()
                }
            }
            path.size == 2 && path[0] == "hls" && path[1].removeSuffix(".m3u8") in medias -> {
                exchange.responseHeaders.add("Content-Type", "application/x-mpegURL")
                200 to playlist(path[1].removeSuffix(".m3u8"))
            }
            else -> 404 to ""
        }
    }

    private fun media(id: String, base: String) = buildJsonObject {
        put("id", id)
        put("project_id", projectId)
        put("sources", JsonArray(listOf(buildJsonObject {
            put("id", "$id-hls")
            put("src", "$base/hls/$id.m3u8")
            put("type", "application/x-mpegURL")
        })))
        settings["ads"]?.jsonObject?.get(id)?.let { put("ads", it) }
    }

    private fun playlist(id: String): String {
        val length = medias[id]
        val text = StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:$SEGMENT\n")
        if (length == null) {
            // The last six segments up to now, numbered from the epoch.
            val last = Instant.now().epochSecond / SEGMENT
            text.append("#EXT-X-MEDIA-SEQUENCE:${last - 5}\n#EXT-X-PROGRAM-DATE-TIME:${Instant.ofEpochSecond((last - 5) * SEGMENT)}\n")
            for (n in last - 5..last) text.append("#EXTINF:$SEGMENT.0,\n$id/$n.ts\n")
        } else {
            text.append("#EXT-X-PLAYLIST-TYPE:VOD\n#EXT-X-MEDIA-SEQUENCE:0\n")
            for (n in 0 until length / SEGMENT) text.append("#EXTINF:$SEGMENT.0,\n$id/$n.ts\n")
            text.append("#EXT-X-ENDLIST\n")
        }
        return text.toString()
    }

    private companion object {
        const val SEGMENT = 10L

        fun JsonObject.text(key: String) = this[key]?.jsonPrimitive?.contentOrNull ?: ""

        /** Seconds of an HHmmss time (which may pass 24). */
        fun seconds(hhmmss: String) = hhmmss.toLong().let { it / 10000 * 3600 + it / 100 % 100 * 60 + it % 100 }
    }
}
