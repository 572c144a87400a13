package jp.co.talrira.android.talrira_android.utils

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A notice the user has read that the server does not track (sent to everyone).
 */
@Entity(tableName = "read_notices")
data class ReadNoticeEntity(
    @PrimaryKey @ColumnInfo(name = "notice_id") val noticeId: Int
)
