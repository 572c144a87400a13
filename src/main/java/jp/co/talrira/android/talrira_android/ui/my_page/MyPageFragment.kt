/*
 * Shows a page in an embedded WebViewFragment and toggles the activity's app-bar close container
 * as the child back stack changes. onCreateView inflates layoutId, points the first child
 * WebViewFragment at url, then registers its listener through AppBaseFragment so the listener is
 * removed with the view.
 */
package jp.co.talrira.android.talrira_android.ui.my_page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.ui.parts.AppBaseFragment
import jp.co.talrira.android.talrira_android.webview.WebViewFragment

open class MyPageFragment : AppBaseFragment() {
    /**
     * Open so subclasses can change the layout and page; both are read only in onCreateView.
     */
    protected open val layoutId = R.layout.fragment_my_page
    protected open val url = "https://www.shop.example/shopping/i/sp/member/MbTop.do?actType=INIT"

    private var closeButtonContainerLayout: LinearLayout? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(layoutId, container, false)

        closeButtonContainerLayout =
            activity?.findViewById(R.id.app_bar_close_container_linear_layout)

        val webViewFragment = childFragmentManager.fragments.find { it is WebViewFragment }
        if (webViewFragment is WebViewFragment) {
            webViewFragment.loadUrl(url)
            webViewFragment.setOnTapLink { _ -> true }
        }

        addViewBackStackListener {
            // The close button is shown only while a page is stacked above the first one
            val childFragments = childFragmentManager.fragments
            // Counts every child fragment, including the embedded one: alone it gives 1 and hides
            // the container, a page from showNextPage makes 2 and shows it, and popping back
            // returns to 1.
            val shouldShowCloseButton = childFragments.size > 1

            closeButtonContainerLayout?.visibility =
                if (shouldShowCloseButton) View.VISIBLE else View.GONE
        }

        return view
    }
}
