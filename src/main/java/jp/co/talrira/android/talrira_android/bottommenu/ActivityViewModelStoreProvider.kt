/*
 * Hands out the host activity's ViewModelStore as a function, giving activity-scoped view models.
 */
package jp.co.talrira.android.talrira_android.bottommenu

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(
    private val fragment: Fragment
): () ->ViewModelStore {
    override fun invoke(): ViewModelStore {
        // Throws when the fragment is not attached to an activity.
        return fragment.requireActivity().viewModelStore
    }
}
