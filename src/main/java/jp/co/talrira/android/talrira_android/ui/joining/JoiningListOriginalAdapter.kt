/*
 * Lists original programs in a RecyclerView, with a banner image, a title and a broadcast-time
 * label on each row. The banner and the link come from the first entry of the program's sankaList
 * whose sankakbn is "6". The time label is built from the start-time string, either as a single
 * date with its weekday or as a weekly slot. A tap appends the program's pid and promsdid as query
 * parameters to that entry's URL and passes the result to the callback.
 */
package jp.co.talrira.android.talrira_android.ui.joining

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.utils.setOriginalBanner
import jp.co.talrira.android.talrira_android.utils.network.GetCodeMei
import jp.co.talrira.android.talrira_android.utils.network.GetProgram

class JoiningListOriginalAdapter(
    private val codeMei: GetCodeMei.Response.CodeMei,
    private val programList: List<GetProgram.Response.Program>,
    private val onProgramClick: (String) -> Unit
) : RecyclerView.Adapter<JoiningListOriginalAdapter.ViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder =
        LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.genre_list_item_original, viewGroup, false)
            .let { JoiningListOriginalAdapter.ViewHolder(it) }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val program = programList[position]
        // Only the first matching entry is used; if there is none, the row gets an empty banner
        // and an inert click.
        val sanka = program.sankaList?.firstOrNull { it.sankakbn == "6" }
        viewHolder.programImage.setOriginalBanner(sanka?.banner ?: "")
        viewHolder.programTitle.text = program.bangumiNm

        // A five-character start time has a one-digit hour
        val startHours = if (program.hoshmStart.length == 5) program.hoshmStart.substring(0, 1) else program.hoshmStart.substring(0, 2)
        // "93000" (five characters) gives hour "9" and minutes "30"; "143000" gives "14" and "30".
        val startMinutes = if (program.hoshmStart.length == 5) program.hoshmStart.substring(1, 3) else program.hoshmStart.substring(2, 4)

        // A blank weekday field means a one-time broadcast, dated by hosbi in yyyyMMdd form.
        if (program.hosyoubi.isBlank()) {
            // toInt().toString() drops leading zeros, so month "03" shows as "3" and day "05" as
            // "5".
            val mm = program.hosbi.substring(4, 6).toInt().toString()
            val dd = program.hosbi.substring(6, 8).toInt().toString()
            val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.JAPAN)
            val calendar = Calendar.getInstance()
            calendar.time = dateFormat.parse(program.hosbi)
            // Calendar's weekday constant picks a one-character Japanese weekday in brackets; any
            // other value leaves the suffix empty.
            val dayOfWeek = when (calendar.get(Calendar.DAY_OF_WEEK)) {
                Calendar.SUNDAY -> "(日)"
                Calendar.MONDAY -> "(月)"
                Calendar.TUESDAY -> "(火)"
                Calendar.WEDNESDAY -> "(水)"
                Calendar.THURSDAY -> "(木)"
                Calendar.FRIDAY -> "(金)"
                Calendar.SATURDAY -> "(土)"
                else -> ""
            }
            viewHolder.programDate.text = "${mm}月${dd}日${dayOfWeek} $startHours:$startMinutes〜"
        } else {
            // Recurring programs show the stored weekday name inside the "every ...-day" pattern,
            // with the same start time.
            viewHolder.programDate.text = "毎週${program.hosyoubi}曜日 $startHours:$startMinutes〜"
        }

        viewHolder.itemView.setOnClickListener {
            sanka?.url?.let {
                // pid is appended only when non-null, while sid is always appended; a missing
                // sanka or URL makes the tap do nothing.
                onProgramClick(Uri.parse(it).buildUpon().apply { if (program.pid != null) appendQueryParameter("pid", program.pid) }.appendQueryParameter("sid", program.promsdid).build().toString())
            }
        }
    }

    override fun getItemCount(): Int = programList.size
    /**
     * Ids equal positions, so an item's id follows its index, not the program itself.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val programImage: ImageView = itemView.findViewById(R.id.program_image)
        val programTitle: TextView = itemView.findViewById(R.id.program_title)
        val programDate: TextView = itemView.findViewById(R.id.program_date)
    }
}
