/*
 * Puts empty files into the downloads folder and checks how the files screen lists, opens and
 * deletes them, in the phone and TV variants chosen by the flag passed to Run.start. In each test,
 * deletion goes through a confirmation dialog, which confirm() answers by clicking the newest
 * dialog's positive button. The selection-mode test reaches the fragment's private action callback
 * and mode by reflection and builds its own menu, so it depends on those field names. Results are
 * checked in the list's rows, the files left on disk, started intents, toasts and menu item
 * visibility.
 */
package com.dalvebex.apk2tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.util.FileUtils;

import com.dalvebex.apk2tv.ui.files.FilesFragment;
import com.dalvebex.apk2tv.ui.files.FilesFragmentTV;
import com.dalvebex.apk2tv.ui.main.MainActivity;
import com.dalvebex.apk2tv.ui.navigation.NavigationDestination;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The downloaded files screen, from the navigation's files destination. */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    MainActivity activity;

    static File place(String name) throws Exception {
        // createNewFile returns false if the name is already taken, so the assertion fails when a
        // test places the same file twice or finds one left over.
        File file = new File(FileUtils.getDownloadDirectory(), name);
        assertTrue(file.createNewFile());
        return file;
    }

    <T extends androidx.fragment.app.Fragment> T openFiles(boolean tv) {
        // In these tests true yields FilesFragmentTV and false yields FilesFragment. The return
        // type is whatever the caller assigns, and the cast is unchecked.
        activity = Run.start(tv);
        activity.navigateTo(NavigationDestination.FILES, null, false);
        return Run.screen(activity);
    }

    RecyclerView list(android.app.Activity activity) {
        // Idles so the RecyclerView has bound its rows before positions are looked up.
        Run.idle();
        return activity.findViewById(R.id.files_list);
    }

    String row(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.file_name)).getText().toString();
    }

    static void confirm() {
        // Idles before fetching the dialog so a dialog posted to the main looper is already
        // showing, and idles after the click so the work the click starts has run.
        Run.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_button_positive).performClick();
        Run.idle();
    }

    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void theScreenListsTheDownloadsAndShowsTheEmptyState() throws Exception {
        openFiles(false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.files_empty).getVisibility());
        place("a.txt");
        // A file placed after the screen opened appears only after leaving and coming back, when
        // the list is read again.
        activity.navigateTo(NavigationDestination.BROWSER, null, false);
        activity.navigateTo(NavigationDestination.FILES, null, false);
        RecyclerView list = list(activity);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("a.txt", row(list, 0));
        assertEquals(View.GONE, activity.findViewById(R.id.files_empty).getVisibility());
    }

    @Test
    public void aTapOpensTheFileAndAnApkGoesToTheInstaller() throws Exception {
        place("notes.txt");
        place("app.apk");
        openFiles(false);
        RecyclerView list = list(activity);
        // Both rows are tapped, and the two started intents are accepted in either order, so the
        // test does not depend on the list's sort order.
        for (int i = 0; i < 2; i++) list.findViewHolderForAdapterPosition(i).itemView.performClick();
        Intent first = shadowOf(activity).getNextStartedActivity();
        Intent second = shadowOf(activity).getNextStartedActivity();
        assertTrue(first.getType().equals("text/plain") || second.getType().equals("text/plain"));
        assertTrue(first.getType().equals("application/vnd.android.package-archive")
                || second.getType().equals("application/vnd.android.package-archive"));
    }

    @Test
    public void selectionModeDeletesOneFileByNameAndSeveralByCount() throws Exception {
        place("one.txt");
        place("two.txt");
        place("three.txt");
        FilesFragment files = openFiles(false);
        RecyclerView list = list(activity);
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ActionMode.Callback callback = (ActionMode.Callback) field(files, "actionCallback");
        ActionMode mode = (ActionMode) field(files, "actionMode");
        // The test creates and prepares its own MenuBuilder with the fragment's callback so it can
        // inspect the items.
        Menu menu = new MenuBuilder(activity);
        callback.onCreateActionMode(mode, menu);
        callback.onPrepareActionMode(mode, menu);
        // With one file selected, open is visible and share is enabled.
        assertTrue(menu.findItem(R.id.action_file_open).isVisible());
        assertTrue(menu.findItem(R.id.action_files_share).isEnabled());

        callback.onActionItemClicked(mode, menu.findItem(R.id.action_files_delete));
        Run.idle();
        // The name is read before confirming, because the message names row 0's file and that row
        // changes after the delete.
        String name = row(list, 0);
        assertEquals(activity.getString(R.string.delete_file_message, name),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text)).getText().toString());
        confirm();
        assertEquals(2, list(activity).getAdapter().getItemCount());

        list = list(activity);
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        mode = (ActionMode) field(files, "actionMode");
        // A long click on row 0 and then a tap on row 1 select two files. Open is then hidden, and
        // the message counts the files instead of naming one.
        list(activity).findViewHolderForAdapterPosition(1).itemView.performClick();
        callback.onPrepareActionMode(mode, menu);
        assertFalse(menu.findItem(R.id.action_file_open).isVisible());
        callback.onActionItemClicked(mode, menu.findItem(R.id.action_files_delete));
        Run.idle();
        assertEquals(activity.getString(R.string.delete_files_message, 2),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text)).getText().toString());
        confirm();
        // Both remaining files are gone, leaving the folder empty.
        assertEquals(0, FileUtils.getDownloadDirectory().listFiles().length);
    }

    @Test
    public void aFailedDeleteShowsTheToast() throws Exception {
        File gone = place("gone.txt");
        FilesFragmentTV files = openFiles(true);
        // On TV the long click leads straight to the delete confirmation, which confirm() answers
        // below.
        list(activity).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        // The file is removed from disk before confirming, so the screen's own delete fails and
        // shows the toast.
        assertTrue(gone.delete());
        confirm();
        assertEquals(activity.getString(R.string.delete_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearAllAsksFirstAndIsHiddenWithoutFiles() throws Exception {
        place("x.txt");
        place("y.txt");
        FilesFragment files = openFiles(false);
        Menu menu = Run.menu(files);
        assertTrue(menu.findItem(R.id.action_clear_all).isVisible());
        // Clear all asks first, so both files remain until it is confirmed. Afterwards the rebuilt
        // menu hides the item.
        files.onOptionsItemSelected(menu.findItem(R.id.action_clear_all));
        assertEquals(2, FileUtils.getDownloadDirectory().listFiles().length);
        confirm();
        assertEquals(0, FileUtils.getDownloadDirectory().listFiles().length);
        assertFalse(Run.menu(files).findItem(R.id.action_clear_all).isVisible());
    }

    @Test
    public void onTvTheDeleteKeyOnTheFocusedRowDeletesItAndTheToolbarIsStyled() throws Exception {
        place("tv.apk");
        openFiles(true);
        RecyclerView list = list(activity);
        list.findViewHolderForAdapterPosition(0).itemView.requestFocus();
        // The delete key is sent to the activity while the row has focus, and confirming deletes
        // that row's file.
        activity.onKeyDown(KeyEvent.KEYCODE_FORWARD_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_FORWARD_DEL));
        confirm();
        assertFalse(new File(FileUtils.getDownloadDirectory(), "tv.apk").exists());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.files_empty).getVisibility());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar's background is a ColorDrawable with color 0, which is fully transparent in
        // ARGB.
        assertEquals(0, ((ColorDrawable) toolbar.getBackground()).getColor());
    }
}
