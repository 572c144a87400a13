/*
 * Product search screen: a toolbar whose notification icon opens an activity and whose cart and
 * member icons stack web pages over the base child fragment, plus a close button that unwinds
 * those layers. Web pages are added to the child fragment manager's back stack, and the back-stack
 * listener then hides the toolbar icons and refreshes the close button. The close button's
 * visibility also follows fragment results from children and the sub-header stack count and
 * selected tab in the shared view model. The badge count is recomputed whenever stored notices or
 * read-notice records change. Views are bound in onCreateView before any observer in onViewCreated
 * can touch them.
 */
package jp.co.talrira.android.talrira_android.bottommenu

import android.content.Intent
import android.os.Bundle
import android.util.Log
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
import jp.co.talrira.android.talrira_android.ui.product_search.ProductSearchSubHeaderContainerFragment
import jp.co.talrira.android.talrira_android.utils.ApplicationStore
import jp.co.talrira.android.talrira_android.utils.DatabaseStore
import jp.co.talrira.android.talrira_android.utils.countAppNotificationBadge
import jp.co.talrira.android.talrira_android.webview.WebViewFragment
import kotlinx.coroutines.launch

class ProductSearchFragment : AppBaseFragment() {

    /**
     * Scoped to the activity, so sibling fragments that write the sub-header stack count or the
     * selected tab update this same instance.
     */
    private val viewModel: SubHeaderViewModel by activityViewModels()
    /**
     * Bound in onCreateView, so updateBadgeCount must not run before the view exists.
     */
    lateinit var badgeIcon: TextView
    private lateinit var closeButtonContainerLayout: LinearLayout
    private lateinit var toolBarMenu: Menu

    /**
     * Assigned only after the local toolbar in onCreateView has all its listeners set up.
     */
    private lateinit var toolbar: Toolbar
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_product_search, container, false)

        closeButtonContainerLayout = view.findViewById(R.id.app_bar_close_container_linear_layout)
        // Starts hidden and is shown only when a layer can be closed.
        closeButtonContainerLayout.visibility = View.GONE

        val toolbar = view.findViewById<androidx.appcompat.widget.Toolbar>(R.id.app_bar_tool_bar)
        toolbar.inflateMenu(R.menu.app_bar_option_menu_common_top)

        toolBarMenu = toolbar.menu

        toolbar.findViewById<ConstraintLayout>(R.id.container_push_icon_relative_layout)
            .let { containerIcon ->
                containerIcon.setOnClickListener {
                    // The same "activity" value is passed to fetchNotificationData when a
                    // notifications fragment comes back to the top.
                    val intent = Intent(containerIcon.context, AppNotificationsActivity::class.java)
                    intent.putExtra("kbn", "activity")
                    startActivity(intent)
                }
            }

        toolbar.findViewById<RelativeLayout>(R.id.container_cast_icon_relative_layout)
            .let { cartLayout ->
                cartLayout.setOnClickListener {
                    // Shown right away because the back-stack listener runs only after the
                    // transaction commits.
                    closeButtonContainerLayout.visibility = View.VISIBLE
                    val mTransaction = childFragmentManager.beginTransaction()
                    mTransaction.setCustomAnimations(
                        R.anim.fragment_fade_in,
                        R.anim.fragment_fade_out,
                        R.anim.fragment_fade_in,
                        R.anim.fragment_fade_out
                    )
                    // The page is added rather than replaced, so the base fragment stays
                    // underneath and a child count above one means an overlay is open.
                    mTransaction.add(
                        R.id.web_top_container,
                        WebViewFragment.newInstance("https://www.shop.example/shopping/i/sp/cart/CartList.do?actType=init") { true },
                        "FRAGMENT_TAG_WEB_VIEW"
                    )
                    // Back-stack entry lets the close button or system back pop this page and fire
                    // the back-stack listener.
                    mTransaction.addToBackStack(null)
                    mTransaction.commit()
                }
            }

        toolbar.findViewById<RelativeLayout>(R.id.container_my_page_icon_relative_layout)
            .let { mycLayout ->
                mycLayout.setOnClickListener {
                    closeButtonContainerLayout.visibility = View.VISIBLE
                    val mTransaction = childFragmentManager.beginTransaction()
                    mTransaction.setCustomAnimations(
                        R.anim.fragment_fade_in,
                        R.anim.fragment_fade_out,
                        R.anim.fragment_fade_in,
                        R.anim.fragment_fade_out
                    )
                    mTransaction.add(
                        R.id.web_top_container,
                        WebViewFragment.newInstance("https://www.shop.example/shopping/i/sp/member/MbTop.do?actType=INIT") { true },
                        "FRAGMENT_TAG_WEB_VIEW"
                    )
                    mTransaction.addToBackStack(null)
                    mTransaction.commit()
                }
            }

        badgeIcon = toolbar.findViewById(R.id.push_count)
        badgeIcon.visibility = View.INVISIBLE

        this.toolbar = toolbar

        view.findViewById<ImageButton>(R.id.app_bar_close).setOnClickListener {
            // The topmost child decides how to close; last() throws if there are no child
            // fragments.
            val fragment = childFragmentManager.fragments.last()
            Log.e("tag", "childFragmentManager: $childFragmentManager")
            // The sub-header container pops its own inner stack, while any other top child, such
            // as a web page, is popped from this fragment's child manager.
            if (fragment is ProductSearchSubHeaderContainerFragment) {
                fragment.popBackStack()
            } else {
                childFragmentManager.popBackStack()
            }
        }

        addViewBackStackListener {
            // For example, the base fragment plus one web page gives a size of 2, so the three
            // toolbar icons are hidden until the page is popped.
            val active = childFragmentManager.fragments.size > 1
            toolbar.menu.findItem(R.id.notification).isVisible = !active
            toolbar.menu.findItem(R.id.title_cart).isVisible = !active
            toolbar.menu.findItem(R.id.my_page).isVisible = !active

            val fragment = childFragmentManager.fragments.last()
            // A notifications fragment that comes back to the top reloads its data.
            if(fragment is AppNotificationsFragment) {
                fragment.fetchNotificationData("activity")
            }

            updateCloseButton()
        }

        // Children post results under this key to show or hide the close button directly; the
        // listener lasts only as long as the view lifecycle.
        childFragmentManager.setFragmentResultListener(
            BUNDLE_REQUEST_KEY_SUB_HEADER,
            viewLifecycleOwner
        ) { _, bundle ->
            val isShow = bundle.getBoolean(CLOSE_BUTTON_IS_SHOW)
            closeButtonContainerLayout.visibility = if (isShow) View.VISIBLE else View.GONE
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both sources recompute the badge, so adding notices or marking them read each refreshes
        // the count.
        ApplicationStore.Shared.notices.observe(viewLifecycleOwner) { _ ->
            countAppNotificationBadge { noticeChecks ->
                updateBadgeCount(noticeChecks)
            }
        }

        DatabaseStore.Shared.loadReadNotice().asLiveData().observe(viewLifecycleOwner) { _ ->
            countAppNotificationBadge { noticeChecks ->
                updateBadgeCount(noticeChecks)
            }
        }

        // A change to either the stack count or the selected tab can change whether the current
        // tab is closable.
        viewModel.productSearchSubHeaderStackCount.observe(viewLifecycleOwner) {
            updateCloseButton()
        }
        viewModel.productSearchSelectedTab.observe(viewLifecycleOwner) {
            updateCloseButton()
        }
    }

    fun updateBadgeCount(badgeCount: Int) {
        // lifecycleScope dispatches on the main thread, so the view update is safe even if the
        // counting callback arrives from elsewhere.
        lifecycleScope.launch {
            // For example, 3 shows "3", while 0 or a negative count hides the badge; INVISIBLE
            // keeps its layout space.
            if (badgeCount > 0) {
                badgeIcon.visibility = View.VISIBLE
                badgeIcon.text = badgeCount.toString()
            } else {
                badgeIcon.visibility = View.INVISIBLE
                badgeIcon.text = ""
            }
        }
    }

    private fun updateCloseButton() {
        val active = childFragmentManager.fragments.size > 1
        val stackCount = viewModel.productSearchSubHeaderStackCount.value
        val tabIndex = viewModel.productSearchSelectedTab.value
        // The stack count is indexed by tab; for example, counts [1, 3] with tab 1 give 3 > 1, so
        // the tab is closable. A null tab with a non-empty list throws.
        val closable = if (!stackCount.isNullOrEmpty()) {
            stackCount[tabIndex!!] > 1
        } else {
            false
        }
        // An open overlay or a closable sub-header is enough to show the button.
        closeButtonContainerLayout.visibility =
            if (active || closable) View.VISIBLE else View.GONE
    }

    companion object {
        /**
         * These key names are shared with child fragments that send the show-close-button result.
         */
        const val BUNDLE_REQUEST_KEY_SUB_HEADER = "BUNDLE_REQUEST_KEY_SUB_HEADER"
        const val CLOSE_BUTTON_IS_SHOW = "CLOSE_BUTTON_IS_SHOW"
    }
}
