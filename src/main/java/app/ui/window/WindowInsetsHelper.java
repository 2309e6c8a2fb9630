/*
 * Sets up edge-to-edge drawing for MainActivity and pads its main container by the system bar
 * insets. configureStatusBar stops the window fitting system windows where supported and, unless
 * styling is skipped, paints a black status bar. handleWindowInsets keeps content clear of the
 * bars by padding main_container each time insets are applied. Both are gated on the same
 * supportsEdgeToEdge check, so padding is installed only when content can draw behind the bars.
 */
package app.ui.window;

import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import app.util.SystemBarUtils;

import com.dalvebex.apk2tv.R;
import com.dalvebex.apk2tv.ui.main.MainActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Helper class for window insets and status bar management.
 */
public abstract class WindowInsetsHelper {

    /**
     * Applies the system bar insets as padding to the main container.
     */
    public static final void handleWindowInsets(MainActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "<this>");

        // Padding is applied whenever the window draws edge-to-edge, bar styling or not;
        // otherwise the container keeps its own padding.
        if (!SystemBarUtils.supportsEdgeToEdge(activity)) return;

        View rootView = activity.findViewById(R.id.main_container);
        if (rootView != null) {
            // The listener replaces any earlier one on the container and runs on every insets
            // dispatch, so bar changes update the padding.
            rootView.setOnApplyWindowInsetsListener((view, insets) -> 
                applyWindowInsetsPadding(activity, view, insets));
        }
    }

    private static WindowInsets applyWindowInsetsPadding(
            MainActivity activity,
            View rootView,
            WindowInsets insets) {
        Intrinsics.checkNotNullParameter(activity, "$this_handleWindowInsets");
        Intrinsics.checkNotNullParameter(rootView, "v");
        Intrinsics.checkNotNullParameter(insets, "insets");

        Insets systemBars = WindowInsetsCompat.toWindowInsetsCompat(insets)
                .getInsets(WindowInsetsCompat.Type.systemBars());
        Intrinsics.checkNotNullExpressionValue(systemBars, "getInsets(...)");

        View mainContainer = activity.findViewById(R.id.main_container);
        Intrinsics.checkNotNullExpressionValue(mainContainer, "findViewById(...)");

        // These values replace the container's own padding on all four sides, e.g. a 24 px status
        // bar gives top padding 24.
        mainContainer.setPadding(
            systemBars.left,  // left
            systemBars.top,    // top
            systemBars.right,  // right
            systemBars.bottom   // bottom
        );

        // Insets are returned unchanged, not consumed.
        return insets;
    }

    /**
     * Configures edge-to-edge drawing and the status bar.
     */
    public static final void configureStatusBar(MainActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "<this>");

        if (SystemBarUtils.supportsEdgeToEdge(activity)) {
            WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), false);
        }

        if (!SystemBarUtils.skipsSystemBarStyling(activity) && SystemBarUtils.supportsEdgeToEdge(activity)) {
            Window window = activity.getWindow();
            // setStatusBarColor takes effect only with this flag set.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }
    }
}
