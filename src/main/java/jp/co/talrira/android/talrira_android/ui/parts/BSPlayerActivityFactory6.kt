/*
 * Returns the hosting activity's default ViewModel factory; requireActivity throws when the
 * fragment is detached.
 */
package jp.co.talrira.android.talrira_android.ui.parts

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class BSPlayerActivityFactory6(private val fragment: Fragment) :
    () -> ViewModelProvider.Factory {
    override fun invoke() = fragment.requireActivity().defaultViewModelProviderFactory
}
