package jp.co.talrira.android.talrira_android.utils

import androidx.room.Database
import androidx.room.RoomDatabase

/**
 * Version 1 held read_notices; the migrations in DatabaseStoreKt add the other tables.
 */
@Database(
    entities = [ReadNoticeEntity::class, TabHistory::class, Oauth::class, TwitterOauth::class],
    version = 4
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun readNoticeDao(): ReadNoticesDao
    abstract fun tabHistoryDao(): TabHistoryDao
    abstract fun oauthDao(): OauthDao
    abstract fun twitterOauthDao(): TwitterOauthDao
}
