/*
 * Exposes the activity's ViewModelStore as a no-argument function, reading it at call time.
 */
package jp.co.talrira.android.talrira_android

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
