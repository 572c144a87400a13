/*
 * Wraps a fragment as a zero-argument function returning its activity's ViewModelStore, so view
 * models stored there are shared with the activity and outlive the fragment.
 */
package jp.co.talrira.android.talrira_android.ui.know_program

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.internal.Lambda

// Supplies the hosting activity's ViewModelStore for activity-scoped view models.
class ActivityViewModelStoreProvider(private val fragment: Fragment) : Lambda<ViewModelStore>(0),
    Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        // Throws IllegalStateException if the fragment is not attached.
        val requireActivity = fragment.requireActivity()
        return requireActivity.viewModelStore
    }
}
