/*
 * Hosts a web page whose address comes from the "data" argument. It loads that address into the
 * child WebViewFragment. It also shows or hides the activity's close button as child fragments are
 * pushed or popped.
 */
package jp.co.talrira.android.talrira_android.ui.parts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.webview.WebViewFragment

class PaypayResultFragment: AppBaseFragment() {
    /**
     * Looked up in the activity, not in this fragment's layout, so it stays null if the activity
     * lacks that view.
     */
    private var closeButtonContainerLayout: LinearLayout? = null

    // Viewの生成
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // レイアウトをインフレート
        val root = inflater.inflate(R.layout.fragment_cast, container, false)

        // 閉じるボタンを取得
        closeButtonContainerLayout = activity?.findViewById(R.id.app_bar_close_container_linear_layout)

        val url = (arguments?.get("data") as String?).toString().split("url=")[1]

        // 子のWebViewFragmentでURLを読み込む
        this.childFragmentManager
                .fragments
                .firstOrNull { it is WebViewFragment }
                .let { it as? WebViewFragment }
                .let {
                    it?.loadUrl(url)
                    // The tap handler returns true for every link.
                    it?.setOnTapLink {link: String -> true }
                }

        //このフラグメント内でフラグメントの階層が変化した時に「閉じる」を表示するか設定
        this.childFragmentManager
                .addOnBackStackChangedListener {
                    // With 2 child fragments the close button shows; with 1 it is GONE.
                    val showsCloseButton = childFragmentManager.fragments.size > 1
                    this.closeButtonContainerLayout?.visibility = if (showsCloseButton) View.VISIBLE else View.GONE
                }

        return root
    }

}
