package base

import android.content.Context
import androidx.fragment.app.Fragment
import com.dalvebex.apk2tv.App

/**
 * The app's screens: their @Inject fields are filled from the application's object graph when
 * they attach, and they are offered the keys that the activity receives.
 */
abstract class BaseFragment : Fragment(), BackButtonAwareFragment {
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context.applicationContext as App).graph.inject(this)
    }

    /** The activity's key press; true when this screen consumed it. */
    fun handleKey(keyCode: Int): Boolean = onKeyDown(keyCode)

    open fun onKeyDown(keyCode: Int): Boolean = false

    override fun onBackPressed(): Boolean = false
}
