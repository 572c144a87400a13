/*
 * Shows the result of a PayPay flow. The URI that launched the activity is passed as a string to a
 * new PaypayResultFragment, which is added to the web container under the web view tag. The
 * toolbar is set up like the cast screen: the my-page icon becomes a close button that finishes
 * the activity, and the back key is ignored.
 */
package jp.co.talrira.android.talrira_android

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import jp.co.talrira.android.talrira_android.ui.cast.CastFragment
import jp.co.talrira.android.talrira_android.ui.parts.PaypayResultFragment

class PaypayResultActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_paypay_result)

        // FragmentにURLを渡す
        val fargmentBundle = Bundle().apply {
            // Kotlin's nullable toString turns a missing intent URI into the text "null" instead
            // of throwing.
            putString("data" , intent.data.toString())//URLを渡す
        }
        val fragment = PaypayResultFragment()
        fragment.arguments = fargmentBundle
        supportFragmentManager.beginTransaction().run {
            add(R.id.web_top_container,fragment, "FRAGMENT_TAG_WEB_VIEW")
                .addToBackStack(null)
                .commit()
        }
        findViewById<LinearLayout>(R.id.app_bar_close_container_linear_layout).let{ view ->
            view.visibility = View.GONE
            view.setOnClickListener {
                // Looks for a CastFragment, not the PaypayResultFragment added above, so these
                // handlers act only when a CastFragment is attached.
                supportFragmentManager.fragments.firstOrNull { it is CastFragment }.let { fragment ->
                    if (fragment is CastFragment) {
                        fragment.childFragmentManager.popBackStack()
                    }
                }
            }
        }
        findViewById<ImageButton>(R.id.app_bar_close).setOnClickListener {
            supportFragmentManager.fragments.firstOrNull { it is CastFragment }.let { fragment ->
                if (fragment is CastFragment) {
                    fragment.childFragmentManager.popBackStack()
                }
            }
        }
        val toolbar: Toolbar = findViewById(R.id.app_bar_tool_bar)
        toolbar.inflateMenu(R.menu.app_bar_option_menu_common_top)
        toolbar.menu.findItem(R.id.title_cart).isVisible = false
        toolbar.menu.findItem(R.id.notification).isVisible = false
        toolbar.findViewById<RelativeLayout>(R.id.container_my_page_icon_relative_layout).let { view ->
            view.findViewById<ImageView>(R.id.icon_my_page).setImageResource(R.drawable.ic_baseline_close_36)
            view.visibility = View.VISIBLE
            view.setOnClickListener {
                finish()
            }
        }
    }

    /**
     * Empty override without super, so back neither pops the result fragment nor finishes the
     * activity.
     */
    override fun onBackPressed() {
        // do nothing.
    }
}
