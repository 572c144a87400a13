/*
 * Acts as a click callback taking a list position. It wraps the program at that position in a
 * Bundle and opens a new ProgramDetailFragment with it. The fragment is added over
 * web_top_container through the parent fragment manager, with fade animations and a back stack
 * entry.
 */
package jp.co.talrira.android.talrira_android.ui.parts

import android.os.Bundle
import androidx.fragment.app.FragmentManager

import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.ui.know_program.ProgramDetailFragment
import jp.co.talrira.android.talrira_android.utils.network.GetProgram

/**
 * 番組詳細画面呼び出し
 */
internal class ProgramDetailOpener(
    private val programList: List<GetProgram.Response.Program>,
    private val fragment: ProgramDetailFromWebFragment
) : (Int) -> Unit {
    override fun invoke(position: Int) {
        val bundle = Bundle()
        // The position must be a valid index into programList, or this throws before any fragment
        // is created.
        bundle.putParcelable("program", programList[position])
        ProgramDetailFragment.newInstance().apply {
            arguments = bundle
        }.also { fragment.parentFragmentManager.showWithTransition(it) }
    }

    private fun FragmentManager.showWithTransition(dialog: ProgramDetailFragment) {
        val transaction = this.beginTransaction()
        // The four arguments are the enter, exit, pop-enter and pop-exit animations, so closing
        // the detail view fades as well.
        transaction.setCustomAnimations(
            R.anim.fragment_fade_in,
            R.anim.fragment_fade_out,
            R.anim.fragment_fade_in,
            R.anim.fragment_fade_out
        )
        transaction.add(R.id.web_top_container, dialog, "FRAGMENT_TAG_WEB_VIEW")
        // Lets the back button remove the added detail fragment instead of leaving the screen.
        transaction.addToBackStack(null)
        transaction.commit()
    }
}
