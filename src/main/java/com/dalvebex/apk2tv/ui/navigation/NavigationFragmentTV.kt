/*
 * Shows the side navigation list, one row per NavigationDestination in enum order. A click asks
 * MainActivity to navigate. As the nav controller's listener, it checks the row of the current
 * destination.
 */
package com.dalvebex.apk2tv.ui.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import com.dalvebex.apk2tv.R
import com.dalvebex.apk2tv.ui.main.MainActivity

/**
 * The side navigation: a focusable list of the destinations that navigates on click and marks the
 * current destination, as the nav controller's listener.
 */
class NavigationFragmentTV : Fragment(), NavController.OnDestinationChangedListener {
    private var list: ListView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_navigation, container, false)
        val list = view.findViewById<ListView>(R.id.nav_list)
        val destinations = NavigationDestination.values()
        // Rows follow values() order, so a row's position is also its index into destinations and
        // into the lookup in onDestinationChanged.
        list.adapter = ArrayAdapter(requireContext(), R.layout.item_navigation, destinations.map { getString(it.titleRes) })
        list.choiceMode = ListView.CHOICE_MODE_SINGLE
        list.setOnItemClickListener { _, _, position, _ ->
            (activity as MainActivity?)?.navigateTo(destinations[position])
        }
        this.list = list
        return view
    }

    override fun onDestroyView() {
        // The view is dropped so that later calls do nothing instead of touching a destroyed list.
        list = null
        super.onDestroyView()
    }

    fun setNavVisible(visible: Boolean) {
        view?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun focusFirstItem() {
        list?.let {
            it.requestFocus()
            it.setSelection(0)
        }
    }

    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        val position = NavigationDestination.values().indexOfFirst { it.destinationId == destination.id }
        // A destination with no row gives -1, leaving the previous row checked; before the view
        // exists, list is null and nothing happens.
        if (position >= 0) list?.setItemChecked(position, true)
    }
}
