package jp.co.talrira.android.talrira_android.utils

import org.junit.rules.ExternalResource
import shopapi.ShopApiServer

/** Runs the shop API stand-in (stubs/shopapi) for each test and points ApiClient and TwitterApiUtil at it. */
class ShopApiRule : ExternalResource() {
    val server = ShopApiServer()

    override fun before() {
        val url = server.start()
        System.setProperty("shopapi.host", url)
        System.setProperty("twitter.host", url)
    }

    override fun after() {
        server.stop()
        System.clearProperty("shopapi.host")
        System.clearProperty("twitter.host")
    }
}
