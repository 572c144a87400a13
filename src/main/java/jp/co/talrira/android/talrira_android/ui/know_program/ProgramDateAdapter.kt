/*
 * Shows each date string as an MMDD label in a list and highlights one of them. Before any tap,
 * the row whose date equals selectedDate is highlighted; after a tap, rowIndex decides instead.
 * Each tap rebinds every row and passes the tapped date to onClickDate.
 */
package jp.co.talrira.android.talrira_android.ui.know_program

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.util.Calendar

import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.utils.makeMMDD

class ProgramDateAdapter(
    private val dates: List<String>,
    private val selectedDate: String,
    val onClickDate: (String) -> Unit
) :
    RecyclerView.Adapter<ProgramDateAdapter.ViewHolder>() {
    /**
     * -1 means no row has been tapped yet, so the highlight falls back to selectedDate.
     */
    private var rowIndex: Int = -1

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        // Create a new view, which defines the UI of the list item
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.program_date_view, viewGroup, false)

        return ViewHolder(view)
    }

    /**
     * The id is the position, so ids follow a row's place in the list, not its date.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val params = viewHolder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        // Inner rows get -10 on both sides so neighbours overlap, while the list's outer edges
        // stay flush. A one-item list takes this first branch: start 0, end -10.
        if (position == 0) {
            params.marginStart = 0
            params.marginEnd = -10
        } else if (position == dates.size - 1) {
            params.marginStart = -10
            params.marginEnd = 0
        } else {
            params.marginStart = -10
            params.marginEnd = -10
        }

        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = calendar[Calendar.HOUR_OF_DAY] - 5
        calendar[Calendar.SECOND] = calendar[Calendar.SECOND] - 1

        viewHolder.date.text = makeMMDD(dates[position])
        // The listener keeps the position from bind time. notifyDataSetChanged rebinds all rows,
        // which clears the old highlight.
        viewHolder.itemView.setOnClickListener {
            rowIndex = position
            notifyDataSetChanged()
            onClickDate(dates[position])
        }
        if (rowIndex == position) {
            viewHolder.date.setBackgroundResource(R.drawable.program_date_background_selected)
            viewHolder.date.setTextColor(Color.parseColor("#ffffff"))
        }else if(rowIndex==-1&&dates[position]==selectedDate){
            viewHolder.date.setBackgroundResource(R.drawable.program_date_background_selected)
            viewHolder.date.setTextColor(Color.parseColor("#ffffff"))
        }
        else {
            viewHolder.date.setBackgroundResource(R.drawable.program_date_background)
            viewHolder.date.setTextColor(Color.parseColor("#888888"))
        }
    }

    override fun getItemCount() = dates.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val date: TextView = itemView.findViewById(R.id.date)
    }
}
