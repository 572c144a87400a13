/*
 * Binds one banner row per Sanka entry of a program response; each row can open an expandable
 * window holding either a real-time comment area or a horizontal product list. onBindViewHolder
 * chooses the row's margins, banner style, expanded window and click action from the entry's
 * sankakbn code, its rtpFlag and the program's onairFlag. The row bound as the comment row is kept
 * in commentViewHolder, and addWebView and removeWebView use it to move a WebView in and out of
 * that row's container. Clicks either toggle the window or add a web fragment to web_top_container
 * through the given FragmentManager. The Twitter button reads and writes the shared
 * ApplicationStore flag.
 */
package jp.co.talrira.android.talrira_android.ui.broadcasting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import jp.co.talrira.android.talrira_android.BSMainActivity
import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.ui.minogashi.BSMinogashiFragment
import jp.co.talrira.android.talrira_android.ui.parts.TalriraNetworkImageView
import jp.co.talrira.android.talrira_android.utils.ApplicationStore
import jp.co.talrira.android.talrira_android.utils.TwitterApiUtil
import jp.co.talrira.android.talrira_android.utils.network.GetProgram
import jp.co.talrira.android.talrira_android.utils.setOnSingleClickListener
import jp.co.talrira.android.talrira_android.webview.WebViewFragment

import net.cachapa.expandablelayout.ExpandableLayout

/**
 * clickTwitter runs when the Twitter button is tapped while TwitterApiUtil reports no OAuth
 * status; expandBottomComment runs after the comment row's close button collapses the window, and
 * by default does nothing.
 */
class BroadcastingBannerAdapter(
        private val sankaList: List<GetProgram.Response.Program.Sanka>,
        private val program: GetProgram.Response.Program,
        private val fragmentManager: FragmentManager,
        private val fragmentActivity: FragmentActivity,
        val clickTwitter: () -> Unit,
        val expandBottomComment: () -> Unit = {}
) : androidx.recyclerview.widget.RecyclerView.Adapter<BroadcastingBannerAdapter.ViewHolder>()  {

    class ViewHolder(itemView: View): androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        val bannerImageView: TalriraNetworkImageView = itemView.findViewById<TalriraNetworkImageView>(R.id.banner_image)
        val realtimeCommentClose: View = itemView.findViewById<View>(R.id.realtime_comment_expand)
        val expandableWindow: ExpandableLayout = itemView.findViewById<ExpandableLayout>(R.id.expandable_window)
        val webViewContainer: LinearLayout = itemView.findViewById<LinearLayout>(R.id.comment_container)
        val twitter: ImageView = itemView.findViewById<ImageView>(R.id.twitter)
        val underLine: TextView = itemView.findViewById<TextView>(R.id.top_bar_under_line)
        val commentWindow: ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.comment_window)
        val productWindow: ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.product_window)
        val productListView: androidx.recyclerview.widget.RecyclerView = itemView.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.product_list)
        /**
         * The initial margins are captured once per holder so a rebind can restore them after a
         * "6" entry has changed them; a holder whose layout params are not margin params stores 0.
         */
        val defaultTopMargin: Int = (itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
        val defaultBottomMargin: Int = (itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
    }

    // This is the row most recently bound as a live comment row; it is cleared when that same
    // holder is rebound to another entry, so it never points at a recycled non-comment row.
    private var commentViewHolder: ViewHolder? = null

    override fun getItemCount(): Int {
        return sankaList.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.broadcasting_banner_view, viewGroup, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val sankakbn = sankaList[position].sankakbn
        // A "6" entry hides the underline and sets fixed margins of 30 top and 50 bottom, in raw
        // pixels, and draws its banner with setBanner instead of set.
        if (sankakbn == "6") {
            viewHolder.underLine.visibility = View.GONE
            val lp = viewHolder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            lp.bottomMargin = 50
            lp.topMargin = 30
            if (sankaList[position].banner != null) {
                viewHolder.bannerImageView.setBanner(sankaList[position].banner!!)
            }
        } else {
            // Holders are recycled, so the captured defaults must be written back here; otherwise
            // a holder once bound to a "6" entry would keep the 30/50 margins.
            viewHolder.underLine.visibility = View.VISIBLE
            (viewHolder.itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                it.topMargin = viewHolder.defaultTopMargin
                it.bottomMargin = viewHolder.defaultBottomMargin
            }
            if (sankaList[position].banner != null) {
                viewHolder.bannerImageView.set(sankaList[position].banner!!, true)
            }
        }
        val url = sankaList[position].url
        val rtpFlag = sankaList[position].rtpFlag
        // Both flags must be true for a comment row; an entry with rtpFlag on a program that is
        // not on air takes the else branch below.
        if (rtpFlag && program.onairFlag) {
            this.commentViewHolder = viewHolder
            viewHolder.commentWindow.visibility = View.VISIBLE
            viewHolder.productWindow.visibility = View.GONE
            viewHolder.realtimeCommentClose.visibility = View.VISIBLE
            viewHolder.expandableWindow.expand(true)
            // While the comment window is expanded, the banner shows a fixed close-comment image;
            // the entry's own banner is restored on collapse.
            viewHolder.bannerImageView.set("https://media.example/shopping/i/sp/broadcast/img/close_comment.png", true, null)

            // The icon has three states: connect when not authorised, connect_on when authorised
            // and the shared flag is true, and connect_off when authorised and it is false.
            var twitterStatus = ApplicationStore.Shared.twitterStatus
            if (!TwitterApiUtil(fragmentActivity).twitterOauthStatus) {
                viewHolder.twitter.setImageResource(R.drawable.twitter_connect)
            } else {
                if (twitterStatus) {
                    viewHolder.twitter.setImageResource(R.drawable.twitter_connect_on)
                } else {
                    viewHolder.twitter.setImageResource(R.drawable.twitter_connect_off)
                }
            }

            // Closing collapses with animation, restores the entry's banner, hides the close
            // button and then notifies the owner through expandBottomComment.
            viewHolder.realtimeCommentClose.setOnSingleClickListener {
                viewHolder.expandableWindow.collapse(true)
                if (sankaList[position].banner != null) {
                    viewHolder.bannerImageView.set(sankaList[position].banner!!, true)
                }
                viewHolder.realtimeCommentClose.visibility = View.GONE
                expandBottomComment.invoke()
            }

            viewHolder.twitter.setOnClickListener {
                // The flag is read again at click time, so the toggle starts from the current
                // shared value and not the one seen at bind time.
                twitterStatus = ApplicationStore.Shared.twitterStatus
                // Without authorisation the icon stays as it is and only the clickTwitter callback
                // runs; with it, each tap flips the shared flag and its icon.
                if (!TwitterApiUtil(fragmentActivity).twitterOauthStatus) {
                    clickTwitter.invoke()
                } else {
                    if (twitterStatus) {
                        ApplicationStore.Shared.twitterStatus = false
                        viewHolder.twitter.setImageResource(R.drawable.twitter_connect_off)
                    } else if (!twitterStatus) {
                        ApplicationStore.Shared.twitterStatus = true
                        viewHolder.twitter.setImageResource(R.drawable.twitter_connect_on)
                    }
                }
            }

            // This runs after commentViewHolder has been assigned, so any addWebView call it leads
            // to targets this row.
            if (fragmentActivity is BSMainActivity) {
                fragmentActivity.replaceWebView()
            }


        } else {
            // The reference is cleared before the holder is reused, so addWebView will not put the
            // WebView into a row that no longer shows comments.
            if (this.commentViewHolder === viewHolder) this.commentViewHolder = null
            viewHolder.realtimeCommentClose.visibility = View.GONE
            // Non-comment rows are collapsed without animation, except "999" rows, which are
            // expanded further down in this method.
            if (sankakbn != "999") viewHolder.expandableWindow.collapse(false)
        }
        val salaItem = sankaList[position]
        // The click action is chosen in order: "999" toggles the product window, a live comment
        // row toggles the comment window, and any other row opens its url.
        viewHolder.itemView.setOnClickListener {
            //商品
            if(salaItem.sankakbn == "999") {
                // Expanding swaps the banner for a fixed header image, and collapsing puts the
                // entry's banner back, so the image always matches the window state.
                if (viewHolder.expandableWindow.isExpanded) {
                    viewHolder.expandableWindow.collapse(true)
                    if (sankaList[position].banner != null) {
                        viewHolder.bannerImageView.set(sankaList[position].banner!!, true)
                    }
                } else {
                    viewHolder.expandableWindow.expand(true)
                    viewHolder.bannerImageView.set("https://media.example/shopping/i/sp/broadcast/img/header_buy.png", true, null)
                }
            }
            //リアルタイムコメント
            else if (rtpFlag && program.onairFlag) {
                // A comment row with a blank url ignores clicks entirely, though the close button
                // still works.
                if (!url.isBlank()) {
                    if (viewHolder.expandableWindow.isExpanded) {
                        viewHolder.expandableWindow.collapse(true)
                        if (sankaList[position].banner != null) {
                            viewHolder.bannerImageView.set(sankaList[position].banner!!, true)
                        }
                        viewHolder.realtimeCommentClose.visibility = View.GONE
                    } else {
                        viewHolder.expandableWindow.expand(true)
                        viewHolder.bannerImageView.set("https://media.example/shopping/i/sp/broadcast/img/close_comment.png",true, null)
                        viewHolder.realtimeCommentClose.visibility = View.VISIBLE
                    }
                }
            } else {
                // A blank url makes the click do nothing; otherwise a fragment is added, not
                // replaced, over web_top_container and put on the back stack, so Back removes it.
                if (!url.isBlank()) {
                    val fragmentTransaction = fragmentManager.beginTransaction()
                    // A "8" entry opens BSMinogashiFragment with the url plus the program's pid
                    // and promsdid; every other entry gets a plain WebViewFragment for the url.
                    if (sankakbn == "8") {
                        val fragment = BSMinogashiFragment.newInstance(url, program.pid, program.promsdid)
                        fragmentTransaction.setCustomAnimations(
                                R.anim.fragment_bottom_fade_in,
                                R.anim.fragment_bottom_fade_out,
                                R.anim.fragment_bottom_fade_in,
                                R.anim.fragment_bottom_fade_out
                        )
                        fragmentTransaction.add(R.id.web_top_container, fragment, "FRAGMENT_TAG_WEB_VIEW")
                        fragmentTransaction.addToBackStack(null)
                        fragmentTransaction.commit()
                    } else {
                        val fragment = WebViewFragment.newInstance(url) { true }
                        fragmentTransaction.setCustomAnimations(
                                R.anim.fragment_bottom_fade_in,
                                R.anim.fragment_bottom_fade_out,
                                R.anim.fragment_bottom_fade_in,
                                R.anim.fragment_bottom_fade_out
                        )
                        fragmentTransaction.add(R.id.web_top_container, fragment, "FRAGMENT_TAG_WEB_VIEW")
                        fragmentTransaction.addToBackStack(null)
                        fragmentTransaction.commit()
                    }
                }
            }

        }
        // "999" rows show the product window instead of the comment window and are expanded with
        // animation on every bind.
        if(sankakbn == "999"){
            viewHolder.productWindow.visibility = View.VISIBLE
            viewHolder.commentWindow.visibility = View.GONE
            viewHolder.expandableWindow.expand(true)

            // A null or empty productList leaves the list view's layout manager and adapter as
            // they were.
            if(!program.productList.isNullOrEmpty()) {
                viewHolder.productListView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(viewHolder.itemView.context, androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false)
                // The callback gets the tapped product's index; a product with null or empty
                // mgdsainput opens nothing, otherwise that value is loaded in a WebViewFragment
                // using the plain fade animations.
                viewHolder.productListView.adapter = BroadcastingProductAdapter(program.productList) { index ->
                    if (!program.productList!![index].mgdsainput.isNullOrEmpty()) {
                        fragmentManager.beginTransaction().let {
                            val newFragment =
                                    WebViewFragment.newInstance(program.productList!![index].mgdsainput!!) { true }
                            it.setCustomAnimations(
                                    R.anim.fragment_fade_in,
                                    R.anim.fragment_fade_out,
                                    R.anim.fragment_fade_in,
                                    R.anim.fragment_fade_out
                            )
                            it.add(R.id.web_top_container, newFragment, "FRAGMENT_TAG_WEB_VIEW")
                            it.addToBackStack(null)
                            it.commit()
                        }
                    }
                }
            }
        }
    }

    // A view can have only one parent, so it is detached first; if no comment row is bound, the
    // WebView ends up detached and is not added anywhere.
    fun addWebView(view: WebView) {
        val parent = view.parent
        if (parent is ViewGroup) parent.removeView(view)
        this.commentViewHolder?.webViewContainer?.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
    }

    // This does nothing when no comment row is bound.
    fun removeWebView(view: WebView) {
        this.commentViewHolder?.webViewContainer?.removeView(view)
    }

    // Item ids equal positions, so position 3 has id 3L.
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

}
