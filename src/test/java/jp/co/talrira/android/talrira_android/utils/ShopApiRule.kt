package jp.co.talrira.android.talrira_android.utils

import org.junit.rules.ExternalResource
import shopapi.ShopApiServer

/**
 * Runs the shop API stand-in (stubs/shopapi) for each test and points ApiClient, TwitterApiUtil and
 * the BS player's playback API at it.
 */
class ShopApiRule : ExternalResource() {
    val server = ShopApiServer()

    override fun before() {
        val url = server.start()
        System.setProperty("shopapi.host", url)
        System.setProperty("twitter.host", url)
        System.setProperty("playback.host", "$url/v1")
        System.setProperty("playback.project", server.playback.projectId)
        System.setProperty("playback.apikey", server.playback.apiKey)
    }

    override fun after() {
        server.stop()
        System.clearProperty("shopapi.host")
        System.clearProperty("twitter.host")
        listOf("playback.host", "playback.project", "playback.apikey").forEach { System.clearProperty(it) }
    }
}
