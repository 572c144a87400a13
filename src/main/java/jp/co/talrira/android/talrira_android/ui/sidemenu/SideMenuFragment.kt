/*
 * Builds a side menu from a server-supplied list and hands each tap back to the host through two
 * callback properties. After the view is inflated, a coroutine tied to the fragment's lifecycle
 * requests the menu and appends one row per item, as a text row or a banner image row. The host
 * must assign the callbacks, since each tap only forwards a URL or a tab index.
 */
package jp.co.talrira.android.talrira_android.ui.sidemenu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.squareup.picasso.Picasso
import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.utils.ApplicationStore
import jp.co.talrira.android.talrira_android.utils.network.ApiClient
import jp.co.talrira.android.talrira_android.utils.network.GetAplMenuRequest
import kotlinx.coroutines.launch

class SideMenuFragment : Fragment() {

    /**
     * Assigned in onCreateView before setMenus runs, and every row from the fetch is appended to
     * it.
     */
    private lateinit var linearLayout: LinearLayout
    /**
     * Defaults to a no-op, so taps on web-link rows do nothing until the host assigns it.
     */
    var onClickWebLink: (String) -> Unit = {}
    var onClickTabSelection: (Int) -> Unit = {}

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_side_menu, container, false)
        linearLayout = view.findViewById(R.id.side_menu_linear_layout)
        // Posting defers the request until after onCreateView has returned the view.
        view.post {
            setMenus()
        }
        return view
    }

    private fun setMenus() {
        lifecycleScope.launch {
            // A failed request leaves the menu empty
            val response = try {
                ApiClient.Shared.call<GetAplMenuRequest.Response>(GetAplMenuRequest())
            } catch (e: Throwable) {
                null
            }

            // Rows are added in response order, and a null menu list adds nothing.
            response?.menu?.forEach { menu ->
                if (menu.title != null) {
                    LayoutInflater.from(ApplicationStore.Shared.context).inflate(
                        R.layout.menu_texts,
                        linearLayout,
                        false
                    ).apply {
                        findViewById<TextView>(R.id.menu_text).text = menu.title
                        setOnClickListener {
                            // The URL takes precedence over the tab index, so an item with both
                            // opens the URL, and one with neither ignores the tap.
                            if (menu.destinationUrl != null) { //WebLink
                                onClickWebLink(menu.destinationUrl)
                            } else if (menu.destinationTabIndex != null) { //Native Tab
                                onClickTabSelection(menu.destinationTabIndex)
                            }
                        }
                        linearLayout.addView(this)
                    }
                } else if (menu.bannerImageUrl != null) {
                    LayoutInflater.from(ApplicationStore.Shared.context).inflate(
                        R.layout.menu_images,
                        linearLayout,
                        false
                    ).apply {
                        // Picasso loads the banner asynchronously, so the row is added before its
                        // image appears.
                        Picasso.get().load(menu.bannerImageUrl)
                            .into(findViewById<ImageView>(R.id.menu_image))
                        setOnClickListener {
                            if (menu.destinationUrl != null) { //WebLink
                                onClickWebLink(menu.destinationUrl)
                            } else if (menu.destinationTabIndex != null) { //Native Tab
                                onClickTabSelection(menu.destinationTabIndex)
                            }
                        }
                        linearLayout.addView(this)
                    }
                }
            }
        }
    }
}
