/*
 * Declares the Room migrations that DatabaseStore.Shared.setup chains so a version 1, 2 or 3
 * database file reaches version 4, plus a top-level access-token reader. Each migration only
 * creates the one table added in its version. "if not exists" lets a step run without error when
 * the table is already there.
 */
@file:JvmName("DatabaseStoreKt")

package jp.co.talrira.android.talrira_android.utils

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

val  MIGRATION_1_2 = object : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE if not exists tab_history (history_id INTEGER primary key not null, " +
                "activity_id TEXT not null, tab_id INTEGER not null)")
    }
}

val MIGRATION_2_3 = object : Migration(2, 3) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // The columns, types and NOT NULL flags match the Oauth entity. Room compares the migrated
        // table with the entity after migrating, so the two must stay in step.
        database.execSQL("CREATE TABLE if not exists oauth (oauth_id INTEGER primary key not null, " +
                "access_token TEXT not null, refresh_token TEXT not null, kykno TEXT not null)")
    }
}

val MIGRATION_3_4 = object : Migration(3, 4) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE if not exists twitter_oauth (oauth_id INTEGER primary key not null, " +
                "access_token TEXT not null, secret_token TEXT not null)")
    }
}

/**
 * The access token of the stored Oauth row, or "" when there is none (or before setup).
 */
fun accessToken(): String = DatabaseStore.Shared.fetchOauth().firstOrNull()?.accessToken ?: ""
