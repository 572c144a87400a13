/*
 * Hosts the my-page screen, built around a MyPageFragment, with the same toolbar setup as the cast
 * screen. The cart and notification items are hidden, and the my-page icon becomes a close button
 * that finishes the activity. Back presses, from the key or from the app-bar close button, are
 * routed to the fragment's child back stack instead of this activity's.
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

import jp.co.talrira.android.talrira_android.ui.my_page.MyPageFragment

class MyPageActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_page)

        findViewById<LinearLayout>(R.id.app_bar_close_container_linear_layout).let{ view ->
            view.visibility = View.GONE
            view.setOnClickListener {
                // Finds the first MyPageFragment among the activity's fragments; the type check
                // makes the click a no-op when none is attached.
                supportFragmentManager.fragments.firstOrNull { it is MyPageFragment }.let { fragment ->
                    if (fragment is MyPageFragment) {
                        fragment.childFragmentManager.popBackStack()
                    }
                }
            }
        }
        findViewById<ImageButton>(R.id.app_bar_close).setOnClickListener { view ->
            supportFragmentManager.fragments.firstOrNull { it is MyPageFragment }.let { fragment ->
                if (fragment is MyPageFragment) {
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
     * Never calls super, so the key only pops a child page; at the root it does nothing and the
     * toolbar icon is the way out.
     */
    override fun onBackPressed() {
        supportFragmentManager.fragments.firstOrNull { it is MyPageFragment }.let { fragment ->
            if (fragment is MyPageFragment) {
                fragment.childFragmentManager.popBackStack()
            }
        }
    }
}
