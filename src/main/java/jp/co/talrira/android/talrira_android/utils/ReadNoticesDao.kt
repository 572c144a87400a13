/*
 * Records read notices and reads them back. REPLACE makes adding an id that is already present
 * overwrite its row rather than fail, fetchNotice returns an empty list for an unread id, and
 * fetchAllNoticeIds returns every row.
 */
package jp.co.talrira.android.talrira_android.utils

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface ReadNoticesDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addNotice(readNoticeEntity: ReadNoticeEntity)

    @Query("SELECT * FROM read_notices")
    fun fetchAllNoticeIds(): List<ReadNoticeEntity>

    @Query("SELECT * FROM read_notices WHERE notice_id = :noticeId")
    fun fetchNotice(noticeId: Int): List<ReadNoticeEntity>

    /**
     * The Flow emits again whenever the read_notices table changes.
     */
    @Query("SELECT notice_id FROM read_notices")
    fun loadReadNotice(): Flow<List<ReadNoticeEntity>>
}
