/*
 * Room access to the twitter_oauth table: insert or replace a row, delete every row, and read all
 * rows.
 */
package jp.co.talrira.android.talrira_android.utils

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface TwitterOauthDao {
    /**
     * REPLACE overwrites a row with the same oauthId, so inserts that keep the default id of 1
     * overwrite one row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertTwitterOauth(twitterOauth: TwitterOauth)

    @Query("DELETE FROM twitter_oauth")
    fun deleteTwitterOauth()

    /**
     * Gives an empty list when no row is stored.
     */
    @Query("SELECT * FROM twitter_oauth")
    fun fetchTwitterOauth(): List<TwitterOauth>
}
