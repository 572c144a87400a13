/*
 * Hosts a tabbed pager whose tabs and pages are rebuilt each time the shared activity-scoped
 * SubHeaderViewModel publishes a new tab list. onCreateView attaches the pager adapter, and
 * onViewCreated then binds tabs to the pager, observes the list, reports tab selection back to the
 * view model and starts a data fetch. The titles, page fragments and a generation counter are
 * state shared between the observer and the inner adapter. The generation is packed into every
 * page ID, so each new list makes every earlier page ID invalid. popBackStack uses those IDs to
 * find the visible page and pop its own back stack.
 */
package jp.co.talrira.android.talrira_android.ui.product_search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.model.SubHeaderViewModel
import jp.co.talrira.android.talrira_android.ui.parts.AppBaseFragment
import jp.co.talrira.android.talrira_android.ui.parts.SubHeaderContentFragment
import kotlinx.coroutines.launch

open class ProductSearchSubHeaderContainerFragment : AppBaseFragment() {
    /**
     * タブと各タブのコンテンツ
     */
    protected val viewModel: SubHeaderViewModel by activityViewModels()
    /** このコンテナが表示するタブの種類（WEB限定は WebOnlySubHeaderContainerFragment） */
    protected open val contentTab = SubHeaderViewModel.ContentTab.PRODUCT_SEARCH
    /**
     * Subclasses override these three members together to reuse this container with another
     * layout, tab list and selection source.
     */
    protected open val layoutId = R.layout.fragment_product_search_sub_header_container
    protected open val tabs get() = viewModel.productSearch
    protected open val selectedTab get() = viewModel.productSearchSelectedTab
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager2
    private lateinit var contentAdapter: ContentsPagerAdapter

    /**
     * Kept parallel to fragments: index i of each array describes the same page.
     */
    private var tabTitles = arrayOf<String>()
    private var fragments = arrayOf<SubHeaderContentFragment>()
    /** タブ一覧を受け取るたびに進める世代番号（ページのIDに含める） */
    private var generation = 0L

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val parent = activity
        val fragmentView = inflater.inflate(
            layoutId, container, false
        )
        // タブレイアウト
        tabLayout = fragmentView.findViewById(R.id.sub_header_tab_layout)
        //--------------------------------------------------
        // ViewPager2 設定
        //--------------------------------------------------
        // ViewPager2を作成.
        viewPager = (fragmentView.findViewById<View>(R.id.contents_select)) as ViewPager2
        // Swiping is off, so pages change only when a tab is selected.
        viewPager.isUserInputEnabled = false
        if (parent != null) {
            // ViewPagerをPagerAdapterと紐づけ
            viewPager = (fragmentView.findViewById<View>(R.id.contents_select)) as ViewPager2
            contentAdapter =
                ContentsPagerAdapter(childFragmentManager, viewLifecycleOwner.lifecycle)
            viewPager.adapter = contentAdapter
        }
        return fragmentView
    }

    /**
     * viewCreateされた後に返ってくる
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //--------------------------------------------------
        // Tab　設定
        //--------------------------------------------------
        // tabやタブとViewPager2とを連結
        val mediator = TabLayoutMediator(
            tabLayout, viewPager
        ) { tab: TabLayout.Tab, position: Int ->
            if (position < tabTitles.size) {
                tab.text = tabTitles[position]
            }
        }
        // The mediator rebuilds tabs whenever the adapter reports changes; the size check covers
        // calls made before tabTitles is refilled.
        mediator.attach()
        //--------------------------------------------------
        // SubHeaderViewModel から情報を受け取る
        //--------------------------------------------------
        tabs.observe(
            viewLifecycleOwner
        ) { productSearch ->
            generation++
            fragments = arrayOf()
            tabTitles = arrayOf()
            // Counts every source entry, skipped ones too, so with entries A, (no url), C the page
            // for C sits at position 1 but carries index 2.
            var tabIndex = 0
            productSearch?.forEach { productSearch ->
                if (productSearch.title != null && productSearch.url != null) {
                    tabTitles += productSearch.title
                    val bundle = Bundle()
                    bundle.putString(
                        "CONTENT_URL", ("https://www.shop.example"
                                + productSearch.url)
                    )
                    bundle.putBoolean("ON_TAP_LINK", true)
                    bundle.putInt("SUB_HEADER_TAB_INDEX", tabIndex)
                    bundle.putSerializable("TAB", contentTab)
                    val subHeaderContentFragment =
                        SubHeaderContentFragment.newInstance()
                    subHeaderContentFragment.arguments = bundle
                    fragments += subHeaderContentFragment
                }
                tabIndex++
            }
            // Because generation changed, containsItem now rejects every old ID, so the adapter
            // drops the old pages and asks createFragment for new ones.
            contentAdapter.notifyDataSetChanged()
            // タブが1つ、または横スクロール不要な場合は固定表示にする
            tabLayout.post {
                if (fragments.isNotEmpty()) {
                    // Fixed mode is chosen when there is exactly one tab, or when the tabs fit
                    // without scrolling right.
                    if (!((fragments.size != 1) && (tabLayout.canScrollHorizontally(
                            1
                        )))
                    ) {
                        tabLayout.tabMode = TabLayout.MODE_FIXED
                    }
                }
            }
        }
        // タブ選択を管理
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Reports the position together with this container's contentTab.
                viewModel.tabSelect(contentTab, tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        loadTab()
    }

    private fun loadTab() {
        // Runs in the fragment's lifecycle scope, not the view's.
        lifecycleScope.launch {
            viewModel.fetchLatestAllData()
        }
    }

    fun popBackStack() {
        // viewModelから現在選択中のタブを取得
        val tabIndex = selectedTab.value
        // 各Tabのtag名から対象のフラグメントを取得
        val fragment = tabIndex?.let { childFragmentManager.findFragmentByTag("f" + contentAdapter.getItemId(it)) }
        fragment?.childFragmentManager?.popBackStack()
    }

    /**
     * ViewPager2 のアダプタ
     */
    private inner class ContentsPagerAdapter(fm: FragmentManager, lc: Lifecycle) :
        FragmentStateAdapter(
            fm, lc
        ) {
        override fun getItemCount(): Int {
            return fragments.size
        }
        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }
        override fun getItemId(position: Int): Long {
            // The upper 32 bits hold the generation and the lower bits the position, e.g.
            // generation 3, position 1 gives 3·2³² + 1 = 12884901889.
            return (generation shl 32) + position
        }
        override fun containsItem(itemId: Long): Boolean {
            // An ID is valid only if its upper half matches the current generation and its lower
            // half is a position within the current page count.
            return (itemId ushr 32) == generation && (itemId and 0xFFFFFFFFL) < fragments.size
        }
    }
}
