/*
 * Base fragment that turns its layout's toolbar into the action bar and links it to the Navigation
 * component. Every NavigationDestination is treated as top-level, and the activity's drawer is the
 * openable layout. On TV, or when the layout has no R.id.toolbar, any toolbar is removed and no
 * action bar is set up.
 */
package app.ui.nav

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import base.BaseFragment
import device.TvDetector
import app.ui.util.ToolbarUtils
import com.dalvebex.apk2tv.R
import com.dalvebex.apk2tv.ui.main.MainActivity
import com.dalvebex.apk2tv.ui.navigation.NavigationDestination

abstract class NavigationFragment : BaseFragment() {
    /**
     * Fallback for navigate-up when there is nothing to go up to. Returning false marks the event
     * as unhandled.
     */
    object ReturnFalse : () -> Boolean {
        override fun invoke() = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        // A null activity counts as not TV.
        if (activity?.let { TvDetector.isTv(it) } == true ||
            toolbar == null
        ) {
            toolbar?.let { ToolbarUtils.removeToolbar(it) }
            return
        }

        // The host must be MainActivity, or this cast throws.
        val activity = (activity as MainActivity)
        activity.setSupportActionBar(toolbar)
        val navController = findNavController()
        val drawerLayout = activity.findViewById<DrawerLayout>(R.id.drawer_layout)


        // Top-level destinations show the drawer toggle instead of an Up arrow.
        val appBarConfiguration = AppBarConfiguration
            .Builder(
                NavigationDestination.values()
                .map { the_item -> the_item.itemId }.toSet()
            )
            .setOpenableLayout(drawerLayout)
            .setFallbackOnNavigateUpListener(ReturnFalse)
            .build()

        NavigationUI.setupActionBarWithNavController(
            activity,
            navController, appBarConfiguration
        )
    }
}
