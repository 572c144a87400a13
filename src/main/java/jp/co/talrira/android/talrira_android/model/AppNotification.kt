/*
 * Models a notification that is decoded with kotlinx.serialization and passed between Android
 * components as a Parcelable, keeping its send date and time as packed integers. The time property
 * and scheduleDateTime split those integers into digit groups. deliveredDateTime joins both into a
 * Calendar, which the relative "ago" label builds on, while deliveryDateLabel formats an absolute
 * label from the same parts. The order of writes in writeToParcel must match the order of reads in
 * CREATOR field by field.
 */
package jp.co.talrira.android.talrira_android.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Calendar
import kotlinx.serialization.Serializable

@Serializable
data class AppNotification(
    val noticeId: Int,
    val noticeTitle: String? = null,

    val noticeBody: String? = null,

    val noticePicture: String? = null,

    val buttonName: String? = null,

    val buttonUrl: String? = null,

    val read: Int? = null,

    val allSend: Int? = null,

    val sendDate: Int? = null,

    val sendTime: Int? = null,
) : Parcelable {

    data class InternalTime(
        val hour: Int,
        val minutes: Int,
    )

    data class InternalDate(
        val year: Int,
        val month: Int,
        val day: Int,
    )

    // sendTime is stored as Hmm or HHmm
    val time: InternalTime?
        get() {
            var time: InternalTime? = null
            sendTime?.let {
                val strValue = it.toString()
                // The digit count chooses the split. 930 has three digits and gives 9:30, while
                // 1530 gives 15:30. One- or two-digit values such as 5 fall to the else branch and
                // give null, so the caller gets no time at all.
                time = when (strValue.length) {
                    3 -> {
                        var hour = ""
                        hour += strValue[0]
                        var minutes = ""
                        minutes += strValue[1]
                        minutes += strValue[2]
                        InternalTime(hour.toInt(), minutes.toInt())
                    }
                    4 -> {
                        var hour = ""
                        hour += strValue[0]
                        hour += strValue[1]
                        var minutes = ""
                        minutes += strValue[2]
                        minutes += strValue[3]
                        InternalTime(hour.toInt(), minutes.toInt())
                    }
                    else -> {
                        null
                    }
                }
            }
            return time
        }

    // sendDate is stored as yyyyMMdd
    fun scheduleDateTime(): InternalDate? {
        var scheduleDateTime: InternalDate? = null
        sendDate?.let {
            val strValue = it.toString()
            // Any value that is not exactly eight digits gives null. Otherwise the first four
            // digits become the year, the next two the month and the last two the day.
            if (strValue.length == 8) {
                var year = ""
                year += strValue[0]
                year += strValue[1]
                year += strValue[2]
                year += strValue[3]
                var month = ""
                month += strValue[4]
                month += strValue[5]
                var day = ""
                day += strValue[6]
                day += strValue[7]
                scheduleDateTime = InternalDate(year.toInt(), month.toInt(), day.toInt())
            }
        }
        return scheduleDateTime
    }

    fun deliveredDateTime(): Calendar? {
        var deliveredDateTime: Calendar? = null
        val scheduleDateTime = scheduleDateTime()
        // The time is parsed only when a date exists, because both are needed before a result can
        // be built.
        val time = if (scheduleDateTime != null) time else null
        if (scheduleDateTime != null && time != null) {
            deliveredDateTime = Calendar.getInstance().apply {
                set(Calendar.YEAR, scheduleDateTime.year)
                set(Calendar.MONTH, scheduleDateTime.month - 1)
                set(Calendar.DAY_OF_MONTH, scheduleDateTime.day)
                set(Calendar.HOUR_OF_DAY, time.hour)
                set(Calendar.MINUTE, time.minutes)
                set(Calendar.SECOND, 0)
            }
        }
        return deliveredDateTime
    }

    fun deliveryDateLabel(): String {
        val scheduleDateTime = scheduleDateTime()
        val time = if (scheduleDateTime != null) time else null
        // Minutes are zero-padded but the hour and month are not, so 9:05 prints as "9:05" rather
        // than "09:05". Returns an empty string when either part is missing.
        return if (scheduleDateTime != null && time != null) {
            "${scheduleDateTime.year}/${scheduleDateTime.month}/${scheduleDateTime.day} ${time.hour}:${String.format("%02d", time.minutes)}"
        } else {
            ""
        }
    }

    fun deliveryDateHowManyTimeAgoLabel(): String {
        val itemInformedTime = deliveredDateTime() ?: return ""
        val cNOW = System.currentTimeMillis()
        val cITEM = itemInformedTime.timeInMillis
        // Each step uses integer division, which truncates. For example, 90 minutes elapsed gives
        // hours 1 and days 0, so the "1時間前" branch is taken. Branches are checked from largest to
        // smallest: seven or more days falls back to the absolute label. A delivery time in the
        // future makes minutes negative, which is shown as "0分前".
        val minutes = (cNOW - cITEM) / 1000 / 60
        val hours = minutes / 60
        val days = hours / 24
        return if (days >= 7) {
            deliveryDateLabel()
        } else if (days in 1..6) {
            "${days}日前"
        } else if (hours in 1..24) {
            "${hours}時間前"
        } else if (minutes < 0) "0分前" else "${minutes}分前"
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(noticeId)
        parcel.writeString(noticeTitle)
        parcel.writeString(noticeBody)
        parcel.writeString(noticePicture)
        parcel.writeString(buttonName)
        parcel.writeString(buttonUrl)
        // Each nullable Int is written as a presence flag, 1 followed by the value or 0 alone, so
        // the reader can restore null.
        read?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        allSend?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        sendDate?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        sendTime?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AppNotification> {
            override fun createFromParcel(parcel: Parcel) = AppNotification(
                noticeId = parcel.readInt(),
                noticeTitle = parcel.readString(),
                noticeBody = parcel.readString(),
                noticePicture = parcel.readString(),
                buttonName = parcel.readString(),
                buttonUrl = parcel.readString(),
                read = if (parcel.readInt() == 0) null else parcel.readInt(),
                allSend = if (parcel.readInt() == 0) null else parcel.readInt(),
                sendDate = if (parcel.readInt() == 0) null else parcel.readInt(),
                sendTime = if (parcel.readInt() == 0) null else parcel.readInt(),
            )

            override fun newArray(size: Int) = arrayOfNulls<AppNotification>(size)
        }
    }
}
