/*
 * Tests DatabaseStore.Shared against its Room database, with every call run through offMain. The
 * first test goes through each table's calls and shows that repeated inserts replace rows rather
 * than add them. The second test writes a version-1 database file by hand. It then lets setup open
 * and upgrade that file, and checks that the old row survives and that the newer tables accept
 * writes.
 */
package jp.co.talrira.android.talrira_android.utils

import android.database.sqlite.SQLiteDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {
    // Room refuses queries on the main thread, which is the test's thread here.
    private fun <T> offMain(block: suspend () -> T) = runBlocking(Dispatchers.IO) { block() }

    @Test
    fun daosWorkThroughDatabaseStore() = offMain {
        val store = DatabaseStore.Shared
        store.read(5)
        // Reading 5 twice leaves one row for it, as the next assertion's list shows.
        store.read(5)
        store.read(8)
        // The lists are sorted because row order is not part of what is checked.
        assertEquals(listOf(5, 8), store.fetchAllNotices().sorted())
        // loadReadNotice gives a Flow; first() takes its current value.
        assertEquals(listOf(5, 8), store.loadReadNotice().first().map { it.noticeId }.sorted())

        val history = TabHistory(1, "bs", 3)
        store.insertHistory(history)
        history.tabId = 5
        store.insertHistory(history)
        // The same object is inserted again with a new tabId, and only one row remains, carrying
        // 5. So the second insert replaced the first instead of adding a row.
        assertEquals(listOf(5), store.fetchHistory().map { it.tabId })

        // With no Oauth row yet, accessToken() answers an empty string rather than failing.
        assertEquals("", accessToken())
        store.insertOauth(Oauth(accessToken = "at", refreshToken = "rt", kykno = "1"))
        store.insertOauth(Oauth(accessToken = "at2", refreshToken = "rt2", kykno = "1"))
        // Both rows share kykno "1", and only the later token remains.
        assertEquals("at2", accessToken())
        assertEquals(listOf("at2"), store.loadOauth(1).first().map { it.accessToken })

        store.insertTwitterOauth(TwitterOauth(accessToken = "t", secretToken = "s"))
        assertEquals(listOf("s"), store.fetchTwitterOauth().map { it.secretToken })
        store.deleteTwitterOauth()
        // deleteTwitterOauth leaves the table empty.
        assertEquals(emptyList<TwitterOauth>(), store.fetchTwitterOauth())
    }

    @Test
    fun migratesVersion1DatabaseTo4() = offMain {
        val context = RuntimeEnvironment.getApplication()
        // This is the file name the store opens, so setup finds the file written here.
        val file = context.getDatabasePath("app_database")
        file.parentFile!!.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(file, null).use {
            it.execSQL("CREATE TABLE IF NOT EXISTS `read_notices` (`notice_id` INTEGER NOT NULL, PRIMARY KEY(`notice_id`))")
            it.execSQL("CREATE TABLE room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
            it.execSQL("INSERT INTO room_master_table VALUES(42, 'version-1')")
            it.execSQL("INSERT INTO read_notices VALUES(7)")
            // Setting the user version to 1 is what makes Room treat the file as version 1 and run
            // its migrations on opening.
            it.version = 1
        }
        // The file must exist before setup, because setup is what opens it and upgrades it.
        DatabaseStore.Shared.setup(context)

        // The row written before the upgrade is still there afterwards.
        assertEquals(listOf(7), DatabaseStore.Shared.fetchAllNotices())
        DatabaseStore.Shared.insertHistory(TabHistory(1, "bs", 4))
        DatabaseStore.Shared.insertOauth(Oauth(accessToken = "at", refreshToken = "rt", kykno = "1"))
        DatabaseStore.Shared.insertTwitterOauth(TwitterOauth(accessToken = "t", secretToken = "s"))
        // Tables that version 1 lacked now exist and work, so the migrations created them.
        assertEquals(listOf(4), DatabaseStore.Shared.fetchHistory().map { it.tabId })
        assertEquals("at", accessToken())
        assertEquals(1, DatabaseStore.Shared.fetchTwitterOauth().size)
    }
}
