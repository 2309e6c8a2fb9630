/*
 * Keeps an activity and a URL; open() starts an ACTION_VIEW intent for the parsed URL from that
 * activity.
 */
package app.download.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a URL in the system's browser.
 */
public final class ExternalBrowserLauncher {
    private final Activity activity;
    private final String url;

    public ExternalBrowserLauncher(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    public void open() {
        // A null activity or URL makes open() return without starting anything.
        if (activity == null || url == null) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (android.content.ActivityNotFoundException e) {
            // No browser: nothing opens.
        }
    }
}
