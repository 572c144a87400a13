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

/**
 * Shows the sale page in a child WebViewFragment under a toolbar whose badge shows the app
 * notification count.
 */
class SaleFragment : AppBaseFragment() {

    private lateinit var closeButtonContainerLayout: LinearLayout
    private lateinit var toolbar: Toolbar
    private lateinit var toolBarMenu: Menu
    internal lateinit var badgeIcon: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val v = inflater.inflate(R.layout.fragment_sale, container, false)

        // 閉じるボタンを無効化
        v.findViewById<LinearLayout>(R.id.app_bar_close_container_linear_layout).run {
            // Hidden at first. The back-stack listener shows it once more than one child screen is
            // on display.
            visibility = View.GONE
            setOnClickListener {
                childFragmentManager.popBackStack()
            }
            closeButtonContainerLayout = this
        }

        // ツールバーの設定
        v.findViewById<Toolbar>(R.id.app_bar_tool_bar)
            .also { toolbar ->
                // ロゴタップでトップページへ遷移
                toolbar.findViewById<ImageView>(R.id.logo).setOnClickListener {
                    // Tapping the logo clears the child back stack and reloads the sale page,
                    // returning to the top screen.
                    val count = childFragmentManager.backStackEntryCount
                    for (i in 0..count) {
                        childFragmentManager.popBackStack()
                    }

                    val fragment = childFragmentManager.fragments.find { it is WebViewFragment }
                    if (fragment is WebViewFragment) {
                        fragment.loadUrl("https://www.shop.example/shopping/i/sp/appli/sale.html")
                        fragment.setOnTapLink { true }
                    }
                }

                // メニューを設定
                toolbar.inflateMenu(R.menu.app_bar_option_menu_common_top)
                toolbar.menu
                    .let { toolBarMenu = it }

                // プッシュ通知
                toolbar.findViewById<ConstraintLayout>(R.id.container_push_icon_relative_layout)
                    .run {
                        setOnClickListener {
                            Intent(context, AppNotificationsActivity::class.java).run {
                                putExtra("kbn", "activity")
                                startActivity(this)
                            }
                        }
                    }

                // キャストアイコン
                toolbar.findViewById<RelativeLayout>(R.id.container_cast_icon_relative_layout)
                    .run {
                        setOnClickListener {
                            Intent(context, CastActivity::class.java).run {
                                startActivity(this)
                            }
                        }
                    }

                // マイページアイコン
                toolbar.findViewById<RelativeLayout>(R.id.container_my_page_icon_relative_layout)
                    .run {
                        setOnClickListener {
                            Intent(context, MyPageActivity::class.java).run {
                                startActivity(this)
                            }
                        }
                    }

                // The badge starts hidden. INVISIBLE keeps its layout space, so the toolbar icons
                // do not shift when it appears.
                toolbar.findViewById<TextView>(R.id.push_count)
                    .run {
                        visibility = View.INVISIBLE
                        badgeIcon = this
                    }

                this.toolbar = toolbar
            }

        // Loads the sale page only if a WebViewFragment is already among the children. Otherwise
        // nothing is loaded here.
        childFragmentManager.fragments.find { it is WebViewFragment }.let {
            if (it is WebViewFragment) {
                it.loadUrl("https://www.shop.example/shopping/i/sp/appli/sale.html")
                it.setOnTapLink { true }
            }
        }

        // 画面常時点灯とスクリーンショット禁止を解除
        activity
            ?.window
            ?.clearFlags(
                WindowManager.LayoutParams.FLAG_SECURE or
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            )

        // ふたつ以上画面が表示されていたら閉じるボタンを表示
        addViewBackStackListener {
            // An open TopNoticeDialogFragment is not counted as a screen. For example, a
            // WebViewFragment plus the dialog gives 2 - 1 = 1, so the close button stays hidden.
            val count = childFragmentManager.fragments.size -
                    if (childFragmentManager.fragments.find { it is TopNoticeDialogFragment } != null) {
                        1
                    } else {
                        0
                    }
            closeButtonContainerLayout.visibility =
                if (count > 1) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        }

        v.findViewById<ImageButton>(R.id.app_bar_close).run {
            setOnClickListener {
                childFragmentManager.popBackStack()
            }
        }

        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The badge is recounted when the notice list changes.
        ApplicationStore.Shared.notices
            .observe(viewLifecycleOwner) {
                countAppNotificationBadge {
                    updateBadgeCount(it)
                }
            }

        // The badge is also recounted when the read records change, so marking a notice read
        // updates it without a new fetch.
        DatabaseStore.Shared.loadReadNotice()
            .asLiveData()
            .observe(viewLifecycleOwner) {
                countAppNotificationBadge {
                    updateBadgeCount(it)
                }
            }
    }

    override fun updateBadge() {
        lifecycleScope.launch {
            ApplicationStore.Shared.fetchLatestAppNotifications()
        }
    }

    private fun updateBadgeCount(badgeCount: Int) {
        // lifecycleScope runs on the main thread, so the badge view is updated there and the
        // update stops with the fragment's lifecycle.
        lifecycleScope.launch {
            badgeIcon.run {
                // A count of zero or less hides the badge and clears its text, so an old number
                // never shows.
                if (badgeCount > 0) {
                    visibility = View.VISIBLE
                    text = badgeCount.toString()
                } else {
                    visibility = View.INVISIBLE
                    text = ""
                }
            }
        }
    }
}
