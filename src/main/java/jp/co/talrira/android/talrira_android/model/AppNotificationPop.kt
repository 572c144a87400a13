/*
 * Models a notification popup that can be serialized with kotlinx.serialization and passed between
 * Android components as a Parcelable. The integer sendDate (yyyyMMdd) and sendTime (HHmm) are
 * parsed into small date and time holders. Those holders feed a Calendar and two display labels,
 * one absolute and one a relative "ago" string in Japanese. writeToParcel and the Creator must
 * keep the same field order, and each nullable Int is written as a presence flag followed by its
 * value only when present.
 */
package jp.co.talrira.android.talrira_android.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Calendar
import kotlinx.serialization.Serializable

@Serializable
data class AppNotificationPop(
    val noticeId: Int,
    val noticeTitle: String? = null,
    val noticeBody: String? = null,
    val noticePicture: String? = null,
    val buttonName: String? = null,
    val buttonUrl: String? = null,
    val buttonUrlWeb: String? = null,
    val read: Int? = null,
    val allSendFlg: Int? = null,
    val sendDate: Int? = null,
    val sendTime: Int? = null,
) : Parcelable {

    // sendDate is yyyyMMdd stored as an integer
    fun scheduleDateTime(): InternalDate? {
        val x = sendDate
        return if (x != null) {
            val str = x.toString()
            // Any length other than 8 yields null rather than a partial date, and the digits are
            // split purely by position with no range check on month or day.
            if (str.length==8) {
                val year =  (""+str[0]+str[1]+str[2]+str[3]).toInt()
                val month = (""+str[4]+str[5]).toInt()
                val day =   (""+str[6]+str[7]).toInt()
                InternalDate(year, month, day)
            } else {
                null
            }
        } else {
            null
        }
    }

    // sendTime is HHmm stored as an integer, so a single-digit hour leaves three digits
    fun getTime(): InternalTime? {
        val x = sendTime
        return if (x != null) {
            val str = x.toString()
            // The integer drops a leading zero, so 930 takes the 3-digit branch as 9:30 and 1545
            // the 4-digit branch as 15:45; times stored with one or two digits, such as 0:05
            // stored as 5, return null.
            when( str.length ){
                3 -> {
                    val hour =     str[0].toString().toInt()
                    val minutes =  (""+str[1]+str[2]).toInt()
                    InternalTime(hour, minutes)
                }

                4 -> {
                    val hour =     (""+str[0]+str[1]).toInt()
                    val minutes =  (""+str[2]+str[3]).toInt()
                    InternalTime(hour, minutes)
                }

                else -> {
                    null
                }
            }
        } else {
            null
        }
    }

    data class InternalDate(
        val year: Int,
        val month: Int,
        val day: Int
    )

    data class InternalTime(
        val hour: Int,
        val minutes: Int
    )

    fun deliveredDateTime(): Calendar? {
        /**
         * Returns null unless both date and time parse. The Calendar starts from the current
         * instant, so milliseconds are left over from now. MONTH is zero-based, hence the minus
         * one, and the default lenient Calendar rolls out-of-range fields over instead of failing.
         */
        return scheduleDateTime()?.let { date ->
            getTime()?.let { time ->
                val cal = Calendar.getInstance()
                cal.set(Calendar.YEAR, date.year)
                cal.set(Calendar.MONTH, date.month -1 )
                cal.set(Calendar.DAY_OF_MONTH, date.day)
                cal.set(Calendar.HOUR_OF_DAY, time.hour)
                cal.set(Calendar.MINUTE, time.minutes)
                cal.set(Calendar.SECOND, 0)
                cal
            }
        }
    }

    fun deliveryDateLabel(): String {
        return scheduleDateTime()?.let { date ->
            getTime()?.let { time ->
                val minutes = String.format("%02d", time.minutes)
                "${date.year}/${date.month}/${date.day} ${time.hour}:${minutes}"
            }
        }?: ""
    }

    fun deliveryDateHowManyTimeAgoLabel(): String {
        val calendar = deliveredDateTime()
        return if (calendar != null) {
            // A past delivery gives a positive diff. For 90 minutes ago, diffHours is 1, giving
            // "1時間前"; for 45 minutes ago, diffHours is 0, giving "45分前". A future time makes every
            // unit negative and reaches the minutes branch, shown as "0分前".
            val diff = System.currentTimeMillis() - calendar.time.time
            val diffSeconds = diff / 1000
            val diffMinutes = diffSeconds / 60
            val diffHours = diffMinutes / 60
            val diffDays = diffHours / 24

            if(diffDays >= 7) { // 指定日時の7日前以上
                deliveryDateLabel()
            } else if (diffDays in 1..6){
                "${diffDays}日前"
            } else if (diffHours in 1..24) {
                "${diffHours}時間前"
            } else {
                if (diffMinutes < 0) "0分前"
                else "${diffMinutes}分前"
            }
        } else {
            ""
        }
    }

    override fun describeContents(): Int {
        // Zero means the parcel carries no file descriptors.
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(noticeId)
        parcel.writeString(noticeTitle)
        parcel.writeString(noticeBody)
        parcel.writeString(noticePicture)
        parcel.writeString(buttonName)
        parcel.writeString(buttonUrl)
        parcel.writeString(buttonUrlWeb)

        // Null is written as a single 0; a present value is written as 1 followed by the value,
        // which createFromParcel reads back in the same order.
        if (read==null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(read)
        }

        if (allSendFlg==null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(allSendFlg)
        }

        if (sendDate==null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(sendDate)
        }

        if (sendTime==null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(sendTime)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AppNotificationPop> = Creator()
    }

    class Creator : Parcelable.Creator<AppNotificationPop> {
        override fun createFromParcel(parcel: Parcel): AppNotificationPop {
            // Named arguments are evaluated in source order, so each readInt pair consumes the
            // flag before the value exactly as writeToParcel wrote them; reordering either side
            // corrupts every later field.
            return AppNotificationPop(
                noticeId = parcel.readInt(),
                noticeTitle = parcel.readString(),
                noticeBody = parcel.readString(),
                noticePicture = parcel.readString(),
                buttonName = parcel.readString(),
                buttonUrl = parcel.readString(),
                buttonUrlWeb = parcel.readString(),
                read = if (parcel.readInt()==0) null else parcel.readInt(),
                allSendFlg = if (parcel.readInt()==0) null else parcel.readInt(),
                sendDate = if (parcel.readInt()==0) null else parcel.readInt(),
                sendTime = if (parcel.readInt()==0) null else parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<AppNotificationPop?> {
            return arrayOfNulls(size)
        }
    }
}
