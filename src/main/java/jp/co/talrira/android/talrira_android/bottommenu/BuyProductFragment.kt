/*
 * Shows the buy-product web page in a child WebViewFragment, with a URL built from the device's
 * FCM token. It links that page to the activity-scoped BSActivityViewModel. Back-arrow taps from
 * the view model pop the child back stack when the tapped id is this screen. Each back stack
 * change reports whether the arrow should show. New notices and read-notice records both recount
 * the notification badge and pass the count to the same view model.
 */
package jp.co.talrira.android.talrira_android.bottommenu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.ui.broadcasting.BSActivityViewModel
import jp.co.talrira.android.talrira_android.ui.parts.AppBaseFragment
import jp.co.talrira.android.talrira_android.utils.ApplicationStore
import jp.co.talrira.android.talrira_android.utils.Constant
import jp.co.talrira.android.talrira_android.utils.DatabaseStore
import jp.co.talrira.android.talrira_android.utils.countAppNotificationBadge
import jp.co.talrira.android.talrira_android.webview.WebViewFragment
import kotlinx.coroutines.launch

class BuyProductFragment : AppBaseFragment() {
    /**
     * The view model is scoped to the activity, so the back-arrow and badge state here is the same
     * instance the hosting activity sees.
     */
    private val viewModelBs: BSActivityViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_buy_product, container, false)

        // The WebViewFragment must already be a child of this fragment; if none is found, no page
        // loads and no link handler is set.
        val fragment = childFragmentManager.fragments.find { it is WebViewFragment }
        val fcmToken = ApplicationStore.Shared.fcmToken
        // With no FCM token yet the URL stays null, and the page loads when the token arrives.
        val url: String? = fcmToken?.let { Constant.Url.buyProduct(it) }
        if (fragment is WebViewFragment) {
            if (url != null) {
                fragment.loadUrl(url)
            } else {
                // The callback reads the token from the fetch result and loads the page once it
                // arrives.
                ApplicationStore.Shared.fetchFcmToken { fragment.loadUrl(Constant.Url.buyProduct(it.result)) }
            }
            fragment.setOnTapLink { true }
        }

        // 画面キャプチャ禁止と画面常時点灯の属性を解除する
        activity?.window?.clearFlags(
            WindowManager.LayoutParams.FLAG_SECURE
                    or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )

// 戻るボタンのタップを検知した場合
        viewModelBs.onClickBackArrow.observe(viewLifecycleOwner, { backFlg ->
            if (backFlg != null) {
                // 自画面を選択した場合
                if (backFlg == R.id.buy_product) {
                    // backstackを戻す
                    childFragmentManager.popBackStack()
                }
            }
        })

        // バックスタック変更時に戻る矢印の表示を更新する
        addViewBackStackListener {
            // This runs on every back stack change, so the arrow follows pushes and pops in the
            // web view.
            viewModelBs.setShowBackArrow(isShowBackArrow())
        }
        return view

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ApplicationStore.Shared.notices.observe(this.viewLifecycleOwner) {
            // 通知バッジ件数を更新する
            countAppNotificationBadge(this@BuyProductFragment) { count ->
                updateBadgeCount(count)
            }
        }
        // Read-notice records also change the unread count, so they trigger the same recount as
        // new notices.
        DatabaseStore.Shared.loadReadNotice().asLiveData().observe(this.viewLifecycleOwner) {
            // 通知バッジ件数を更新する
            countAppNotificationBadge(this@BuyProductFragment) { count ->
                updateBadgeCount(count)
            }
        }
    }

    /**
     * This only starts a fetch; the badge count is set elsewhere.
     */
    override fun updateBadge() {
        lifecycleScope.launch {
            ApplicationStore.Shared.fetchLatestAppNotifications()
        }
    }

    private fun updateBadgeCount(count: Int) {
        // Launched in lifecycleScope, so the update is cancelled once this fragment is destroyed.
        lifecycleScope.launch {
            viewModelBs.updateBadgeCount(count)
        }
    }

    fun isShowBackArrow(): Boolean {
        // With only the WebViewFragment the size is 1 and the arrow hides; one more child gives 2
        // and shows it.
        return childFragmentManager.fragments.size > 1
    }
}
