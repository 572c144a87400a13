/*
 * Shows one row per genre, each holding a nested vertical list of that genre's programs. The row
 * at position n pairs genreList[n] with programList[n], so the two lists must stay index-aligned,
 * while the row count comes from programList alone. A genre with no programs collapses its row,
 * and taps on nested program items are forwarded up through onProgramClick.
 */
package jp.co.talrira.android.talrira_android.ui.joining

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.ui.parts.TalriraNetworkImageView
import jp.co.talrira.android.talrira_android.utils.network.GetGenre.Response.Genre
import jp.co.talrira.android.talrira_android.utils.network.GetProgram.Response.Program

/**
 * programList holds one List<Program> per genre, in the same order as genreList; onProgramClick
 * receives whichever program was tapped in any nested list.
 */
class JoiningListGenreAdapter(
    private var genreList: ArrayList<Genre>,
    private var programList: ArrayList<List<Program>>,
    val onProgramClick: (Program) -> Unit
) : RecyclerView.Adapter<JoiningListGenreAdapter.ViewHolder>() {

    /**
     * View Holder
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val genreName: TextView
        val programList: RecyclerView
        val programImage: TalriraNetworkImageView
        val genreLayout: ConstraintLayout
        val genreHeader: LinearLayout

        init {
            genreName = itemView.findViewById(R.id.genre_name)
            programList = itemView.findViewById(R.id.program_list)
            programImage = itemView.findViewById(R.id.program_image_view)
            genreLayout = itemView.findViewById(R.id.item_linear)
            genreHeader = itemView.findViewById(R.id.genre_layout)
        }
    }

    /**
     * onCreateViewHolder
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(viewGroup.context)
                .inflate(
                    R.layout.genre_view,
                    viewGroup, false
                )
        )
    }

    /**
     * onBindViewHolder
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // genreList is indexed by a position that is bounded only by programList.size, so it needs
        // at least as many entries or this throws IndexOutOfBoundsException.
        val genreItem = genreList!![position]
        val programList = programList!![position]

        // The row is hidden rather than removed so positions stay aligned with both lists.
        if (programList.isEmpty()) {
            viewHolder.genreLayout.visibility = View.GONE
            viewHolder.genreHeader.visibility = View.GONE
        } else {
            // Visibility is set back explicitly because a recycled holder may still be GONE from
            // an earlier empty genre.
            viewHolder.genreLayout.visibility = View.VISIBLE
            viewHolder.genreHeader.visibility = View.VISIBLE
            val codeName = genreItem.codeName ?: ""

            // A leading full-width "＜" and a trailing "＞" are stripped separately, so "＜ドラマ＞"
            // becomes "ドラマ", while "＜ドラマ" becomes "ドラマ".
            val genreName = if (codeName.isNotEmpty() && codeName.first().toString() == "＜") {
                codeName.drop(1)
            } else {
                codeName
            }

            val genreNames = if (genreName.isNotEmpty() && genreName.last().toString() == "＞") {
                genreName.dropLast(1)
            } else {
                genreName
            }

            viewHolder.genreName.text = genreNames
            // A fresh layout manager and child adapter are attached on every bind, replacing
            // whatever the recycled holder showed before.
            viewHolder.programList.layoutManager =
                LinearLayoutManager(viewHolder.itemView.context)
            viewHolder.programList.adapter = JoiningListGenreProgramAdapter(
                genreItem,
                programList,
                onProgramClick = { onProgramClick.invoke(it) }
            )

        }
    }


    /**
     * getItemCount
     */
    override fun getItemCount(): Int {
        // The row count is taken from programList, not genreList.
        return programList!!.size
    }

    /**
     * Ids are simply the position, so they follow the row index rather than the genre.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
