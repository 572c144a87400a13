/*
 * Shows one genre row for each entry of codeMeiList, and pairs it with the program list at the
 * same index in programList, so the two lists must line up by index. When searchText is set, a row
 * with no matching program collapses to zero size, and the other rows show only the programs that
 * match. A row whose rcdnm is "onAir" shows the detail of its first program, and a click on it
 * reports "onAir". Any other row holds a nested two-column grid, which reports its program clicks
 * through the same callback. Holders are recycled, so each bind that shows a row first restores
 * its layout params and visibility.
 */
package jp.co.talrira.android.talrira_android.ui.joining

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ibm.icu.text.Transliterator
import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.ui.parts.TalriraNetworkImageView
import jp.co.talrira.android.talrira_android.utils.network.GetCodeMei
import jp.co.talrira.android.talrira_android.utils.network.GetProgram

/**
 * A null searchText turns off all filtering.
 */
class CodeMeiAdapter(
    private val codeMeiList: List<GetCodeMei.Response.CodeMei>,
    private val programList: List<List<GetProgram.Response.Program>>,
    private val searchText: String? = null,
    private val onProgramClick: (String) -> Unit
) : RecyclerView.Adapter<CodeMeiAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val genreName: TextView = itemView.findViewById(R.id.genre_name)
        val programList: RecyclerView = itemView.findViewById(R.id.program_list)
        val itemLinear: ConstraintLayout = itemView.findViewById(R.id.item_linear)
        val nowProgramDetail: LinearLayout = itemView.findViewById(R.id.now_program_detail)
        val programImage: TalriraNetworkImageView = itemView.findViewById(R.id.program_image_view)
        val minogashiStatus: LinearLayout = itemView.findViewById(R.id.minogashi_status)
        val minogashiIcon: TalriraNetworkImageView = itemView.findViewById(R.id.minogashi_icon)
        val programName: TextView = itemView.findViewById(R.id.program_name)
        /**
         * Captured once at creation so that a row collapsed by a search can be given its inflated
         * size again.
         */
        val defaultLayoutParams: ViewGroup.LayoutParams = itemView.layoutParams
        /**
         * Kept so that rows that are not "onAir" can undo the background color set for onAir rows.
         */
        val defaultBackground: Drawable? = itemLinear.background
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int,
    ): ViewHolder {
        val itemView = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.genre_view, viewGroup, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // Fullwidth-Halfwidth turns "ＡＢ" into "AB", and Halfwidth-Fullwidth does the reverse, so
        // either way of typing finds the same programs.
        val toHalf: Transliterator = Transliterator.getInstance("Fullwidth-Halfwidth")
        val toFull: Transliterator = Transliterator.getInstance("Halfwidth-Fullwidth")
        if (searchText != null) {
            // Match the search text in both its half-width and full-width forms
            val filtered: Boolean = programList[position].any({ p ->
                listOf(p.bangumiNm, p.cast1, p.cast2, p.cast3, p.cast4).any {
                    // The match ignores case, so searching "ＡＢ" matches a name containing "ab"
                    // through its half-width form.
                    it.contains(toHalf.transliterate(searchText), true) ||
                    it.contains(toFull.transliterate(searchText), true)
                }
            })
            // Collapse the row when none of its programs match
            if (!filtered) {
                // Zero-size params hide the row while its adapter position and the item count stay
                // the same.
                viewHolder.itemView.layoutParams = RecyclerView.LayoutParams(0, 0)
                return
            }
        }
        // A recycled holder may still carry the collapsed params from an earlier bind.
        viewHolder.itemView.layoutParams = viewHolder.defaultLayoutParams
        viewHolder.itemLinear.visibility = View.VISIBLE
        val data = codeMeiList[position]
        viewHolder.genreName.text = data.codeName
        if (data.rcdnm == "onAir") {
            viewHolder.itemLinear.setBackgroundResource(R.color.original_program_background)
            viewHolder.nowProgramDetail.visibility = View.VISIBLE
            viewHolder.programList.visibility = View.GONE
            // An onAir row needs at least one program at this index, or this throws
            // IndexOutOfBoundsException.
            programList[position][0]
                .apply {
                    viewHolder.programName.text = this.bangumiNm
                    if (this.bangumiGazoList.isNullOrEmpty()) {
                        // Passes the literal "null" as the URL, the same value used below when no
                        // image matches.
                        viewHolder.programImage.set("null", true, "bs")
                    } else {
                        // Falls back to the empty-list placeholder when no image has kbn "1" and
                        // seq "1", even if the list is non-empty.
                        viewHolder.programImage.set(
                            this.bangumiGazoList.firstOrNull {it.kbn == "1" && it.seq == "1"}?.gazoUrl ?: "null",
                            true,
                            "bs"
                        )
                    }
                    if (!this.sankaList.isNullOrEmpty()){
                        // Only the first entry with sankakbn "8" and a non-blank icon is shown,
                        // and later matches are skipped.
                        for (d in this.sankaList) {
                            if (d.sankakbn == "8" && !d.icon.isNullOrBlank()) {
                                viewHolder.minogashiStatus.visibility = View.VISIBLE
                                viewHolder.minogashiIcon.set(d.icon)
                                break
                            }
                        }
                    }
                }
            viewHolder.itemView.setOnClickListener {
                onProgramClick("onAir")
            }
        } else {
            viewHolder.itemLinear.background = viewHolder.defaultBackground
            viewHolder.itemView.setOnClickListener(null)
            viewHolder.nowProgramDetail.visibility = View.GONE
            val programListView = viewHolder.programList
            // Two columns, laid out vertically, with a new manager on each bind.
            programListView.layoutManager = GridLayoutManager(viewHolder.itemView.context, 2, LinearLayoutManager.VERTICAL, false)
            // This local list shadows the constructor property and is replaced by a filtered copy
            // when searching.
            var programList = programList[position]
            if (searchText != null) {
                programList = programList.filter { p ->
                    listOf(p.bangumiNm, p.cast1, p.cast2, p.cast3, p.cast4).any {
                        it.contains(toHalf.transliterate(searchText), true) ||
                        it.contains(toFull.transliterate(searchText), true)
                    }
                }
            }
            // The nested adapter gets this row's genre data and passes its click argument straight
            // through.
            programListView.adapter = CodeMeiProgramAdapter(data, programList) { onProgramClick(it) }
        }
    }

    /**
     * The count comes from codeMeiList alone, so programList must be at least as long.
     */
    override fun getItemCount(): Int = codeMeiList.size

    /**
     * Ids equal positions, so a row's id changes if the lists are reordered.
     */
    override fun getItemId(position: Int) = position.toLong()
}
