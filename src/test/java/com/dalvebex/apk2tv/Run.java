package com.dalvebex.apk2tv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.dalvebex.apk2tv.ui.main.MainActivity;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helpers: the app started from MainActivity, the current screen, the main looper. */
final class Run {
    private Run() {
    }

    static MainActivity start(boolean tv) {
        forgetFileProviderRoots();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("tv_mode", tv).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** The activity that a finished one started in its place, as the system would start it. */
    static MainActivity restarted(MainActivity old) {
        assertTrue(old.isFinishing());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, shadowOf(old).getNextStartedActivity()).setup().get();
        idle();
        return activity;
    }

    /**
     * Each test has its own storage folder, while FileProvider keeps the roots it found in a static
     * cache: the cache is emptied so that this test's folder is found.
     */
    static void forgetFileProviderRoots() {
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T screen(MainActivity activity) {
        idle();
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_content_main);
        return (T) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Runs the main looper until the condition holds, while other threads work; 15 s at most. */
    static void until(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * A server on 127.0.0.1: /app.apk, /file.txt, /big.txt (over 1 MiB) and /list.txt (favourites), /page (text/html),
     * /slow.bin (sent slowly), anything else 404.
     */
    static String server() throws java.io.IOException {
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String type = path.endsWith(".apk") ? "application/vnd.android.package-archive"
                    : path.endsWith(".txt") ? "text/plain" : path.equals("/page") ? "text/html" : "application/octet-stream";
            byte[] body = path.equals("/big.txt") ? new byte[1100 * 1024] : path.equals("/list.txt")
                    ? "Example\thttps://example.org/\nTwo\thttps://two.example.org/\n".getBytes()
                    : new byte[path.equals("/slow.bin") ? 64 * 1024 * 40 : 4096];
            int code = path.matches("/(app.apk|file.txt|list.txt|big.txt|page|slow.bin)") ? 200 : 404;
            exchange.getResponseHeaders().add("Content-Type", type);
            exchange.sendResponseHeaders(code, code == 200 ? body.length : -1);
            try (java.io.OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; code == 200 && i < body.length; i += 64 * 1024) {
                    out.write(body, i, Math.min(64 * 1024, body.length - i));
                    out.flush();
                    if (path.equals("/slow.bin")) Thread.sleep(100);
                }
            } catch (InterruptedException | java.io.IOException e) {
                // The client went away (a cancelled download).
            }
        });
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The screen's options menu as the app builds and prepares it. */
    static MenuBuilder menu(Fragment fragment) {
        MenuBuilder menu = new MenuBuilder(fragment.requireContext());
        fragment.onCreateOptionsMenu(menu, fragment.requireActivity().getMenuInflater());
        fragment.onPrepareOptionsMenu(menu);
        return menu;
    }
}
