/*
 * Saves tab history, where an insert overwrites any row with the same history_id, and returns all
 * stored rows.
 */
package jp.co.talrira.android.talrira_android.utils

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface TabHistoryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertHistory(tabHistory: TabHistory)

    @Query("SELECT * FROM tab_history")
    fun fetchTabHistory(): MutableList<TabHistory>
}
