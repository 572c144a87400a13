/*
 * Lists the programs of one genre, each with a thumbnail, title, an optional status icon and a
 * broadcast-time label. Each bind reads the Program at that position and resets every view from
 * it, so state from a recycled holder does not carry over. The time label is either a one-off date
 * with weekday or a weekly slot, chosen by whether hosyoubi is blank. Tapping an item passes its
 * Program to onProgramClick.
 */
package jp.co.talrira.android.talrira_android.ui.joining

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.ui.parts.TalriraNetworkImageView
import jp.co.talrira.android.talrira_android.utils.network.GetGenre.Response.Genre
import jp.co.talrira.android.talrira_android.utils.network.GetProgram.Response.Program
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class JoiningListGenreProgramAdapter(
    private val codeMei: Genre,
    private val programList: List<Program>,
    val onProgramClick: (Program) -> Unit
) : RecyclerView.Adapter<JoiningListGenreProgramAdapter.ViewHolder>() {

    /**
     * View Holder
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val programImage: TalriraNetworkImageView
        val programTitle: TextView
        val programDate: TextView
        val minogashiStatus: LinearLayout
        val minogashiIcon: TalriraNetworkImageView

        init {
            programImage = itemView.findViewById(R.id.program_image)
            programTitle = itemView.findViewById(R.id.program_title)
            programDate = itemView.findViewById(R.id.program_date)
            minogashiStatus = itemView.findViewById(R.id.minogashi_status)
            minogashiIcon = itemView.findViewById(R.id.minogashi_icon)
        }
    }

    /**
     * onCreateViewHolder
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(viewGroup.context).inflate(
                R.layout.genre_list_item_program,
                viewGroup, false
            )
        )
    }


    /**
     * onBindViewHolder
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val program = programList!![position]

        program.let {
            if (it.bangumiGazoList.isNullOrEmpty()) {
                // 番組画像リストが空の場合は固定文字列で設定する
                viewHolder.programImage.set("item.bangumiGazoList[0].gazoUrl", true, "bs")
            } else {
                // Expects an entry with kbn "1" and seq "1"; without one, the same value as an empty
                // list is used.
                viewHolder.programImage.set(it.bangumiGazoList.firstOrNull { gazo -> gazo.kbn == "1" && gazo.seq == "1" }?.gazoUrl ?: "item.bangumiGazoList[0].gazoUrl", true, "bs")
            }
        }

        // The status row is reset to INVISIBLE first, which keeps its space, so a recycled holder
        // does not keep an icon from another program.
        viewHolder.minogashiStatus.visibility = View.INVISIBLE
        if (!program.sankaList.isNullOrEmpty()) {
            // Only the first sankaList entry with sankakbn "8" and a non-blank icon is shown;
            // later matches are ignored because of the break.
            for (sanka in program.sankaList) {
                if (sanka.sankakbn == "8") {
                    if (!sanka.icon.isNullOrBlank()) {
                        viewHolder.minogashiStatus.visibility = View.VISIBLE
                        viewHolder.minogashiIcon.set(sanka.icon)
                        break
                    }
                }
            }
        }

        viewHolder.programTitle.text = program.bangumiNm

        // hoshmStart is read as H or HH followed by minutes: a length-5 value like "93000" gives
        // hour "9" and minute "30", any other length uses two hour digits, so "213000" or "2130"
        // gives "21" and "30", and fewer than four characters throws.
        var hour =
            if (program.hoshmStart.length == 5) program.hoshmStart.substring(0, 1)
            else program.hoshmStart.substring(0, 2)
        var minute =
            if (program.hoshmStart.length == 5) program.hoshmStart.substring(1, 3)
            else program.hoshmStart.substring(2, 4)
        // A blank hosyoubi means a one-off broadcast dated by hosbi; otherwise the program repeats
        // weekly on that weekday.
        if (program.hosyoubi.isBlank()) {
            //年月日
            val month = program.hosbi.substring(4, 6).toInt()
            val date = program.hosbi.substring(6, 8).toInt()
            val formatter = SimpleDateFormat("yyyyMMdd", Locale.JAPAN)
            val calendar = Calendar.getInstance()
            // The weekday comes from the full parsed date, including the year, and an unparseable
            // hosbi makes parse throw ParseException.
            calendar.time = formatter.parse(program.hosbi)

            val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
            val youbi = when (dayOfWeek) {
                Calendar.SUNDAY -> "(日)"
                Calendar.MONDAY -> "(月)"
                Calendar.TUESDAY -> "(火)"
                Calendar.WEDNESDAY -> "(水)"
                Calendar.THURSDAY -> "(木)"
                Calendar.FRIDAY -> "(金)"
                Calendar.SATURDAY -> "(土)"
                else -> ""
            }

            // The result looks like "3月5日" plus the weekday, e.g. "(火)", then " 9:30〜".
            viewHolder.programDate.text = "${month}月${date}日" +
                    youbi +
                    " ${hour}:${minute}〜"
        } else {
            // For hosyoubi "月" and start "93000" this yields "毎週月曜日 9:30〜".
            viewHolder.programDate.text =
                "毎週" + program.hosyoubi + "曜日 ${hour}:${minute}〜"
        }
        // The listener is replaced on every bind so it always captures the program currently
        // shown.
        viewHolder.itemView.setOnClickListener { onProgramClick.invoke(program) }
    }
    /**
     * getItemCount
     */
    override fun getItemCount(): Int {
        // The item count is the size of the program list given for this genre.
        return programList!!.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
