package jp.co.talrira.android.talrira_android.ui.know_program

import android.os.Bundle
import androidx.fragment.app.FragmentManager

import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.utils.network.GetProgram

/**
 * Opens the tapped schedule row's programme detail over the list, in [fragmentManager]: the
 * programme detail's parent manager, or the on-air tab's child manager.
 */
class OpenProgramFragmentOnClick(val programList : List<GetProgram.Response.Program>, val fragmentManager: FragmentManager) : (Int) -> (Unit) {

    override fun invoke(position: Int) {
        val bundle = Bundle()
        // position must be a valid index into programList, or this throws.
        bundle.putParcelable("program", programList[position])
        val newFragment = ProgramDetailFragment.newInstance()
        newFragment.arguments = bundle

        fragmentManager.beginTransaction().apply {
            // Order is enter, exit, pop-enter, pop-exit, so both directions fade.
            setCustomAnimations(
                R.anim.fragment_fade_in,
                R.anim.fragment_fade_out,
                R.anim.fragment_fade_in,
                R.anim.fragment_fade_out
            )
            // add keeps the current fragment underneath; the back stack entry lets Back remove
            // this one.
            add(R.id.web_top_container,newFragment,"FRAGMENT_TAG_WEB_VIEW")
            addToBackStack(null)
            commit()
        }
    }
}
