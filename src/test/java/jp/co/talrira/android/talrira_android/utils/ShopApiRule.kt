package jp.co.talrira.android.talrira_android.utils

import org.junit.rules.ExternalResource
import shopapi.ShopApiServer

/** Runs the shop API stand-in (stubs/shopapi) for each test and points ApiClient at it. */
class ShopApiRule : ExternalResource() {
    val server = ShopApiServer()

    override fun before() {
        System.setProperty("shopapi.host", server.start())
    }

    override fun after() {
        server.stop()
        System.clearProperty("shopapi.host")
    }
}
