/*
 * Tests ApiClient.Shared.call against the local shop API. The tests cover a plain JSON GET, a form
 * POST with a Japanese search word, clients that close after each call, and null results both when
 * the server is down and when it keeps refusing credentials.
 */
package jp.co.talrira.android.talrira_android.utils.network

import jp.co.talrira.android.talrira_android.bottommenu.BsScreens.waitUntil
import jp.co.talrira.android.talrira_android.utils.ShopApiRule
import jp.co.talrira.android.talrira_android.utils.network.ApiClient.Shared.call
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import shopapi.ShopApiServer

@RunWith(RobolectricTestRunner::class)
class ApiClientTest {
    @get:Rule
    val shopApi = ShopApiRule()

    @Test
    fun getsJsonFile() = runBlocking {
        // The request's path ends in a newline.
        val banners = GetNewProgramBanners().call()!!.bannerList!!
        assertEquals(3, banners.size)
        // Every banner's start is a date at midnight, in the form yyyy/MM/dd 00:00:00.
        assertTrue(banners.all { it.start!!.matches(Regex("\\d{4}/\\d\\d/\\d\\d 00:00:00")) })
    }

    @Test
    fun postsShiftJisFormAndGetsWhatMatches() = runBlocking {
        // The sixth argument is the Japanese search word that each returned programme's name must
        // contain.
        val response = ApiClient.Shared.call<GetProgram.Response>(GetProgram("1", "", "", "", "", "ジャンボ", "", ""))!!
        assertEquals(0, response.result)
        val programs = response.programList!!
        assertEquals(3, programs.size)
        assertTrue(programs.all { "ジャンボ" in it.bangumiNm && it.productList!!.isNotEmpty() })
    }

    @Test
    fun callsCloseTheirClients() = runBlocking {
        // An open client keeps its engine's dispatcher threads; calls left by other tests may hold theirs.
        val dispatchers = { Thread.getAllStackTraces().keys.filter { it.name.startsWith("ktor-android-dispatcher") } }
        // Threads that already exist are taken out of the count, so calls left over from other
        // tests do not count.
        val before = dispatchers()
        GetGenre().call()!!
        // The wait ends only when no dispatcher thread created by this call is left.
        waitUntil { (dispatchers() - before).isEmpty() }
    }

    @Test
    fun failuresGiveNull() = runBlocking {
        shopApi.server.stop()
        // When the server is unreachable, call gives null rather than throwing.
        assertNull(ApiClient.Shared.call<GetGenre.Response>(GetGenre()))

        // Credentials the server does not take: it answers 401 again after the client's retry.
        val other = ShopApiServer(password = "other")
        System.setProperty("shopapi.host", other.start())
        try {
            assertNull(ApiClient.Shared.call<GetGenre.Response>(GetGenre()))
        } finally {
            // The second server is stopped even if the assertion fails, and the rule clears
            // shopapi.host afterwards.
            other.stop()
        }
    }
}
