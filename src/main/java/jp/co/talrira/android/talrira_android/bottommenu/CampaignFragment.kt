/*
 * Shows a campaign web page in a child WebViewFragment under a toolbar with logo, notification,
 * cast and my-page icons, plus a close button that pops the child back stack. onCreateView wires
 * the toolbar listeners and points the embedded WebViewFragment at the campaign URL. It also
 * registers a back-stack listener that shows the close button only while more than one child
 * fragment is present, not counting a TopNoticeDialogFragment. onViewCreated observes the shared
 * notice list and the read-notice database flow. Each change recounts the badge and passes the
 * count to updateBadgeCount, which writes it into badgeIcon.
 */
package jp.co.talrira.android.talrira_android.bottommenu

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope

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

import kotlinx.coroutines.launch

class CampaignFragment : AppBaseFragment() {

    private lateinit var closeButtonContainerLayout: LinearLayout
    private lateinit var toolbar: Toolbar
    private lateinit var toolBarMenu: Menu
    lateinit var badgeIcon: TextView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_campaign, container, false)
        closeButtonContainerLayout = view.findViewById(R.id.app_bar_close_container_linear_layout)
        // Starts hidden; the back-stack listener and the cast and my-page icons are what make it
        // visible.
        closeButtonContainerLayout.visibility = View.GONE
        closeButtonContainerLayout.setOnClickListener {
            childFragmentManager.popBackStack()
        }

        toolbar = view.findViewById<Toolbar>(R.id.app_bar_tool_bar).apply {
            val logoImage = findViewById<ImageView>(R.id.logo)
            logoImage.setOnClickListener {

                // go to top page
                val backStackItemCount = childFragmentManager.backStackEntryCount
                // The range is inclusive, so with 2 entries this issues 3 calls. Each popBackStack
                // is queued rather than run at once, so the count read above stays the loop bound.
                for (i in 0..backStackItemCount) {
                    childFragmentManager.popBackStack()
                }

                // reload target url
                childFragmentManager.fragments.find { it is WebViewFragment }
                    ?.also { child ->
                        (child as WebViewFragment).apply {
                            // If no WebViewFragment is among the child fragments, find returns
                            // null and this reload is skipped.
                            loadUrl("https://www.store.example/shopping/i/sp/appli/campaign.html")
                            // The handler returns true for every link tap.
                            setOnTapLink { true }
                        }
                    }
            }

            inflateMenu(R.menu.app_bar_option_menu_common_top)
            toolBarMenu = menu

            val notificationIcon = findViewById<ConstraintLayout>(R.id.container_push_icon_relative_layout)
            notificationIcon.setOnClickListener {
                val intent = Intent(notificationIcon.context, AppNotificationsActivity::class.java)
                intent.putExtra("kbn", "activity")
                startActivity(intent)
            }

            val castIcon = findViewById<RelativeLayout>(R.id.container_cast_icon_relative_layout)
            castIcon.setOnClickListener {
                // The close button is shown before the activity starts, so it is already visible
                // when this screen returns.
                closeButtonContainerLayout.visibility = View.VISIBLE
                startActivity(Intent(castIcon.context, CastActivity::class.java))
            }

            val mypageIcon = findViewById<RelativeLayout>(R.id.container_my_page_icon_relative_layout)
            mypageIcon.setOnClickListener {
                closeButtonContainerLayout.visibility = View.VISIBLE
                startActivity(Intent(mypageIcon.context, MyPageActivity::class.java))
            }

            badgeIcon = findViewById(R.id.push_count)
            // INVISIBLE hides the badge but keeps its layout space, unlike GONE.
            badgeIcon.visibility = View.INVISIBLE
        }

        // load target view
        childFragmentManager.fragments.find { it is WebViewFragment }
            ?.also { child ->
                (child as WebViewFragment).apply {
                    // This runs during onCreateView, so it only reaches a WebViewFragment the
                    // child fragment manager already holds at this point; otherwise nothing loads
                    // here.
                    loadUrl("https://www.store.example/shopping/i/sp/appli/campaign.html")
                    setOnTapLink { true }
                }
            }

        // clear keep-screen-on and secure flags
        (activity)?.also {
            // Both flags are cleared in one call by or-ing their bit masks.
            it.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_SECURE)
        }

        addViewBackStackListener {
            // A TopNoticeDialogFragment is subtracted from the count. For example, the web view
            // plus a pushed page plus the dialog gives 3 - 1 = 2, so the button shows. The web
            // view plus the dialog gives 1, so it hides.
            val count = childFragmentManager.fragments.size
                .let { count ->
                    childFragmentManager.fragments.find { it is TopNoticeDialogFragment }
                        ?.let { count - 1 } ?: run { count }
                }
            closeButtonContainerLayout.visibility = if (count > 1) View.VISIBLE else View.GONE
        }

        view.findViewById<ImageButton>(R.id.app_bar_close).apply {
            setOnClickListener {
                childFragmentManager.popBackStack()
            }
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val application = ApplicationStore.Shared

        // Both observers are bound to viewLifecycleOwner, so they stop delivering once this
        // fragment's view is destroyed.
        application.notices.observe(viewLifecycleOwner) {
            countAppNotificationBadge {
                // update badge on toolbar
                updateBadgeCount(it)
            }
        }
        DatabaseStore.Shared.loadReadNotice().asLiveData().observe(viewLifecycleOwner) {
            countAppNotificationBadge {
                // update badge on toolbar
                updateBadgeCount(it)
            }
        }
    }

    override fun updateBadge() {
        // The fetch runs in lifecycleScope and is cancelled if the fragment is destroyed first.
        lifecycleScope.launch {
            // update notifications
            ApplicationStore.Shared.fetchLatestAppNotifications()
        }
    }

    fun updateBadgeCount(badgeCount: Int) {
        // lifecycleScope dispatches on the main thread, so the TextView can be changed from here.
        lifecycleScope.launch {
            val views = badgeIcon
            // Any count of zero or below hides the badge and clears its text. A count of 5 shows
            // "5".
            if (badgeCount > 0) {
                views.visibility = View.VISIBLE
                views.text = badgeCount.toString()
            } else {
                views.visibility = View.INVISIBLE
                views.text = ""
            }
        }
    }
}
