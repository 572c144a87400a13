/*
 * Tests ApplicationStore.Shared's notification flow against the local shop API: getting the FCM
 * token, sending it, fetching notices and marking them read. The helper token() waits until
 * Firebase's task has delivered the token to the store. fetchNotices() runs a fetch, requires its
 * completion callback to fire, and maps each notice id to its read flag. The tests follow the
 * order the store expects: token first, then the send, then fetches and read marks.
 */
package jp.co.talrira.android.talrira_android.utils

import android.os.Looper
import com.google.firebase.messaging.FirebaseMessaging
import jp.co.talrira.android.talrira_android.model.AppNotificationPop
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// The manifest's ApplicationStore is the application here: its onCreate sets up the database.
@RunWith(RobolectricTestRunner::class)
class ApplicationStoreTest {
    @get:Rule
    val shopApi = ShopApiRule()

    private val store = ApplicationStore.Shared

    /** The token the Firebase stand-in hands to fetchFcmToken, once its listener has run. */
    private fun token(): String {
        // fetchFcmToken only starts a Firebase task, and its listener is what fills in fcmToken.
        store.fetchFcmToken()
        // Its tasks run one after another, so this one completes after fetchFcmToken's.
        val later = FirebaseMessaging.getInstance().token
        // The loop polls every 5 ms with no time limit.
        while (!later.isComplete) Thread.sleep(5)
        // Firebase task listeners run on the main looper by default, so idling it lets the store's
        // listener set fcmToken before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        return store.fcmToken!!
    }

    private fun fetchNotices(): Map<Int, Int?> {
        var completed = false
        // runBlocking waits for the suspend call, so completed is final when it is checked.
        runBlocking { store.fetchLatestAppNotifications { completed = true } }
        assertTrue(completed)
        // Read flags are Int? and may be null.
        return store.notices().associate { it.noticeId to it.read }
    }

    @Test
    fun sentTokenGetsTheDevicesNotices() {
        val token = token()
        // Before the send only the notices for everyone; 1004 is not due yet.
        assertEquals(setOf(1001), fetchNotices().keys)

        runBlocking { store.sendFcmTokenToServer(token) }
        // Once the server knows the token, the device's two notices join the general one, all
        // unread (0).
        assertEquals(mapOf(1001 to 0, 1002 to 0, 1003 to 0), fetchNotices())
    }

    @Test
    fun failedSendIsRetriedAndFailedFetchKeepsTheList() {
        val token = token()
        assertEquals(setOf(1001), fetchNotices().keys)
        // With the server stopped, both the send and the fetch below fail.
        shopApi.server.stop()
        runBlocking { store.sendFcmTokenToServer(token) }
        var completed = false
        runBlocking { store.fetchLatestAppNotifications { completed = true } }
        // A failed fetch never calls its completion callback.
        assertFalse(completed)
        // The list from the earlier fetch stays as it was.
        assertEquals(listOf(1001), store.notices().map { it.noticeId })

        // start() returns the new URL, and the store's calls reach the server only through
        // shopapi.host, so the property is set again.
        System.setProperty("shopapi.host", shopApi.server.start())
        runBlocking { store.sendFcmTokenToServer(token) }
        // Sending again works because the failed send was not recorded as done.
        assertEquals(setOf(1001, 1002, 1003), fetchNotices().keys)
    }

    @Test
    fun sendV2NeedsAnAccessTokenTheServerKnows() {
        val token = token()
        // The block inserts Oauth rows through the database, which must not run on the main
        // thread.
        runBlocking(Dispatchers.IO) {
            store.sendFcmTokenToServerV2(token)
            // With no Oauth row, the V2 send is not recorded as done.
            assertFalse(store.isAlreadySendFcmTokenV2)

            DatabaseStore.Shared.insertOauth(Oauth(accessToken = "unknown", refreshToken = "rt", kykno = "100001"))
            store.sendFcmTokenToServerV2(token)
            // An access token the server rejects leaves the flag false.
            assertFalse(store.isAlreadySendFcmTokenV2)

            // This row has the same kykno, so it replaces the rejected one, and its token is one
            // the server accepts.
            DatabaseStore.Shared.insertOauth(Oauth(accessToken = "at-100001-seed", refreshToken = "rt-100001-seed", kykno = "100001"))
            store.sendFcmTokenToServerV2(token)
            assertTrue(store.isAlreadySendFcmTokenV2)
        }
    }

    @Test
    fun readNoticesGoToTheServerOrTheDatabase() {
        val token = token()
        runBlocking { store.sendFcmTokenToServer(token) }
        fetchNotices()
        val notices = store.notices()
        // Marking may write to the database, so it runs on the IO dispatcher.
        runBlocking(Dispatchers.IO) { notices.forEach { store.makeReadAppNotification(it) } }
        // The device's own notices are read on the server, the one for everyone in the database.
        assertEquals(mapOf(1001 to 0, 1002 to 1, 1003 to 1), fetchNotices())
        // Only the general notice was stored locally.
        assertEquals(listOf(1001), runBlocking(Dispatchers.IO) { DatabaseStore.Shared.fetchAllNotices() })

        val pops = runBlocking { store.fetchNoticePopList(1) }!!.noticeList!!
        assertEquals(listOf(2001, 2002), pops.map(AppNotificationPop::noticeId).sorted())
        runBlocking(Dispatchers.IO) { pops.forEach { store.makeReadAppNotificationPop(it) } }
        // After marking, 2002 no longer comes back while 2001 still does. The next line shows that
        // 2001's read mark went to the database.
        assertEquals(listOf(2001), runBlocking { store.fetchNoticePopList(1) }!!.noticeList!!.map { it.noticeId })
        assertEquals(listOf(1001, 2001), runBlocking(Dispatchers.IO) { DatabaseStore.Shared.fetchAllNotices().sorted() })
    }
}
