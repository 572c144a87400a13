/*
 * Shows one network-loaded icon per entry of a fixed list in a RecyclerView. Each row inflates
 * icon_view, and binding hands the entry's icon value to TalriraNetworkImageView.set with true and
 * "gone". Item ids are simply positions.
 */
package jp.co.talrira.android.talrira_android.ui.know_program

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.ui.parts.TalriraNetworkImageView
import jp.co.talrira.android.talrira_android.utils.network.GetProgram

class ProgramIconAdapter(private val sankaList: List<GetProgram.Response.Program.Sanka>) :
    RecyclerView.Adapter<ProgramIconAdapter.ViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.icon_view, viewGroup, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // If icon is null, toString yields the text "null", which is still passed to set.
        viewHolder.iconView.set(sankaList[position].icon.toString(), true, "gone")
    }

    override fun getItemCount() = sankaList.size

    /**
     * Positions stay unique ids because sankaList is a val fixed at construction.
     */
    override fun getItemId(position: Int): Long = position.toLong()


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // Looked up once per holder, so binding avoids repeated findViewById calls.
        val iconView: TalriraNetworkImageView = itemView.findViewById(R.id.icon_view)
    }
}
