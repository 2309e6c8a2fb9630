package window

import android.app.Activity
import android.view.WindowManager
import com.dalvebex.apk2tv.ui.main.MainActivity

/** Focus and fullscreen of the TV window around the browser. */
object WindowFocusHelper {
    /** With focus disabled the side navigation takes no focus, so keys stay with the page. */
    fun setFocusEnabled(activity: Activity?, focusEnabled: Boolean) {
        (activity as? MainActivity)?.setNavigationVisible(focusEnabled)
    }

    /** Hands focus to the side navigation. */
    fun requestWindowFocus(activity: Activity?) {
        (activity as? MainActivity)?.resetNavigation()
    }

    fun setFullscreenFlag(activity: Activity?, fullscreen: Boolean) {
        val main = activity as? MainActivity ?: return
        if (fullscreen) main.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        else main.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        main.setFullscreen(fullscreen)
    }
}
