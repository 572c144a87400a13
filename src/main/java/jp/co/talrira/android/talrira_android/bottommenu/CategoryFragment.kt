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

class CategoryFragment : AppBaseFragment() {
    private var toolbar: Toolbar? = null
    private lateinit var toolBarMenu: Menu
    internal lateinit var badgeIcon: TextView
    private lateinit var closeButtonContainerLayout : LinearLayout

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_category, container, false)
        this.closeButtonContainerLayout = view.findViewById(R.id.app_bar_close_container_linear_layout)
        // Hidden until a back stack change or a cast or my page tap makes it visible.
        this.closeButtonContainerLayout.visibility = View.GONE

        // The container and the inner button both pop one child entry, so a tap on either closes
        // the top screen.
        this.closeButtonContainerLayout.setOnClickListener {
            // 戻るの実装
            this.childFragmentManager.popBackStack()
        }

        val tooltoolbar = view.findViewById<Toolbar>(R.id.app_bar_tool_bar)

        // ロゴ
        val logo = tooltoolbar.findViewById<ImageView>(R.id.logo)
        logo.setOnClickListener {
            // すべての下位の階層をすべて pop backstack する
            for (i in 0..this.childFragmentManager.backStackEntryCount) {
                this.childFragmentManager.popBackStack()
            }

            // ホームに戻る
            val webFragment =
                childFragmentManager.fragments.firstOrNull { it is WebViewFragment } as? WebViewFragment

            // Does nothing when no WebViewFragment is attached, so the tap only pops the stack.
            if (webFragment != null) {
                webFragment.loadUrl("https://www.shop.example/shopping/i/sp/internet/genre-top.html")
                webFragment.setOnTapLink { _ -> // すべてのリンクで true を返す
                    true
                }
            }
        }

        // メニュー
        tooltoolbar.inflateMenu(R.menu.app_bar_option_menu_common_top)

        // メニュー
        val menu = tooltoolbar.menu
        this.toolBarMenu = menu

        // お知らせ
        val pushLayout =
            tooltoolbar.findViewById<ConstraintLayout>(R.id.container_push_icon_relative_layout)

        pushLayout.setOnClickListener {
            // お知らせへ移動
            val intent = Intent(pushLayout.context, AppNotificationsActivity::class.java)
            intent.putExtra("kbn", "activity")
            startActivity(intent)
        }

        // キャストボタン
        val castButton =
            tooltoolbar.findViewById<RelativeLayout>(R.id.container_cast_icon_relative_layout)

        castButton.setOnClickListener {
            // 閉じるボタンを表示
            this.closeButtonContainerLayout.visibility = View.VISIBLE

            val intent = Intent(castButton.context, CastActivity::class.java)
            startActivity(intent)
        }

        // マイページ
        val myPageButton =
            tooltoolbar.findViewById<RelativeLayout>(R.id.container_my_page_icon_relative_layout)

        myPageButton.setOnClickListener {
            // マイページ画面へ遷移
            // 閉じるボタンを表示
            this.closeButtonContainerLayout.visibility = View.VISIBLE

            val intent = Intent(myPageButton.context, MyPageActivity::class.java)
            startActivity(intent)
        }

        // TextView を取得
        badgeIcon = tooltoolbar.findViewById(R.id.push_count)
        // INVISIBLE keeps the badge's space in the toolbar layout, unlike GONE.
        badgeIcon.visibility = View.INVISIBLE // 初期状態では非表示

        toolbar = tooltoolbar

        // WebViewFragment を取得
        val webFragment =
            childFragmentManager.fragments.firstOrNull { it is WebViewFragment } as? WebViewFragment
        // Uses the same home URL and link handler as the logo tap, so both paths leave the root
        // page in the same state.
        if (webFragment != null) {
            webFragment.loadUrl("https://www.shop.example/shopping/i/sp/internet/genre-top.html")
            webFragment.setOnTapLink { _ -> // すべてのリンクで true を返す
                true
            }
        }

        // 画面戻るに合わせて閉じるボタンを表示 or 非表示にする実装
        addViewBackStackListener {
            // This counts attached child fragments, not back stack entries. With only the root
            // WebViewFragment and a TopNoticeDialogFragment attached, 2 becomes 1 and the close
            // button stays hidden.
            val backStackCount = this.childFragmentManager.fragments.size
            // TopNoticeDialogFragment が存在する場合は、TopNoticeDialogFragmentも含めるのでbackStackCount - 1 する
            val isTopNoticeDialogFragmentExistInBackStack = this.childFragmentManager.fragments.any { it is TopNoticeDialogFragment }
            val topNoticeDialogFragmentCorrectTotal = if (isTopNoticeDialogFragmentExistInBackStack) backStackCount - 1 else backStackCount

            // More than one fragment means a screen has been pushed over the root, so there is
            // something for the close button to pop.
            when (topNoticeDialogFragmentCorrectTotal > 1) {
                false -> {
                    // 2枚目のスタックがない場合は非表示
                    this.closeButtonContainerLayout.visibility = View.GONE
                }
                true -> {
                    // 2枚のスタックがある場合は表示
                    this.closeButtonContainerLayout.visibility = View.VISIBLE
                }
            }
        }

        // 閉じるボタンをタップ
        view.findViewById<ImageButton>(R.id.app_bar_close).setOnClickListener {
            // 戻るの実装
            this.childFragmentManager.popBackStack()
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both new notices and changes in read state trigger a recount, so the badge follows
        // either source.
        ApplicationStore.Shared.notices.observe(viewLifecycleOwner) {
            // 未読件数をcount
            countAppNotificationBadge(this) { updateBadgeCount(it) }
        }

        DatabaseStore.Shared.loadReadNotice().asLiveData().observe(viewLifecycleOwner) {
            // 未読件数をcount
            countAppNotificationBadge(this) { updateBadgeCount(it) }
        }
    }

    /**
     * 最新のお知らせを取得する
     */
    override fun updateBadge() {
        // The fetch is cancelled if the fragment's lifecycle is destroyed first.
        lifecycleScope.launch {
            ApplicationStore.Shared.fetchLatestAppNotifications()
        }
    }

    /**
     * badgeIconの表示更新(TextViewに値を代入して表示させる)
     */
    private fun updateBadgeCount(badgeCount: Int) {
        // Runs on the main thread through lifecycleScope, and is skipped once the lifecycle is
        // destroyed.
        lifecycleScope.launch {
            // 0件の場合は非表示
            if (badgeCount > 0) {
                badgeIcon.visibility = View.VISIBLE
                badgeIcon.text = badgeCount.toString()
            } else {
                badgeIcon.visibility = View.INVISIBLE
                // Cleared so an old count is not shown when the badge reappears.
                badgeIcon.text = ""
            }
        }
    }
}
