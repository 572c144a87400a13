/*
 * Shows new-program banners in a RecyclerView, one row per entry of the banner list the caller
 * passes in, each row inflated from the new-banner item layout with an image and a title. A tap on
 * a row hands that banner's URL, converted to a string through Uri, to the caller's callback.
 */
package jp.co.talrira.android.talrira_android.ui.joining

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.utils.setOriginalBanner
import jp.co.talrira.android.talrira_android.utils.network.GetNewProgramBanners

/**
 * The callback gets the banner URL as a string and decides what to open.
 */
class JoiningListNewBannerAdapter(
    private val bannerList: List<GetNewProgramBanners.Response.Banner>,
    private val onClick: (String) -> Unit
) : RecyclerView.Adapter<JoiningListNewBannerAdapter.ViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder =
        LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.genre_list_item_new_banner, viewGroup, false)
            .let { JoiningListNewBannerAdapter.ViewHolder(it) }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val banner = bannerList[position]

        // A banner with no image passes an empty string, so the image view is still set on every
        // bind.
        viewHolder.programImage.setOriginalBanner(banner.img ?: "")
        viewHolder.programTitle.text = banner.title

        // Rows whose banner has no URL keep a listener that does nothing.
        viewHolder.itemView.setOnClickListener {
            banner.url?.let {
                // The URL goes through Uri.Builder with no parameters added before reaching the
                // callback.
                onClick(Uri.parse(it).buildUpon().build().toString())
            }
        }
    }

    override fun getItemCount(): Int = bannerList.size
    /**
     * Ids equal positions, so an item's id follows its index, not the banner itself.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val programImage: ImageView = itemView.findViewById(R.id.program_image)
        val programTitle: TextView = itemView.findViewById(R.id.program_title)
    }
}
