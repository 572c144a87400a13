/*
 * Hosts a child WebViewFragment for one sub-header tab. onCreate copies the URL, link-tap flag,
 * tab index and tab out of the arguments. onCreateView passes the URL and flag to the first
 * WebViewFragment found among the child fragments. It then registers a listener that reports the
 * child fragment count to the activity-scoped SubHeaderViewModel, keyed by tab and index. onCreate
 * must run first, because the listener reads the lateinit tab.
 */
package jp.co.talrira.android.talrira_android.ui.parts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.model.SubHeaderViewModel
import jp.co.talrira.android.talrira_android.webview.WebViewFragment

class SubHeaderContentFragment : AppBaseFragment() {

  companion object {
    /**
     * インスタンスを新規取得する
     *
     * @return [SubHeaderContentFragment]
     */
    @JvmStatic
    fun newInstance() = SubHeaderContentFragment()

    /** [SubHeaderContentFragment]にURLを渡す際に使う */
    const val CONTENT_URL = "CONTENT_URL"
    /** [SubHeaderContentFragment]に「リンクタップ」かどうかを渡す際に使う */
    const val ON_TAP_LINK = "ON_TAP_LINK"
    /** [SubHeaderContentFragment]が含まれるタブのIndex */
    const val SUB_HEADER_TAB_INDEX = "SUB_HEADER_TAB_INDEX"
    /** [SubHeaderContentFragment]とタブの型を渡す際に使う  */
    const val TAB = "TAB"
  }

  // region Properties

  /** 読み込むコンテンツのURL */
  private var contentUrl: String? = null
  /** 遷移先のコンテンツがリンクタップされたか */
  private var onTapLink: Boolean = false
  /** このFragmentが含まれるタブのindex */
  private var subHeaderTabIndex: Int = 0
  /** タブの型 */
  private lateinit var tab: SubHeaderViewModel.ContentTab
  /** Fragmentと共有するViewModel */
  private val viewModel: SubHeaderViewModel by activityViewModels()

  // endregion

  // region Override Methods
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    contentUrl = arguments?.getString(CONTENT_URL)
    // getBoolean already yields false for a missing key, so the elvis only covers a null arguments
    // bundle.
    onTapLink = arguments?.getBoolean(ON_TAP_LINK) ?: false
    subHeaderTabIndex = arguments?.getInt(SUB_HEADER_TAB_INDEX) ?: 0
    // This is not a safe cast, so the TAB argument is required: a missing or null value throws
    // here.
    tab = arguments?.getSerializable(TAB) as SubHeaderViewModel.ContentTab
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    // 子のWebViewFragmentにURLをloadする
    val rootView = inflater.inflate(R.layout.fragment_sub_header_content, container, false)
    val subHeaderContentFragments = childFragmentManager.fragments
    // Only the first WebViewFragment is used; if there is none, no URL is loaded and the flag is
    // not set.
    val firstFragment = subHeaderContentFragments.find {
      it is WebViewFragment
    }
    (firstFragment as? WebViewFragment)?.let {
      contentUrl?.let { url ->
        it.loadUrl(url)
        // The lambda reads the field each time it is called, not once when it is assigned.
        it.onTapLink = { onTapLink }
      }
    }

    // コンテンツのバックスタックの変化を監視する
    addViewBackStackListener {
      // This counts every child fragment, not only back-stack entries.
      val size = childFragmentManager.fragments.size
      this.viewModel.tabUpDateStackCount(tab, subHeaderTabIndex, size)
    }
    return rootView
  }

  // endregion

}
