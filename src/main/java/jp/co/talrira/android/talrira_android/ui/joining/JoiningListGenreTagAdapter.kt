/*
 * Renders a single row holding a chip for every genre not listed in diableGenreList, plus a clear
 * chip from the layout, and reports the chosen genre through onGenreClick. Checking a chip reports
 * its Genre, while unchecking it or pressing clear reports null. Generated chips are tracked in
 * the holder, so each rebind replaces them instead of stacking another set beside the clear chip.
 */
package jp.co.talrira.android.talrira_android.ui.joining

import android.content.res.ColorStateList
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.utils.network.GetGenre.Response.Genre
import jp.co.talrira.android.talrira_android.utils.setOnSingleClickListener

class JoiningListGenreTagAdapter(
    private var genreList: List<Genre>,
    private var diableGenreList: List<Genre> = listOf(),
    val onGenreClick: (Genre?) -> Unit
) : RecyclerView.Adapter<JoiningListGenreTagAdapter.ViewHolder>() {

    /**
     * A one-element list fixes the item count at one, so the whole chip group is a single row.
     */
    private val list = listOf(0)

    /**
     * View Holder
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val genreChipGroup: ChipGroup = itemView.findViewById(R.id.genre_chip_group)
        val genreChipClear: Chip = itemView.findViewById(R.id.genre_chip_clear)
        // Holds only the chips created in onBindViewHolder, so they can be removed later without
        // touching the clear chip that the layout inflates.
        val addedChips = mutableListOf<Chip>()

    }

    /**
     * onCreateViewHolder
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(viewGroup.context)
                .inflate(
                    R.layout.genre_list_item_genre,
                    viewGroup, false
                )
        )
    }

    /**
     * onBindViewHolder
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // Removing the previous chips before adding new ones prevents duplicates when the same
        // holder is bound again.
        viewHolder.addedChips.forEach { viewHolder.genreChipGroup.removeView(it) }
        viewHolder.addedChips.clear()
        genreList.forEach { genre ->
            val isDisableGenre = diableGenreList.firstOrNull {
                (it.keyNum == genre.keyNum) && (it.codeName == genre.codeName) && (it.rcdnm == genre.rcdnm)
            }

            if (isDisableGenre == null) {
                val codeName = genre.codeName ?: ""

                // Same bracket stripping as the genre rows, so "＜スポーツ＞" shows as "スポーツ".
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

                Chip(viewHolder.itemView.context).apply {
                    text = genreNames
                    setCheckedIcon(null)

                    // API 23未満では Resources#getColor で色を取得する
                    val states = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf(-android.R.attr.state_checked))
                    val colors = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) intArrayOf(
                        viewHolder.itemView.context.getColor(R.color.chip_checked),
                        viewHolder.itemView.context.getColor(R.color.chip_unchecked)
                    ) else intArrayOf(
                        resources.getColor(R.color.chip_checked),
                        resources.getColor(R.color.chip_unchecked)
                    )
                    chipBackgroundColor = ColorStateList(states, colors)

                    chipStrokeWidth = 1f

                    isCheckable = true

                    setOnClickListener {
                        // isChecked already reflects the toggled state when the click is handled,
                        // so checking reports the genre and unchecking reports null.
                        if (isChecked) onGenreClick.invoke(genre)
                        else onGenreClick.invoke(null)
                    }
                }.let {
                    viewHolder.genreChipGroup.addView(it)
                    viewHolder.addedChips.add(it)
                }
            }
        }

        viewHolder.genreChipClear.setOnSingleClickListener {
            // clearCheck unchecks every chip in the group, and null is then reported just as it is
            // when a single chip is unchecked.
            viewHolder.genreChipGroup.clearCheck()
            onGenreClick.invoke(null)
        }

    }


    /**
     * getItemCount
     */
    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
