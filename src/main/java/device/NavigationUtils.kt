/*
 * True when the controller's current destination has the given id; false when it has none.
 */
package device

import androidx.navigation.NavController

object NavigationUtils {
    @JvmStatic
    fun isCurrentDestination(navController: NavController, destinationId: Int): Boolean =
        navController.currentDestination?.id == destinationId
}
