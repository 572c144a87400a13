// Stand-in for the shop's API server, whose host (the one ApiClient names) can't be reached here.
// It runs on the JDK's HTTP server, answers every path the app's request classes name, checks their
// basic auth and reads their Shift_JIS form bodies. It works on the data it holds: programmes,
// codes, banners, menus, notices, members and zip codes seeded from seed.json beside this file,
// and the bookmarks, FCM tokens, read notices, opened notices and opinions that callers store.
// The .do endpoints answer result 0 on success, the appcommon notice and token ones 1; 9 is a
// refusal. It also serves /remote_config.json, the values of the Remote Config stand-in.
// The seed's images lie on https://media.example, which can't be reached here: the image URLs it
// hands out name its own URL + /media/ + their path instead, and each such path gets a small PNG of
// one solid colour, worked out from the path, so that pictures can be told apart.
//
// Start: mvn -q compile exec:java@shop-api [-Dshopapi.port=8080]; point the app at the URL it
// prints with the system property shopapi.host (and twitter.host for the Twitter stand-in).
package shopapi

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.charset.Charset
import java.security.SecureRandom
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Base64
import javax.imageio.ImageIO

class ShopApiServer(
    seedFile: File = File("stubs/shopapi/seed.json"),
    private val username: String = "<username>",
    private val password: String = "<password>",
) {
    private val seed = Json.parseToJsonElement(seedFile.readText()).jsonObject
    private val members = seed.list("members").map { it.toMutableMap() }
    private val bookmarks = mutableMapOf<String, MutableMap<String, String>>() // kykno: sid to pushkb
    private val devices = mutableMapOf<String, MutableMap<String, String>>() // FCM token: its fields
    private val completed = mutableMapOf<String, MutableSet<Int>>() // FCM token: notices read
    private val opened = mutableMapOf<String, MutableList<Pair<Int, String>>>() // token: (id, openKb)
    private val opinions = mutableMapOf<String, MutableList<Map<String, String>>>() // enq4: answers
    private var server: HttpServer? = null

    /** Twitter's OAuth and tweet API (TwitterStandIn.kt), on the same server. */
    val twitter = TwitterStandIn()

    /** The player library's playback API and its playlists (PlaybackStandIn.kt), on the same server. */
    val playback = PlaybackStandIn(seed)

    /** Starts on the loopback address (port 0 picks a free one) and returns the base URL. */
    fun start(port: Int = 0): String {
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        http.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (error: Exception) {
                send(exchange, 500, "")
            } finally {
                exchange.close()
            }
        }
        http.start()
        server = http
        return url
    }

    /** The URL it was started on. */
    private val url get() = server!!.address.let { "http://${it.address.hostAddress}:${it.port}" }

    fun stop() {
        server?.stop(0)
    }

    private val posts: Map<String, (Map<String, String>) -> JsonElement> = mapOf(
        "/shopping/i/sp/bs/GetProgram.do" to ::getProgram,
        "/shopping/i/sp/bs/GetCodeMei.do" to ::getCodeMei,
        "/shopping/i/sp/bs/GetGenre.do" to { _ -> result(0) { put("codeMeiList", seed["genres"]!!) } },
        "/shopping/i/sp/bs/GetBookmark.do" to ::getBookmark,
        "/shopping/i/sp/bs/PostBookmark.do" to ::postBookmark,
        "/shopping/i/sp/bs/Retoken.do" to ::retoken,
        "/shopping/i/sp/bs/GetCustomer.do" to ::getCustomer,
        "/shopping/i/sp/bs/PostCustomer.do" to ::postCustomer,
        "/shopping/i/sp/bs/GetAddressInfo.do" to ::getAddressInfo,
        "/shopping/i/sp/appcommon/PostOpinion.do" to ::postOpinion,
        "/shopping/i/sp/appcommon/SetFcmToken.do" to ::setFcmToken,
        "/shopping/i/sp/appcommon/GetAppNoticeList.do" to ::getAppNoticeList,
        "/shopping/i/sp/appcommon/GetAppNoticePopList.do" to ::getAppNoticePopList,
        "/shopping/i/sp/appcommon/GetAppNoticePop.do" to ::getAppNoticePop,
        "/shopping/i/sp/appcommon/GetAppIconBadge.do" to ::getAppIconBadge,
        "/shopping/i/sp/appcommon/SetNoticeComplete.do" to ::setNoticeComplete,
        "/shopping/i/sp/appcommon/PostAppNotice.do" to ::postAppNotice,
    )

    private val gets: Map<String, () -> JsonElement> = mapOf(
        "/shopping/i/sp/bsjapanext/json/new_program_banner.json" to ::newProgramBanners,
        "/shopping/i/sp/bsjapanext/json/banner.json" to { seed["banner"]!! },
        "/shopping/i/sp/livecommerce/aplmenu/aplmenu.json" to { seed["aplmenu"]!! },
        "/shopping/i/sp/livecommerce/aplmenu/aplsubheader.json" to { seed["aplsubheader"]!! },
        "/shopping/livecommerce/js/schedule.json" to ::liveCommerceSchedules,
        "/shopping/livecommerce/js/apl_schedule.json" to ::liveCommerceSchedules,
        "/remote_config.json" to { seed["remoteConfig"]!! },
    )

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        if (twitter.handles(path)) {
            val (status, body) = twitter.handle(exchange)
            return send(exchange, status, body)
        }
        if (playback.handles(path)) {
            val (status, body) = playback.handle(exchange)
            return send(exchange, status, body)
        }
        if (path.startsWith("/media/")) {
            exchange.responseHeaders.add("Content-Type", "image/png")
            return send(exchange, 200, image(path))
        }
        val auth = "Basic " + Base64.getEncoder().encodeToString("$username:$password".toByteArray())
        if (path != "/remote_config.json" && exchange.requestHeaders.getFirst("Authorization") != auth) {
            exchange.responseHeaders.add("WWW-Authenticate", "Basic realm=\"shop-api\"")
            return send(exchange, 401, "")
        }
        val post = posts[path]
        val get = gets[path]
        val method = exchange.requestMethod
        val json = when {
            post != null && method == "POST" -> post(form(exchange.requestBody.readBytes()))
            get != null && method == "GET" -> get()
            post != null || get != null -> return send(exchange, 405, "")
            else -> return send(exchange, 404, "")
        }
        exchange.responseHeaders.add("Content-Type", "application/json; charset=UTF-8")
        send(exchange, 200, json.toString().replace(MEDIA_IMAGE, "$url/media$1"))
    }

    private fun send(exchange: HttpExchange, status: Int, body: String) = send(exchange, status, body.toByteArray())

    private fun send(exchange: HttpExchange, status: Int, bytes: ByteArray) {
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    /** A 160 x 90 PNG of one colour, its hue taken from the path. */
    private fun image(path: String): ByteArray {
        val image = BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB)
        val rgb = Color.HSBtoRGB((path.hashCode() and 0xFFFF) / 65536f, 0.6f, 0.9f)
        image.setRGB(0, 0, image.width, image.height, IntArray(image.width * image.height) { rgb }, 0, image.width)
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    // The app sends the decoded query text as Shift_JIS bytes, so values are taken as they come.
    // Uri.Builder writes a null value as "null"; like an empty one it counts as not given.
    private fun form(body: ByteArray): Map<String, String> =
        String(body, Charset.forName("Shift_JIS")).split('&').filter { it.isNotEmpty() }.associate {
            it.substringBefore('=') to it.substringAfter('=', "")
        }.filterValues { it.isNotEmpty() && it != "null" }

    private fun result(code: Int, fields: JsonObjectBuilder.() -> Unit = {}) =
        buildJsonObject { put("result", code); fields() }

    // Programmes: each seed programme airs on the days (offsets from today) it lists, or on every
    // day of the seed's range. A broadcast day runs 05:00 to 29:00, so times may pass 2400.
    private inner class Airing(val program: JsonObject, val day: LocalDate) {
        val hosbi: String = day.format(DateTimeFormatter.BASIC_ISO_DATE)
        val promsdid = program.text("pid") + hosbi + program.text("hoshmStart")
        val startsAt = at(day, program.text("hoshmStart").toInt() / 100)
        val endsAt = at(day, program.text("hoshmEnd").toInt() / 100)
        val casts = program["casts"]?.jsonArray?.map { it.jsonPrimitive.content } ?: emptyList()

        fun json(now: Long) = buildJsonObject {
            put("promsdid", promsdid)
            put("hosbi", hosbi)
            for (key in TEXTS) put(key, program.text(key))
            for (i in 1..5) put("cast$i", casts.getOrElse(i - 1) { "" })
            for (key in OPTIONAL) put(key, program[key] ?: JsonNull)
            put("onairFlag", now in startsAt until endsAt)
            put("oaendFlag", endsAt <= now)
            put("bbmcount", bookmarks.values.count { promsdid in it })
        }

        fun matches(key: String, value: String): Boolean = when (key) {
            "date" -> hosbi == value
            "pid" -> program.text("pid") == value
            "genre" -> program["genres"]?.jsonArray?.any { it.jsonPrimitive.content == value } == true
            "cast" -> casts.any { value in it }
            "pcate" -> program.list("productList").any { it.text("pcatecd") == value }
            "sankakbn" -> program.list("sankaList").any { it.text("sankakbn") == value }
            "word" -> (listOf("bangumiNm", "subtitle", "bangumiNaiyo", "bangumiGaiyo").map { program.text(it) } +
                    casts + program.list("productList").map { it.text("hshohinm") }).any { value in it }
            else -> true
        }
    }

    private fun airings(): List<Airing> {
        val today = LocalDate.now()
        val range = seed["days"]!!.jsonObject.let { it["from"]!!.jsonPrimitive.int..it["to"]!!.jsonPrimitive.int }
        return seed.list("programs").flatMap { program ->
            val days = program["days"]?.jsonArray?.map { it.jsonPrimitive.int } ?: range
            days.map { Airing(program, today.plusDays(it.toLong())) }
        }.sortedBy { it.startsAt }
    }

    /**
     * skb 3: on air now; 4: the airings of pid not yet ended; 0: from today's broadcast day on;
     * 1: all. Each of date, pcate, genre, cast, word, pid and sankakbn that is given narrows it.
     */
    private fun getProgram(form: Map<String, String>): JsonElement {
        val now = now()
        val today = LocalDateTime.now().minusHours(5).toLocalDate()
        val all = airings()
        val list = when (form["skb"]) {
            "3" -> all.filter { now in it.startsAt until it.endsAt }
            "4" -> if (form["pid"] == null) return result(9) else all.filter { it.endsAt > now }
            "0" -> all.filter { !it.day.isBefore(today) }
            "1" -> all
            else -> return result(9)
        }.filter { airing -> form.all { (key, value) -> airing.matches(key, value) } }
        return result(0) { put("programList", JsonArray(list.map { it.json(now) })) }
    }

    /** The codes of codekbn; sitei_kn keeps and jogai_kn drops those of the given kinds (kn). */
    private fun getCodeMei(form: Map<String, String>): JsonElement {
        val codes = seed["codeMei"]!!.jsonObject[form["codekbn"] ?: ""]?.jsonArray ?: return result(9)
        val keep = form["sitei_kn"]?.split(',')
        val drop = form["jogai_kn"]?.split(',') ?: emptyList()
        val list = codes.map { it.jsonObject }.filter {
            (keep == null || it.text("kn") in keep) && it.text("kn") !in drop
        }.map { code -> JsonObject(code.filterKeys { it != "kn" }) }
        return result(0) { put("codeMeiList", JsonArray(list)) }
    }

    // Members, found by their current access token.
    private fun member(form: Map<String, String>) = members.find { it.text("accessToken") == form["accessToken"] }

    private fun getBookmark(form: Map<String, String>): JsonElement {
        val member = member(form) ?: return result(9) { put("bookmarkList", JsonNull) }
        val sids = bookmarks[member.text("kykno")]?.keys ?: emptySet<String>()
        return result(0) { put("bookmarkList", JsonArray(sids.map { buildJsonObject { put("sid", it) } })) }
    }

    /** skb 1 adds the programme sid to the member's bookmarks (with pushkb), 2 removes it. */
    private fun postBookmark(form: Map<String, String>): JsonElement {
        val member = member(form)
        val sid = form["sid"]
        if (member == null || member.text("kykno") != form["kykno"] || airings().none { it.promsdid == sid }) return result(9)
        val marks = bookmarks.getOrPut(member.text("kykno")) { mutableMapOf() }
        when (form["skb"]) {
            "1" -> marks[sid!!] = form["pushkb"] ?: "0"
            "2" -> marks.remove(sid)
            else -> return result(9)
        }
        return result(0)
    }

    /** Hands out a new pair of tokens for a matching pair; the old ones stop working. */
    private fun retoken(form: Map<String, String>): JsonElement {
        val member = member(form)?.takeIf { it.text("refreshToken") == form["refreshToken"] }
            ?: return result(9) { put("accessToken", JsonNull); put("refreshToken", JsonNull); put("kykno", "") }
        member["accessToken"] = JsonPrimitive(newToken())
        member["refreshToken"] = JsonPrimitive(newToken())
        return result(0) {
            for (key in listOf("accessToken", "refreshToken", "kykno")) put(key, member[key]!!)
        }
    }

    private fun getCustomer(form: Map<String, String>): JsonElement {
        val member = member(form) ?: return result(9) { put("NI_CustomerList", JsonNull); put("cardInfoList", JsonNull) }
        return result(0) {
            put("NI_CustomerList", JsonArray(listOf(buildJsonObject {
                put("kykno", member["kykno"]!!)
                put("customerInfo", JsonArray(listOf(buildJsonObject {
                    put("nickName", member["nickName"] ?: JsonNull)
                    put("todokesakiList", member["todokesakiList"] ?: JsonArray(emptyList()))
                })))
            })))
            put("cardInfoList", member["cardInfoList"] ?: JsonArray(emptyList()))
        }
    }

    /** Stores the member's profile and their own delivery address (dlvgpkb 1). */
    private fun postCustomer(form: Map<String, String>): JsonElement {
        val member = member(form)?.takeIf { it.text("kykno") == form["kykno"] } ?: return result(9)
        val address = seed.list("addresses").find { it.text("addressCd") == form["adrcd"] } ?: return result(9)
        for ((key, field) in listOf("nickName" to "nickname", "gpkb" to "gpkb", "mail" to "nail")) {
            form[field]?.let { member[key] = JsonPrimitive(it) }
        }
        val own = buildJsonObject {
            put("dlvgpkb", "1")
            for ((key, field) in listOf("dlvnm" to "nm", "dlvknm_s" to "kns", "dlvknm_m" to "knm", "zipno" to "zipno")) {
                put(key, form[field] ?: "")
            }
            put("adr1", address["address1"]!!)
            put("adr2", form["adr2"] ?: "")
            put("adr3", form["adr3"] ?: "")
            put("dlvtelno", form["tel"] ?: "")
        }
        member["todokesakiList"] = JsonArray(listOf(own) + member.list("todokesakiList").filter { it.text("dlvgpkb") != "1" })
        return result(0)
    }

    private fun getAddressInfo(form: Map<String, String>): JsonElement {
        val zip = form["zipCd"]?.filter { it.isDigit() }
        val address = seed.list("addresses").find { it.text("zipCd") == zip }
            ?: return result(9) { put("zipCd", zip); put("addressCd", JsonNull); put("address1", JsonNull) }
        return result(0) { for (key in listOf("zipCd", "addressCd", "address1")) put(key, address[key]!!) }
    }

    /** Keeps the answers of the programme questionnaire under the caller's encrypted token. */
    private fun postOpinion(form: Map<String, String>): JsonElement {
        if (form["actType"] != "CHKDATA" || form["seq"] == null) return result(9)
        opinions.getOrPut(form["enq4"] ?: "") { mutableListOf() } += form.filterKeys { it != "enq4" }
        return result(0)
    }

    // Devices are known by the FCM token they send (encrypted by the app; kept as it comes).
    private fun setFcmToken(form: Map<String, String>): JsonElement {
        val token = form["fcmToken"] ?: return result(9)
        val device = form.filterKeys { it != "accessToken" }.toMutableMap()
        if (form["accessToken"] != null) {
            device["kykno"] = member(form)?.text("kykno") ?: return result(9)
        }
        devices.getOrPut(token) { mutableMapOf() } += device
        return result(1)
    }

    // Notices: those whose send time (day offset from today, time Hmm) has come. allSend 1 goes to
    // everyone and is marked read on the device; allSend 0 goes to each registered device, which
    // reports reading it with SetNoticeComplete. Pop notices (pop true) have their own list.
    private fun sentNotices(pop: Boolean): List<JsonObject> {
        val now = now()
        return seed.list("notices").filter { notice ->
            notice["pop"]?.jsonPrimitive?.booleanOrNull == pop && sendDay(notice).let { at(it, notice.int("time")) } <= now
        }
    }

    private fun sendDay(notice: JsonObject) = LocalDate.now().plusDays(notice.int("day").toLong())

    private fun noticesFor(token: String, pop: Boolean) = sentNotices(pop).filter {
        it.int("allSend") == 1 || token in devices
    }

    private fun noticeJson(notice: JsonObject, token: String?, allSendKey: String, dateKey: String = "sendDate", timeKey: String = "sendTime") =
        buildJsonObject {
            for (key in NOTICE_TEXTS) put(key, notice[key] ?: JsonNull)
            put(allSendKey, notice.int("allSend"))
            if (token != null) put("read", if (completed[token]?.contains(notice.int("noticeId")) == true) 1 else 0)
            put(dateKey, sendDay(notice).format(DateTimeFormatter.BASIC_ISO_DATE).toInt())
            put(timeKey, notice.int("time"))
        }

    private fun getAppNoticeList(form: Map<String, String>): JsonElement {
        val token = form["fcmToken"] ?: return result(9)
        return result(1) { put("noticeList", JsonArray(noticesFor(token, false).map { noticeJson(it, token, "allSend") })) }
    }

    /** exadFlag 1 leaves out the pop notices this device has already read. */
    private fun getAppNoticePopList(form: Map<String, String>): JsonElement {
        val token = form["fcmToken"] ?: return result(9)
        val list = noticesFor(token, true).filter {
            form["exadFlag"] != "1" || completed[token]?.contains(it.int("noticeId")) != true
        }
        return result(1) { put("noticeList", JsonArray(list.map { noticeJson(it, token, "allSendFlg") })) }
    }

    private fun getAppNoticePop(form: Map<String, String>): JsonElement {
        val notice = sentNotices(true).find { it.int("noticeId").toString() == form["noticeId"] } ?: return result(9)
        return result(1) {
            noticeJson(notice, null, "allSendFlg", "sendDateFrom", "sendTimeFrom").forEach { (key, value) -> put(key, value) }
        }
    }

    /** The ids of the notices sent to this device that it has not read. */
    private fun getAppIconBadge(form: Map<String, String>): JsonElement {
        val token = form["fcmToken"]?.takeIf { it in devices } ?: return result(9)
        val unread = (sentNotices(false) + sentNotices(true)).filter { it.int("allSend") == 0 }
            .map { it.int("noticeId") }.filter { completed[token]?.contains(it) != true }
        return result(1) { put("noticeList", JsonArray(unread.map { JsonPrimitive(it) })) }
    }

    private fun setNoticeComplete(form: Map<String, String>): JsonElement {
        val token = form["fcmToken"] ?: return result(9)
        val id = form["noticeId"]?.toIntOrNull()?.takeIf { id -> seed.list("notices").any { it.int("noticeId") == id } }
            ?: return result(9)
        completed.getOrPut(token) { mutableSetOf() } += id
        return result(1)
    }

    /** Records that the device opened the listed notices (openKb 1 centre, 2 activity). */
    private fun postAppNotice(form: Map<String, String>): JsonElement {
        val token = form["fcmToken"] ?: return result(9)
        val ids = form["noticeId"]?.split(',')?.mapNotNull { it.toIntOrNull() } ?: return result(9)
        opened.getOrPut(token) { mutableListOf() } += ids.map { it to (form["openKb"] ?: "0") }
        return result(1)
    }

    /** Banners shown from their start day to their end day (offsets from today). */
    private fun newProgramBanners(): JsonElement {
        val format = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss")
        val today = LocalDate.now()
        return buildJsonObject {
            put("bannerList", JsonArray(seed.list("newProgramBanners").map { banner ->
                buildJsonObject {
                    for (key in listOf("title", "img", "url")) put(key, banner[key]!!)
                    put("start", today.plusDays(banner.int("startDay").toLong()).atStartOfDay().format(format))
                    put("end", today.plusDays(banner.int("endDay").toLong()).atTime(23, 59, 59).format(format))
                }
            }))
        }
    }

    private fun liveCommerceSchedules(): JsonElement = JsonArray(seed.list("liveCommerce").map { schedule ->
        buildJsonObject {
            put("date", LocalDate.now().plusDays(schedule.int("day").toLong()).format(DateTimeFormatter.BASIC_ISO_DATE).toInt())
            for (key in listOf("time", "endtime", "title", "postid")) put(key, schedule[key]!!)
        }
    })

    private companion object {
        val TEXTS = listOf("pid", "hosyoubi", "hoshmStart", "hoshmEnd", "bangumiNm", "subtitle", "bangumiNaiyo",
            "bangumiGaiyo", "okotowari", "reair", "banbun1", "banbun2", "ppromocd")
        val OPTIONAL = listOf("bangumiGazoList", "sankaList", "productList", "wasu", "rbantitle", "jimakuflg",
            "bangumi_goal", "createyear", "createcountry")
        val NOTICE_TEXTS = listOf("noticeId", "noticeTitle", "noticeBody", "noticePicture", "buttonName", "buttonUrl", "buttonUrlWeb")
        val random = SecureRandom()
        val MEDIA_IMAGE = Regex("""https://media\.example(/[^"]*\.(?:png|jpg))""")

        fun newToken() = ByteArray(24).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

        // Minutes since the epoch day 0 of a day and an Hmm time (which may pass 2400).
        fun at(day: LocalDate, hmm: Int) = day.toEpochDay() * 1440 + hmm / 100 * 60 + hmm % 100
        fun now() = LocalDateTime.now().let { at(it.toLocalDate(), it.hour * 100 + it.minute) }

        fun Map<String, JsonElement>.text(key: String) = this[key]?.jsonPrimitive?.contentOrNull ?: ""
        fun Map<String, JsonElement>.int(key: String) = this[key]!!.jsonPrimitive.int
        fun Map<String, JsonElement>.list(key: String) = (this[key] as? JsonArray)?.map { it.jsonObject } ?: emptyList()
    }
}

fun main() {
    val server = ShopApiServer()
    println("Shop API stand-in on " + server.start(System.getProperty("shopapi.port", "0").toInt()))
}
