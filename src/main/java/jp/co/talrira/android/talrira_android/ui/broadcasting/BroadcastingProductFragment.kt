/*
 * Shows a horizontal list of products, read from the "products" argument, under a header image.
 * Both the header and the items route taps to whichever host screen is present: a program detail
 * screen nested in the program tab, or the broadcasting screen, asking it to pop back. A tapped
 * product with a non-empty mgdsainput also opens a WebViewFragment on top. The fragment needs its
 * arguments before onCreate, because the list is read there.
 */
package jp.co.talrira.android.talrira_android.ui.broadcasting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.bottommenu.BroadcastingFragment
import jp.co.talrira.android.talrira_android.bottommenu.KnowProgramFragment
import jp.co.talrira.android.talrira_android.ui.know_program.ProgramDetailFragment
import jp.co.talrira.android.talrira_android.ui.parts.BSCustomNavHostFragment
import jp.co.talrira.android.talrira_android.ui.parts.TalriraNetworkImageView
import jp.co.talrira.android.talrira_android.utils.network.GetProgram
import jp.co.talrira.android.talrira_android.webview.WebViewFragment

class BroadcastingProductFragment : Fragment() {

    private lateinit var productListView: RecyclerView
    private lateinit var header: TalriraNetworkImageView

    lateinit var productList: List<GetProgram.Response.Program.Product>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If "products" is absent, the null result fails the cast and creation throws.
        productList =
            requireArguments().getParcelableArray("products")?.toList() as List<GetProgram.Response.Program.Product>
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_broadcasting_product, container, false)

        productListView = view.findViewById(R.id.product_list)
        header = view.findViewById(R.id.header)


        // The lookup goes nav host, then KnowProgramFragment, then ProgramDetailFragment, and
        // yields null if any level is missing. It runs once per view creation, so the listeners
        // below keep the references found here.
        val programDetailFragment: Fragment? = activity
            ?.supportFragmentManager
            ?.fragments
            ?.find { it is BSCustomNavHostFragment }
            ?.childFragmentManager
            ?.fragments
            ?.find { it is KnowProgramFragment }
            ?.childFragmentManager
            ?.fragments
            ?.find { it is ProgramDetailFragment }

        // This screen sits directly under the nav host, one level shallower than the lookup above.
        val broadcastingFragment: Fragment? = activity
            ?.supportFragmentManager
            ?.fragments
            ?.find { it is BSCustomNavHostFragment }
            ?.childFragmentManager
            ?.fragments
            ?.find { it is BroadcastingFragment }

        header.set(
            "https://www.shop.example/shopping/i/sp/channel/img/header_buy.png",
            true,
            null
        )
        // Because of the safe casts, only the screens that were found react; the others are
        // skipped silently.
        header.setOnClickListener {
            ((programDetailFragment as? ProgramDetailFragment))?.parentPopBack()
            ((broadcastingFragment as? BroadcastingFragment))?.childPopBack()
        }

        productListView.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        // The callback receives the position of the tapped item in productList.
        productListView.adapter = BroadcastingProductAdapter(
            productList
        ) {
            (programDetailFragment as? ProgramDetailFragment)?.childPopBack()
            ((broadcastingFragment as? BroadcastingFragment))?.childPopBack()

            // Here the inner it shadows the index. A null or empty value still pops back but opens
            // nothing.
            productList[it].mgdsainput?.also {
                if (it.isNotEmpty()) {
                    val fragment =
                        WebViewFragment.newInstance(it) { true }
                    val transaction = parentFragmentManager.beginTransaction()
                    transaction.setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragment_fade_out, R.anim.fragment_fade_in, R.anim.fragment_fade_out)
                    transaction.add(
                        R.id.web_top_container,
                        fragment,
                        "FRAGMENT_TAG_WEB_VIEW"
                    )
                    // Putting the transaction on the back stack lets back navigation remove the
                    // web view.
                    transaction.addToBackStack(null)
                    transaction.commit()
                }
            }
        }
        return view
    }


    companion object {
        /**
         * This sets no arguments, so the caller must supply "products" before the fragment is
         * created.
         */
        @JvmStatic
        fun newInstance(): BroadcastingProductFragment {
            return BroadcastingProductFragment()
        }
    }

}
