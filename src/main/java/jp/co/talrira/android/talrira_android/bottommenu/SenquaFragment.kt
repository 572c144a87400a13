/*
 * Hosts a toolbar screen whose content lives in child fragments, including a web view fragment
 * that is sent to a fixed shop page. onCreateView wires the toolbar: the logo clears the child
 * back stack and reloads that page, and the icons open the notifications, cast and my page
 * activities. The close controls pop the child back stack, and a back stack listener shows them
 * only while more than one non-dialog child is present. onViewCreated watches both the notice list
 * and the read-notice data, and each change recounts the unread badge through
 * countAppNotificationBadge and updateBadgeCount.
 */
package jp.co.talrira.android.talrira_android.bottommenu

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.launch

import jp.co.talrira.android.talrira_android.AppNotificationsActivity
import jp.co.talrira.android.talrira_android.CastActivity
import jp.co.talrira.android.talrira_android.MyPageActivity
import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.ui.parts.AppBaseFragment
import jp.co.talrira.android.talrira_android.ui.parts.TopNoticeDialogFragment
import jp.co.talrira.android.talrira_android.utils.ApplicationStore
import jp.co.talrira.android.talrira_android.utils.DatabaseStore
import jp.co.talrira.android.talrira_android.utils.countAppNotificationBadge
import jp.co.talrira.android.talrira_android.webview.WebViewFragment

class SenquaFragment : AppBaseFragment() {
    /**
     * Starts hidden and is shown or hidden again by the back stack listener, so it appears only
     * once there is something to go back to.
     */
    private lateinit var closeButtonContainerLayout: LinearLayout
    private lateinit var toolbar: Toolbar
    private lateinit var toolBarMenu: Menu

    /**
     * Set in onCreateView, so updateBadgeCount must not run before the view is created.
     */
    lateinit var badgeIcon: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_senqua, container, false)
        closeButtonContainerLayout = view.findViewById(R.id.app_bar_close_container_linear_layout)
        closeButtonContainerLayout.visibility = View.GONE
        closeButtonContainerLayout.setOnClickListener {
            childFragmentManager.popBackStack()
        }

        val toolbar = view.findViewById<Toolbar>(R.id.app_bar_tool_bar)
        val logo = toolbar.findViewById<ImageView>(R.id.logo)
        logo.setOnClickListener {
            // スタックを全消し
            repeat(childFragmentManager.backStackEntryCount + 1) {
                childFragmentManager.popBackStack()
            }
            // 遷移を無視し自分でロードする
            val webView =
                childFragmentManager.fragments.find { it is WebViewFragment } as? WebViewFragment
            // Nothing is loaded if no WebViewFragment is currently attached as a child.
            webView?.run {
                loadUrl("https://www.shop.example/shopping/i/sp/sp-index.html")
                setOnTapLink { true }
            }
        }
        toolbar.inflateMenu(R.menu.app_bar_option_menu_common_top)
        toolBarMenu = toolbar.menu

        val pushIcon = toolbar.findViewById<ConstraintLayout>(R.id.container_push_icon_relative_layout)
        pushIcon.setOnClickListener {
            val intent = Intent(pushIcon.context, AppNotificationsActivity::class.java)
            intent.putExtra("kbn", "activity")
            startActivity(intent)
        }
        val castIcon = toolbar.findViewById<RelativeLayout>(R.id.container_cast_icon_relative_layout)
        castIcon.setOnClickListener {
            startActivity(Intent(castIcon.context, CastActivity::class.java))
        }
        val myPageIcon = toolbar.findViewById<RelativeLayout>(R.id.container_my_page_icon_relative_layout)
        myPageIcon.setOnClickListener {
            startActivity(Intent(myPageIcon.context, MyPageActivity::class.java))
        }

        badgeIcon = toolbar.findViewById(R.id.push_count)
        badgeIcon.visibility = View.INVISIBLE
        // Copies the local toolbar, which shadows this field, into the field.
        this.toolbar = toolbar


        // 遷移を無視し自分でロードする
        val webView =
            childFragmentManager.fragments.find { it is WebViewFragment } as? WebViewFragment
        // At this point only a WebViewFragment already attached to childFragmentManager is found;
        // otherwise this block is skipped.
        webView?.run {
            loadUrl("https://www.shop.example/shopping/i/sp/sp-index.html")
            setOnTapLink { true }
        }

        addViewBackStackListener {
            val fragments = childFragmentManager.fragments
            val fragmentCount = fragments.count()
            val dialogFragmentCount: Int
            // ダイアログは数に含めない
            val dialogFragment =
                fragments.find { it is TopNoticeDialogFragment }
            // One TopNoticeDialogFragment at most is left out of the count. For example, three
            // children including the dialog count as 2, so the close container shows; two children
            // including the dialog count as 1, so it hides.
            dialogFragmentCount = if (dialogFragment != null) {
                fragmentCount - 1
            } else {
                fragmentCount
            }
            val isVisible = dialogFragmentCount > 1
            closeButtonContainerLayout.visibility = if (isVisible) View.VISIBLE else View.GONE
        }

        val closeButton = view.findViewById<ImageButton>(R.id.app_bar_close)
        closeButton.setOnClickListener {
            childFragmentManager.popBackStack()
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val appLiveData = ApplicationStore.Shared.notices
        // Both observers are bound to viewLifecycleOwner, so they stop when the view is destroyed
        // even if the fragment stays alive.
        appLiveData.observe(viewLifecycleOwner) {
            countAppNotificationBadge(this) {
                updateBadgeCount(it)
            }
        }
        val readLiveData = DatabaseStore.Shared.loadReadNotice().asLiveData()
        // A change in read state recounts the badge the same way as a change in the notice list.
        readLiveData.observe(viewLifecycleOwner) {
            countAppNotificationBadge(this) {
                updateBadgeCount(it)
            }
        }
    }

    override fun updateBadge() {
        // Only starts the fetch, in a scope that is cancelled with the fragment. The badge itself
        // is updated by the observers in onViewCreated.
        lifecycleScope.launch {
            ApplicationStore.Shared.fetchLatestAppNotifications()
        }
    }

    fun updateBadgeCount(badgeCount: Int) {
        // lifecycleScope runs on the main dispatcher, so the view is always changed on the UI
        // thread, whichever thread the count came from.
        this.lifecycleScope.launch {
            // Any count of zero or less hides the badge and clears its text; a count of 5 shows
            // "5".
            if (badgeCount > 0) {
                badgeIcon.visibility = View.VISIBLE
                badgeIcon.text = badgeCount.toString()
            } else {
                badgeIcon.visibility = View.INVISIBLE
                badgeIcon.text = ""
            }
        }
    }
}
