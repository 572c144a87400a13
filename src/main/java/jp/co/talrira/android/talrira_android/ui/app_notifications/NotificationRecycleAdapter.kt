/*
 * Shows a fixed list of notifications as rows that open and close in place. onBindViewHolder
 * decides each row's unread badge, resets the row to its closed state and installs two click
 * listeners. The listener on the whole row toggles the expandable body with animation. The
 * listener on the body opens the notice's button URL in a web view fragment pushed onto the back
 * stack. The list and the read IDs are used as given and not changed here.
 */
package jp.co.talrira.android.talrira_android.ui.app_notifications

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.model.AppNotification
import jp.co.talrira.android.talrira_android.webview.WebViewFragment

import net.cachapa.expandablelayout.ExpandableLayout

/**
 * お知らせ一覧の行。未読には NEW を付け、タップで本文を開閉する。開いた本文のタップでボタンのURLを開く。
 * 一斉配信のお知らせは端末の既読（readIds）、個別のお知らせはサーバーの既読（read）で判定する。
 */
class NotificationRecycleAdapter(
    private val fragmentManager: FragmentManager,
    private val context: Context,
    private val notifications: List<AppNotification>,
    private val readIds: List<Int>
) : RecyclerView.Adapter<NotificationRecycleAdapter.ViewHolder>() {

    /**
     * Looks up the row's views once when the holder is created, so binding only sets text,
     * visibility and listeners.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val badgeLabel: TextView = itemView.findViewById(R.id.badge_label)
        val dateTime: TextView = itemView.findViewById(R.id.date_time)
        val title: TextView = itemView.findViewById(R.id.list_title)
        val singleLineBody: TextView = itemView.findViewById(R.id.detail_body_single_line)
        val body: TextView = itemView.findViewById(R.id.detail_body)
        val openState: ImageView = itemView.findViewById(R.id.message_open_state)
        val expandableLayout: ExpandableLayout = itemView.findViewById(R.id.expandableLayout)
    }

    override fun getItemCount() = notifications.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val notice = notifications[position]
        // For example, a broadcast notice (allSend 1) with noticeId 42 is unread while 42 is
        // absent from readIds. Any other notice counts as unread unless read is exactly 1.
        val unread = if (notice.allSend == 1) !readIds.contains(notice.noticeId) else notice.read != 1
        holder.badgeLabel.visibility = if (unread) View.VISIBLE else View.INVISIBLE
        holder.dateTime.text = notice.deliveryDateHowManyTimeAgoLabel()
        holder.title.text = notice.noticeTitle
        holder.singleLineBody.text = notice.noticeBody
        holder.body.text = notice.noticeBody
        // Rows are recycled, so the closed state is restored here without animation; otherwise a
        // row reused from an expanded one would appear open.
        holder.expandableLayout.collapse(false)
        holder.singleLineBody.visibility = View.VISIBLE
        holder.openState.setImageResource(R.drawable.icon_down_arrow)

        // Listeners are set again on every bind so they capture this position's notice. Reading
        // isExpanded at tap time keeps the toggle in step with the view.
        holder.itemView.setOnClickListener {
            val expand = !holder.expandableLayout.isExpanded
            if (expand) holder.expandableLayout.expand(true) else holder.expandableLayout.collapse(true)
            holder.singleLineBody.visibility = if (expand) View.GONE else View.VISIBLE
            holder.openState.setImageResource(if (expand) R.drawable.icon_up_arrow else R.drawable.icon_down_arrow)
        }
        holder.body.setOnClickListener {
            // A notice without a button URL ignores body taps.
            val url = notice.buttonUrl ?: return@setOnClickListener
            fragmentManager.beginTransaction().apply {
                setCustomAnimations(
                    R.anim.fragment_fade_in,
                    R.anim.fragment_fade_out,
                    R.anim.fragment_fade_in,
                    R.anim.fragment_fade_out
                )
                add(R.id.web_top_container, WebViewFragment.newInstance(url) { true }, "FRAGMENT_TAG_WEB_VIEW")
                addToBackStack(null)
            }.commit()
        }
    }
}
