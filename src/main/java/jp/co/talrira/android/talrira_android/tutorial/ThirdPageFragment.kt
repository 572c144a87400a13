/*
 * Third tutorial page: it inflates fragment_third_page and nothing else, and its factory attaches
 * an empty argument bundle.
 */
package jp.co.talrira.android.talrira_android.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import jp.co.talrira.android.talrira_android.R

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"


@Suppress("DEPRECATION")
class ThirdPageFragment : Fragment() {

    companion object {
        fun newInstance() =
                ThirdPageFragment().apply {
                    // The bundle holds no keys, so arguments is non-null but onCreateView reads
                    // nothing from it.
                    arguments = Bundle().apply {
                    }
                }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_third_page, container, false)
    }

}
