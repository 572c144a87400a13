/*
 * Fills a list with one row per program. Each row shows an image, the start and end times, the
 * title, and an optional simulcast icon. Tapping a row calls showProgramDetail with the row's
 * position. Each row is built from the program data alone and nothing is kept between calls.
 */
package jp.co.talrira.android.talrira_android.ui.parts

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView

import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.utils.network.GetProgram

class ProgramListAdapter(
    val context: Context, private val programList: List<GetProgram.Response.Program>, val showProgramDetail: (Int) -> Unit
) : BaseAdapter() {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val program = programList[position]
        // convertView is ignored, so each call inflates a new row and no old view state carries
        // over.
        val view = LayoutInflater.from(context).inflate(R.layout.broadcast_schedule, null)

        /**
         * イメージ
         *
         */
        if (program.bangumiGazoList == null || program.bangumiGazoList.isEmpty()) {
            // With no image list, the literal "null" is passed as the URL.
            view.findViewById<TalriraNetworkImageView>(R.id.program_image_view).set("null", true, "bs")
        } else {
            // If no image has kbn "1" and seq "1", the literal string "null" is passed as the URL.
            view.findViewById<TalriraNetworkImageView>(R.id.program_image_view)
                .set(program.bangumiGazoList.firstOrNull { it.kbn == "1" && it.seq == "1" }?.gazoUrl ?: "null", true, "bs")
        }

        /**
         * 放送時間
         */
        val hoshmStartHour = if (program.hoshmStart.length == 5) program.hoshmStart.substring(0, 1)
        else program.hoshmStart.substring(0, 2)

        // A 5-character time has a 1-digit hour. For example, "93000" gives hour "9" and minute
        // "30", while "213000" gives "21" and "30".
        val hoshmStartMinute = if (program.hoshmStart.length == 5) program.hoshmStart.substring(1, 3)
        else program.hoshmStart.substring(2, 4)

        val hoshmEndHour = if (program.hoshmEnd.length == 5) program.hoshmEnd.substring(0, 1)
        else program.hoshmEnd.substring(0, 2)

        val hoshmEndMinute = if (program.hoshmEnd.length == 5) program.hoshmEnd.substring(1, 3)
        else program.hoshmEnd.substring(2, 4)

        // toInt drops a leading zero from the hour, so "0930" shows as "9:30". The minutes keep
        // both digits.
        view.findViewById<TextView>(R.id.program_time).text =
            "${hoshmStartHour.toInt()}:$hoshmStartMinute〜${hoshmEndHour.toInt()}:$hoshmEndMinute"

        /**
         * タイトル
         */
        view.findViewById<TextView>(R.id.program_name).text = program.bangumiNm

        /**
         * 同時配信
         */
        view.findViewById<LinearLayout>(R.id.simul_status).visibility = View.GONE

        // The simulcast area stays hidden unless an entry has sankakbn "7" and a non-blank icon.
        // Only the first such entry's icon is shown.
        if (program.sankaList != null && program.sankaList.isNotEmpty()) {
            for (it in program.sankaList) {
                if (it.sankakbn == "7" && !it.icon.isNullOrBlank()) {
                    view.findViewById<LinearLayout>(R.id.simul_status).visibility = View.VISIBLE
                    view.findViewById<TalriraNetworkImageView>(R.id.simul_icon).set(it.icon)
                    break
                }
            }
        }

        view.setOnClickListener {
            showProgramDetail(position)
        }

        return view
    }

    override fun getItem(position: Int): Any = programList[position]

    /**
     * Every item reports id 0, so ids cannot tell rows apart.
     */
    override fun getItemId(position: Int): Long = 0

    override fun getCount(): Int = programList.size
}
