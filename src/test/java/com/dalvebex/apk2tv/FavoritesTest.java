/*
 * Exercises the favourites screen and the store behind it: listing and opening entries, the add
 * and edit dialog, selection mode, backup, clearing and three import paths (the backup file, a
 * picked document and a URL). Each test takes the store from the app's object graph and changes it
 * directly or through the screen. It then checks the store, the rows the ListView shows and the
 * latest dialog's text. Private action-mode state is reached by reflection through field(), so
 * those tests depend on field names in FavoritesFragment. Import results are compared with
 * UrlImportDialog's own success message built from the expected counts, rather than with fixed
 * strings.
 */
package com.dalvebex.apk2tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;

import app.download.dialog.DownloadDialog;
import app.download.dialog.UrlImportDialog;
import app.favorite.Favorite;
import app.favorite.FavoritesStore;
import app.util.FileUtils;

import com.dalvebex.apk2tv.ui.browser.BrowserFragment;
import com.dalvebex.apk2tv.ui.favorites.FavoritesFragment;
import com.dalvebex.apk2tv.ui.main.MainActivity;
import com.dalvebex.apk2tv.ui.navigation.NavigationDestination;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The favourites: the list, the add and edit dialog, sharing, importing, clearing, backup. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    MainActivity activity;
    FavoritesStore store;

    @Before
    public void start() {
        // The download dialog's showing flag is set on the class, so it is reset before every
        // test, as in the download tests.
        DownloadDialog.setShowing(false);
        activity = Run.start(false);
        // This is the same store instance the screens use, so changes made here reach the screen.
        store = ((App) activity.getApplication()).graph.getFavoritesStore();
    }

    FavoritesFragment openFavorites() {
        // Run.screen returns the fragment now shown, typed as whatever the caller assigns it to.
        activity.navigateTo(NavigationDestination.FAVORITES, null, false);
        return Run.screen(activity);
    }

    ListView list() {
        // Idles first so the ListView has built its child rows.
        Run.idle();
        return activity.findViewById(R.id.list);
    }

    /** The rows that the list shows, by name, and those of them shown as selected. */
    java.util.List<String> rows(boolean selectedOnly) {
        ListView list = list();
        java.util.List<String> rows = new java.util.ArrayList<>();
        // Only laid-out children are read, so rows scrolled off screen are not counted. A selected
        // row shows as activated.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (!selectedOnly || row.isActivated()) rows.add(((TextView) row.findViewById(R.id.fav_name)).getText().toString());
        }
        return rows;
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static Dialog latest() {
        Run.idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * getDeclaredField searches only the exact runtime class, not its superclasses, so a renamed
     * or inherited field makes this throw NoSuchFieldException.
     */
    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void theListShowsTheStoreAndATapOpensTheFavouriteInTheBrowser() {
        openFavorites();
        // With an empty store the empty view shows. After the add, the screen is left and opened
        // again so the list is built from the changed store.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
        store.add(new Favorite("Example", "https://example.org/"));
        activity.navigateTo(NavigationDestination.BROWSER, null, false);
        openFavorites();
        ListView list = list();
        assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());
        // The clicked row view comes from the adapter itself. The click switches the screen to the
        // browser, which loads the favourite's URL.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        BrowserFragment browser = Run.screen(activity);
        assertEquals("https://example.org/", shadowOf(((com.dalvebex.apk2tv.ui.components.cursorwebview.CursorWebview)
                browser.requireView().findViewById(R.id.cursorwebview)).getWebView()).getLastLoadedUrl());
    }

    @Test
    public void theAddDialogRefusesABadUrlAndADuplicateAndEditingChangesInPlace() throws Exception {
        store.add(new Favorite("Example", "https://example.org/"));
        // A null favourite with false opens the dialog for a new entry; the two later calls pass
        // the stored favourite with true to edit it.
        app.download.dialog.UrlDialogLauncher.INSTANCE.showDialog(activity, null, store, false, null);
        Dialog dialog = latest();
        ((EditText) dialog.findViewById(R.id.edname)).setText("Bad");
        ((EditText) dialog.findViewById(R.id.edurl)).setText("not a url");
        // A URL that does not parse keeps the dialog open and moves focus to the URL field.
        dialog.findViewById(R.id.dialog_button_positive).performClick();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.edurl).hasFocus());
        ((EditText) dialog.findViewById(R.id.edurl)).setText("https://example.org/");
        // The same URL as the stored favourite shows the duplicate error and adds nothing, so the
        // store keeps one entry.
        dialog.findViewById(R.id.dialog_button_positive).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dupeerror).getVisibility());
        assertEquals(1, store.getFavorites().size());

        Favorite favorite = store.getFavorites().get(0);
        app.download.dialog.UrlDialogLauncher.INSTANCE.showDialog(activity, favorite, store, true, null);
        dialog = latest();
        // Saving the favourite unchanged closes the dialog, so in edit mode the entry's own URL
        // does not count as a duplicate.
        dialog.findViewById(R.id.dialog_button_positive).performClick();
        assertFalse(dialog.isShowing());
        app.download.dialog.UrlDialogLauncher.INSTANCE.showDialog(activity, favorite, store, true, null);
        dialog = latest();
        ((EditText) dialog.findViewById(R.id.edname)).setText("Renamed");
        dialog.findViewById(R.id.dialog_button_positive).performClick();
        assertFalse(dialog.isShowing());
        // The rename changes the entry at index 0 instead of adding a second entry.
        assertEquals("Renamed", store.getFavorites().get(0).getName());
    }

    @Test
    public void selectionModeSharesAndEditsAndEnds() throws Exception {
        store.add(new Favorite("One", "https://one.example.org/"));
        store.add(new Favorite("Two", "https://two.example.org/"));
        FavoritesFragment favorites = openFavorites();
        ListView list = list();
        // Long-clicking position 1 starts selection mode with Two selected. With one row selected
        // the edit action is visible; with two selected, further down, it is hidden.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        Run.idle();
        // The callback is read once by reflection and reused for the second action mode later in
        // this test.
        ActionMode.Callback callback = (ActionMode.Callback) field(favorites, "actionModeCallback");
        ActionMode mode = FavoritesFragment.getActionMode(favorites);
        Menu menu = mode.getMenu();
        assertTrue(menu.findItem(R.id.action_edit).isVisible());
        assertEquals(java.util.List.of("Two"), rows(true));

        // Share wraps the text in a chooser intent, and each favourite becomes its name, a tab,
        // its URL and a newline. Sharing also ends selection mode and clears the activated rows.
        callback.onActionItemClicked(mode, menu.findItem(R.id.action_share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Two\thttps://two.example.org/\n", share.getStringExtra(Intent.EXTRA_TEXT));
        Run.idle();
        assertTrue(FavoritesFragment.getActionMode(favorites) == null);
        assertEquals(java.util.List.of(), rows(true));

        // A new selection starts with One, and a click on position 1 adds Two to it.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        Run.idle();
        mode = FavoritesFragment.getActionMode(favorites);
        list.performItemClick(null, 1, 1);
        Run.idle();
        assertFalse(mode.getMenu().findItem(R.id.action_edit).isVisible());
        assertEquals(java.util.List.of("One", "Two"), rows(true));
        // Clicking Two again deselects it and leaves only One, so edit applies to the first
        // favourite. Saving the rename ends selection mode.
        list.performItemClick(null, 1, 1);
        Run.idle();
        callback.onActionItemClicked(mode, mode.getMenu().findItem(R.id.action_edit));
        Dialog dialog = latest();
        ((EditText) dialog.findViewById(R.id.edname)).setText("First");
        dialog.findViewById(R.id.dialog_button_positive).performClick();
        Run.idle();
        assertEquals("First", store.getFavorites().get(0).getName());
        assertTrue(FavoritesFragment.getActionMode(favorites) == null);
        assertEquals(java.util.List.of(), rows(true));
    }

    @Test
    public void backupClearAndImportTheBackupBack() {
        store.add(new Favorite("One", "https://one.example.org/"));
        store.add(new Favorite("Two", "https://two.example.org/"));
        FavoritesFragment favorites = openFavorites();
        Menu menu = Run.menu(favorites);
        // Backup writes favorites-backup.txt to the downloads folder, and the import step later
        // reads that file back.
        favorites.onOptionsItemSelected(menu.findItem(R.id.opt_backup));
        assertTrue(new File(FileUtils.getDownloadDirectory(), "favorites-backup.txt").exists());

        // Clear asks for confirmation before emptying the store; afterwards the empty view shows.
        favorites.onOptionsItemSelected(menu.findItem(R.id.opt_clear));
        latest().findViewById(R.id.dialog_button_positive).performClick();
        assertEquals(0, store.getFavorites().size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());

        // Import reads the backup into the now-empty store, so the expected message uses the
        // counts 2 and 0, and the list shows both entries.
        favorites.onOptionsItemSelected(menu.findItem(R.id.opt_import));
        assertEquals(UrlImportDialog.Companion.buildSuccessMessage(activity, 2, 0, store), text(latest(), R.id.dialog_text));
        assertEquals(2, store.getFavorites().size());
        assertEquals(2, list().getAdapter().getCount());
    }

    @Test
    public void aBackupOverOneMegabyteIsRefused() throws Exception {
        // 1024 * 1024 + 1 is 1,048,577 bytes, one byte over a megabyte, so the import refuses the
        // file with the too-large message.
        Files.write(new File(FileUtils.getDownloadDirectory(), "favorites-backup.txt").toPath(), new byte[1024 * 1024 + 1]);
        FavoritesFragment favorites = openFavorites();
        favorites.onOptionsItemSelected(Run.menu(favorites).findItem(R.id.opt_import));
        assertEquals(activity.getString(R.string.import_file_too_large), text(latest(), R.id.dialog_text));
    }

    @Test
    public void importFromAFileGoesThroughThePickerAndCountsDuplicates() throws Exception {
        store.add(new Favorite("One", "https://one.example.org/"));
        FavoritesFragment favorites = openFavorites();
        // The file import first starts the system document picker for a result.
        favorites.onOptionsItemSelected(Run.menu(favorites).findItem(R.id.opt_import_files));
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        File picked = new File(activity.getCacheDir(), "picked.txt");
        Files.write(picked.toPath(), "One\thttps://one.example.org/\nThree\thttps://three.example.org/\n".getBytes());
        // The picker's answer is passed straight to onActivityResult with request code 2 and a
        // file URI. Of its two lines, One is already stored and Three is new, which gives the
        // counts 1 and 1 and two rows.
        favorites.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(UrlImportDialog.Companion.buildSuccessMessage(activity, 1, 1, store), text(latest(), R.id.dialog_text));
        assertEquals(2, list().getAdapter().getCount());
    }

    /**
     * Opens the URL import dialog from the options menu, finds it by its fragment tag, types the
     * URL and starts the import. The caller then waits for whatever state it expects.
     */
    UrlImportDialog importFrom(FavoritesFragment favorites, String url) {
        favorites.onOptionsItemSelected(Run.menu(favorites).findItem(R.id.opt_import_url));
        Run.idle();
        UrlImportDialog dialog = (UrlImportDialog) activity.getSupportFragmentManager().findFragmentByTag("UrlImportDialogFragment");
        ((EditText) dialog.getDialog().findViewById(R.id.edurl_import)).setText(url);
        dialog.getDialog().findViewById(R.id.btnimport).performClick();
        return dialog;
    }

    @Test
    public void importFromAUrlDownloadsParsesSavesCountsAndListsThem() throws Exception {
        String base = Run.server();
        // Importing the server's list.txt into a store that already holds Example is expected to
        // end with two favourites and a message for the counts 1 and 1.
        store.add(new Favorite("Example", "https://example.org/"));
        UrlImportDialog dialog = importFrom(openFavorites(), base + "/list.txt");
        // Waits for both the store change and the COMPLETE state, because the two are checked
        // separately below.
        Run.until(() -> store.getFavorites().size() == 2 && dialog.getState() == DownloadDialog.DownloadState.COMPLETE);
        assertEquals(UrlImportDialog.Companion.buildSuccessMessage(activity, 1, 1, store),
                dialog.getBinding().getSuccessText().getText().toString());
        // A new store built from the context reads two entries, which shows the import was also
        // saved and not only held in memory.
        assertEquals(2, new FavoritesStore(activity).getFavorites().size());
        dialog.getDialog().findViewById(R.id.button_done).performClick();
        // After Done, the list shows the existing Example and the imported Two.
        assertEquals(java.util.List.of("Example", "Two"), rows(false));
    }

    @Test
    public void importFromAUrlRefusesAWrongTypeAndMoreThanOneMegabyte() throws Exception {
        String base = Run.server();
        FavoritesFragment favorites = openFavorites();
        // An .apk is refused for its type and big.txt for its size, and neither adds anything to
        // the store.
        UrlImportDialog dialog = importFrom(favorites, base + "/app.apk");
        Run.until(() -> dialog.getState() == DownloadDialog.DownloadState.ERROR);
        assertEquals(activity.getString(R.string.state_error_filetype), dialog.getBinding().getErrorText().getText().toString());
        dialog.dismiss();
        Run.idle();

        UrlImportDialog big = importFrom(favorites, base + "/big.txt");
        Run.until(() -> big.getState() == DownloadDialog.DownloadState.ERROR);
        assertEquals(activity.getString(R.string.state_error_filesize), big.getBinding().getErrorText().getText().toString());
        assertEquals(0, store.getFavorites().size());
    }

    @Test
    public void clearAndImportAreHiddenWhileTheStoreIsLocked() {
        FavoritesFragment favorites = openFavorites();
        // While the store is locked, the options menu hides both clear and import; the lock is
        // lifted again at the end.
        store.setLocked(true);
        Menu menu = Run.menu(favorites);
        assertFalse(menu.findItem(R.id.opt_clear).isVisible());
        assertFalse(menu.findItem(R.id.opt_import).isVisible());
        store.setLocked(false);
    }

    @Test
    public void favouritesAreSavedWhenTheActivityPausesAndReadAfterARestart() {
        // A separate activity is built here so that it can be paused. Pausing writes the
        // favourites, and a new store on the same context then reads Kept back.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((App) controller.get().getApplication()).graph.getFavoritesStore().add(new Favorite("Kept", "https://kept.example.org/"));
        controller.pause();
        FavoritesStore restarted = new FavoritesStore(controller.get());
        assertEquals("Kept", restarted.getFavorites().get(0).getName());
    }
}
