/*
 * Hosts the shopping side: a nav host whose tab fragments are switched by the bottom navigation
 * and by a side menu, plus a button that returns to BSMainActivity. The side-menu fragment reports
 * link taps and tab choices through callbacks set in onCreate. Links open on top of the current
 * tab. A tab choice goes through the bottom navigation when that tab has an item there, and
 * straight to the nav controller otherwise. The back key closes stacked pages by pressing the
 * current tab's own close button.
 */
package jp.co.talrira.android.talrira_android

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment

import com.google.android.material.bottomnavigation.BottomNavigationView

import jp.co.talrira.android.talrira_android.ui.parts.AppBaseFragment
import jp.co.talrira.android.talrira_android.ui.parts.CustomNavHostFragment
import jp.co.talrira.android.talrira_android.ui.parts.showNextPage
import jp.co.talrira.android.talrira_android.ui.sidemenu.SideMenuFragment

/**
 * EC（ショッピング）側のメイン画面。下部ナビゲーションのタブとサイドメニューを持ち、go_bs でBSの画面へ戻る。
 */
class ECMainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_ec)

        val navHost = supportFragmentManager.findFragmentById(R.id.web_top_container) as CustomNavHostFragment
        val navController = navHost.navController
        // Navigates only when the tab is not already the current destination, so repeated
        // selection does not stack copies.
        fun showTab(tabId: Int) {
            if (navController.currentDestination?.id != tabId) {
                navController.navigate(tabId)
            }
        }
        val bottomNavigation = findViewById<BottomNavigationView>(R.id.bottom_navigation)
        bottomNavigation.setOnItemSelectedListener { item ->
            showTab(item.itemId)
            true
        }
        // WEB限定タブ（下部ナビゲーションに項目がない）から同じ項目を押しても戻れるようにする
        bottomNavigation.setOnItemReselectedListener { showTab(it.itemId) }

        // サイドメニュー：メニューボタンで開閉し、項目はリンクを表示中のタブの上に開くか、タブを切り替える
        val sideMenuContainer = findViewById<View>(R.id.side_menu_container)
        // The menu button only toggles visibility; both side-menu callbacks hide the menu again.
        findViewById<ImageButton>(R.id.side_menu).setOnClickListener {
            sideMenuContainer.isVisible = !sideMenuContainer.isVisible
        }
        (supportFragmentManager.findFragmentById(R.id.side_menu_container) as SideMenuFragment).apply {
            onClickWebLink = { url ->
                sideMenuContainer.isVisible = false
                (navHost.childFragmentManager.primaryNavigationFragment as? AppBaseFragment)?.showNextPage(url)
            }
            // The index follows tabIds, and an out-of-range index does nothing. Selecting a bottom
            // item runs its listener, which calls showTab.
            onClickTabSelection = { index ->
                sideMenuContainer.isVisible = false
                tabIds.getOrNull(index)?.let { tabId ->
                    if (bottomNavigation.menu.findItem(tabId) != null) bottomNavigation.selectedItemId = tabId else showTab(tabId)
                }
            }
        }
        findViewById<ImageButton>(R.id.go_bs).setOnClickListener {
            // CLEAR_TOP with SINGLE_TOP brings back an existing BSMainActivity in the task and
            // removes the screens above it instead of creating a new one; finish then removes this
            // screen.
            startActivity(
                Intent(this, BSMainActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            )
            finish()
        }
        showForceUpdateIfNeeded(this, R.id.update_container)
    }

    /**
     * 戻るキーは表示中のタブのツールバーの閉じるボタンと同じく、重なったページを閉じる。閉じるボタンが出ていないか、
     * タブに重なったページがなければ（カートなど別画面を開いたときも閉じるボタンは出る）画面を離れる。
     */
    override fun onBackPressed() {
        // Recursive: true if this fragment or any nested child fragment has a back-stack entry.
        fun Fragment.stacked(): Boolean =
            childFragmentManager.backStackEntryCount > 0 || childFragmentManager.fragments.any { it.stacked() }
        val tab = supportFragmentManager.findFragmentById(R.id.web_top_container)?.childFragmentManager?.primaryNavigationFragment
        val view = tab?.view
        // Both a visible close-button row and a stacked page are needed; a visible close button
        // with nothing stacked leaves the screen.
        if (view?.findViewById<View>(R.id.app_bar_close_container_linear_layout)?.visibility == View.VISIBLE && tab?.stacked() == true) {
            view.findViewById<View>(R.id.app_bar_close).performClick()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The order must match the side menu's destinationTabIndex. web_only has no bottom item and is
     * reached through showTab.
     */
    companion object {
        /** サイドメニューの destinationTabIndex の順（EC画面のタブフラグメントの順）に並べたタブ */
        val tabIds = listOf(R.id.campaign, R.id.category, R.id.product_search, R.id.sale, R.id.senqua, R.id.web_only)
    }
}

