/*
 * Pages through the four tutorial fragments with a ViewPager2 and a circle indicator. The button
 * that ends the tutorial is shown only on the last page. The page fragments are built once, when
 * this fragment is created, and kept in fragments; the adapter and the page callback both read
 * that list, so the page count and the last index agree. Pressing the button removes this fragment
 * and finishes the hosting activity.
 */
package jp.co.talrira.android.talrira_android.tutorial

import android.content.ContentValues
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import jp.co.talrira.android.talrira_android.R
import me.relex.circleindicator.CircleIndicator3

class ViewPagerFragment : Fragment() {
    private lateinit var  imageButton: ImageButton
    private val firstPageFragment = FirstPageFragment.newInstans()
    private val secondPageFragment = SecondPageFragment.newInstance()
    private val thirdPageFragment = ThirdPageFragment.newInstance()
    private val fourthPage = FourthPage.newInstans()
    /**
     * Order here is page order; lastIndex is 3, which is the fourth page.
     */
    private var fragments = listOf(
            firstPageFragment,
            secondPageFragment,
            thirdPageFragment,
            fourthPage
    )
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val context = activity
        val contents_view = inflater.inflate(R.layout.fragment_view_pager, container,false)
        imageButton = contents_view.findViewById(R.id.imageButton)
        imageButton.setOnClickListener {
            onButtonClick()
        }
        // With no activity, the pager gets no adapter or indicator, and only the button is wired
        // up.
        if (context != null) {
            val viewPager = contents_view.findViewById<ViewPager2>(R.id.walk_through_contents_view_pager).apply {
                adapter = ContentsPagerAdapter(context)
                registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        // For example, with four pages, positions 0 to 2 hide the button and
                        // position 3 shows it.
                        if (position != fragments.lastIndex){
                            //The button is INVISIBLE on every page but the last
                            imageButton.visibility = View.INVISIBLE
                        }else{
                            //The button is VISIBLE on the last page
                            imageButton.visibility = View.VISIBLE
                        }
                    }
                })
            }
            contents_view.findViewById<CircleIndicator3>(R.id.gallery_scrolling_indicator).run {
                // Links the indicator's dots to the pager's pages and its current position.
                setViewPager(viewPager)
            }
        }
        return contents_view
    }
    private inner class ContentsPagerAdapter(fa: FragmentActivity):
            FragmentStateAdapter(fa) {
        override fun getItemCount(): Int = fragments.size
        /**
         * Returns the same instances held in fragments rather than building a new one on each
         * call.
         */
        override fun createFragment(position: Int): Fragment = fragments[position]
    }
    //EndToActivity
    private fun onButtonClick(){
        Log.i(ContentValues.TAG, "onButtonClick: ON!")
        // Removes this fragment first, then finishes the activity, which closes the tutorial
        // screen.
        fragmentManager?.beginTransaction()?.remove(this)?.commit()
        activity?.finish()
    }
}
