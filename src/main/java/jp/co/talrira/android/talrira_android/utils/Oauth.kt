/*
 * Room entity for the oauth table created by MIGRATION_2_3, with a hand-written Parcelable
 * implementation. Because oauthId defaults to 1 and OauthDao inserts with REPLACE, saving a token
 * normally overwrites a single row rather than adding rows.
 */
package jp.co.talrira.android.talrira_android.utils

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "oauth")
data class Oauth(
    @PrimaryKey @ColumnInfo(name = "oauth_id") val oauthId: Int = 1,
    @ColumnInfo(name = "access_token") var accessToken: String,
    @ColumnInfo(name = "refresh_token") var refreshToken: String,
    @ColumnInfo(name = "kykno") var kykno: String
) : Parcelable {

    override fun describeContents() = 0

    /**
     * The write order (int, then three strings) must match the read order in createFromParcel. Any
     * reordering would mix up the fields.
     */
    override fun writeToParcel(dest: Parcel, flag: Int) = with(dest) {
        writeInt(oauthId)
        writeString(accessToken)
        writeString(refreshToken)
        writeString(kykno)
    }

    companion object CREATOR : Parcelable.Creator<Oauth> {
        override fun createFromParcel(parcel: Parcel):Oauth {
            return Oauth(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Oauth?> = arrayOfNulls(size)
    }
}
