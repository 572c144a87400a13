/*
 * Hosts the cast screen, whose layout holds a CastFragment, and sets up its toolbar. The close
 * button steps back inside that fragment, while the my-page icon, swapped for a close icon, ends
 * the activity. The cart and notification menu items are hidden and the hardware back key is
 * ignored, so the toolbar icon is the only way to leave.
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

class CastActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cast)
        findViewById<LinearLayout>(R.id.app_bar_close_container_linear_layout).let{ view ->
            view.visibility = View.GONE
            view.setOnClickListener {
                // Navigation goes back through the fragment's child manager, not this activity's
                // stack. Nothing happens if no CastFragment is attached or if its child stack is
                // empty.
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
     * Overridden without calling super, so back neither pops fragments nor finishes the activity.
     */
    override fun onBackPressed() {
        // do nothing.
    }
}
