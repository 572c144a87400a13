/*
 * Binds a fixed list of GetProgram programs to rows of genre_search_result_view, showing each
 * program's image, title and a broadcast time line. onCreateViewHolder inflates a row and
 * ViewHolder looks up its three views once. onBindViewHolder then fills them from
 * programList[position] and forwards row taps to onProgramClick with that position. The time line
 * shows either a one-off date with its weekday or a weekly slot, depending on whether hosyoubi is
 * blank.
 */
package jp.co.talrira.android.talrira_android.ui.know_program

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.ui.parts.TalriraNetworkImageView
import jp.co.talrira.android.talrira_android.utils.network.GetProgram

/**
 * programList is read by index and never changed here; onProgramClick receives the adapter
 * position, which the caller uses to index the same list.
 */
class GenreSearchResultAdapter(
    private val programList: List<GetProgram.Response.Program>,
    val onProgramClick: (Int) -> Unit
) : RecyclerView.Adapter<GenreSearchResultAdapter.ViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.genre_search_result_view, viewGroup, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val programImage: TalriraNetworkImageView = itemView.findViewById(R.id.program_image)
        val programTitle: TextView = itemView.findViewById(R.id.program_name)
        val programDate: TextView = itemView.findViewById(R.id.program_time)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val item = programList[position]
        if (!item.bangumiGazoList.isNullOrEmpty()) {
            // Expects an image entry whose kbn and seq are both "1"; without one, the same value as
            // an empty list is used.
            val itemImage: GetProgram.Response.Program.Gazo? = item.bangumiGazoList.firstOrNull {
                (it.kbn == "1")
                        && (it.seq == "1")
            }
            viewHolder.programImage.set(itemImage?.gazoUrl ?: "item.bangumiGazoList[0].gazoUrl", true, "bs")
        } else {
            viewHolder.programImage.set("item.bangumiGazoList[0].gazoUrl", true, "bs")
        }
        viewHolder.programTitle.text = item.bangumiNm

        // A 5-character start time has a single-digit hour
        val hour = if (item.hoshmStart.length == 5) {
            item.hoshmStart.substring(0, 1)
        } else {
            item.hoshmStart.substring(0, 2)
        }
        // Minutes follow the hour digits, so "93000" gives hour "9" and minute "30", while
        // "213000" gives "21" and "30"; any later characters are ignored.
        val minute = if (item.hoshmStart.length == 5) {
            item.hoshmStart.substring(1, 3)
        } else {
            item.hoshmStart.substring(2, 4)
        }

        if (item.hosyoubi.isBlank()) {
            // hosbi is read as yyyyMMdd, and toInt drops leading zeros, so month digits "03" and
            // day digits "07" print as 3月7日.
            val month = item.hosbi.substring(4, 6).toInt()
            val day = item.hosbi.substring(6, 8).toInt()
            val sdf = SimpleDateFormat("yyyyMMdd", Locale.JAPAN)
            val cal = Calendar.getInstance()
            cal.time = sdf.parse(item.hosbi)
            // The weekday comes from parsing the whole hosbi string with the same yyyyMMdd pattern
            // and is shown as a bracketed kanji label.
            val dayStr = when (cal.get(Calendar.DAY_OF_WEEK)) {
                Calendar.SUNDAY -> "(日)"
                Calendar.MONDAY -> "(月)"
                Calendar.TUESDAY -> "(火)"
                Calendar.WEDNESDAY -> "(水)"
                Calendar.THURSDAY -> "(木)"
                Calendar.FRIDAY -> "(金)"
                Calendar.SATURDAY -> "(土)"
                else -> ""
            }
            viewHolder.programDate.text = "${month}月${day}日${dayStr} ${hour}:${minute}〜"
        } else {
            // A non-blank hosyoubi marks a weekly slot and is inserted as the weekday character,
            // with no date shown.
            viewHolder.programDate.text = "毎週${item.hosyoubi}曜日 ${hour}:${minute}〜"
        }
        // The listener captures the position at bind time and is replaced whenever a recycled row
        // is bound again.
        viewHolder.itemView.setOnClickListener {
            onProgramClick(position)
        }
    }

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getItemCount(): Int = programList.size
}
