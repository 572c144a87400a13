/*
 * Gives the product-search sub-header container the WEB_ONLY content tab and its own layout; tabs
 * and selectedTab are getters, so each access reads the view model's current webOnly values.
 */
package jp.co.talrira.android.talrira_android.ui.web_only

import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.model.SubHeaderViewModel
import jp.co.talrira.android.talrira_android.ui.product_search.ProductSearchSubHeaderContainerFragment

/**
 * WEB限定タブのサブヘッダー（タブとタブごとのコンテンツ）。商品検索のものと同じ作りで、WEB限定のタブを表示する。
 */
class WebOnlySubHeaderContainerFragment : ProductSearchSubHeaderContainerFragment() {
    override val contentTab = SubHeaderViewModel.ContentTab.WEB_ONLY
    override val layoutId = R.layout.fragment_web_only_sub_header_container
    override val tabs get() = viewModel.webOnly
    override val selectedTab get() = viewModel.webOnlySelectedTab
}
