/*
 * Navigator holding one fragment per destination, found by a tag made from the destination id.
 * navigate hides the current primary fragment, shows the destination's fragment (adding it on
 * first visit), makes it primary and commits without a back stack entry.
 */
package jp.co.talrira.android.talrira_android.ui.parts

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.fragment.FragmentNavigator

// Keeps each destination's fragment alive by hiding/showing it instead of replacing it
@Navigator.Name("custom_fragment")
class CustomNavigator(
    private val context: Context,
    private val manager: FragmentManager,
    private val containerId: Int
) : FragmentNavigator(context, manager, containerId) {

    override fun navigate(
        destination: Destination,
        args: Bundle?,
        navOptions: NavOptions?,
        navigatorExtras: Navigator.Extras?
    ): NavDestination? {
        // Committing after state is saved would throw, so the request is dropped and null
        // returned.
        if (manager.isStateSaved) {
            return null
        }
        var className = destination.className
        // Relative names get the app package prepended: ".ui.Foo" becomes packageName plus
        // ".ui.Foo".
        if (className[0] == '.') {
            className = context.packageName + className
        }

        val tag = destination.id.toString()
        val ft = manager.beginTransaction()

        val currentFragment = manager.primaryNavigationFragment
        if (currentFragment != null) {
            ft.hide(currentFragment)
        }

        var fragment = manager.findFragmentByTag(tag)
        if (fragment == null) {
            fragment = instantiateFragment(context, manager, className, args)
            ft.add(containerId, fragment, tag)
        }

        // Reused instances get the new arguments without being recreated; navigating to the
        // current destination hides then shows it, leaving it visible.
        fragment!!.arguments = args
        ft.show(fragment)

        ft.setPrimaryNavigationFragment(fragment)

        ft.commit()
        return destination
    }
}
