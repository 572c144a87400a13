package jp.co.talrira.android.talrira_android.utils

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * oauthId defaults to 1, so inserts with REPLACE keep overwriting one single row, as for Oauth.
 */
@Entity(tableName = "twitter_oauth")
data class TwitterOauth(
    @PrimaryKey @ColumnInfo(name = "oauth_id") val oauthId: Int = 1,
    @ColumnInfo(name = "access_token") val accessToken: String,
    @ColumnInfo(name = "secret_token") val secretToken: String
)
