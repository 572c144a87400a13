/*
 * Returns the host activity's ViewModelStore on each call, so fragments share activity-scoped view
 * models; throws when the fragment is detached.
 */
package jp.co.talrira.android.talrira_android.ui.parts

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

/**
 * アクティビティの ViewModelStore 取得
 */
class ActivityViewModelStoreProvider(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore =
        fragment.requireActivity().viewModelStore
}
