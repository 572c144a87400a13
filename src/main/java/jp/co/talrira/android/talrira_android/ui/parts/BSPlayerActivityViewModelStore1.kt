/*
 * Returns the activity's ViewModelStore, so ViewModels are shared with the activity; throws when
 * detached.
 */
package jp.co.talrira.android.talrira_android.ui.parts

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class BSPlayerActivityViewModelStore1(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke() = fragment.requireActivity().viewModelStore
}
