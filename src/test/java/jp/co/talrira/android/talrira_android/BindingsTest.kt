/*
 * Checks under Robolectric that the app's layouts inflate and that its Application registers
 * itself. One AppCompatActivity is set up for each test instance, and its inflater serves every
 * test. For layouts with a binding, the binding class name is derived from the layout name and its
 * static inflate method is called by reflection. For layouts without a binding, each listed id is
 * looked up and its view type checked. Failures are collected into lists and compared with an
 * empty list, so one run reports every broken layout together.
 */
package jp.co.talrira.android.talrira_android

import android.app.Application
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import jp.co.talrira.android.talrira_android.databinding.ActivityPaypayResultBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import jp.co.talrira.android.talrira_android.ui.parts.TalriraNetworkImageView
import jp.co.talrira.android.talrira_android.utils.ApplicationStore

/** The application starts, and every layout inflates inside a FragmentActivity and its binding binds it. */
@RunWith(RobolectricTestRunner::class)
class BindingsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own created, started and
     * resumed activity as the context for inflation.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    /**
     * Taking the inflater from the activity rather than the application makes layouts inflate with
     * the activity's theme.
     */
    private val inflater = LayoutInflater.from(activity)

    @Test
    fun applicationStartsAndKeepsItsContext() {
        val application = RuntimeEnvironment.getApplication()
        // Shows that Robolectric created the manifest's Application class rather than a plain
        // Application.
        assertTrue(application is ApplicationStore)
        // Requires the very same instance, so Shared.context must already be assigned by the time
        // the application has started.
        assertSame(application, ApplicationStore.Shared.context)
    }

    @Test
    fun everyBindingBindsItsLayout() {
        // Each layout maps to null on success or to a message on failure, and mapNotNull keeps
        // only the failures.
        val failures = BOUND.mapNotNull { layout ->
            val name = layout.split('_').joinToString("") { it.replaceFirstChar(Char::uppercase) } + "Binding"
            // Reflection wraps a throw from inside inflate in an InvocationTargetException, so the
            // message shows the cause. A missing class has no cause and is reported as itself.
            try {
                val binding = Class.forName("$PACKAGE.databinding.$name")
                // A fresh parent for each layout keeps views from earlier layouts out of the way.
                val parent = FrameLayout(activity)
                // Bindings for a layout whose root is <merge> have only inflate(LayoutInflater,
                // ViewGroup), because such a layout needs a parent. Other bindings have the
                // three-argument form instead.
                val merge = binding.methods.find { it.name == "inflate" && it.parameterCount == 2 }
                if (merge != null) {
                    // The receiver is null because inflate is static. This form attaches the
                    // merged views to parent.
                    merge.invoke(null, inflater, parent)
                } else {
                    // In Kotlin, Boolean::class.java is the primitive boolean class, which matches
                    // the generated signature. Passing false inflates without attaching.
                    binding.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java)
                        .invoke(null, inflater, parent, false)
                }
                null
            } catch (e: Throwable) {
                "$layout: ${e.cause ?: e}"
            }
        }
        // Comparing with an empty list makes the assertion message name each failing layout.
        assertEquals(emptyList<String>(), failures)
    }

    @Test
    fun layoutsWithoutBindingHoldTheIdsTheirCodeReads() {
        // flatMap gives one "layout: id" entry for each id that is missing or has the wrong type.
        val failures = UNBOUND.flatMap { (layout, ids) ->
            val view = inflater.inflate(R.layout::class.java.getField(layout).getInt(null), null)
            // isInstance is false for null, so an id that findViewById cannot find counts as a
            // failure, just like a view of the wrong type.
            ids.filter { (id, type) -> !type.isInstance(view.findViewById<View>(R.id::class.java.getField(id).getInt(null))) }
                .map { "$layout: ${it.first}" }
        }
        assertEquals(emptyList<String>(), failures)
    }

    /** The EC tabs and other screens inflate the common menu into their top bar and look up the icons inside its action views. */
    @Test
    fun topBarMenuGivesTheActionViewsTheTabsLookUp() {
        // The top bar comes from an included binding. This layout simply gives a toolbar with the
        // app's own top-bar setup.
        val toolbar = ActivityPaypayResultBinding.inflate(inflater).commonAppTopBar.appBarToolBar
        toolbar.inflateMenu(R.menu.app_bar_option_menu_common_top)

        // All three menu items must exist in the inflated menu.
        listOf(R.id.title_cart, R.id.notification, R.id.my_page).forEach { assertNotNull(toolbar.menu.findItem(it)) }
        // The test expects the items' action views to be reachable from the toolbar right after
        // inflateMenu, without any layout pass.
        assertNotNull(toolbar.findViewById<ConstraintLayout>(R.id.container_push_icon_relative_layout))
        assertNotNull(toolbar.findViewById<TextView>(R.id.push_count))
        assertNotNull(toolbar.findViewById<RelativeLayout>(R.id.container_cast_icon_relative_layout))
        val myPage = toolbar.findViewById<RelativeLayout>(R.id.container_my_page_icon_relative_layout)
        // The icon is looked up inside its own container, as the screens do. A null container
        // would throw here rather than fail the assertion.
        assertNotNull(myPage.findViewById<ImageView>(R.id.icon_my_page))
    }

    companion object {
        /**
         * The base package that the binding class names in everyBindingBindsItsLayout are built
         * on.
         */
        private const val PACKAGE = "jp.co.talrira.android.talrira_android"

        /**
         * A layout listed here must have a generated binding class whose name follows the
         * conversion in everyBindingBindsItsLayout.
         */
        val BOUND = listOf(
            "activity_app_notifications", "activity_cast", "activity_debug", "activity_home", "activity_main_bs",
            "activity_main_ec", "activity_my_page", "activity_paypay_result", "activity_splash",
            "activity_tutorial_control", "broadcast_schedule", "broadcasting_banner_view", "broadcasting_image_view",
            "common_app_top_bar", "fragment_broadcasting", "fragment_broadcasting_comment", "fragment_broadcasting_like",
            "fragment_broadcasting_like_confirm", "fragment_broadcasting_product", "fragment_bs_minogashi",
            "fragment_bs_player", "fragment_buy_product", "fragment_campaign", "fragment_cast", "fragment_category",
            "fragment_custom_dialog", "fragment_dialog_icon_info", "fragment_dialog_loading", "fragment_first_page",
            "fragment_fourth_page", "fragment_gallery", "fragment_genre_search_result", "fragment_joining",
            "fragment_joining_search", "fragment_know_program", "fragment_my_page", "fragment_product_search",
            "fragment_product_search_sub_header_container", "fragment_program_detail", "fragment_sale",
            "fragment_search_genre", "fragment_second_page", "fragment_senqua", "fragment_side_menu",
            "fragment_sub_header_content", "fragment_third_page", "fragment_top_notice", "fragment_view_pager",
            "fragment_web_only", "fragment_web_only_sub_header_container", "fragment_web_view", "genre_list_item",
            "genre_list_item_genre", "genre_list_item_new_banner", "genre_list_item_original", "genre_list_item_program",
            "genre_program_view", "genre_search_result_view", "genre_tag_view", "genre_view", "icon_view",
            "joining_genre_tag", "list_item", "loading_indicator_view", "menu_images", "menu_texts", "my_page",
            "product_view", "program_date_view", "program_view", "push_icon", "talrira_network_image_view",
            "talrira_time_line_view", "top_bar_under_line",
        )

        /** Layouts with no binding, and the ids and types their code reads. */
        val UNBOUND = mapOf(
            "fragment_app_notifications" to listOf("empty_text" to TextView::class.java, "list_View" to RecyclerView::class.java),
            "dialog_layout" to listOf("dialog_text" to EditText::class.java),
            "broadcasting_product_view" to listOf(
                "product_image" to TalriraNetworkImageView::class.java, "product_name" to TextView::class.java,
                "product_price" to TextView::class.java, "product_price_after" to TextView::class.java,
            ),
            "dialog_notification_confirm" to listOf(
                "dialog_notification_ok" to MaterialButton::class.java, "dialog_notification_ng" to MaterialButton::class.java,
            ),
        )
    }
}
