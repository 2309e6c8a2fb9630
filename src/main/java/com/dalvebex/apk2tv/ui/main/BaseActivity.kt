/*
 * Connects MainActivity to the application graph. Before the framework's onCreate, it copies four
 * graph objects into the activity through MainActivityFieldSetter. As the Hilt component manager,
 * it returns an ActivityComponent whose fragment builder always yields a DialogComponent. That
 * component fills the download and URL import dialogs from the same graph.
 */
package com.dalvebex.apk2tv.ui.main

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.download.dialog.DependencyInjector
import app.download.dialog.DownloadDialog
import app.download.dialog.FragmentInjector
import app.download.dialog.UrlImportComponent
import app.download.dialog.UrlImportDialog
import app.ui.window.MainActivityFieldSetter
import com.dalvebex.apk2tv.App
import com.dalvebex.apk2tv.AppGraph
import dagger.hilt.android.components.FragmentComponent
import dagger.hilt.android.internal.builders.FragmentComponentBuilder
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager

/**
 * MainActivity's base: fills its @Inject fields from the application's graph before it is created,
 * and hands Hilt's fragment managers the component that fills the dialogs.
 */
abstract class BaseActivity : AppCompatActivity(), GeneratedComponentManager<Any> {
    /**
     * Lazy, so the graph is read on first request, after the application's onCreate has set it.
     */
    private val component by lazy { ActivityComponent((application as App).graph) }

    override fun onCreate(savedInstanceState: Bundle?) {
        val graph = (application as App).graph
        // Every subclass must be MainActivity, or this cast throws ClassCastException.
        val activity = this as MainActivity
        MainActivityFieldSetter.setPlaybackState(activity, graph.favoritesStore)
        MainActivityFieldSetter.setChannelList(activity, graph.homeUrlProvider)
        MainActivityFieldSetter.setEpgData(activity, graph.iapHelper)
        // Reading adSelector here builds the lazy selector, so its server is the one stored when
        // the activity is first created.
        MainActivityFieldSetter.setPlayerController(activity, graph.adSelector)
        // The fields are set before super.onCreate because that call can recreate saved fragments,
        // which may then use them.
        super.onCreate(savedInstanceState)
    }

    override fun generatedComponent(): Any = component
}

private class ActivityComponent(private val graph: AppGraph) : GeneratedComponent,
    FragmentComponentManager.FragmentComponentBuilderEntryPoint {
    override fun fragmentComponentBuilder(): FragmentComponentBuilder = object : FragmentComponentBuilder {
        // The fragment is ignored: every fragment gets the same kind of component, built over the
        // shared graph.
        override fun fragment(fragment: Fragment): FragmentComponentBuilder = this
        override fun build(): FragmentComponent = DialogComponent(graph)
    }
}

/** The fragment component: fills the download dialog and the URL import dialog. */
private class DialogComponent(private val graph: AppGraph) : FragmentComponent, GeneratedComponent,
    FragmentInjector, UrlImportComponent {
    override fun inject(uncheckedFragment: DownloadDialog) =
        DependencyInjector.setDependency(uncheckedFragment, graph.fetchListenerManager)

    override fun inject(dialog: UrlImportDialog) {
        DependencyInjector.setDependency(dialog, graph.fetchListenerManager)
        dialog.favoritesStore = graph.favoritesStore
        dialog.favoritesParser = graph.favoritesParser
        dialog.downloadService = graph.downloadStarter
    }
}
