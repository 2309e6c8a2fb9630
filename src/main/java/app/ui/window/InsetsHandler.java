/*
 * Contract for applying window insets to a MainActivity.
 */
package app.ui.window;

import com.dalvebex.apk2tv.ui.main.MainActivity;

public interface InsetsHandler {

    void handleInsets(MainActivity activity);
}
