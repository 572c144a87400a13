/*
 * Describes a GET request for the live-commerce schedule JSON, which has no body and no query
 * parameters, and the Schedule entries it decodes into. Each Schedule keeps its raw date and time
 * fields. startDateTime and endDateTime turn them into Calendar values by pairing the yyyyMMdd
 * date with a start or end clock string. A clock string that is not three or four characters long
 * produces null instead of a Calendar.
 */
package jp.co.talrira.android.talrira_android.utils.network

import io.ktor.http.HttpMethod
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.util.Calendar

class LiveCommerceSchedulesRequest : ApiClient.ApiRequest {
    override val method: HttpMethod
        get() = HttpMethod.Get
    override val httpBody: ByteArray?
        get() = null
    override val path: String
        get() = "/shopping/livecommerce/js/schedule.json"
    override val queryParameters: List<ApiClient.ApiRequest.QueryParameter>? = null

    @Serializable
    data class Schedule(
        val date: Int,
        val time: String,
        @SerialName("endtime")
        val endTime: String,
        val title: String,
        @SerialName("postid")
        val postId: Int
    ) {
        /**
         * This is a getter, so the time string is parsed again on every access and nothing is
         * cached.
         */
        val startTime: Time?
            get() = parseTime(time)
        val endClock: Time?
            get() = parseTime(endTime)

        /**
         * Calendar.getInstance starts from the device's current time and default time zone, and
         * only the fields set here are replaced. The month is reduced by one because Calendar
         * months are zero-based.
         */
        fun startDateTime(): Calendar? {
            val startDateTime = scheduleDateTime()
            val startTime = this.startTime

            return if (startTime != null) {
                Calendar.getInstance().apply {
                    set(Calendar.YEAR, startDateTime.year)
                    set(Calendar.MONTH, startDateTime.month - 1)
                    set(Calendar.DAY_OF_MONTH, startDateTime.day)

                    set(Calendar.HOUR_OF_DAY, startTime.hour)
                    set(Calendar.MINUTE, startTime.minutes)
                    set(Calendar.SECOND, 0)
                }
            } else null
        }

        /**
         * This is built the same way as startDateTime and uses the same schedule date, with the
         * end clock instead of the start clock.
         */
        fun endDateTime(): Calendar? {
            val endDateTime = scheduleDateTime()
            val endTime = endClock

            return if (endTime != null) {
                Calendar.getInstance().apply {
                    set(Calendar.YEAR, endDateTime.year)
                    set(Calendar.MONTH, endDateTime.month - 1)
                    set(Calendar.DAY_OF_MONTH, endDateTime.day)

                    set(Calendar.HOUR_OF_DAY, endTime.hour)
                    set(Calendar.MINUTE, endTime.minutes)
                    set(Calendar.SECOND, 0)
                }
            } else null
        }

        // date is given as yyyyMMdd
        private fun scheduleDateTime(): InternalDate {
            // The first four digits are the year, the next two are the 1-based month, and the last
            // two are the day. A number with fewer than eight digits makes substring throw.
            val dateStr = date.toString()
            return InternalDate(
                dateStr.substring(0, 4).toInt(),
                dateStr.substring(4, 6).toInt(),
                dateStr.substring(6, 8).toInt(),
            )
        }

        private fun parseTime(value: String): Time? {
            // Any other length, including an empty string, gives null, and that makes the matching
            // date-time function return null. Non-digit characters make toInt throw
            // NumberFormatException.
            return when (value.length) {
                // Hour without leading zero, e.g. 930 for 9:30
                3 -> Time(
                    value.substring(0, 1).toInt(),
                    value.substring(1, 3).toInt(),
                )
                // Two-digit hour, e.g. 1430 for 14:30
                4 -> Time(
                    value.substring(0, 2).toInt(),
                    value.substring(2, 4).toInt(),
                )
                else -> null
            }
        }

        data class Time(
            val hour: Int,
            val minutes: Int,
        )

        data class InternalDate(
            val year: Int,
            val month: Int,
            val day: Int,
        )
    }
}
