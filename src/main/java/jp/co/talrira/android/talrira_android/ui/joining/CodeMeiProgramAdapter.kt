/*
 * Binds a fixed list of programs to RecyclerView rows, using one code-name entry whose keyNum
 * selects each program's link. onCreateViewHolder inflates a row layout for each holder.
 * onBindViewHolder fills the stripe background, image, minogashi icon, title, date text and click
 * handler for each position, resetting any view state a recycled holder could carry over. A click
 * passes a URL string to the caller's onProgramClick callback, with pid and sid query parameters
 * added when the program has any entry with kbn "8".
 */
package jp.co.talrira.android.talrira_android.ui.joining

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.ui.parts.TalriraNetworkImageView
import jp.co.talrira.android.talrira_android.utils.network.GetCodeMei
import jp.co.talrira.android.talrira_android.utils.network.GetProgram

/**
 * 関連する番組表示アダプター.
 */
class CodeMeiProgramAdapter(
    private val codeMei: GetCodeMei.Response.CodeMei,
    private val programList: List<GetProgram.Response.Program>,
    val onProgramClick: (url: String) -> Unit
) : RecyclerView.Adapter<CodeMeiProgramAdapter.ViewHolder>() {

    /**
     * [RecyclerView.ViewHolder]を継承したホルダー
     *
     * @property itemView 表示する[View]
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**  番組画像  */
        val programImage: TalriraNetworkImageView =
            itemView.findViewById(R.id.program_image)

        /**  番組タイトル  */
        val programTitle: TextView =
            itemView.findViewById(R.id.program_title)

        /**  番組日時  */
        val programDate: TextView =
            itemView.findViewById(R.id.program_date)

        /**  リニア  */
        val itemLinear: LinearLayout =
            itemView.findViewById(R.id.item_linear)

        /**  リニアの元の背景  */
        val itemBackground = itemLinear.background

        /** 見逃しステータス */
        val minogashiStatus: LinearLayout =
            itemView.findViewById(R.id.minogashi_status)

        /** 見逃しアイコン */
        val minogashiIcon: TalriraNetworkImageView =
            itemView.findViewById(R.id.minogashi_icon)
    }

    /**
     * [ViewHolder]を作成する.
     *
     * @param viewGroup [ViewHolder]を作成するViewGroup
     * @param viewType  コンテンツのViewType
     * @return [ViewHolder]
     */
    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val layout = R.layout.genre_program_view
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(layout, viewGroup, false)
        return ViewHolder(view)
    }

    /**
     * [ViewHolder]を設定する.
     *
     * @param viewHolder [ViewHolder]
     * @param position   [ViewHolder]のポジション
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val item = programList[position]

        // 偶数行は背景なし
        if (position % 2 == 0) {
            // Both branches are needed because holders are recycled: without restoring the
            // background saved at holder creation, a holder first used on an even row would stay
            // blank on odd rows.
            viewHolder.itemLinear.background = null
        } else {
            viewHolder.itemLinear.background = viewHolder.itemBackground
        }

        //　番組画像
        val bangumiUrl = item.bangumiGazoList.let {
            // A null or empty list and a list with no entry matching kbn "1" and seq "1" both fall
            // back to the same fixed string. Otherwise the first matching entry's URL is used.
            if (it.isNullOrEmpty()) {
                "item.bangumiGazoList[0].gazoUrl"
            } else {
                // The empty-list address is used when no image has kbn "1" and seq "1".
                it.firstOrNull { it.kbn == "1" && it.seq == "1" }?.gazoUrl ?: "item.bangumiGazoList[0].gazoUrl"
            }
        }
        viewHolder.programImage.set(bangumiUrl, true, "bs")

        // 見逃しチェック
        viewHolder.minogashiStatus.visibility = View.INVISIBLE
        // The status was hidden just before this, so a recycled row never keeps another program's
        // icon. Only the first entry with kbn "8" and a non-blank icon shows it, and the break
        // stops the scan there.
        if (!item.sankaList.isNullOrEmpty()) {
            for (sanka in item.sankaList) {
                if (sanka.sankakbn == "8" && !sanka.icon.isNullOrBlank()) {
                    viewHolder.minogashiStatus.visibility = View.VISIBLE
                    viewHolder.minogashiIcon.set(sanka.icon)
                    break
                }
            }
        }


        // 番組タイトル
        viewHolder.programTitle.text = item.bangumiNm

        // 時間設定
        val startHours = if(item.hoshmStart.length==5) item.hoshmStart.substring(0, 1) else item.hoshmStart.substring(0, 2)
        // A five-character start time has a one-digit hour, so "93000" gives 9:30 and "213000"
        // gives 21:30. Any value shorter than four characters makes substring throw.
        val startMinit = if(item.hoshmStart.length==5) item.hoshmStart.substring(1, 3) else item.hoshmStart.substring(2, 4)


        // A blank weekday field means a single broadcast, shown as month, day, weekday and start
        // time. Otherwise the text is a weekly slot built from that field.
        if (item.hosyoubi.isBlank()) {

            // 月(int) 06 -> 6
            val month = item.hosbi.substring(4, 6).toInt().toString()
            // 日付(int) 01 -> 1
            val day = item.hosbi.substring(6, 8).toInt().toString()

            val sdFormat = SimpleDateFormat("yyyyMMdd", Locale.JAPAN)
            val calendar: Calendar = Calendar.getInstance()
            // hosbi must be in yyyyMMdd form. parse throws ParseException on text it cannot read,
            // and the month and day substrings above also assume that layout.
            calendar.time = sdFormat.parse(item.hosbi)
            val week = when (calendar.get(Calendar.DAY_OF_WEEK)) {
                Calendar.SUNDAY -> "(日)"
                Calendar.MONDAY -> "(月)"
                Calendar.TUESDAY -> "(火)"
                Calendar.WEDNESDAY -> "(水)"
                Calendar.THURSDAY -> "(木)"
                Calendar.FRIDAY -> "(金)"
                Calendar.SATURDAY -> "(土)"
                else -> ""
            }

            viewHolder.programDate.text =
                "${month}月${day}日$week $startHours:${startMinit}〜"
        } else {
            viewHolder.programDate.text =
                "毎週${item.hosyoubi}曜日 $startHours:${startMinit}〜"
        }


        // リンク先
        var url = ""
        var isMinogashi  = false

        // The URL stays empty when no entry's kbn equals keyNum. If several match, the last one
        // wins. isMinogashi is set by any kbn "8" entry, even one without an icon.
        if(!item.sankaList.isNullOrEmpty()){
            for (sanka in item.sankaList) {
                if (sanka.sankakbn == "${codeMei.keyNum}") {
                    url = sanka.url
                }
                if (sanka.sankakbn == "8") {
                    isMinogashi = true
                }
            }
        }

        // クリック時
        viewHolder.itemView.setOnClickListener {
            // 見逃しの場合はパラメータ付与
            if(isMinogashi){
                // pid is added only when non-null and sid always, so a URL "x" becomes
                // "x?pid=…&sid=…".
                val uri = Uri.parse(url).buildUpon()
                    .apply { if (item.pid != null) appendQueryParameter("pid", item.pid) }
                    .appendQueryParameter("sid", item.promsdid)
                    .build()
                onProgramClick(uri.toString())
            } else {
                onProgramClick(url)
            }
        }

    }

    /**
     * コンテンツの数を返す.
     *
     * @return コンテンツ数
     */
    override fun getItemCount(): Int = programList.size

    /**
     *
     * @param position
     * @return セルのポジションを返す
     */
    override fun getItemId(position: Int): Long {
        // The id equals the position, so an item's id changes whenever the list order changes.
        return position.toLong()
    }

}
