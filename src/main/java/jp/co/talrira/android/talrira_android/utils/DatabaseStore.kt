package jp.co.talrira.android.talrira_android.utils

import android.content.Context
import androidx.room.Room
import kotlinx.coroutines.flow.Flow

class DatabaseStore {
    object Shared {
        private lateinit var database: AppDatabase
        fun read(noticeId: Int) {
            val readNoticeDao = database.readNoticeDao()
            // Adds a row only when none exists for this id, so reading the same notice twice
            // stores one row.
            if (readNoticeDao.fetchNotice(noticeId).isEmpty()) {
                readNoticeDao.addNotice(ReadNoticeEntity(noticeId))
            }
        }

        fun fetchAllNotices() = database.readNoticeDao().fetchAllNoticeIds().map { it.noticeId }
        fun loadReadNotice(): Flow<List<ReadNoticeEntity>> = database.readNoticeDao().loadReadNotice()
        fun fetchHistory(): MutableList<TabHistory> = database.tabHistoryDao().fetchTabHistory()
        fun insertHistory(history: TabHistory) = database.tabHistoryDao().insertHistory(history)


        /**
         * Before setup this returns an empty list instead of throwing, so it can be called early.
         */
        fun fetchOauth() =
            if (::database.isInitialized) database.oauthDao().fetchOauth() else emptyList()

        fun insertOauth(oauth: Oauth) = database.oauthDao().insertOauth(oauth)
        fun deleteOauth() = database.oauthDao().deleteOauth()
        fun loadOauth(oauth_id: Int) = database.oauthDao().loadOauth(oauth_id)

        fun fetchTwitterOauth() =
            if (::database.isInitialized) database.twitterOauthDao().fetchTwitterOauth() else emptyList()

        fun insertTwitterOauth(twitterOauth: TwitterOauth) =
            database.twitterOauthDao().insertTwitterOauth(twitterOauth)

        fun deleteTwitterOauth() = database.twitterOauthDao().deleteTwitterOauth()

        /**
         * Must run before any other call here: every DAO method except fetchOauth and
         * fetchTwitterOauth throws UninitializedPropertyAccessException until the database is
         * built. The migrations take an existing version 1, 2 or 3 file up to version 4.
         * ApplicationStore.onCreate calls it once: a second instance's writes would not reach the
         * observers of the first (the badges' read notices).
         */
        fun setup(context: Context) {
            database = Room.databaseBuilder(
                context, AppDatabase::class.java, "app_database"
            ).addMigrations(MIGRATION_1_2).addMigrations(MIGRATION_2_3).addMigrations(MIGRATION_3_4).build()
        }
    }
}
