/*
 * Hosts web pages under a toolbar whose notification, cart and my-page icons open screens. Cart
 * and my-page pages are stacked as child fragments in web_top_container, and the close button pops
 * the topmost one. A back-stack listener hides the three menu items while pages are stacked and
 * refetches notifications when the notification list comes back to the front. Close-button
 * visibility is recomputed from the child fragment count and the shared view model's per-tab stack
 * counts, and child fragments can also set it directly through a fragment result. The badge count
 * is recomputed whenever the stored notices or the read-notice records change.
 */
package jp.co.talrira.android.talrira_android.bottommenu

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope

import jp.co.talrira.android.talrira_android.AppNotificationsActivity
import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.model.SubHeaderViewModel
import jp.co.talrira.android.talrira_android.ui.app_notifications.AppNotificationsFragment
import jp.co.talrira.android.talrira_android.ui.parts.AppBaseFragment
import jp.co.talrira.android.talrira_android.ui.web_only.WebOnlySubHeaderContainerFragment
import jp.co.talrira.android.talrira_android.utils.ApplicationStore
import jp.co.talrira.android.talrira_android.utils.DatabaseStore
import jp.co.talrira.android.talrira_android.utils.countAppNotificationBadge
import jp.co.talrira.android.talrira_android.webview.WebViewFragment

import kotlinx.coroutines.launch

class WebOnlyFragment : AppBaseFragment() {
    /**
     * Scoped to the activity, so other fragments of the same activity share the sub-header stack
     * counts and selected tab that updateCloseButton reads.
     */
    private val viewModel: SubHeaderViewModel by activityViewModels()
    /**
     * Assigned in onCreateView, so the click handlers, result listener and updateCloseButton may
     * only run after the view exists.
     */
    private lateinit var closeButtonContainerLayout: LinearLayout
    private lateinit var toolbar: Toolbar
    private lateinit var toolBarMenu: Menu
    /**
     * Starts INVISIBLE, which keeps its layout space, until updateBadgeCount receives a positive
     * count.
     */
    lateinit var badgeIcon: TextView

    companion object {
        /**
         * Child fragments send a result under this key with a boolean CLOSE_BUTTON_IS_SHOW; if
         * that boolean is missing, getBoolean gives false and the close button is hidden.
         */
        const val BUNDLE_REQUEST_KEY_SUB_HEADER = "BUNDLE_REQUEST_KEY_SUB_HEADER"
        const val CLOSE_BUTTON_IS_SHOW = "CLOSE_BUTTON_IS_SHOW"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_web_only, container, false)
        val app_bar_close_container_linear_layout: LinearLayout = view.findViewById(R.id.app_bar_close_container_linear_layout)
        // Hidden at first because the base page has nothing to close.
        app_bar_close_container_linear_layout.visibility = View.GONE
        closeButtonContainerLayout = app_bar_close_container_linear_layout

        val toolbar: Toolbar = view.findViewById(R.id.app_bar_tool_bar)

        toolbar.inflateMenu(R.menu.app_bar_option_menu_common_top)
        toolBarMenu = toolbar.menu

        // These icons live in the menu inflated just above, so they can only be found on the
        // toolbar after inflateMenu.
        val notificationIcon: ConstraintLayout = toolbar.findViewById(R.id.container_push_icon_relative_layout)
        notificationIcon.setOnClickListener {
            val intent = Intent(notificationIcon.context, AppNotificationsActivity::class.java)
            // The same "activity" value is passed to fetchNotificationData when the notification
            // list comes back to the front.
            intent.putExtra("kbn", "activity")
            startActivity(intent)
        }

        val cartIcon: RelativeLayout = toolbar.findViewById(R.id.container_cast_icon_relative_layout)
        cartIcon.setOnClickListener {
            // Shown before the transaction commits, because commit only schedules the change, so
            // the button is already visible while the new page fades in.
            closeButtonContainerLayout.visibility = View.VISIBLE
            val fragmentTransaction = childFragmentManager.beginTransaction()
            val fragment = WebViewFragment.newInstance("https://www.shop.example/shopping/i/sp/cart/CartList.do?actType=init")
            { true }
            fragmentTransaction.setCustomAnimations(
                R.anim.fragment_fade_in,
                R.anim.fragment_fade_out,
                R.anim.fragment_fade_in,
                R.anim.fragment_fade_out,
            )
            // add, not replace, keeps the page underneath alive, and addToBackStack lets a pop
            // restore it; the third and fourth animations run on that pop.
            fragmentTransaction.add(R.id.web_top_container, fragment, "FRAGMENT_TAG_WEB_VIEW")
            fragmentTransaction.addToBackStack(null)
            fragmentTransaction.commit()
        }

        val myPageIcon: RelativeLayout = toolbar.findViewById(R.id.container_my_page_icon_relative_layout)
        myPageIcon.setOnClickListener {
            closeButtonContainerLayout.visibility = View.VISIBLE
            val fragmentTransaction = childFragmentManager.beginTransaction()
            val fragment = WebViewFragment.newInstance("https://www.shop.example/shopping/i/sp/member/MbTop.do?actType=INIT")
            { true }
            fragmentTransaction.setCustomAnimations(
                R.anim.fragment_fade_in,
                R.anim.fragment_fade_out,
                R.anim.fragment_fade_in,
                R.anim.fragment_fade_out,
            )
            fragmentTransaction.add(R.id.web_top_container, fragment, "FRAGMENT_TAG_WEB_VIEW")
            fragmentTransaction.addToBackStack(null)
            fragmentTransaction.commit()
        }

        badgeIcon = toolbar.findViewById(R.id.push_count)
        badgeIcon.visibility = View.INVISIBLE

        this.toolbar = toolbar

        view.findViewById<ImageButton>(R.id.app_bar_close).setOnClickListener {
            val arrayList = childFragmentManager.fragments
            // The last entry in the child fragment list is treated as the topmost. A sub-header
            // container pops its own nested stack; any other page is removed by popping this
            // fragment's back stack.
            val parentFragment = arrayList.last()
            print("childFragmentManager: ${childFragmentManager}")

            if (parentFragment is WebOnlySubHeaderContainerFragment) {
                parentFragment.popBackStack()
            } else {
                childFragmentManager.popBackStack()
            }
        }

        addViewBackStackListener {
            val arrayList = childFragmentManager.fragments
            // More than one child means a page sits over the base page; for example, the base page
            // plus the cart page makes 2, which hides the icons.
            val isSubWebView = arrayList.size > 1
            toolbar.menu.findItem(R.id.notification).isVisible = !isSubWebView
            toolbar.menu.findItem(R.id.title_cart).isVisible = !isSubWebView
            toolbar.menu.findItem(R.id.my_page).isVisible = !isSubWebView

            // 最前面が通知一覧なら通知を再取得
            val arrayListTest = childFragmentManager.fragments
            val parentFragment = arrayListTest.last()
            // Refetching makes the list current again after the page stacked over it is closed.
            if (parentFragment is AppNotificationsFragment) {
                parentFragment.fetchNotificationData("activity")
            }
            updateCloseButton()
        }

        // Bound to viewLifecycleOwner, so the listener is dropped when the view is destroyed.
        childFragmentManager.setFragmentResultListener(BUNDLE_REQUEST_KEY_SUB_HEADER, viewLifecycleOwner) { _, bundle ->
            val closeButtonIsShow = bundle.getBoolean(CLOSE_BUTTON_IS_SHOW)
            closeButtonContainerLayout.visibility = if (closeButtonIsShow) View.VISIBLE else View.GONE
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 通知バッジ用処理
        val appStore = ApplicationStore.Shared
        // Both observers run the same recount, one when the notices change and one when the read
        // records emit, so the badge follows new and read notices alike.
        appStore.notices.observe(this.viewLifecycleOwner) {
            it.let { notices ->
                countAppNotificationBadge(this, { badge -> updateBadgeCount(badge) })
            }
        }
        val dbStore = DatabaseStore.Shared
        dbStore.loadReadNotice().asLiveData().observe(this.viewLifecycleOwner) {
            it.let { list ->
                countAppNotificationBadge(this, { badge -> updateBadgeCount(badge) })
            }
        }

        // A change to either value can change whether the selected tab has a stack, so both
        // trigger a recompute.
        viewModel.webOnlySubHeaderStackCount.observe(this.viewLifecycleOwner, {
            updateCloseButton()
        })

        viewModel.webOnlySelectedTab.observe(this.viewLifecycleOwner, {
            updateCloseButton()
        })
    }

    fun updateBadgeCount(badgeCount: Int) {
        // lifecycleScope runs on the main dispatcher, so the view is touched on the main thread,
        // and the update is cancelled once the fragment is destroyed.
        lifecycleScope.launch {
            if (badgeCount > 0) {
                badgeIcon.visibility = View.VISIBLE
                // A count of 3 shows "3"; a count of zero or below hides the badge and clears its
                // text.
                badgeIcon.text = badgeCount.toString()
            } else {
                badgeIcon.visibility = View.INVISIBLE
                badgeIcon.text = ""

            }
        }
    }

    /**
     * The button is needed if any page is stacked over the base page or the selected tab's
     * sub-header stack holds more than one entry. For example, with one child fragment and a
     * selected-tab count of 2 the button shows; with one child and a count of 1 it is hidden.
     */
    private fun updateCloseButton() {
        val arrayList = childFragmentManager.fragments
        val isSubWebView = arrayList.size > 1
        val stackCounts = viewModel.webOnlySubHeaderStackCount.value
        val selectedTab = viewModel.webOnlySelectedTab.value
        var isNeedCloseButton = if (stackCounts.isNullOrEmpty()) {
            false
        } else {
            // Whenever the counts are non-empty, the selected tab must already be set, because the
            // `!!` throws on null.
            val stackCount = stackCounts[selectedTab!!]
            (stackCount > 1)
        }
        // `or` on two Booleans is a plain logical OR, so either condition alone is enough to show
        // the button.
        isNeedCloseButton = isSubWebView or isNeedCloseButton
        closeButtonContainerLayout.visibility = if (isNeedCloseButton) View.VISIBLE else View.GONE
    }
}
