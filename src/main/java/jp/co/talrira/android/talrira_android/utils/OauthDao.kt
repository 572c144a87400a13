/*
 * Room DAO for the oauth table. It reads every row, replaces a row on insert, clears the table and
 * exposes one id as an observable Flow.
 */
package jp.co.talrira.android.talrira_android.utils

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface OauthDao {
    @Query("SELECT * FROM oauth")
    fun fetchOauth(): List<Oauth>

    /**
     * A row with an existing oauth_id is overwritten instead of causing a constraint failure.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOauth(oauth: Oauth)

    @Query("DELETE FROM oauth")
    fun deleteOauth()

    @Query("SELECT * FROM oauth WHERE oauth_id = :oauth_id")
    fun loadOauth(oauth_id: Int): Flow<List<Oauth>>
}
