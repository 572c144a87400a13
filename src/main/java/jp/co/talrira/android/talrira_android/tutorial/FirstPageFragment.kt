/*
 * First page of the tutorial: a fragment that only inflates fragment_first_page, with a companion
 * factory that builds a plain instance.
 */
package jp.co.talrira.android.talrira_android.tutorial

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import jp.co.talrira.android.talrira_android.R

@Suppress("DEPRECATION")
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class FirstPageFragment : Fragment() {


    @RequiresApi(Build.VERSION_CODES.O)
    companion object{
        /**
         * Returns a new fragment with no arguments set; ViewPagerFragment calls this when its
         * fields are initialised.
         */
        fun newInstans(): FirstPageFragment {
            return FirstPageFragment().apply {
            }
        }
    }
    @SuppressLint("NotifyDataSetChanged")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_first_page, container, false)
    }
}
